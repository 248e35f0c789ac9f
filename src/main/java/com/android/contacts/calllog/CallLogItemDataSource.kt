/*
 * Builds the PhoneCallDetails that a call log row shows from the cursor's current row. Contact
 * fields come from an in-memory cache keyed by number and country when it has an entry; otherwise
 * they come from the row's own CACHED_* columns, and a lookup is queued on CallLogUpdater. The
 * updater reports each result through isContactInfoUpdated, which stores it in the cache and says
 * whether the row needs a redraw. Lookups run between startRequestProcessing and
 * stopRequestProcessing, and the list's scroll state is passed on to the updater. The class also
 * deletes call log rows by id in a single statement.
 */
package com.android.contacts.calllog

import android.content.Context
import android.database.Cursor
import android.provider.CallLog
import android.text.TextUtils
import android.util.Pair
import com.android.contacts.ContactsUtils
import com.android.contacts.PhoneCallDetails
import com.android.contacts.compatibility.QueryUtil
import com.android.contacts.util.HwLog
import com.android.contacts.util.UriUtils
import com.hihonor.contacts.standardlib.getIntSafely
import com.hihonor.contacts.standardlib.getLongSafely
import com.hihonor.contacts.standardlib.getStringSafely
import java.util.concurrent.ConcurrentHashMap

/**
 * Turns call log rows into the details a row shows. Contact names come from a cache filled by
 * [CallLogUpdater], which also writes them back to the call log.
 */
open class CallLogItemDataSource(private val mContext: Context) : ICallLogItemDataSource,
    CallLogUpdater.ContactInfoQueryCallback {
    /**
     * The init block registers this source as the updater's query callback, so lookup results come
     * back through isContactInfoUpdated.
     */
    protected val mCallLogUpdater: CallLogUpdater = CallLogUpdater(mContext)

    /** Contact info already looked up, keyed by number and country. */
    private val mContactInfoCache = ConcurrentHashMap<String, ContactInfo>()
    /**
     * Maps a number to true or false as the add methods report it. releaseEmergencyNumberCache
     * empties the map.
     */
    private val mEmergencyNumbers = ConcurrentHashMap<String, Boolean>()
    /**
     * Stays null until initSpecialNumbersMap runs; while it is null, parsePhoneCallDetails marks
     * no number as special.
     */
    private var mSpecialNumbersMap: Map<String, ContactsUtils.PredefinedNumbers>? = null

    init {
        mCallLogUpdater.setContactInfoQueryCallback(this)
    }

    /**
     * The contact info looked up for the number, or one holding only the number while the lookup
     * has not finished.
     */
    override fun getContactInfo(number: String?, countryIso: String?): ContactInfo {
        // Example: number "123" and country "US" give the key "123|US". On a miss, the fresh
        // ContactInfo holding only the number is returned but is not put into the cache.
        return mContactInfoCache[cacheKey(number, countryIso)] ?: ContactInfo().apply { this.number = number }
    }

    override fun parsePhoneCallDetails(
        cursor: Cursor?, position: Int, statusChanged: Boolean, isMovedScrapHeap: Boolean,
        reloadLogItemCallback: ICallLogItemDataSource.ILoadCallLogItemCallBack?
    ): PhoneCallDetails? {
        // A closed cursor, or one not positioned on a row, cannot be read, so no details are built
        // for it.
        if (cursor == null || cursor.isClosed || cursor.isBeforeFirst || cursor.isAfterLast) {
            return null
        }
        // The number defaults to an empty string, and an empty number is never queued for a lookup
        // below.
        val number = cursor.getStringSafely(CallLogQuery.NUMBER, "")
        val countryIso = cursor.getStringSafely(CallLogQuery.COUNTRY_ISO, null)
        val callLogInfo = getContactInfoFromCallLog(cursor)
        val details = PhoneCallDetails()
        details.number = number
        details.countryIso = countryIso
        details.rowId = cursor.getLongSafely(CallLogQuery.ID, -1)
        details.phoneCallDetailsPosition = cursor.position
        details.date = cursor.getLongSafely(CallLogQuery.DATE, 0)
        details.duration = cursor.getLongSafely(CallLogQuery.DURATION, 0)
        // The pair holds the row's call type with a count of 1, because each row here is a single
        // call.
        details.callTypes = Pair(cursor.getIntSafely(CallLogQuery.CALL_TYPE, 0), 1)
        details.geocode = cursor.getStringSafely(CallLogQuery.GEOCODED_LOCATION, null)
        details.presentation = cursor.getIntSafely(CallLogQuery.NUMBER_PRESENTATION,
            CallLog.Calls.PRESENTATION_ALLOWED)
        details.postDialDigits = cursor.getStringSafely(CallLogQuery.POST_DIAL_DIGITS, null)
        details.callsTypeFeatures = cursor.getLongSafely(CallLogQuery.FEATURES, 0)
        details.subscriptionID = cursor.getIntSafely(CallLogQuery.SUBSCRIPTION_ID, -1)
        // An unreadable IS_READ falls back to 1, which counts as read; only a stored 0 marks the
        // call as new.
        details.isNew = cursor.getIntSafely(CallLogQuery.IS_READ, 1) == 0
        details.cachedContactUriString = callLogInfo.cachedLookUpUriString
        details.isSpecialNumber = mSpecialNumbersMap?.containsKey(number) == true

        // A cached lookup result takes precedence over the CACHED_* columns of the row.
        var info = mContactInfoCache[cacheKey(number, countryIso)]
        if (info == null) {
            // Not looked up yet: show what the call log has cached and let the updater check it.
            info = callLogInfo
            // Rows without a number keep the call log's cached values and never start a lookup.
            if (!TextUtils.isEmpty(number)) {
                // The callback used is the caller's if given, else the one the updater already
                // holds, else NO_REDRAW, so the updater always receives a non-null callback.
                enqueueRequest(number, countryIso, callLogInfo, statusChanged,
                    reloadLogItemCallback ?: mCallLogUpdater.mLoadCallLogItemCallBack ?: NO_REDRAW)
            }
        }
        details.name = info.name
        details.numberType = info.type
        details.numberLabel = info.label
        details.contactUri = info.lookupUri
        details.normalizedNumber = info.normalizedNumber
        details.formattedNumberStr = info.formattedNumber
        // formattedNumberStr keeps the lookup value as it is, even null. formattedNumber falls
        // back to the raw number: for example, number "5551234" with no formatted value shows
        // "5551234".
        details.formattedNumber = if (TextUtils.isEmpty(info.formattedNumber)) number else info.formattedNumber
        return details
    }

    /**
     * Queues a lookup of the number; it starts at once unless the list is being scrolled.
     */
    open fun enqueueRequest(
        number: String?, countryIso: String?, callLogInfo: ContactInfo,
        callLogItemCache: Boolean, callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack
    ) {
        // Each enqueue replaces the updater's callback, so the most recent caller's callback is
        // the one the updater holds.
        mCallLogUpdater.mLoadCallLogItemCallBack = callBack
        mCallLogUpdater.enqueueRequest(number, countryIso, callLogInfo, true)
    }

    /**
     * Reads only what the call log row has cached about the contact; no contacts query is made
     * here.
     */
    private fun getContactInfoFromCallLog(cursor: Cursor): ContactInfo {
        val info = ContactInfo()
        info.number = cursor.getStringSafely(CallLogQuery.NUMBER, "")
        info.name = cursor.getStringSafely(CallLogQuery.CACHED_NAME, null)
        info.type = cursor.getIntSafely(CallLogQuery.CACHED_NUMBER_TYPE, 0)
        info.label = cursor.getStringSafely(CallLogQuery.CACHED_NUMBER_LABEL, null)
        info.cachedLookUpUriString = cursor.getStringSafely(CallLogQuery.CACHED_LOOKUP_URI, null)
        info.lookupUri = UriUtils.parseUriOrNull(info.cachedLookUpUriString)
        info.cachedMatchedNumber = cursor.getStringSafely(CallLogQuery.CACHED_MATCHED_NUMBER, null)
        info.normalizedNumber = cursor.getStringSafely(CallLogQuery.CACHED_NORMALIZED_NUMBER, null)
        info.photoId = cursor.getLongSafely(CallLogQuery.CACHED_PHOTO_ID, 0)
        info.formattedNumber = cursor.getStringSafely(CallLogQuery.CACHED_FORMATTED_NUMBER, null)
        return info
    }

    override fun isContactInfoUpdated(
        newInfo: ContactInfo, number: String?, countryIso: String?, existingInfo: ContactInfo?
    ): Boolean {
        // put returns the previous entry. The result is true when newInfo differs, by
        // ContactInfo's equals, from that entry or from the caller's info; a first lookup, with no
        // previous entry, is always true.
        val old = mContactInfoCache.put(cacheKey(number, countryIso), newInfo)
        return old != newInfo || existingInfo != newInfo
    }

    /**
     * The callback is set before processing starts, so results from this run go to it.
     */
    override fun startRequestProcessing(loadCallback: ICallLogItemDataSource.ILoadCallLogItemCallBack?) {
        mCallLogUpdater.mLoadCallLogItemCallBack = loadCallback
        mCallLogUpdater.startRequestProcessing()
    }

    override fun stopRequestProcessing() {
        mCallLogUpdater.stopRequestProcessing()
    }

    override fun releaseEmergencyNumberCache() {
        mEmergencyNumbers.clear()
    }

    override fun addEmergencyNumber(number: String?) {
        if (number != null) {
            mEmergencyNumbers[number] = true
        }
    }

    override fun addNonEmergencyNumber(number: String?) {
        if (number != null) {
            mEmergencyNumbers[number] = false
        }
    }

    override fun clearPresetCache() {
        mContactInfoCache.clear()
    }

    /**
     * Emptying the cache makes every number fall back to its call log values and be looked up
     * again when its row is next parsed.
     */
    override fun notifyVoicemailNumChanged() {
        clearContactInfoCache()
    }

    /**
     * Rows parsed before this call report isSpecialNumber as false.
     */
    override fun initSpecialNumbersMap() {
        mSpecialNumbersMap = ContactsUtils.getPredefinedMap(mContext)
    }

    override fun setScrollState(scroll: Boolean) {
        mCallLogUpdater.setIsListViewFling(scroll)
    }

    override fun clearContactInfoCache() {
        mContactInfoCache.clear()
    }

    override fun deleteCallLog(ids: LongArray?, context: Context?) {
        // Null or empty ids, or a null context, delete nothing.
        if (ids == null || ids.isEmpty() || context == null) {
            return
        }
        // One placeholder is added per id. For example, ids [4, 9] give "_id IN (?,?)" with the
        // arguments "4" and "9".
        val where = StringBuilder(CallLog.Calls._ID).append(" IN (")
        val args = arrayOfNulls<String>(ids.size)
        for (i in ids.indices) {
            where.append(if (i == 0) "?" else ",?")
            args[i] = ids[i].toString()
        }
        where.append(")")
        HwLog.authPrintf(TAG, "deleteCallLog", "删除通话记录")
        context.contentResolver.delete(QueryUtil.getCallsContentUri(), where.toString(), args)
    }

    private fun cacheKey(number: String?, countryIso: String?): String = "$number|$countryIso"

    companion object {
        private const val TAG = "CallLogItemDataSource"
        /**
         * Ignores redraw requests; used when neither the caller nor the updater supplies a
         * callback.
         */
        private val NO_REDRAW = object : ICallLogItemDataSource.ILoadCallLogItemCallBack {
            override fun needReDraw() {}
        }
    }
}
