package com.android.contacts.calllog

import android.content.Context
import android.database.Cursor
import com.android.contacts.PhoneCallDetails

/**
 * CallLog item data source.
 */
interface ICallLogItemDataSource {
    /**
     * Listener for loading call log item task.
     */
    interface ILoadCallLogItemCallBack {
        /**
         * Notify caller to re-draw list item.
         */
        fun needReDraw()
    }

    /**
     * get contact info from cache.
     */
    fun getContactInfo(number: String?, countryIso: String?): ContactInfo

    /**
     * Add date request to queue.
     * @param cursor Cursor
     * @param position Position in cursor
     * @param statusChanged Contact item changed
     * @param reloadLogItemCallback Loader
     */
    fun parsePhoneCallDetails(cursor: Cursor?, position: Int, statusChanged: Boolean,
                              isMovedScrapHeap: Boolean,
                              reloadLogItemCallback: ILoadCallLogItemCallBack?): PhoneCallDetails?

    /**
     * Start querying.
     */
    fun startRequestProcessing(loadCallback: ILoadCallLogItemCallBack?)

    /**
     * Stop querying.
     */
    fun stopRequestProcessing()

    /**
     * release cache emergency number.
     */
    fun releaseEmergencyNumberCache()

    /**
     * add emergency number.
     * @param number the number that need to be added
     */
    fun addEmergencyNumber(number: String?)

    /**
     * Clear the preset cache.
     */
    fun clearPresetCache()

    /**
     * Notify that the voicemail number changed.
     */
    fun notifyVoicemailNumChanged()

    /**
     * Initialize the special numbers map.
     */
    fun initSpecialNumbersMap()

    /**
     * Set table scroll state.
     */
    fun setScrollState(scroll: Boolean)

    /**
     * clear contactInfo cache.
     */
    fun clearContactInfoCache()

    /**
     * add non emergency number.
     * @param number the number that need to be added
     */
    fun addNonEmergencyNumber(number: String?)

    /**
     * Delete call records.
     * @param ids Call IDs need to be deleted
     */
    fun deleteCallLog(ids: LongArray?, context: Context?)
}
