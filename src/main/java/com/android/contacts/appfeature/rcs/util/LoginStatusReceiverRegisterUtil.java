/*
 * Registers and unregisters broadcast receivers through SafetyRegisterHelper. Registration passes
 * a fixed permission string along with the caller's filter, handler and flags.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.hihonor.contacts.standardlib.SafetyRegisterHelper;

public class LoginStatusReceiverRegisterUtil {

    private LoginStatusReceiverRegisterUtil() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver serviceReceiver,
            IntentFilter intentFilter, Handler handler, int flags) {
        String permission = "com.hihonor.rcs.RCS_BROADCASTER";
        SafetyRegisterHelper.registerReceiver(context, serviceReceiver, intentFilter, permission,
                handler, flags);
    }
    /**
     * Pair this with registerReceiver, using the same Context and receiver object.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver serviceReceiver) {
        SafetyRegisterHelper.unregisterReceiver(context, serviceReceiver);
    }
}
