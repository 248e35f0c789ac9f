/*
 * Builds and shows a dialog explaining why video calling is unavailable. It works from the Wi-Fi
 * calling, enhanced LTE, video call and mobile data switches read through HwCustCommonUtilMethods.
 * getMessage picks the message and records in the static SETTINGS_TYPE which settings screen fits
 * that case. When the positive button is pressed, getSettingsIntentType reads that value to choose
 * the screen to launch. Because SETTINGS_TYPE is shared by all dialogs, the screen opened follows
 * the most recently built message.
 */
package com.android.contacts.hap.att;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.android.contacts.activities.HwCustCommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;

public class MobileSettingsDialog {

    /**
     * 1 opens data roaming settings, 2 the phone app's advanced network settings, 3 its call
     * feature settings; only getMessage assigns it.
     */
    private static int SETTINGS_TYPE = 1;
    /**
     * Shows dialog that shows settings related to video calls
     */
    public static AlertDialog show(final Context aContext) {
        // Returns null for a null context, so callers must check the result before using the
        // dialog.
        if (aContext == null) {
            return null;
        }
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(aContext);
        Resources resources = aContext.getResources();
        lBuilder.setTitle(getDialogTitle(aContext, resources));
        lBuilder.setMessage(getMessage(aContext, resources));
        // Cancel has no listener and simply closes the dialog.
        lBuilder.setNegativeButton(android.R.string.cancel, null);
        lBuilder.setPositiveButton(R.string.dial_settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialog, int aWhich) {
                        gotoVideoCallSettings(aContext);
                    }
                });
        AlertDialog lDialog = lBuilder.create();
        lDialog.show();
        return lDialog;
    }

    private static CharSequence getDialogTitle(final Context aContext,
            final Resources aResource) {
        CharSequence lDialogTitle;
        boolean lIsWifiCallingSwitchEnabled = HwCustCommonUtilMethods
                .isWifiCallingSwitchEnabled(aContext);
        boolean lIsLTESwitchEnabled = HwCustCommonUtilMethods
                .isEnhanceLteSwitchEnabled(aContext);
        // Uses the same condition as the first branch of getMessage, so title and message agree on
        // the Wi-Fi calling case.
        if (lIsWifiCallingSwitchEnabled && (!lIsLTESwitchEnabled)) {
            lDialogTitle = aResource.getString(R.string.att_wifi_call_title);
        } else {
            lDialogTitle = aResource.getString(R.string.att_video_call_off_dialog_title);
        }
        return lDialogTitle;
    }

    private static CharSequence getMessage(final Context aContext,
            final Resources aResource) {
        CharSequence lMessage;
        boolean lIsWifiCallingSwitchEnabled = HwCustCommonUtilMethods
                .isWifiCallingSwitchEnabled(aContext);
        boolean lIsVolteSwitchEnabled = HwCustCommonUtilMethods
                .isVideoCallSwitchEnabled(aContext);
        boolean lIsLTESwitchEnabled = HwCustCommonUtilMethods
                .isEnhanceLteSwitchEnabled(aContext);
        boolean lIsMobileDataSwitchEnabled = HwCustCommonUtilMethods
                .isMobileDataSwitchEnabled();
        // Wi-Fi calling on with LTE off takes priority over every mobile data and video call
        // combination below.
        if (lIsWifiCallingSwitchEnabled && (!lIsLTESwitchEnabled)) {
            lMessage = aResource.getString(R.string.att_wifi_call_msg);
            SETTINGS_TYPE = 2;
        } else {
            // In the branches below, LTE off always leads to type 2. With LTE on, mobile data off
            // gives type 1, data on with the video call switch off gives type 3, and all three on
            // falls to the final branch with type 1. For example, data on, LTE on and video call
            // off shows the video-call-disabled message and sets type 3.
            if ((!lIsMobileDataSwitchEnabled) && (!lIsLTESwitchEnabled) && (!lIsVolteSwitchEnabled)) {
                lMessage = aResource
                        .getString(R.string.att_video_call_mobile_lte_off_dialog_msg);
                SETTINGS_TYPE = 2;
            } else if ((!lIsMobileDataSwitchEnabled) && lIsLTESwitchEnabled
                    && (!lIsVolteSwitchEnabled)) {
                lMessage = aResource
                        .getString(R.string.att_mobile_video_call_disabled_dialog_msg);
                SETTINGS_TYPE = 1;
            } else if ((!lIsMobileDataSwitchEnabled) && (!lIsLTESwitchEnabled)
                    && lIsVolteSwitchEnabled) {
                lMessage = aResource
                        .getString(R.string.att_mobile_lte_disabled_dialog_msg);
                SETTINGS_TYPE = 2;
            } else if (lIsMobileDataSwitchEnabled && (!lIsLTESwitchEnabled)
                    && (!lIsVolteSwitchEnabled)) {
                lMessage = aResource
                        .getString(R.string.att_lte_video_call_disabled_dialog_msg);
                SETTINGS_TYPE = 2;
            } else if ((!lIsMobileDataSwitchEnabled) && lIsLTESwitchEnabled
                    && lIsVolteSwitchEnabled) {
                lMessage = aResource
                        .getString(R.string.att_mobile_data_disabled_dialog_msg);
                SETTINGS_TYPE = 1;
            } else if (lIsMobileDataSwitchEnabled && (!lIsLTESwitchEnabled)
                    && lIsVolteSwitchEnabled) {
                lMessage = aResource
                        .getString(R.string.att_lte_disabled_dialog_msg);
                SETTINGS_TYPE = 2;
            } else if (lIsMobileDataSwitchEnabled && lIsLTESwitchEnabled
                    && (!lIsVolteSwitchEnabled)) {
                lMessage = aResource
                        .getString(R.string.att_video_call_disabled_dialog_msg);
                SETTINGS_TYPE = 3;
            } else {
                // Reached only when mobile data, LTE and the video call switch are all on.
                lMessage = aResource
                        .getString(R.string.att_video_call_mobile_lte_off_dialog_msg);
                SETTINGS_TYPE = 1;
            }
        }
        return lMessage;
    }

    /**
     * Navigate to video call settings
     */
    private static void gotoVideoCallSettings(Context aContext) {
        if (aContext == null) return;
        // The intent depends on the SETTINGS_TYPE left by the last getMessage call.
        Intent lIntentObj = getSettingsIntentType();
        try {
            aContext.startActivity(lIntentObj);
        } catch (ActivityNotFoundException e) {
            HwLog.e("MobileSettingsDialog",
                    "No activity found for Mobile network settings");
        } catch (SecurityException e){
            HwLog.e("MobileSettingsDialog",
                    "gotoVideoCallSettings SecurityException");
        }
    }

    /**
     *Returns the intent for settings
     */
    private static Intent getSettingsIntentType() {
        Intent lIntentObj;
        // Types 2 and 3 name the phone app's settings activities explicitly; any other value falls
        // back to the data roaming settings action.
        if (3 == SETTINGS_TYPE) {
            lIntentObj = new Intent()
                    .setClassName("com.android.phone",
                            "com.android.phone.CallFeaturesSetting");
        } else if (2 == SETTINGS_TYPE) {
            lIntentObj = new Intent()
                    .setClassName("com.android.phone",
                            "com.android.phone.AdvancedNetworkSettings");
        } else {
            lIntentObj = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        }
        return lIntentObj;
    }
}
