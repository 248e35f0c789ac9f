/*
 * Wraps content-observer and broadcast-receiver registration and unregistration in static calls
 * that check for null inputs first and catch the exceptions the platform calls can throw, logging
 * them through HwLog instead of letting them reach the caller. The class keeps no state, so each
 * call stands alone and a register must be paired with an unregister on the same Context. Only
 * registerContentObserver reports its outcome; the receiver methods return nothing, so callers
 * cannot tell whether registration happened.
 */
package com.hihonor.contacts.standardlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.hihonor.contacts.standardlib.log.HwLog;

public class SafetyRegisterHelper {

    /**
     * registerContentObserver
     *
     * @param context Context
     * @param url url
     * @param notifyForDescendants notifyForDescendants
     * @param observer observer
     * @return boolean
     */
    public static boolean registerContentObserver(Context context, Uri url,
            boolean notifyForDescendants, ContentObserver observer) {
        // A null context, resolver, url or observer returns false before the resolver is asked to
        // register, the same result a rejected registration gives.
        if (context == null || context.getContentResolver() == null || url == null
                || observer == null) {
            HwLog.e("SafetyRegisterHelper", "registerContentObserver return");
            return false;
        }
        // res becomes true only when the resolver call returns normally, so false means either bad
        // input or a SecurityException.
        boolean res = false;
        try {
            context.getContentResolver().registerContentObserver(url, notifyForDescendants, observer);
            res = true;
        } catch (SecurityException ex) {
            HwLog.e("SafetyRegisterHelper", false, "registerContentObserver failed");
        }
        return res;
    }

    /**
     * unRegisterContentObserver
     *
     * @param context Context
     * @param observer observer
     */
    public static void unRegisterContentObserver(Context context, ContentObserver observer) {
        // With a null context, resolver or observer nothing is unregistered and the method only
        // logs.
        if (context == null || context.getContentResolver() == null || observer == null) {
            HwLog.e("SafetyRegisterHelper", false, "unable to unRegisterContentObserver");
            return;
        }

        // A SecurityException during teardown is logged and swallowed so the caller's cleanup path
        // keeps going.
        try {
            context.getContentResolver().unregisterContentObserver(observer);
        } catch (SecurityException unused) {
            HwLog.e("SafetyRegisterHelper", false, "Failed to unregisterContentObserver");
        }
    }

    /**
     * registerReceiver
     *
     * @param context Context
     * @param receiver receiver
     * @param filter filter
     * @param flag flag
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter, int flag) {
        // Only the context is checked; receiver and filter go to the platform as given, and any
        // failure there surfaces as one of the exceptions caught below.
        if (context == null) {
            HwLog.e("SafetyRegisterHelper", false, "unable to register BroadcastReceiver");
            return;
        }
        try {
            // The Intent that registerReceiver returns for a matching sticky broadcast is
            // discarded, so callers needing it must call Context directly.
            context.registerReceiver(receiver, filter, flag);
        } catch (IllegalArgumentException unused) {
            HwLog.e("SafetyRegisterHelper", false,
                    "Failed to register BroadcastReceiver IllegalArgumentException");
        } catch (IllegalStateException unused) {
            HwLog.e("SafetyRegisterHelper", false,
                    "Failed to register BroadcastReceiver IllegalStateException");
        } catch (SecurityException unused) {
            HwLog.e("SafetyRegisterHelper", false,
                    "Failed to register BroadcastReceiver SecurityException");
        }
    }

    /**
     * unregisterReceiver
     *
     * @param context Context
     * @param receiver receiver
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // Both context and receiver are checked here, unlike the register overloads.
        if (context == null || receiver == null) {
            HwLog.e("SafetyRegisterHelper", false, "unable to unregister BroadcastReceiver");
            return;
        }
        // Unregistering a receiver that is not registered on this context throws
        // IllegalArgumentException, which is logged and swallowed, so a repeated unregister does
        // not crash.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException unused) {
            HwLog.e("SafetyRegisterHelper", false,
                    "Failed to unregister BroadcastReceiver IllegalArgumentException.");
        } catch (IllegalStateException unused) {
            HwLog.e("SafetyRegisterHelper", false,
                    "Failed to unregister BroadcastReceiver IllegalStateException.");
        }
    }

    /**
     * registerReceiver
     *
     * @param context Context
     * @param receiver receiver
     * @param filter filter
     * @param broadcastPermission broadcastPermission
     * @param scheduler scheduler
     * @param flag flag
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter,
            String broadcastPermission, Handler scheduler, int flag) {
        // As in the three-argument overload, only the context is checked before the platform call.
        if (context == null) {
            HwLog.e("SafetyRegisterHelper", false, "unable to register BroadcastReceiver");
            return;
        }
        try {
            // A null broadcastPermission lets any sender deliver, and a null scheduler runs
            // onReceive on the main thread.
            context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flag);
        } catch (IllegalArgumentException unused) {
            HwLog.e("SafetyRegisterHelper", false,
                    "Failed to register BroadcastReceiver IllegalArgumentException");
        } catch (IllegalStateException unused) {
            HwLog.e("SafetyRegisterHelper", false,
                    "Failed to register BroadcastReceiver IllegalStateException");
        } catch (SecurityException unused) {
            HwLog.e("SafetyRegisterHelper", false,
                    "Failed to register BroadcastReceiver SecurityException");
        }
    }


}
