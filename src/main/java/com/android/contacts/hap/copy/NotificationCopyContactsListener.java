/*
 * Reports a contacts copy as a progress notification. progressNotification builds the notification
 * from a NotificationData, creating a low-importance channel the first time. On each progress call
 * the listener updates the shared data's counts and re-posts under the data's id, which replaces
 * the previous notification. When the copy finishes, it cancels that id.
 */
package com.android.contacts.hap.copy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.hihonor.contacts.R;

/**
 * Shows the progress of a contacts copy as a notification.
 */
public class NotificationCopyContactsListener implements ContactsCopyListener {
    private static final String CHANNEL_ID = "contacts_copy";
    private final Context mContext;
    private final NotificationData mData;

    public NotificationCopyContactsListener(NotificationData data) {
        mContext = data.mContext;
        mData = data;
    }

    public static Notification progressNotification(NotificationData data) {
        NotificationManager manager = data.mContext.getSystemService(NotificationManager.class);
        // The channel is created only when missing, so later calls reuse it under its first name.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    data.mContext.getString(R.string.contact_str_copysim_notification),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps each progress update from alerting again. An indeterminate bar
        // ignores total and current.
        Notification.Builder builder = new Notification.Builder(data.mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(data.mTitle)
                .setOngoing(data.mIsOngoing)
                .setOnlyAlertOnce(true)
                .setProgress(data.mTotal, data.mCurrent, data.mIsIndeterminate);
        if (data.mPath != null) {
            builder.setContentText(data.mPath);
        }
        return builder.build();
    }

    @Override
    public void onCopyProgress(int current, int total) {
        mData.mCurrent = current;
        mData.mTotal = total;
        // Writes into mData, so anything else holding the same data object sees the new counts.
        // Every post uses the same id, so each replaces the last.
        mData.mIsOngoing = true;
        notifyProgress(progressNotification(mData));
    }

    @Override
    public void onCopyFinished(int copied, int total) {
        NotificationManager manager = mContext.getSystemService(NotificationManager.class);
        if (manager != null) {
            // Finishing only removes the notification; copied and total are not shown anywhere.
            manager.cancel(mData.mId);
        }
    }

    private void notifyProgress(Notification notification) {
        NotificationManager manager = mContext.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.notify(mData.mId, notification);
        }
    }

    /**
     * What a copy notification shows: its title, the copied item, and how far the copy is.
     */
    public static class NotificationData {
        private final Context mContext;
        private final String mTitle;
        private final int mId;
        private final String mPath;
        private final int mType;
        private final boolean mIsIndeterminate;
        /**
         * Only these three fields change after construction. The listener writes them on every
         * progress call.
         */
        private int mTotal;
        private int mCurrent;
        private boolean mIsOngoing;

        public NotificationData(Context context, String title, int id, String path, int total, int type,
                boolean isIndeterminate, boolean isOngoing) {
            mContext = context;
            mTitle = title;
            mId = id;
            mPath = path;
            mTotal = total;
            mType = type;
            mIsIndeterminate = isIndeterminate;
            mIsOngoing = isOngoing;
        }
    }
}
