/*
 * Each check asks the context whether one runtime permission is granted. Contacts screens need
 * only READ_CONTACTS, and call log screens need only READ_CALL_LOG.
 */
package com.hihonor.contacts.standardlib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds the runtime permissions its contacts and call log screens need.
 */
public final class PermissionsUtil {
    private PermissionsUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted rather than failing.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasContactsPermissions(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasCallLogPermissions(Context context) {
        return hasPermission(context, Manifest.permission.READ_CALL_LOG);
    }
}
