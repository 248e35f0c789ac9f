/*
 * Decides whether a restore dialog is needed for a package and, if so, shows it on the UI thread.
 * shouldShowRestoreDialog confirms right away when the package is already installed, and refuses
 * packages that have no restore path. Otherwise onDialogShow is reported before the dialog is
 * built. The dialog is built directly on the main thread, or through Activity.runOnUiThread when
 * the context is an Activity.
 */
package com.android.contacts.restoreapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.contacts.ContactsUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.devicemanager.utils.Utils;

public class RestoreAppDialogUtil {
    private static final String TAG = "RestoreAppDialogUtil";

    /**
     * Convenience overload for callers that only need the confirm callback; it ignores whether a
     * dialog was shown.
     */
    public static void checkAndShowRestoreAppDialog(Context context,
            RestoreDialogParams.RestoreDialogConfirmCallback callback,
            String packageName) {
        RestoreDialogParams params = new RestoreDialogParams();
        params.setConfirmCallback(callback);
        params.setPackageName(packageName);
        checkAndShowRestoreAppDialog(context, params);
    }

    /**
     * Returns true once a dialog has been scheduled. Returns false for null arguments, an
     * installed package or an unmapped package.
     */
    public static boolean checkAndShowRestoreAppDialog(Context context,
            RestoreDialogParams params) {
        if (context == null || params == null) {
            return false;
        }
        String packageName = params.getPackageName();

        boolean shouldShowRestoreDialog = shouldShowRestoreDialog(context, params, packageName);
        if (!shouldShowRestoreDialog) {
            return false;
        }

        RestoreDialogParams.RestoreDialogCallback callback = params.getRestoreDialogCallback();
        if (callback != null) {
            callback.onDialogShow();
        }
        // Off the main thread, a context that is not an Activity creates no dialog, yet this
        // method still returns true and onDialogShow has already fired.
        if (Utils.isMainThread()) {
            new ActionRestoreAppAndConfirm(context, params);
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ActionRestoreAppAndConfirm(context, params);
                }
            });
        }
        return true;
    }

    public static boolean shouldShowRestoreDialog(Context context, RestoreDialogParams params,
            String packageName) {
        boolean hasAppExist = ContactsUtils.isPackageInstalled(context, packageName);
        HwLog.i(TAG, "shouldShowRestoreDialog hasAppExist " + hasAppExist);
        // An installed app needs no restore, so the caller's confirm action runs immediately and
        // no dialog is shown.
        if (hasAppExist) {
            RestoreDialogParams.RestoreDialogCallback callback = params.getRestoreDialogCallback();
            if (callback != null) {
                callback.onDialogConfirm();
            } else if (params.getConfirmCallback() != null) {
                params.getConfirmCallback().onDialogConfirm();
            } else {
                HwLog.i(TAG, "do nothing ");
            }
            return false;
        } else {
            // A package missing from RESTORE_APP_MAP, or a null package name, cannot be restored,
            // so no dialog is shown.
            String restoreString = ActionRestoreAppAndConfirm.RESTORE_APP_MAP.get(packageName);
            if (TextUtils.isEmpty(restoreString)) {
                HwLog.i(TAG, "restore package name can not empty");
                return false;
            }
        }
        return true;
    }
}
