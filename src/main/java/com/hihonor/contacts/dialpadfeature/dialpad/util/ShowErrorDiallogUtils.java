/*
 * Shows the dial pad's error alerts in the fragment's activity. Each public method passes a title
 * and a message resource to show. show dismisses any dialog still open before building a new one,
 * so only the latest dialog stays on screen.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.hihonor.contacts.dialpadfeature.R;

/**
 * The error dialogs of the dial pad (voicemail, speed dial, call not possible); one at a time.
 */
public class ShowErrorDiallogUtils {
    private final Fragment mFragment;
    /**
     * The last dialog shown, kept so the next call can dismiss it.
     */
    private AlertDialog mDialog;

    public ShowErrorDiallogUtils(Fragment fragment) {
        mFragment = fragment;
    }

    private void show(int titleId, int messageId) {
        Context context = mFragment.getActivity();
        // A fragment that is not attached to an activity gets no dialog.
        if (context == null) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The OK button has no listener, so tapping it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null);
        // A title id of 0, as passed by showCannotMakeCallDialog, means the dialog has no title.
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        mDialog = builder.create();
        mDialog.show();
    }

    public void showSimNotAvailableForVoicemailDialog() {
        show(R.string.voicemail, R.string.msg_voicemail_sim_not_ready_Toast);
    }

    public void showAirplaneModeOnForVoicemailDialog() {
        show(R.string.voicemail, R.string.msg_voicemail_airplane_mode_on);
    }

    public void showVoiceMailNotReadyDialog() {
        show(R.string.dialog_voicemail_not_ready_title, R.string.dialog_voicemail_not_ready_message);
    }

    public void showNotReadyForSpeedDialDialog() {
        show(R.string.button_speed_dial, R.string.msg_speed_dial_airplane_mode_on);
    }

    public void showCannotMakeCallDialog() {
        show(0, R.string.dialog_phone_call_prohibited_message);
    }
}
