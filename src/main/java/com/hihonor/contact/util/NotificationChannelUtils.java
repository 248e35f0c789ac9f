/*
 * Registers the two notification channels this module posts to, keeps their display names in step
 * with string resources, removes them on request, and posts two group-summary notifications. Every
 * channel operation runs under NOTIFY_LOCK so that creating, renaming and deleting don't
 * interleave. getNotificationManager re-registers both channels on every call. As a result,
 * channels removed by deleteAllNotificationChannel come back the next time a summary is posted
 * through it.
 */
package com.hihonor.contact.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.android.contacts.hwsdk.NotificationF;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;

public class NotificationChannelUtils {

    /**
     * Channel ID used for low-importance notifications and for both group summaries; its display
     * name comes from the low channel string.
     */
    private static final String NC_ID_DEFAULT = "NC_ID_DEFAULT";

    /**
     * 未接来电通道
     */
    private static final String NC_ID_MISSEDCALL = "NC_ID_MISSEDCALL";

    private static final String TAG = "NotificationChannelUtils";
    /**
     * Both summaries share this tag. IDs 100 and 101 keep them as two separate notifications, and
     * re-posting either one replaces only the notification with the same tag and ID.
     */
    private static final String CONTACT_SUMMARY_NOTIFICATION_TAG = "contact_summary_notification_tag";
    private static final int CONTACT_SUMMARY_NOTIFICATION_ID = 100;
    private static final int CONTACT_SUMMARY_NOTIFICATION_ID_VVM = 101;
    /**
     * Shared by the get, rename and delete paths so one thread's channel changes finish before
     * another's start.
     */
    private static final Object NOTIFY_LOCK = new Object();

    /**
     * 获取通知管理者
     * @param context
     * @return NotificationManager
     */
    public static NotificationManager getNotificationManager(Context context) {
        // Runs on every call rather than once. A channel deleted earlier is therefore re-created
        // before the caller posts to it.
        synchronized (NOTIFY_LOCK) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //兼容多通道
            //缺省通道
            NotificationChannel defaultChannel = nm.getNotificationChannel(NC_ID_DEFAULT);
            // A new channel object is built only when none is registered. An existing one is
            // passed back as read, so its current settings are re-registered rather than replaced
            // with these defaults.
            if (defaultChannel == null) {
                defaultChannel = new NotificationChannel(NC_ID_DEFAULT,
                        getChannelNameById(context, NC_ID_DEFAULT), NotificationManager.IMPORTANCE_LOW);
            }
            nm.createNotificationChannel(defaultChannel);
            //未接来电通道
            NotificationChannel missedCallChannel = nm.getNotificationChannel(NC_ID_MISSEDCALL);
            if (missedCallChannel == null) {
                //创建一个通道，设置名称，设置重要级，开启亮灯
                missedCallChannel = new NotificationChannel(NC_ID_MISSEDCALL,
                        getChannelNameById(context, NC_ID_MISSEDCALL), NotificationManager.IMPORTANCE_DEFAULT);
                missedCallChannel.enableLights(true);
            }
            nm.createNotificationChannel(missedCallChannel);
            return nm;
        }
    }

    /**
     * Renames both channels to the strings currently resolved from resources. Unlike
     * getNotificationManager, it never creates a channel that is missing.
     */
    public static void updateNotificationChannelName(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "updateNotificationChannelName context is null");
            return;
        }
        synchronized (NOTIFY_LOCK) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            updateChannelNameById(context, nm, NC_ID_DEFAULT);
            updateChannelNameById(context, nm, NC_ID_MISSEDCALL);
            HwLog.i(TAG, false, "updateNotificationChannelName success");
        }
    }

    /**
     * A failure to read the channel is logged and treated like a missing channel, which is then
     * left untouched instead of being created.
     */
    private static void updateChannelNameById(Context context, NotificationManager nm, String id) {
        NotificationChannel notificationChannel = null;
        try {
            notificationChannel = nm.getNotificationChannel(id);
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "updateChannelNameById securityException");
        } catch (Exception e) {
            HwLog.e(TAG, false, "updateChannelNameById exception");
        }
        if (notificationChannel != null) {
            notificationChannel.setName(getChannelNameById(context, id));
            nm.createNotificationChannel(notificationChannel);
            HwLog.i(TAG, false, "updateChannelName by %{public}s", id);
        }
    }

    /*
     * 根据业务类型获取通道名称
     *
     * @param channelId
     * @return String
     */
    private static String getChannelNameById(Context context, String channelId) {
        /**
         * 缺省通道使用低重要级通道名称，其余通道使用默认通道名称
         */
        String channelName;
        // Only NC_ID_DEFAULT maps to the low string; every other ID, NC_ID_MISSEDCALL included,
        // maps to the default string.
        switch (channelId) {
            case NC_ID_DEFAULT:
                channelName = context.getResources().getString(R.string.notification_channel_low);
                break;
            default:
                channelName = context.getResources().getString(R.string.notification_channel_default);
                break;
        }
        return channelName;
    }

    /**
     * A null context is ignored. Deleted channels return on the next getNotificationManager call.
     */
    public static void deleteAllNotificationChannel(Context context) {
        if (context == null) {
            return;
        }
        synchronized (NOTIFY_LOCK) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.deleteNotificationChannel(NC_ID_DEFAULT);
            nm.deleteNotificationChannel(NC_ID_MISSEDCALL);
            HwLog.i(TAG, false, "deleteAllNotificationChannel");
        }
    }

    /**
    * Creates a summary notification that groups the contacts notifications together.
    */
    public static void constructAndSendSummaryNotification(Context context) {
        if (context == null) {
            return;
        }

        // Posted on the default channel as the summary of group_key_contacts so that notifications
        // in that group are bundled under it. Auto-cancel removes it when tapped.
        final Notification autoSummaryNotification = new Notification.Builder(context, NC_ID_DEFAULT)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification_contacts)
            .setGroup("group_key_contacts")
            .setGroupSummary(true)
            .setShowWhen(true)
            .build();

        // getNotificationManager runs before notify, which guarantees the NC_ID_DEFAULT channel is
        // registered before anything is posted to it.
        NotificationChannelUtils.getNotificationManager(
                context).notify(CONTACT_SUMMARY_NOTIFICATION_TAG,
                        CONTACT_SUMMARY_NOTIFICATION_ID,
                        autoSummaryNotification);
    }

    public static void constructAndSendVvmSummaryNotification(Context context) {
        if (context == null) {
            return;
        }
        // The builder is kept in a variable so the app name can be set to the voicemail string
        // before the chained calls build the notification.
        Notification.Builder builder = new Notification.Builder(context, NC_ID_DEFAULT);
        NotificationF.Builder.setAppName(builder, context.getString(R.string.voicemail));
        final Notification autoSummaryNotification = builder
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_voicemail)
                .setGroup("group_key_contacts_vvm")
                .setGroupSummary(true)
                .setShowWhen(true)
                .build();

        // Same tag as the contacts summary but ID 101, so both summaries can be shown at the same
        // time.
        NotificationChannelUtils.getNotificationManager(
                context).notify(CONTACT_SUMMARY_NOTIFICATION_TAG,
                        CONTACT_SUMMARY_NOTIFICATION_ID_VVM,
                        autoSummaryNotification);
    }

}
