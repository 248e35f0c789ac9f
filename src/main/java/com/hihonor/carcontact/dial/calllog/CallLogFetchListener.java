package com.hihonor.carcontact.dial.calllog;

import android.database.Cursor;

/**
 * Call log query listener
 */
public interface CallLogFetchListener {
    /**
     * Called when the call log has been fetched.
     *
     * @param cursor The call data
     */
    void onCallsFetched(Cursor cursor);

    /**
     * Called when the voicemail status has been fetched.
     *
     * @param cursor The voicemail information.
     */
    void onVoiceMailStatusFetched(Cursor cursor);
}
