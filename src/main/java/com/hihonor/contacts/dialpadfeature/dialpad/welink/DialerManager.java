/*
 * Base for VoIP dialers: getDialer returns a new WeLinkDialer on each call, and subclasses
 * implement dialVoIpCall. A subclass calls showConnectExceptionDialog when there is no network.
 * That method keeps the dialog in mDialog and uses this object as the positive-button listener, so
 * onClick opens system settings with that dialog's context.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.welink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;

public abstract class DialerManager implements DialogInterface.OnClickListener {
    private AlertDialog mDialog;

    public static DialerManager getDialer() {
        return new WeLinkDialer();
    }

    /**
     * True only when bit 0x10000000 is set; other bits are ignored, so 0x10000001 also matches.
     */
    public static boolean isFeaturesHwAppCall(long callFeatures) {
        return (callFeatures & 0x10000000) == 0x10000000;
    }

    public abstract void dialVoIpCall(Context context, String number, String name);

    protected void showConnectExceptionDialog(Context context) {
        // A null context or an activity that is finishing gets only a log line, and no dialog is
        // built.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            HwLog.w("DialerManager",
                    "Failed to showConnectExceptionDialog due to activity is finished.");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.carmcard_notice_title);
        builder.setMessage(R.string.network_connection_disabled);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.contact_set, this);
        mDialog = builder.create();
        mDialog.show();
        TextUtil.setDialogButtonColor(mDialog, context);
        // In super saver mode the settings button is still shown but is disabled and recoloured,
        // so only cancel works.
        if (MagicFeatureManager.isSuperSaverMode() && mDialog instanceof AlertDialog) {
            Button positive = ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_POSITIVE);
            positive.setEnabled(false);
            positive.setTextColor(context.getResources()
                    .getColor(R.color.magic_color_4_600_trans));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // Acts only after this instance has built a dialog; the settings intent is started with a
        // fallback toast string.
        if (mDialog == null) {
            return;
        }
        ActivityStartHelper.startActivityWithToast(mDialog.getContext(),
                new Intent(Settings.ACTION_SETTINGS), R.string.quickcontact_missing_app_Toast);
    }
}
