/*
 * Reports the progress and outcome of copying contacts from an old cloud account to the phone. A
 * long progress toast is prepared at construction and a foreground progress notification is posted
 * when contacts are parsed. At the end, a failure dialog or a completion toast is shown. The flags
 * set by onCopySuccess and setRawContactsCopySuccess are read by copyEnd, so they must be set
 * before copyEnd is called. The "key_data_imported" preference is written as 1 on success and 0 on
 * failure, and toast and dialog work is posted to the activity's UI thread.
 */
package com.android.contacts.hap.copy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.contacts.util.HwLog;
import com.hihonor.contact.util.NotificationChannelUtils;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.ActivityHelper;

public class AccountCopyListener {
    private Activity mActivity = null;
    private Context mContext;
    private AlertDialog mAlertDialog;
    private NotificationManager mNotificationManager;
    private Toast mToast;
    /**
     * Starts true, so copyEnd treats the copy as successful unless onCopySuccess(false) or
     * onCopyContactsFailed ran earlier.
     */
    private boolean mIsSuccess = true;
    private boolean mIsRawContactsCopySuccess = false;

    public AccountCopyListener(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            // The toast is built inside a UI-thread runnable and only for an Activity context, so
            // mToast can still be null; duration 1 is Toast.LENGTH_LONG.
            this.mActivity.runOnUiThread(() -> this.mToast = Toast
                    .makeText(this.mActivity, R.string.old_cloud_importing_to_phone, 1));
        }

        this.mNotificationManager = NotificationChannelUtils.getNotificationManager(context);
    }

    public void onCopyContactsFailed() {
        if (!ActivityHelper.isActivityValid(this.mActivity)) {
            HwLog.w("AccountCopyListener", false, "activity is invalid");
            // The failure is still recorded when no dialog can be shown, but this return skips the
            // preference reset and the notification clearing below.
            onCopySuccess(false);
            return;
        }

        this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (AccountCopyListener.this.mToast != null) {
                    AccountCopyListener.this.mToast.cancel();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountCopyListener.this.mActivity);
                builder.setTitle(R.string.old_cloud_importing_to_phone_fail)
                        .setMessage(R.string.old_cloud_importing_to_phone_fail_content)
                        .setNegativeButton(R.string.contact_known_button_text, null);
                AccountCopyListener.this.mAlertDialog = builder.create();
                if (!AccountCopyListener.this.mAlertDialog.isShowing()) {
                    AccountCopyListener.this.mAlertDialog.show();
                    TextUtil.setDialogButtonColor(AccountCopyListener.this.mAlertDialog,
                            AccountCopyListener.this.mActivity);
                }
            }
        });
        // This is set on the calling thread rather than inside the runnable, so a later copyEnd
        // sees the failure even if the dialog has not been shown yet.
        onCopySuccess(false);
        SharePreferenceUtil.getSharedPreferences(this.mActivity).edit()
                .putInt("key_data_imported", 0).apply();
        if (this.mNotificationManager != null) {
            this.mNotificationManager.cancelAll();
        }
    }

    public boolean isCopySuccess() {
        return this.mIsSuccess;
    }

    public void copyStar() {
        if (!ActivityHelper.isActivityValid(this.mActivity)) {
            HwLog.w("AccountCopyListener", false, "activity is invalid");
            return;
        }

        this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Unlike the cancel paths, this does not check mToast for null; it relies on the
                // constructor's runnable having created the toast first.
                AccountCopyListener.this.mToast.show();
            }
        });
    }

    public void copyEnd(Handler handler) {
        // The result is reported before the activity check, so the statistic (1 for success, 0
        // otherwise) is sent even when no UI can be updated.
        UserEventReport.reportByPair(2004, "IMPORT_RES", isCopySuccess() ? 1 : 0);
        if (!ActivityHelper.isActivityValid(this.mActivity)) {
            HwLog.w("AccountCopyListener", false, "activity is invalid");
            return;
        }

        // This branch depends only on the raw-contacts flag, not on mIsSuccess, so the handler
        // message 1000 and the merging toast can follow a failed overall copy.
        if (this.mIsRawContactsCopySuccess) {
            if (handler != null) {
                handler.sendEmptyMessage(1000);
            }
            this.mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(AccountCopyListener.this.mActivity, R.string.merging_duplicate_contacts, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }

        if (isCopySuccess()) {
            SharePreferenceUtil.getSharedPreferences(this.mActivity).edit()
                    .putInt("key_data_imported", 1).apply();
            this.mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Cancels the long progress toast first so it does not overlap the short
                    // completion toast.
                    if (AccountCopyListener.this.mToast != null) {
                        AccountCopyListener.this.mToast.cancel();
                    }
                    Toast.makeText(AccountCopyListener.this.mActivity, R.string.already_import, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Notifications are cleared whatever the outcome, matching the failure path in
        // onCopyContactsFailed.
        if (this.mNotificationManager != null) {
            this.mNotificationManager.cancelAll();
        }
    }

    public void onCopySuccess(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    public void setRawContactsCopySuccess(boolean isSuccess) {
        this.mIsRawContactsCopySuccess = isSuccess;
    }

    /**
     * Builds a progress notification from the id, path, total and type, and passes it to the
     * service to run in the foreground; accountName and errorType are not read, and nothing is
     * shown when the service is null.
     */
    public void onCopyContactsParsed(String path, String accountName, int id, String errorType, int type,
            int total, CopyGroupsAndRecyclesService copyGroupsService) {
        String notificationTitle = this.mContext.getString(R.string.old_cloud_importing_to_phone);
        Notification notification = NotificationCopyContactsListener.progressNotification(
                new NotificationCopyContactsListener.NotificationData(this.mContext.getApplicationContext(),
                        notificationTitle, id, path, total, type, false, false));
        if (copyGroupsService != null) {
            copyGroupsService.startForegroundCopyNotification(notification);
        }
    }
}
