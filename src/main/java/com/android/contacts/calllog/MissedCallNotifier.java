/*
 * Shows the missed call notification from the data telecom passes in and removes it again, keeping
 * the call log and the launcher badge in step. A single instance bound to the application context
 * serves all callers. Updating posts one notification under a fixed tag, with an id taken from the
 * data. Clearing marks missed calls read in the call log provider, cancels the notifications under
 * that tag, and then gives the badge the count of unread missed calls still in the provider. An
 * update with a count of zero or less takes the clearing path instead.
 */
package com.android.contacts.calllog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.CallLog.Calls;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.android.contacts.MissedCallNotificationData;
import com.android.contacts.calllog.notification.MissedCallBadgeHelper;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;

import java.util.List;

/**
 * Posts, clears and marks as read the missed call notification that telecom asks the dialer for.
 */
public class MissedCallNotifier {
    private static final String TAG = "MissedCallNotifier";
    private static final String CHANNEL_ID = "missed_calls";
    /**
     * Every notification this class posts carries this tag, which is how cancelNotifications picks
     * them out from the app's other active notifications.
     */
    private static final String NOTIFICATION_TAG = "MissedCallNotifier";
    private static final int DEFAULT_NOTIFICATION_ID = 1;
    private static final String ACTION_DELETE_MISSED_CALLS =
            "com.hihonor.contacts.action.DELETE_MISSED_CALLS";
    private static final String MISSED_CALL_NUMBER = "MISSED_CALL_NUMBER";

    /**
     * Read and written only inside the lock on the class; volatile keeps the published reference
     * visible to other threads.
     */
    private static volatile MissedCallNotifier sInstance;

    private final Context mContext;

    private MissedCallNotifier(Context context) {
        mContext = context;
    }

    public static MissedCallNotifier getInstance(Context context) {
        // The application context is kept so that the singleton holds no activity alive; when it
        // is null, the given context is used instead.
        Context appContext = context.getApplicationContext() == null
                ? context : context.getApplicationContext();
        synchronized (MissedCallNotifier.class) {
            // A new application (as in a restart of the process's app) gets a new notifier.
            if (sInstance == null || sInstance.mContext != appContext) {
                sInstance = new MissedCallNotifier(appContext);
            }
            return sInstance;
        }
    }

    /**
     * Shows or updates the missed call notification with the texts and intents telecom sent.
     */
    public void updateMissedCallNotification(MissedCallNotificationData data) {
        if (data == null) {
            return;
        }
        int count = data.getCount();
        if (count <= 0) {
            // A count of zero means nothing is missed any more, so the notification is removed and
            // the number's calls are marked read, rather than posting a notification with a zero
            // count.
            clearMissedCalls(data.getUserHandle(), data.getNumber(), data.getNotificationIds(), -1);
            return;
        }
        // Telecom's title wins. Without one, the plural resource is used, so a count of 3 picks
        // the quantity form for 3 with 3 filled in.
        String title = TextUtils.isEmpty(data.getContentTitle())
                ? mContext.getResources().getQuantityString(R.plurals.missed_calls_count, count, count)
                : data.getContentTitle();
        // createChannel runs before every post so the channel exists before notify; creating a
        // channel that already exists does not add a second one.
        Notification.Builder builder = new Notification.Builder(mContext, createChannel())
                .setSmallIcon(R.drawable.ic_notify_missed_call)
                .setContentTitle(title)
                .setContentText(data.getExpandedText())
                .setTicker(data.getBuilderTicker())
                .setWhen(data.getTimeStamp())
                .setShowWhen(true)
                .setNumber(count)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentIntent(data.getCallLogPendingIntent())
                .setDeleteIntent(createDeleteIntent(data.getNumber()));
        if (!TextUtils.isEmpty(data.getBigText())) {
            builder.setStyle(new Notification.BigTextStyle().bigText(data.getBigText()));
        }
        if (data.getTargetIconBitmap() != null) {
            builder.setLargeIcon(data.getTargetIconBitmap());
        }
        // The RTT call-back intent is used only when the data flags an RTT call and carries one.
        // Otherwise the plain call-back intent is used, and if that is null no call-back button is
        // added.
        PendingIntent callBack = data.getRttCallFlag() && data.getRttCallBackPendingIntent() != null
                ? data.getRttCallBackPendingIntent() : data.getCallBackPendingIntent();
        if (callBack != null) {
            builder.addAction(new Notification.Action.Builder(null,
                    mContext.getString(R.string.notification_missedCall_call_back), callBack).build());
        }
        if (data.getSendSmsPendingIntent() != null) {
            builder.addAction(new Notification.Action.Builder(null,
                    mContext.getString(R.string.notification_missedCall_message),
                    data.getSendSmsPendingIntent()).build());
        }
        // When telecom sends several ids, only the first is posted under; clearMissedCalls later
        // cancels each id in its list.
        getNotificationManager().notify(NOTIFICATION_TAG, getNotificationId(data.getNotificationIds()),
                builder.build());
        MissedCallBadgeHelper.updateMissedCallBadgeInLauncher(mContext, count);
    }

    /**
     * Removes the notification telecom asks to clear; the calls of the number are marked read.
     */
    public void clearMissedCalls(UserHandle userHandle, String number, List<Integer> ids,
            int missCallNumberCountSize) {
        HwLog.i(TAG, false, "clearMissedCalls, countSize: " + missCallNumberCountSize);
        // The provider is updated before the notifications go, so the unread count read at the end
        // already leaves these calls out.
        markCallsRead(number);
        // Without ids from telecom, every notification under the tag is cancelled, whatever its
        // id.
        if (ids == null || ids.isEmpty()) {
            cancelNotifications();
        } else {
            for (Integer id : ids) {
                getNotificationManager().cancel(NOTIFICATION_TAG, id);
            }
        }
        MissedCallBadgeHelper.updateMissedCallBadgeInLauncher(mContext, getUnreadMissedCallCount());
    }

    /**
     * Marks the missed calls of the number (all of them for an empty number) as read and removes
     * the notification.
     */
    public void markMissedCallsAsRead(UserHandle userHandle, String number) {
        markCallsRead(number);
        cancelNotifications();
        MissedCallBadgeHelper.updateMissedCallBadgeInLauncher(mContext, getUnreadMissedCallCount());
    }

    private void cancelNotifications() {
        // getActiveNotifications lists only this app's posted notifications; the tag check leaves
        // alone any posted under other tags.
        for (StatusBarNotification sbn : getNotificationManager().getActiveNotifications()) {
            if (NOTIFICATION_TAG.equals(sbn.getTag())) {
                getNotificationManager().cancel(NOTIFICATION_TAG, sbn.getId());
            }
        }
    }

    private void markCallsRead(String number) {
        ContentValues values = new ContentValues();
        values.put(Calls.IS_READ, 1);
        values.put(Calls.NEW, 0);
        // Only missed calls that are still unread are touched. A null or empty number leaves the
        // number filter off, so all of them are marked read. The number goes in as a selection
        // argument and must match the stored text exactly, so a differently formatted copy of the
        // same number is not matched.
        String where = Calls.TYPE + "=" + Calls.MISSED_TYPE + " AND " + Calls.IS_READ + "=0";
        String[] args = null;
        if (!TextUtils.isEmpty(number)) {
            where += " AND " + Calls.NUMBER + "=?";
            args = new String[] {number};
        }
        try {
            mContext.getContentResolver().update(Calls.CONTENT_URI, values, where, args);
        } catch (IllegalArgumentException | SecurityException e) {
            // A failed update is logged and dropped; the callers still cancel the notifications
            // and update the badge.
            HwLog.e(TAG, false, "markCallsRead failed");
        }
    }

    private int getUnreadMissedCallCount() {
        try (android.database.Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI,
                new String[] {Calls._ID}, Calls.TYPE + "=" + Calls.MISSED_TYPE + " AND "
                        + Calls.IS_READ + "=0", null, null)) {
            // Only the row count matters, so just the id column is read. A null cursor or a failed
            // query counts as 0, and that 0 is what the badge is then given.
            return cursor == null ? 0 : cursor.getCount();
        } catch (IllegalArgumentException | SecurityException e) {
            HwLog.e(TAG, false, "getUnreadMissedCallCount failed");
            return 0;
        }
    }

    private PendingIntent createDeleteIntent(String number) {
        Intent intent = new Intent(ACTION_DELETE_MISSED_CALLS);
        intent.setClass(mContext, DeleteMissedCallNotification.class);
        // The number goes into the data uri as well as the extra because PendingIntents that
        // differ only in extras count as the same one. With the data set, each number gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one. A null
        // number becomes an empty one.
        intent.setData(Uri.fromParts("tel", number == null ? "" : number, null));
        intent.putExtra(MISSED_CALL_NUMBER, number);
        return PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private int getNotificationId(List<Integer> ids) {
        // With no ids, id 1 is used, so repeated posts without ids replace one another.
        return ids == null || ids.isEmpty() ? DEFAULT_NOTIFICATION_ID : ids.get(0);
    }

    private String createChannel() {
        getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.notification_channel_missed_call),
                NotificationManager.IMPORTANCE_HIGH));
        return CHANNEL_ID;
    }

    private NotificationManager getNotificationManager() {
        return mContext.getSystemService(NotificationManager.class);
    }
}
