/*
 * Groups under a nested Builder class a static call that sets the app name on a
 * Notification.Builder through NotificationEx.Builder.
 */
package com.android.contacts.hwsdk;

import android.app.Notification;

import com.hihonor.android.app.NotificationEx;

public class NotificationF {
    public static class Builder {
        public static void setAppName(Notification.Builder builder, CharSequence charSequence) {
            NotificationEx.Builder.setAppName(builder, charSequence);
        }
    }
}
