package com.android.contacts.calllog

/**
 * The interface of CallLog Query Handler
 */
interface ICallLogQueryHandler {
    /**
     * Fetch calls from the call log.
     *
     * @param limit the number of call history records that need to be queried.
     */
    fun fetchCalls(callType: Int, limit: Int)

    /**
     * Fetch calls from the call log.
     */
    fun fetchCalls(callType: Int)

    /**
     * Fetch the voicemail status messages.
     */
    fun fetchVoicemailStatus()

    /**
     * Removes invalid fetch requests from the queue
     */
    fun purgeFetches()

    /**
     * Set call type filter for different call types.
     */
    fun setFilterMode(mode: Int)

    /**
     * Mark new calls as old.
     */
    fun markNewCallsAsOld()

    /**
     * Mark missed calls as read.
     */
    fun markMissedCallsAsRead()
}
