/*
 * Exports a chosen set of contact ids into a vCard file at the Uri given by the launching intent,
 * then offers that file to a system share chooser. onCreate checks the intent, then starts and
 * binds VCardService. onServiceConnected registers a Messenger and submits an ExportRequest unless
 * the service is already busy. Progress and completion arrive through IncomingHandler on that
 * Messenger, which drives the ExportPorcessDialog wrapper and, on completion, launches
 * ACTION_SEND. mConnected, mService and mIsShareInProgress are shared between connection
 * callbacks, lifecycle methods and dialog listeners, and service calls are mostly made while
 * synchronized on the activity.
 */
package com.hihonor.vcard;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Toast;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.UriUtils;
import com.android.contacts.vcard.ExportRequest;
import com.android.contacts.vcard.NotificationImportExportListener;
import com.android.contacts.vcard.VCardService;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.ServiceStartHelper;
import com.hihonor.contacts.widget.HwCustomProgressDialog;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

public class ShareContactsActivity extends BaseActivity implements ServiceConnection,
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private static final String TAG = "ShareContactsActivity";

    private static final boolean DEBUG = HwLog.IS_HWDBG_ON;

    /**
     * Set true when the binding connects and back to false on unbind or disconnect;
     * unbindAndFinish checks it so unbindService is called at most once per connection, since
     * Android throws when unbinding a connection that is not bound.
     */
    private boolean mConnected;

    /**
     * Id most recently passed to showDialogById; finish removes that managed dialog. It stays 0 if
     * no dialog was ever shown.
     */
    private int mCurrentDialogId;
    /**
     * Text for the failure dialog, set just before that dialog is shown; onCreateDialog falls back
     * to fail_reason_unknown when it is null.
     */
    private String mErrorReason;
    /**
     * Created only at the end of onCreate, after the intent checks pass, so every lifecycle
     * callback null-checks it.
     */
    private ExportPorcessDialog mProgressDialog;
    /**
     * Taken from the intent data; it is both the export destination and the EXTRA_STREAM handed to
     * the share chooser.
     */
    private Uri mTargetFileUri;
    private VCardService mService;
    private final IntentFilter mHomeFilter = new IntentFilter(
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    /**
     * Given to the service so it can post progress and completion messages back to
     * IncomingHandler.
     */
    private final Messenger mIncomingMessenger =
            new Messenger(new IncomingHandler(this));
    /**
     * Ends the activity when system dialogs close with reason "homekey"; any other reason is
     * ignored.
     */
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = SafetyIntentHelper.getStringExtra(intent, "reason");
                if (reason != null && reason.equals("homekey")) {
                    HelpUtils.finishActivitySafely(ShareContactsActivity.this);
                }
            }
        }
    };
    private boolean mIsDialogDismissed = true;

    /**
     * Last show flag received from the service; it is written to the saved state under "recreate".
     */
    private boolean mIsShowProgress = false;
    /**
     * Selected contact ids from the "SelItemData_KeyValue" extra; a null array ends onCreate, and
     * an empty one ends handleExportRequest with a toast.
     */
    private long[] mCustomerIdsList = null;

    /**
     * Starts true and is cleared by unbindService, onCancel and creation of the failure dialog.
     * onServiceDisconnected reports an error only while it is still true, so a deliberate unbind
     * is not shown as a failure. It is volatile because it is read from the binder connection
     * callback.
     */
    private volatile boolean mProcessOngoing = true;
    /**
     * True from submitting the request until completion, cancellation or a hide message; onDestroy
     * cancels the service job only while this is set.
     */
    private boolean mIsShareInProgress = false;

    /**
     * Only a local VCardService.MyBinder yields a service. Any other binder leaves mService null,
     * and handleExportForShare then unbinds and finishes.
     */
    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        if (DEBUG) {
            HwLog.d(TAG, "connected to service, requesting a destination file name");
        }
        mConnected = true;
        if (binder instanceof VCardService.MyBinder) {
            mService = ((VCardService.MyBinder) binder).getService();
        }
        if (mService != null) {
            mService.setIncomingExportMessenger(mIncomingMessenger);
        }
        handleExportForShare();
    }

    /**
     * Guard before exporting: without a service or destination Uri there is nothing to export, so
     * the activity unbinds and ends.
     */
    private void handleExportForShare() {
        if (mService == null || mTargetFileUri == null) {
            HwLog.e(TAG,
                    "handleExportedFileSelected, mService or data is null.nothing call do");
            unbindAndFinish();
            HelpUtils.finishActivitySafely(this);
            return;
        }
        HwLog.d(TAG, "exporting to " + mTargetFileUri);
        handleExportRequest();
    }

    /**
     * Does not finish the activity itself; callers follow it with finishActivitySafely. It unbinds
     * only when connected, then detaches the messenger so the service stops posting to this
     * activity. It returns early when no service reference was ever obtained.
     */
    private synchronized void unbindAndFinish() {
        if (mConnected) {
            unbindService(this);
            mConnected = false;
        }
        if (mService == null) {
            return;
        }
        mService.setIncomingExportMessenger(null);
    }

    /**
     * Builds an ExportRequest limited to the selected ids. Example: ids {4, 9} produce a request
     * with isSelectedContacts true and those two ids, written to mTargetFileUri.
     */
    private void handleExportRequest() {
        long[] contactIds = mCustomerIdsList;
        if (contactIds == null || contactIds.length <= 0) {
            showNoContactsToast();
            unbindAndFinish();
            HelpUtils.finishActivitySafely(this);
            return;
        }

        ExportRequest request = new ExportRequest(mTargetFileUri);
        request.isSelectedContacts = true;
        request.selectedContactIds = contactIds;
        // Checking isServiceRunning and submitting happen under one lock, so onDestroy or
        // onServiceDisconnected cannot clear mService between the check and the submit.
        synchronized(this) {
            // Busy service, e.g. an import already running: show a conflict toast and finish;
            // onDestroy later does the unbind.
            if (mService.isServiceRunning()) {
                Toast.makeText(this, R.string.share_contacts_conflict_message, Toast.LENGTH_SHORT).show();
                HwLog.i(TAG, "import or export is in progress, can not share.");
                HelpUtils.finishActivitySafely(this);
            } else {
                // The update flag set here is turned back off in onDestroy.
                mService.setIncomingExportMessenger(mIncomingMessenger);
                mService.setUpdateExportProgressDialog(true);
                mService.handleExportRequest(request, new NotificationImportExportListener(this));
                // Marks this activity as owner of the running job, so onDestroy knows it may
                // cancel it.
                mIsShareInProgress = true;
            }
        }
    }

    /**
     * Clears mProcessOngoing before every unbind so that a later disconnect is not treated as an
     * export failure.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        mProcessOngoing = false;
        super.unbindService(conn);
    }

    private void showNoContactsToast() {
        Toast.makeText(this, getString(R.string.listTotalAllContactsZero), Toast.LENGTH_SHORT).show();
        HwLog.i(TAG, false, "contactIds is null or contactIds.length less then zero");
    }

    /**
     * Clears the service references; if the export was still expected to run, it shows the failure
     * dialog with the unknown reason.
     */
    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        if (DEBUG) {
            HwLog.d(TAG, "onServiceDisconnected()");
        }
        mService.setIncomingExportMessenger(null);
        mService = null;
        mConnected = false;
        if (mProcessOngoing) {
            HwLog.w(TAG, "Disconnected from service during the process ongoing.");
            mErrorReason = getString(R.string.fail_reason_unknown);
            showDialogById(R.id.dialog_fail_to_export_with_reason);
        }
    }

    /**
     * Used as the positive button of the failure dialog: any press unbinds and ends the activity.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (DEBUG) {
            HwLog.d(TAG, "ShareContactsActivity#onClick() is called");
        }
        unbindAndFinish();
        HelpUtils.finishActivitySafely(this);
    }

    /**
     * Called when the failure dialog is cancelled, for example with the back key; same exit as the
     * button, after clearing mProcessOngoing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (DEBUG) {
            HwLog.d(TAG, "ShareContactsActivity#onCancel() is called");
        }

        mProcessOngoing = false;
        unbindAndFinish();
        HelpUtils.finishActivitySafely(this);

    }

    /**
     * The receiver is registered before any early exit, so the unregister in onDestroy always has
     * a matching registration.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        SafetyRegisterHelper.registerReceiver(this, homePressReceiver, mHomeFilter,
                "android.permission.INJECT_EVENTS", null, 2);

        // Leaves if the permission activity had to be started, or if the user is a monkey test
        // run.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        } else if (ActivityManager.isUserAMonkey()) {
            HelpUtils.finishActivitySafely(this);
            return;
        } else {
            Intent contactShareIntent = getIntent();
            mTargetFileUri = contactShareIntent.getData();
            mCustomerIdsList = contactShareIntent.getLongArrayExtra("SelItemData_KeyValue");
            // Both the destination Uri and the id array are required; either one missing ends the
            // activity at once.
            if (mTargetFileUri == null || mCustomerIdsList == null) {
                HwLog.e(TAG, "data error");
                HelpUtils.finishActivitySafely(this);
                return;
            }
            BaseBundle options = SafetyIntentHelper.getExtras(contactShareIntent);
            if (options == null) {
                HwLog.e(TAG, "start from an ilegal activity");
                HelpUtils.finishActivitySafely(this);
                return;
            }
            // The caller's CALLING_ACTIVITY value is forwarded to the service on the start intent.
            String callingActivity = options.getString("CALLING_ACTIVITY");
            Intent intent = new Intent(this, VCardService.class);
            intent.putExtra("CALLING_ACTIVITY", callingActivity);
            // The service is started before it is bound. A failed start shows the failure dialog
            // and returns before mProgressDialog exists. A failed bind shows the same dialog but
            // still goes on to create mProgressDialog.
            if (ServiceStartHelper.startService(this, intent, TAG) == null) {
                HwLog.e(TAG, "Failed to start vCard service");
                mErrorReason = getString(R.string.fail_reason_unknown);
                showDialogById(R.id.dialog_fail_to_export_with_reason);
                return;
            } else if(!bindService(intent, this, 1)) {
                HwLog.e(TAG, "Failed to connect to vCard service.");
                mErrorReason = getString(R.string.fail_reason_unknown);
                showDialogById(R.id.dialog_fail_to_export_with_reason);
            }
            mProgressDialog = new ExportPorcessDialog();
        }
    }

    /**
     * Records the id so that finish can remove this managed dialog.
     */
    private void showDialogById(int dialogId) {
        mCurrentDialogId = dialogId;
        showDialog(dialogId);
    }

    /**
     * Hides progress first. Then, under the lock, it turns off the service's progress flag and
     * cancels the job only when this activity submitted it and it is still running. Finally it
     * unbinds and unregisters the home-key receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        synchronized (this) {
            if (mService != null) {
                mService.setUpdateExportProgressDialog(false);
                if (mIsShareInProgress && mService.isServiceRunning()) {
                    mService.cancelCurrentWorking(2);
                    mIsShareInProgress = false;
                }
            }
        }
        unbindAndFinish();
        SafetyRegisterHelper.unregisterReceiver(this, homePressReceiver);
    }

    /**
     * Dismissing also clears the wrapper's dialog reference, so showDefault on resume finds
     * nothing to show, and the next show message from the service builds a new dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProgressDialog != null) {
            mProgressDialog.showDefault();
        }
    }

    /**
     * Saves the Uri, both flags and the id array under these keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("file_uri", mTargetFileUri);
        bundle.putBoolean("is_dialog_dismissed", mIsDialogDismissed);
        bundle.putBoolean("recreate", mIsShowProgress);
        bundle.putLongArray("SelItemData_KeyValue", mCustomerIdsList);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mProgressDialog != null) {
            mProgressDialog.showDefault();
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity alive. Messages that arrive while the activity is not valid are
     * dropped.
     */
    private static final class IncomingHandler extends Handler {
        private WeakReference<ShareContactsActivity> mActivityRef;

        IncomingHandler(ShareContactsActivity activity) {
            mActivityRef = new WeakReference<ShareContactsActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            Boolean show;
            if (DEBUG) {
                HwLog.d(TAG, "IncomingHandler received message.");
            }
            ShareContactsActivity activity = mActivityRef.get();
            if (!ActivityHelper.isActivityValid(activity)) {
                HwLog.i(TAG, false, "Skipping ExportVcardHandler due to invalid activity state.");
                return;
            }
            switch (message.what) {
                // Obj is the Boolean show flag, arg1 the current count and arg2 the total.
                // Example: true, 3, 10 builds or updates a dialog with max 10 at progress 3. False
                // ends the activity through showExportProcessDialog.
                case 6:
                    if (message.obj instanceof Boolean) {
                        if (DEBUG) {
                            HwLog.d(TAG,
                                    "IncomingHandler-handleMessage:MSG_SHOW_EXPORT_PROGRESS_DIALOG:arg1:"
                                    + message.arg1 + ",arg2:"+ message.arg2
                                    + ",show:"+ ((Boolean) message.obj).booleanValue());
                        }
                        show = (Boolean) message.obj;
                        activity.mIsShowProgress = show;
                        activity.mProgressDialog.showExportProcessDialog(show, message.arg1,
                                message.arg2);
                    }
                    break;
                // Export finished: the flag is cleared first so onDestroy will not cancel a
                // finished job. The vCard is then offered with the read-Uri grant so the receiving
                // app can open it, NEW_TASK is set, and a toast is shown if no app can take it.
                case 7:
                    HwLog.i(TAG, false, "MSG_EXPORT_COMPLATE");
                    activity.mIsShareInProgress = false;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/x-vcard");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, activity.mTargetFileUri);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ActivityStartHelper.startActivityWithToast(activity,
                            Intent.createChooser(shareIntent,
                                    activity.getText(R.string.contact_menu_share_contacts)),
                            R.string.quickcontact_missing_app_Toast);
                    break;
                default:
                    HwLog.w(TAG, "Unknown message type: " + message.what);
                    super.handleMessage(message);
                    break;
            }
        }
    }

    /**
     * Wraps the progress dialog. It is built on the first show message, taking its max from that
     * message's total, and later messages only move the progress.
     */
    private class ExportPorcessDialog {
        private HwCustomProgressDialog mExportProgressDialog;
        private int mCurrent;

        public void showExportProcessDialog(boolean show, int current, int total) {
            if (DEBUG) {
                HwLog.d(TAG,
                        "showExportProcessDialog,show=" + show + ",current=" + current
                                + ",tota=" + total);
                mCurrent = current;
            }
            if (show) {
                if (mExportProgressDialog == null) {
                    mExportProgressDialog = new HwCustomProgressDialog(ShareContactsActivity.this);
                    // Not cancelable, so the back key cannot hide it; stopping goes through the
                    // cancel button, which asks for confirmation.
                    mExportProgressDialog.setCancelable(false);
                    mExportProgressDialog.setMessage(getString(R.string.export_contacts_message));
                    mExportProgressDialog.setProgressStyle(1);
                    mExportProgressDialog.setMax(total);
                    mExportProgressDialog.setIndeterminate(false);
                    mExportProgressDialog.show(); // show dialog first then modify sth to it
                    mExportProgressDialog.showBottomSpace(true);
                    final View cancelButton = mExportProgressDialog.getCancelButton();
                    if (cancelButton != null) {
                        cancelButton.setContentDescription(getString(R.string.stop));
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (DEBUG) {
                                    HwLog.d(TAG,
                                            "mExportProcessDialogButtonListener-BUTTON_NEGATIVE");
                                }
                                showDialogById(R.id.dialog_cancel_confirmation);
                            }
                        });
                    }
                }
                mExportProgressDialog.setProgress(current);
            } else {
                if (mExportProgressDialog != null && mExportProgressDialog.isShowing()) {
                    mExportProgressDialog.dismiss();
                    mExportProgressDialog = null;
                }
                mIsShareInProgress = false;
                unbindAndFinish();
                HelpUtils.finishActivitySafely(ShareContactsActivity.this);
            }
        }

        /**
         * Shows the existing dialog again; does nothing when no dialog is held.
         */
        public void showDefault() {
            if (mExportProgressDialog != null) {
                mExportProgressDialog.show();
                mExportProgressDialog.setProgress(mCurrent);
            }
        }

        /**
         * Nulls the reference after dismissing so the next show message rebuilds the dialog from
         * scratch.
         */
        public void dismiss(){
            if (mExportProgressDialog != null && mExportProgressDialog.isShowing()) {
                mExportProgressDialog.dismiss();
                mExportProgressDialog = null;
            }
        }
    }

    /**
     * Managed dialogs are built once per id and reused until finish removes them through
     * removeDialog.
     */
    @Override
    protected Dialog onCreateDialog(int resId, Bundle bundle) {
        switch (resId) {
            // The confirmation names the destination file. Confirming cancels the service job
            // under the lock and ends the activity; continuing just shows the progress dialog
            // again.
            case R.id.dialog_cancel_confirmation: {
                String cancelProcess = getString(R.string.cancel_export_confirmation_message,
                        UriUtils.getFileNameFromUri(this, mTargetFileUri));
                AlertDialog cancelDialog = new AlertDialog.Builder(this).setMessage(cancelProcess)
                        .setPositiveButton(R.string.button_cancel_export_text,
                                (DialogInterface dialog, int which) -> {
                                    synchronized (this) {
                                        mService.cancelCurrentWorking(2);
                                    }
                                    mIsShareInProgress = false;
                                    unbindAndFinish();
                                    HelpUtils.finishActivitySafely(this);
                                })
                        .setNegativeButton(R.string.button_continue_text,
                                (DialogInterface dialog, int which) ->
                                        mProgressDialog.showDefault()).create();
                TextUtil.setDialogButtonTextColor(cancelDialog, this);
                return cancelDialog;
            }
            // mProcessOngoing is cleared as soon as this dialog is built. Its positive button and
            // cancel both go to this activity's onClick and onCancel, and both unbind and finish.
            case R.id.dialog_fail_to_export_with_reason: {
                mProcessOngoing = false;
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.export_contacts_failed_title)
                                .setPositiveButton(R.string.contact_known_button_text, this)
                                .setOnCancelListener(this);
                View contentView = getLayoutInflater()
                        .inflate(R.layout.alert_dialog_content, null);
                HwTextView contentTextView = (HwTextView) contentView
                        .findViewById(R.id.alert_dialog_content);
                contentTextView
                        .setText(getString(R.string.failed_reason_index,
                                mErrorReason != null ? mErrorReason
                                        : getString(R.string.fail_reason_unknown)));
                builder.setView(contentView);
                final AlertDialog dialog = builder.create();
                TextUtil.setDialogButtonTextColor(dialog, this);
                return dialog;
            }
            default:
                break;
        }

        return super.onCreateDialog(resId, bundle);
    }

    /**
     * Runs every time the managed failure dialog is shown and swaps in a fresh view. That view
     * shows mErrorReason as is, without the failed_reason_index wrapping or the null fallback used
     * when the dialog is created.
     */
    @Override
    protected void onPrepareDialog(int resId, Dialog dialog, Bundle bundle) {
        switch (resId) {
            case R.id.dialog_fail_to_export_with_reason: {
                View contentView = getLayoutInflater()
                        .inflate(R.layout.alert_dialog_content, null);
                HwTextView contentTextView = (HwTextView) contentView
                        .findViewById(R.id.alert_dialog_content);
                contentTextView.setText(mErrorReason);
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).setView(contentView);
                }
                break;
            }
            default: {
                super.onPrepareDialog(resId, dialog, bundle);
                break;
            }
        }
    }

    /**
     * Removes the last managed dialog before finishing; overridePendingTransition(0, 0) turns off
     * the exit animation.
     */
    @Override
    public void finish() {
        removeDialog(mCurrentDialogId);
        super.finish();
        overridePendingTransition(0, 0);
    }
}
