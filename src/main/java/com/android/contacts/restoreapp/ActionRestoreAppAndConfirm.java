/*
 * Shows a confirmation dialog offering to restore an app whose package name is listed in the
 * static tables, with all the work done by the constructor. The constructor looks up the install
 * path and title for the package and returns without showing anything if a lookup fails. It then
 * builds one click listener shared by both buttons and calls initView, which creates, titles and
 * shows the AlertDialog. Button, cancel and dismiss events are passed to the callbacks held in
 * RestoreDialogParams.
 */
package com.android.contacts.restoreapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.contacts.util.HwLog;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.contacts.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ActionRestoreAppAndConfirm {
    /**
     * Maps a package name to the string resource for the dialog title; a package missing here gets
     * no dialog.
     */
    private static final Map<String, Integer> RESTORE_DIALOG_TITLE = new HashMap<>();
    /**
     * Optional string resource passed as the format argument of the title, so the title can name
     * the app.
     */
    private static final Map<String, Integer> RESTORE_DIALOG_TITLE_APP_NAME = new HashMap<>();
    /**
     * Package name to the path handed to scanInstallApk; RestoreAppDialogUtil also reads it to
     * decide whether a package can be restored at all.
     */
    public static final Map<String, String> RESTORE_APP_MAP = new HashMap<>();

    static {
        RESTORE_APP_MAP.put("com.hihonor.soundrecorder",
                "/system/app/SoundRecorder");

        RESTORE_DIALOG_TITLE.put("com.hihonor.soundrecorder",
                R.string.restore_title);
        RESTORE_DIALOG_TITLE_APP_NAME.put("com.hihonor.soundrecorder",
                R.string.recorder);
    }

    private boolean mIsShowing;
    private String mTitle;
    private int mPositiveStringId;
    private int mNegativeStringId;
    private DialogInterface.OnDismissListener mDismissListener;
    private DialogInterface.OnClickListener mOnClickListener;
    private WeakReference<Context> mActivityRef;
    private WeakReference<AlertDialog> mDialogRef;

    public ActionRestoreAppAndConfirm(Context context, RestoreDialogParams params) {
        if (context == null || params == null) {
            return;
        }
        String packageName = params.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            HwLog.i("ActionRestoreAppAndConfirm", packageName + " should not empty");
            return;
        }
        String appPath = RESTORE_APP_MAP.get(packageName);
        if (TextUtils.isEmpty(appPath)) {
            HwLog.i("ActionRestoreAppAndConfirm", "app file path should not empty");
            return;
        }
        if (!RESTORE_DIALOG_TITLE.containsKey(packageName)) {
            return;
        }
        int title = RESTORE_DIALOG_TITLE.get(packageName);
        // With an app-name entry, the title resource is formatted with the app name as its
        // argument; without one it is used as is.
        if (RESTORE_DIALOG_TITLE_APP_NAME.containsKey(packageName)) {
            mTitle = context.getString(title,
                    context.getString(RESTORE_DIALOG_TITLE_APP_NAME.get(packageName)));
        } else {
            mTitle = context.getString(title);
        }
        mPositiveStringId = R.string.contacts_restore;
        mNegativeStringId = R.string.cancel;
        // The positive and negative buttons share this listener and tell themselves apart by the
        // which argument.
        mOnClickListener = (dialog, which) -> {
            RestoreDialogParams.RestoreDialogCallback callback = params.getRestoreDialogCallback();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Only a true result counts as success; false shows the restore-failed toast and
                // calls no confirm callback.
                boolean result = PackageManagerEx.scanInstallApk(appPath);
                HwLog.i("ActionRestoreAppAndConfirm", "app restore result " + result);
                if (result) {
                    // RestoreDialogCallback takes precedence, so a confirm-only callback set
                    // alongside it is not called.
                    if (callback != null) {
                        callback.onDialogConfirm();
                    } else if (params.getConfirmCallback() != null) {
                        params.getConfirmCallback().onDialogConfirm();
                    } else {
                        HwLog.i("ActionRestoreAppAndConfirm", "do nothing ");
                    }
                } else {
                    Toast.makeText(context, R.string.restore_app_failed, Toast.LENGTH_SHORT).show();
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Pressing the negative button reports onDialogCancel here and then
                // onDialogDismiss through the dismiss listener.
                if (callback != null) {
                    callback.onDialogCancel();
                }
            } else {
                HwLog.i("ActionRestoreAppAndConfirm", "do nothing ");
            }
        };
        initView(context, params);
    }

    /**
     * Weak references keep the dialog and context from being held alive by this object once the
     * dialog is gone.
     */
    private void initView(Context context, RestoreDialogParams params) {
        if (mActivityRef == null || mActivityRef.get() == null) {
            mActivityRef = new WeakReference<>(context);
        }
        if (mDialogRef == null || mDialogRef.get() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(mPositiveStringId, mOnClickListener)
                    .setNegativeButton(mNegativeStringId, mOnClickListener)
                    .setOnCancelListener((dialog) -> {
                        RestoreDialogParams.RestoreDialogCallback callback =
                                params.getRestoreDialogCallback();
                        if (callback != null) {
                            callback.onDialogCancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            // Runs after every kind of close, whether confirm, negative or cancel, so
            // onDialogDismiss always comes last.
            dialog.setOnDismissListener((DialogInterface dialogInterface) -> {
                mIsShowing = false;
                RestoreDialogParams.RestoreDialogCallback callback =
                        params.getRestoreDialogCallback();
                if (callback != null) {
                    callback.onDialogDismiss();
                }
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(dialogInterface);
                }
            });
            mDialogRef = new WeakReference<>(dialog);
        }
        if (mDialogRef != null && mDialogRef.get() != null) {
            mDialogRef.get().setTitle(mTitle);
            // setView(null) leaves the dialog with only its title and buttons.
            mDialogRef.get().setView(null);
            mDialogRef.get().show();
            mIsShowing = true;
            // The window attributes are changed after show(), once the dialog is displayed.
            Window mWindow = mDialogRef.get().getWindow();
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            layoutParams.y = 24;
            mWindow.setAttributes(layoutParams);
        }
    }
}
