/*
 * Shows a one-time introductory dialog about video calling. It is reached from the contact detail
 * screen through checkAndShowAttVideoCallDialog, or when the dialer tab is selected through
 * checkAndShowAttVideoCallDialogOnTabChange, and each path is gated by the feature flag and by its
 * own "true" flag in settings. The dialog is built once by showAttVideoCallInitialDialog and kept
 * in mVideoCallInitialDialog; later calls reuse it, reapplying the remembered checkbox state and
 * ViewSwitcher page. The ViewSwitcher has an intro page (child 0) and a service-details page
 * (child 1), switched by custom button listeners. Pressing OK on the intro page writes the
 * settings flags that stop later showings, and the host activity carries mDoNotShowAgain and
 * mCurrentDisplayedChild across rotation through the two Bundle methods.
 */
package com.android.contacts.hap.att;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HwCustAttVideoCallImpl extends HwCustAttVideoCall {
    /**
     * Created on first show and kept after dismissal so the same dialog can be shown again; null
     * until then.
     */
    private AlertDialog mVideoCallInitialDialog;

    /**
     * Mirrors the checkbox and starts checked, so by default OK on a fresh dialog suppresses it on
     * both screens.
     */
    private boolean mDoNotShowAgain = true;

    /**
     * ViewSwitcher page to restore: 0 for the intro page, 1 for service details.
     */
    private int mCurrentDisplayedChild = 0;

    @Override
    public void checkAndShowAttVideoCallDialog(final Activity activity) {
        if (activity == null) {
            return;
        }

        if (!HwCustContactFeatureUtils.isAttVideoCallEnabled()) {
            return;
        }

        // Only the contact-detail flag is checked here; the dialer tab path checks the dialer flag
        // instead.
        if (isVideoCallInContactDetailDisplayed(activity)) {
            return;
        }

        // If no dialog exists or its checkbox can't be found, a new dialog is built; otherwise the
        // existing one is refreshed from the saved fields and shown again.
        if ((mVideoCallInitialDialog == null)
                || (mVideoCallInitialDialog.findViewById(R.id.cb_donot_show_again) == null)) {
            showAttVideoCallInitialDialog(activity);
        } else {
            HwCheckBox lDoNotShowCheckbox = mVideoCallInitialDialog.findViewById(
                    R.id.cb_donot_show_again);
            ((HwCheckBox) lDoNotShowCheckbox).setChecked(mDoNotShowAgain);
            ViewSwitcher lViewSwitcher = mVideoCallInitialDialog.findViewById(
                    R.id.vs_video_call_initial_dialog);
            if (lViewSwitcher != null) {
                lViewSwitcher.setDisplayedChild(mCurrentDisplayedChild);
                // The service-details button is visible only on the intro page, since on the
                // details page OK returns to the intro.
                mVideoCallInitialDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setVisibility(mCurrentDisplayedChild == 0 ? View.VISIBLE : View.GONE);
            }
            if (!mVideoCallInitialDialog.isShowing()) {
                mVideoCallInitialDialog.show();
            }
        }
    }

    @Override
    public void checkAndShowAttVideoCallDialogOnTabChange(final Activity activity, int aTabIndex) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!HwCustContactFeatureUtils.isAttVideoCallEnabled()) {
            return;
        }

        if (isVideoCallInDialerDisplayed(activity)) {
            return;
        }

        if (mVideoCallInitialDialog != null) {
            // Leaving the dialer tab hides the dialog but keeps it, so returning to that tab
            // reshows it with the same page and checkbox state.
            if (ActionBarAdapter.TabState.getDialerTabIndex() != aTabIndex) {
                if (mVideoCallInitialDialog.isShowing()) {
                    mVideoCallInitialDialog.dismiss();
                }
            } else {
                if (mVideoCallInitialDialog.findViewById(R.id.cb_donot_show_again) != null) {
                    HwCheckBox lDoNotShowCheckbox =
                            mVideoCallInitialDialog.findViewById(R.id.cb_donot_show_again);
                    lDoNotShowCheckbox.setChecked(mDoNotShowAgain);
                }
                ViewSwitcher lViewSwitcher =
                        mVideoCallInitialDialog.findViewById(R.id.vs_video_call_initial_dialog);
                if (lViewSwitcher != null) {
                    lViewSwitcher.setDisplayedChild(mCurrentDisplayedChild);
                    mVideoCallInitialDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    .setVisibility(mCurrentDisplayedChild == 0 ? View.VISIBLE : View.GONE);
                }
                if (!mVideoCallInitialDialog.isShowing()) {
                    mVideoCallInitialDialog.show();
                }
            }
        } else {
            // Without a dialog, one is built only when the selected tab is the dialer tab; other
            // tabs do nothing.
            if (ActionBarAdapter.TabState.getDialerTabIndex() == aTabIndex) {
                showAttVideoCallInitialDialog(activity);
            }
        }
    }

    private void showAttVideoCallInitialDialog(final Context aContext) {
        if (aContext == null) return;

        AlertDialog.Builder lBuilder = new AlertDialog.Builder(aContext);
        View lView = LayoutInflater.from(aContext).inflate(
                R.layout.att_video_call_initial_msg_dialog, null);
        lBuilder.setView(lView);
        // Not cancelable, so the back key and outside touches don't close it; the OK path on the
        // intro page dismisses it and records the choice.
        lBuilder.setCancelable(false);
        lBuilder.setTitle(aContext.getResources().getString(
                R.string.att_video_call_initial_msg_dialog_title));
        final ViewSwitcher lViewSwitcher =
                lView.findViewById(R.id.vs_video_call_initial_dialog);

        lViewSwitcher.setDisplayedChild(mCurrentDisplayedChild);

        TextView lTextViewBody =
                (HwTextView)lView.findViewById(R.id.tv_dialog_body);
        TextView lTextViewServiceDetailDescription =
                (HwTextView)lView.findViewById(R.id.tv_service_details_description);
        final HwCheckBox lCheckBoxDonotShowAgain =
                lView.findViewById(R.id.cb_donot_show_again);

        lTextViewBody.setText(aContext.getResources().getString(
                R.string.att_video_call_initial_msg_dialog_body_text));
        lTextViewServiceDetailDescription.setText(
                aContext.getResources().getString(R.string.att_service_details_description_text));

        // Null listeners here; real listeners are attached to the buttons after show(), replacing
        // the builder's dismiss-on-click so OK and the details button can switch pages without
        // closing the dialog.
        lBuilder.setPositiveButton(android.R.string.ok, null);
        lBuilder.setNeutralButton(R.string.att_btn_dlg_service_details, null);
        mVideoCallInitialDialog = lBuilder.create();
        // Must come before getButton and the title lookup, because the dialog's buttons and
        // framework views are only created when it is shown.
        mVideoCallInitialDialog.show();
        final Context context = aContext;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; in landscape the default window
        // size is kept.
        if (1 == context.getResources().getConfiguration().orientation) {
            int dialogValue = getDialogHeight(context, lTextViewBody.getText().length());
            mVideoCallInitialDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    dialogValue);
        }
        // getIdentifier returns 0 when the framework title view is absent, and the title is then
        // left unchanged. Pixel units match what getDimension returns.
        int id = context.getResources().getIdentifier("alertTitle", "id", "android");
        if (id > 0) {
            TextView androidTitleTextView = mVideoCallInitialDialog.findViewById(id);
            if (androidTitleTextView != null) {
                androidTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.video_call_initial_dialog_title_text_size));
            }
        }
        View lButtonOk = mVideoCallInitialDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button lButtonServiceDetail = mVideoCallInitialDialog
                .getButton(DialogInterface.BUTTON_NEUTRAL);
        lButtonServiceDetail
                       .setVisibility(mCurrentDisplayedChild == 0 ? View.VISIBLE : View.GONE);
        lCheckBoxDonotShowAgain.setChecked(mDoNotShowAgain);
        lButtonServiceDetail.setAllCaps(false);
        lButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // On the intro page OK saves the choice and closes; on the details page it returns
                // to the intro page and brings the details button back.
                if (lViewSwitcher.getDisplayedChild() == 0) {
                    boolean lDoNotShowAgain = lCheckBoxDonotShowAgain.isChecked();
                    // Reads the checkbox's live state; the checkbox listener below keeps
                    // mDoNotShowAgain equal to it.
                    updatePreferenceForDialog(aContext, lDoNotShowAgain);
                    mVideoCallInitialDialog.dismiss();
                } else {
                    lViewSwitcher.setDisplayedChild(0);
                    lButtonServiceDetail.setVisibility(View.VISIBLE);
                    mCurrentDisplayedChild = 0;
                }
            }
        });

        lButtonServiceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // When already on the details page, a press closes the dialog; page 1 is still set
                // so the next showing opens on it.
                if (1 == lViewSwitcher.getDisplayedChild()) {
                    mVideoCallInitialDialog.dismiss();
                }
                lViewSwitcher.setDisplayedChild(1);
                lButtonServiceDetail.setVisibility(View.GONE);
                mCurrentDisplayedChild = 1;
            }
        });

        lCheckBoxDonotShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field so the state survives rebuilding the dialog or recreating the
                // activity.
                mDoNotShowAgain = lCheckBoxDonotShowAgain.isChecked();
            }
        });
    }

    /**
     * Picks the window height from body text length: 700 or more fills the screen, 400 or fewer
     * wraps content, and anything between gets 80% of the screen height, e.g. length 500 on a
     * 2000-pixel screen gives 1600.
     */
    private int getDialogHeight(Context context, int textlength) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dialogValue = (int) (displayMetrics.heightPixels * 0.80);
        if (textlength >= 700) {
            dialogValue = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (textlength <= 400) {
            dialogValue = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return dialogValue;
    }

    /**
     * Writes "true" to the flags read by the two check methods. The people screen owns the dialer
     * flag and the contact detail screen owns its own flag. Its own flag is set either way, so the
     * dialog won't appear there again; a checked box also sets the other screen's flag. Any other
     * context writes nothing.
     */
    private void updatePreferenceForDialog(Context aContext, boolean aChecked) {
        if (aContext instanceof PeopleActivity) {
            if (aChecked == true) {
                SettingsWrapper.putString(aContext.getContentResolver(),
                        "att_dialer_video_call_key", "true");
                SettingsWrapper.putString(aContext.getContentResolver(),
                        "att_contact_detail_video_call_key",
                        "true");
            } else {
                SettingsWrapper.putString(aContext.getContentResolver(),
                        "att_dialer_video_call_key", "true");
            }
        } else if (aContext instanceof ContactDetailActivity) {
            if (aChecked == true) {
                SettingsWrapper.putString(aContext.getContentResolver(),
                        "att_dialer_video_call_key", "true");
                SettingsWrapper.putString(aContext.getContentResolver(),
                        "att_contact_detail_video_call_key",
                        "true");
            } else {
                SettingsWrapper.putString(aContext.getContentResolver(),
                        "att_contact_detail_video_call_key",
                        "true");
            }
        }
    }

    private boolean isVideoCallInDialerDisplayed(Context aContext) {
        String lAttDialerVideoCall = SettingsWrapper.getString(aContext.getContentResolver(),
                "att_dialer_video_call_key");
        // Any value other than "true", including a missing setting, counts as not yet shown.
        return "true".equals(lAttDialerVideoCall);
    }

    private boolean isVideoCallInContactDetailDisplayed(Context aContext) {
        String lAttContactDetailVideoCall = SettingsWrapper.getString(aContext.getContentResolver(),
                "att_contact_detail_video_call_key");
        return "true".equals(lAttContactDetailVideoCall);
    }

    /**
     * Saves the checkbox and page state so setCheckboxStateAfterScreenRotation can restore them
     * after the activity is recreated; nothing is saved when the feature is off.
     */
    @Override
    public void updateCheckboxStateForScreenRotation(Bundle aOutState) {
        if (aOutState == null) return;
        if (HwCustContactFeatureUtils.isAttVideoCallEnabled()) {
            aOutState.putBoolean("att_video_call_dialog_cb_state_key",
                    mDoNotShowAgain);
            aOutState.putInt("att_video_call_dialog_child_state_key",
                    mCurrentDisplayedChild);
        }
    }

    @Override
    public void setCheckboxStateAfterScreenRotation(Bundle aSavedInstanceState) {
        if (aSavedInstanceState == null) return;

        if (HwCustContactFeatureUtils.isAttVideoCallEnabled()) {
            mDoNotShowAgain = SafetyBundleHelper.getSafeBoolean(aSavedInstanceState,
                    "att_video_call_dialog_cb_state_key");
            // The page defaults to 0, the intro page, when no saved value is found.
            mCurrentDisplayedChild = SafetyBundleHelper.getSafeInt(aSavedInstanceState,
                    "att_video_call_dialog_child_state_key",
                    0);
        }
    }

    /**
     * Only hides the dialog; the reference is kept so the show methods reuse it later.
     */
    @Override
    public void checkAndDismissAttVideoCallDialog() {
        if (mVideoCallInitialDialog != null) {
            if (mVideoCallInitialDialog.isShowing()) {
                mVideoCallInitialDialog.dismiss();
            }
        }
    }
}
