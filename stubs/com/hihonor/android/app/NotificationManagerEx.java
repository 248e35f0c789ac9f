// Stand-in for the phone maker's framework class com.hihonor.android.app.NotificationManagerEx (not served anywhere).
package com.hihonor.android.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.UserHandle;

public class NotificationManagerEx {
    /** A plain phone has one user, so the notification goes to the calling user. */
    public static void notifyAsUser(NotificationManager manager, String tag, int id, Notification notification,
            UserHandle user) {
        manager.notify(tag, id, notification);
    }

    public static void cancelAsUser(NotificationManager manager, String tag, int id, UserHandle user) {
        manager.cancel(tag, id);
    }

    public static Notification.Builder setShowActionIcon(Notification.Builder builder, boolean show) {
        builder.getExtras().putBoolean("hw_show_action_icon", show);
        return builder;
    }
}
