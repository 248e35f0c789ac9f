/*
 * Forwards per-user notify and cancel calls, and the action-icon setting on a
 * Notification.Builder, to NotificationManagerEx. notifyAsUser and cancelAsUser take the same tag,
 * id and UserHandle, so a notification posted with one combination is removed by passing that same
 * combination to cancelAsUser.
 */
package com.android.contacts.hwsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.UserHandle;

import com.hihonor.android.app.NotificationManagerEx;

public class NotificationManagerF {
    private NotificationManagerF() {
    }

    public static void notifyAsUser(NotificationManager notificationManager, String tag, int id, Notification notification, UserHandle userHandle) {
        NotificationManagerEx.notifyAsUser(notificationManager, tag, id, notification, userHandle);
    }

    public static Notification.Builder setShowActionIcon(Notification.Builder builder, boolean show) {
        return NotificationManagerEx.setShowActionIcon(builder, show);
    }

    public static void cancelAsUser(NotificationManager notificationManager, String tag, int id, UserHandle userHandle) {
        NotificationManagerEx.cancelAsUser(notificationManager, tag, id, userHandle);
    }
}
