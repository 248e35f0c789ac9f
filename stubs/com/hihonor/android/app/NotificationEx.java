// Stand-in for the phone maker's framework class com.hihonor.android.app.NotificationEx (not served anywhere).
package com.hihonor.android.app;

import android.app.Notification;

public class NotificationEx {
    public static class Builder {
        /** Shows the name in place of the application's own (the framework's substitute app name). */
        public static void setAppName(Notification.Builder builder, CharSequence name) {
            builder.getExtras().putString(Notification.EXTRA_SUBSTITUTE_APP_NAME, name == null ? null : name.toString());
        }
    }
}
