/*
 * Posts a notification for a new voicemail, taking the caller's number and the date from the
 * voicemail's row. Every post uses the same tag and id, so it replaces the previous voicemail
 * notification. A single instance is kept per application context. The notification channel is
 * registered on each post, and tapping the notification opens the voicemail item in this app.
 */
package com.android.contacts.calllog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.VoicemailContract.Voicemails;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;

/**
 * Posts the notification for a new voicemail.
 */
public class DefaultVoicemailNotifier {
    private static final String TAG = "DefaultVoicemailNotifier";
    private static final String CHANNEL_ID = "voicemail";
    private static final String NOTIFICATION_TAG = "DefaultVoicemailNotifier";
    private static final int NOTIFICATION_ID = 1;

    /**
     * The field is volatile and every write happens under the class lock in getInstance.
     */
    private static volatile DefaultVoicemailNotifier sInstance;

    private final Context mContext;

    private DefaultVoicemailNotifier(Context context) {
        mContext = context;
    }

    public static DefaultVoicemailNotifier getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() == null
                ? context : context.getApplicationContext();
        synchronized (DefaultVoicemailNotifier.class) {
            // A new application (as in a restart of the process's app) gets a new notifier.
            if (sInstance == null || sInstance.mContext != appContext) {
                sInstance = new DefaultVoicemailNotifier(appContext);
            }
            return sInstance;
        }
    }

    /**
     * Shows who left the voicemail at the given uri.
     */
    public void updateNotification(Uri newVoicemailUri) {
        String caller = null;
        // If the row cannot be read, the date stays at the current time and the caller falls back
        // below.
        long date = System.currentTimeMillis();
        try (Cursor cursor = mContext.getContentResolver().query(newVoicemailUri,
                new String[] {Calls.NUMBER, Calls.DATE}, null, null, null)) {
            // Column 0 is NUMBER and column 1 is DATE, in the order of the projection above.
            if (cursor != null && cursor.moveToFirst()) {
                caller = cursor.getString(0);
                date = cursor.getLong(1);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            HwLog.e(TAG, false, "updateNotification: query failed");
        }
        if (TextUtils.isEmpty(caller)) {
            // For example, a voicemail with an empty number shows the unknown-caller text.
            caller = mContext.getString(R.string.voicemail_unknown_caller);
        }
        NotificationManager manager = mContext.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a second channel, so calling
        // this on every post is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.notification_channel_voicemail),
                NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(newVoicemailUri, Voicemails.ITEM_TYPE);
        // Setting the package limits the VIEW intent to activities of this app.
        intent.setPackage(mContext.getPackageName());
        Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_voicemail)
                .setContentTitle(mContext.getString(R.string.notification_new_voicemail))
                .setContentText(caller)
                .setWhen(date)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The same tag and id on every post make the newest voicemail replace the last one rather
        // than stack.
        manager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification);
    }
}
