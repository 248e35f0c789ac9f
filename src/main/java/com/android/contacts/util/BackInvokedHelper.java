package com.android.contacts.util;

import android.app.Activity;
import android.app.Dialog;
import android.window.OnBackInvokedCallback;

/**
 * Helper for registering and unregistering back invoked callbacks
 * on dialogs and activities.
 */

public class BackInvokedHelper {
    /**
     * used to register back hierarchy callback in dialog.
     * When manually clicking a back button or using shortcut buttons to return,
     * that is, the back operation is triggered,
     * the system will automatically call the registered callback,
     * then you just need to implement the logic that needs to be
     * executed when back operation is triggered.
     * @param dialog the dialog.
     * @param callback callback to be executed when the back operation is triggered.
     */
    public static void registerCallback(Dialog dialog, OnBackInvokedCallback callback) {
        // A null dialog or callback makes this a no-op.
        if (dialog == null || callback == null) {
            return;
        }

        // adds the callback to be called when the back event is occurred
        dialog.getOnBackInvokedDispatcher().
                registerOnBackInvokedCallback(0, callback);
    }

    /**
     * used to unregister back hierarchy callback in dialog.
     * @param dialog the dialog.
     * @param callback callback to be executed when the back operation is triggered.
     */
    public static void unRegisterCallback(Dialog dialog, OnBackInvokedCallback callback) {
        if (dialog == null || callback == null) {
            return;
        }

        // removes the callback
        dialog.getOnBackInvokedDispatcher().
                unregisterOnBackInvokedCallback(callback);
    }

    /**
     * This method is similar to the above.
     * @param activity the activity.
     * @param callback callback to be executed when the back operation is triggered.
     */
    public static void registerCallback(Activity activity, OnBackInvokedCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        // Dispatcher failures are logged rather than thrown, so callers never see an exception
        // from registration.
        try {
            activity.getOnBackInvokedDispatcher().
                    registerOnBackInvokedCallback(0, callback);
        } catch (IllegalStateException e) {
            HwLog.e("BackInvokedHelper", "unRegisterCallback illegalStateException, activity:"
                    + activity);
        } catch (Exception  e) {
            HwLog.e("BackInvokedHelper", "unRegisterCallback exception, activity:"
                    + activity);
        }
    }

    /**
     * Unregister for activity.
     * @param activity the activity.
     * @param callback callback to be executed when the back operation is triggered.
     */
    public static void unRegisterCallback(Activity activity, OnBackInvokedCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        // removes the callback
        try {
            // Removal only affects a callback instance that was registered on this activity's
            // dispatcher.
            activity.getOnBackInvokedDispatcher().
                    unregisterOnBackInvokedCallback(callback);
        } catch (IllegalStateException e) {
            HwLog.e("BackInvokedHelper", "unRegisterCallback illegalStateException, activity:"
                    + activity);
        } catch (Exception  e) {
            HwLog.e("BackInvokedHelper", "unRegisterCallback exception, activity:"
                    + activity);
        }
    }
}
