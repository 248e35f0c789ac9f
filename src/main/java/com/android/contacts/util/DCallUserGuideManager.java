/*
 * Shows a guide dialog for distributed calling on tablets, and enables the dialer launcher entry
 * when the feature is supported. showDialog builds the dialog through DistributedCallManager if
 * its device manager is already connected. Otherwise it registers a service listener and posts a
 * one-second timeout. Whichever runs first, the connection callback or the timeout, decides
 * through the main-thread handler whether the dialog is shown or the listener is dropped. The
 * dialog field, the recorded open state and the activity are shared by the handler, the listeners
 * and the public methods.
 */
package com.android.contacts.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.contacts.ContactsApplication;
import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.DistributedCallManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;

public class DCallUserGuideManager {
    private static final String TAG = DCallUserGuideManager.class.getSimpleName();

    private Activity mActivity;
    private Dialog mDialog;

    private final DistributedCallManager mDCallManager =
        DistributedCallManager.getInstance(ContactsApplication.getContext());

    /**
     * Distributed-call open state captured when the current dialog was built; showDialog rebuilds
     * the dialog when the live state no longer matches it.
     */
    private boolean mIsDCallOpen;

    // 1: service connected, show the guide; 2: waiting for the service timed out
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!ActivityHelper.isActivityValid(mActivity)) {
                        HwLog.w(TAG, false, "activity not Valid");
                        return;
                    }
                    // Same build-and-swap as createGuideAlertDialog, but the dialog is shown at
                    // once because the connection arrived after showDialog returned. An old
                    // showing dialog has its dismiss listener cleared before dismissal, so that
                    // listener cannot null mDialog after it is replaced.
                    Dialog dialog = mDCallManager.createGuideDialog(mActivity, mUserGuideLearnMoreSp);
                    mIsDCallOpen = mDCallManager.isDCallOpened(mActivity);
                    if (dialog != null) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.setOnDismissListener(null);
                            mDialog.dismiss();
                        }
                        mDialog = dialog;
                        mDialog.show();
                        mDialog.setOnDismissListener(mDialogListener);
                        mDialog.setOnCancelListener(mCancelListener);
                    } else {
                        destroy();
                    }
                    // The listener is removed once this message is handled, so later service
                    // callbacks do not rebuild the dialog.
                    mDCallManager.removeDCallServiceListener(mListener);
                    break;
                case 2:
                    // Reached when no connection callback arrived within the one-second delay
                    // posted by createGuideAlertDialog; the log records whether the service became
                    // ready anyway.
                    HwLog.w(TAG, false, "service connect failed"
                        + mDCallManager.isServiceReady());
                    destroy();
                    break;
                default:
                    HwLog.w(TAG, false, "invalid msg:" + msg.what);
                    break;
            }
        }
    };

    private final DistributedCallManager.DCallServiceStateListener mListener = () -> {
        // Acts only while the timeout message is still queued. Swapping it for message 1 means the
        // guide is built at most once per wait, and never after the timeout has already given up.
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessage(1);
        }
    };

    private final DialogInterface.OnDismissListener mDialogListener = dialog -> {
        if (ActivityHelper.isActivityValid(mActivity)) {
            // Clearing mDialog makes the next showDialog build a fresh dialog instead of reshowing
            // this one.
            mDialog = null;
            destroy();
        }
    };

    private final DialogInterface.OnCancelListener mCancelListener = dialog -> {
        if (ActivityHelper.isActivityValid(mActivity)) {
            // A cancel stores this flag, and createGuideAlertDialog checks it so the guide is not
            // offered again.
            SharePreferenceUtil
                    .setBooleanPref(mActivity, "is_user_guide_dialog_choose", true);
        }
    };

    /**
     * Link text handed to the guide dialog; a tap opens the feature page in the tips package, but
     * only if that package is installed.
     */
    private final ClickableSpan mUserGuideLearnMoreSp = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (!ActivityHelper.isActivityValid(mActivity)) {
                return;
            }
            if (!ContactsUtils.isPackageInstalled(mActivity, "com.hihonor.tips")) {
                HwLog.w(TAG, false, "jump to com.hihonor.tips failed, not installed");
                return;
            }
            Intent intent = new Intent("com.hihonor.android.tips.ACTION_FEATURE_ID");
            intent.setPackage("com.hihonor.tips");
            intent.putExtra("featureId", "SF00000ERM_f003");
            intent.putExtra("caller", mActivity.getPackageName());
            intent.putExtra("type", "1");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStartHelper.startActivity(mActivity, intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the base link style but drops the underline.
            ds.setUnderlineText(false);
        }
    };

    public DCallUserGuideManager(Activity activity) {
        mActivity = activity;
    }

    public void showDialog() {
        // Rebuilds when no dialog exists or when distributed calling was switched on or off since
        // the dialog was built, so the guide matches the current state.
        if (mDialog == null || (mIsDCallOpen != mDCallManager.isDCallOpened(mActivity))) {
            createGuideAlertDialog();
        }
        // mDialog may still be null here while the service is connecting; in that case the handler
        // shows the dialog later.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        if (MagicFeatureManager.isSupportDistributedCall()) {
            createLauncherDialIcon();
        }
    }

    public void destroy() {
        mDCallManager.removeDCallServiceListener(mListener);
    }

    private void createGuideAlertDialog() {
        // Only tablets get the guide, and only until the user has cancelled it once; otherwise the
        // pending service listener is dropped.
        if (!Constants.IS_TABLET || SharePreferenceUtil.getBooleanPref(mActivity,
                "is_user_guide_dialog_choose", false)) {
            destroy();
            return;
        }

        if (mDCallManager.isDeviceManagerConnected()) {
            Dialog dialog = mDCallManager.createGuideDialog(mActivity, mUserGuideLearnMoreSp);
            mIsDCallOpen = mDCallManager.isDCallOpened(mActivity);
            if (dialog == null) {
                destroy();
                return;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.setOnDismissListener(null);
                mDialog.dismiss();
            }
            mDialog = dialog;
            mDialog.setOnDismissListener(mDialogListener);
            mDialog.setOnCancelListener(mCancelListener);
            HwLog.i(TAG, false, "initSTUserGuide service connected");
        } else {
            HwLog.i(TAG, false, "initSTUserGuide service not connected");
            mDCallManager.registerDCallServiceListener(mListener);
            // Message 2 is the timeout; mListener swaps it for message 1 if the service connects
            // first.
            mHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    private void createLauncherDialIcon() {
        if (mActivity == null) {
            HwLog.i(TAG, "Activity is null");
            return;
        }
        PackageManager manager = mActivity.getPackageManager();
        ComponentName componentName = new ComponentName(mActivity,
                "com.android.contacts.activities.DialtactsActivity");
        // Enables the dialer activity component only when it is not already enabled; DONT_KILL_APP
        // keeps the running app process alive during the change.
        if (manager.getComponentEnabledSetting(componentName)
                != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            manager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
