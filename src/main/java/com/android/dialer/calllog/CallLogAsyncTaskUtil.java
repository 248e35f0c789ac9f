/*
 * Marks a voicemail as read on a pool thread, off the caller's thread. The voicemail's own row is
 * updated first. Then every call log row whose voicemail URI string equals this URI is updated.
 */
package com.android.dialer.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.VoicemailContract.Voicemails;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

/**
 * Call log writes done off the main thread.
 */
public class CallLogAsyncTaskUtil {
    private static final String TAG = "CallLogAsyncTaskUtil";

    private CallLogAsyncTaskUtil() {
    }

    /**
     * Marks a voicemail read (and no longer new) in the voicemail store and in the call log.
     */
    public static void markVoicemailAsRead(Context context, Uri voicemailUri) {
        if (context == null || voicemailUri == null) {
            return;
        }
        // The task keeps the application context, not the caller's context, so it does not hold on
        // to an activity.
        Context appContext = context.getApplicationContext();
        ContactsThreadPool.getInstance().execute(() -> {
            ContentValues values = new ContentValues(2);
            values.put(Voicemails.IS_READ, 1);
            ContentValues callValues = new ContentValues(2);
            callValues.put(Calls.IS_READ, 1);
            callValues.put(Calls.NEW, 0);
            // Each update can fail separately. If the second one fails, the voicemail stays marked
            // read while its call log rows stay unread; the failure is only logged.
            try {
                appContext.getContentResolver().update(voicemailUri, values, null, null);
                appContext.getContentResolver().update(Calls.CONTENT_URI, callValues,
                        Calls.VOICEMAIL_URI + " = ?", new String[] {voicemailUri.toString()});
            } catch (RuntimeException e) {
                HwLog.w(TAG, false, "markVoicemailAsRead: not marked");
            }
        });
    }
}
