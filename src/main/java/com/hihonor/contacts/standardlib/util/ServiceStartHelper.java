package com.hihonor.contacts.standardlib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * ServiceStartHelper is a utility used to start service quietly, catching illegal state
 * and permission failures.
 *
 */
public class ServiceStartHelper {
    private static final String TAG = "ServiceStartHelper";

    /**
     * This method is for starting service.
     * @param context Android context.
     * @param serviceIntent Intent for service to be started.
     * @param logTag Can be specific log tag or keep it empty and this method will
     *               take the default one.
     */
    public static ComponentName startService(final Context context, Intent serviceIntent,
                                             String logTag) {
        // Example: logTag "Sync" gives "ServiceStartHelper Sync"; null or empty keeps the plain
        // tag.
        final String startingServiceTag = TextUtils.isEmpty(logTag) ? TAG : TAG + " " + logTag;
        if (context == null || serviceIntent == null) {
            HelpUtils.printError(startingServiceTag, null,
                    "startService failed due to illegal state");
            return null;
        }

        // Every failure path returns null, the same value startService returns when no service
        // matches, so callers need only one null check.
        try {
            return context.startService(serviceIntent);
        } catch (IllegalStateException ex) {
            HelpUtils.printError(startingServiceTag, serviceIntent,
                    "startService failed due to illegal state");
        } catch (SecurityException ex) {
            HelpUtils.printError(startingServiceTag, serviceIntent,
                    "startService failed due to no permissions");
        }
        return null;
    }
}
