/*
 * Builds the display label for one SIM slot from several name sources kept in fields: a name from
 * settings, PLMN and SPN strings, a telephony-supplied name and a VoWiFi name. The setters store
 * null as an empty string. getSimName returns the settings name if there is one. Otherwise it
 * joins PLMN and SPN with "|" through modifySimCardName, then falls back to the telephony name,
 * lets ifWifiShow replace the result, and finally uses a no-service string. purgeSimName clears
 * the stored names and the show flags.
 */
package com.android.contacts.dialpad;

import android.content.Context;
import android.text.TextUtils;

import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.simstate.common.MessageUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;

public class SimCardName {
    private String mNameFromTelephony = "";
    private boolean mIsShowPlmn;
    private boolean mIsShowSpn;
    private boolean mIsShowWifi;
    private boolean mIsSstInService;
    private String mPlmn;
    private String mSimName;
    private String mSpn;
    private String mWifi;

    /**
     * Storing null as "" makes a missing name pass the same TextUtils.isEmpty checks as an unset
     * one in getSimName.
     */
    public void setNameFromTelephony(String newName) {
        if (newName == null) {
            newName = "";
        }
        this.mNameFromTelephony = newName;
    }

    public void setPlmn(String plmn) {
        if (plmn == null) {
            plmn = "";
        }
        this.mPlmn = plmn;
    }

    public void setSpn(String spn) {
        if (spn == null) {
            spn = "";
        }
        this.mSpn = spn;
    }

    public void setNameFromSettings(String name) {
        if (name == null) {
            name = "";
        }
        this.mSimName = name;
    }

    public String getSimName(Context context, int slotId) {
        StringBuilder simName = new StringBuilder();
        // A non-empty settings name wins outright, and no other source is consulted.
        if (!TextUtils.isEmpty(this.mSimName)) {
            return this.mSimName;
        }
        modifySimCardName(context, slotId, simName);
        boolean airplaneMode = CommonUtilMethods.isAirplaneModeOn(context);
        // The telephony name is used only when PLMN/SPN produced nothing and airplane mode is off.
        if (TextUtils.isEmpty(simName) && context != null && !airplaneMode) {
            simName.append(this.mNameFromTelephony);
        }
        // Runs after the telephony fallback so a VoWiFi name can replace it.
        ifWifiShow(slotId, simName, airplaneMode);
        if (TextUtils.isEmpty(simName) && context != null) {
            simName.append(context.getString(R.string.dialpad_name_no_service));
        }
        return simName.toString();
    }

    private void ifWifiShow(int slotId, StringBuilder simCardName, boolean airplaneMode) {
        if (this.mIsShowWifi) {
            String vowifiName = null;
            // With airplane mode on and no stored VoWiFi name, the operator name for the slot is
            // queried. If the slot is in service and airplane mode is off, vowifiName stays null
            // and the label is left as it is.
            if (TextUtils.isEmpty(this.mWifi) && airplaneMode) {
                vowifiName = HwTelephonyManagerF.getSimOperatorName(slotId);
            } else if (airplaneMode || !this.mIsSstInService) {
                vowifiName = this.mWifi;
            }
            HwLog.i("SimCardName", "VoWifi | " + "spn" + " : " + slotId + " -> " + vowifiName);
            // A non-blank VoWiFi name replaces whatever was built so far
            if (!(vowifiName == null || vowifiName.trim().length() == 0)) {
                simCardName.delete(0, simCardName.length());
                simCardName.append(vowifiName.trim());
            }
        }
    }

    private void modifySimCardName(Context context, int slotId, StringBuilder simCardName) {
        if (this.mIsShowPlmn && !TextUtils.isEmpty(this.mPlmn)) {
            simCardName.append(this.mPlmn);
        }
        // With PLMN "A" shown and the SPN hidden or empty, a MCC/MNC-derived SPN "B" gives "A|B".
        // It is skipped when it equals the shown PLMN.
        if (!this.mIsShowSpn || TextUtils.isEmpty(this.mSpn)) {
            if (!TextUtils.isEmpty(simCardName)) {
                String spnOther = MessageUtils.getSpnAccordingToMCCMNC(context, slotId);
                if (!TextUtils.isEmpty(spnOther) && (!this.mIsShowPlmn || !spnOther.equals(this.mPlmn))) {
                    simCardName.append("|");
                    simCardName.append(spnOther);
                }
            } else {
                HwLog.d("SimCardName", false, "modifySimCardName: do nothing");
            }
            return;
        }
        // With the SPN shown, PLMN "A" and SPN "S" give "A|S", or just "S" when no PLMN was
        // appended.
        if (!TextUtils.isEmpty(simCardName)) {
            simCardName.append("|");
        }
        simCardName.append(this.mSpn);
    }

    public void purgeSimName() {
        this.mSpn = "";
        this.mPlmn = "";
        this.mNameFromTelephony = "";
        this.mSimName = "";
        this.mWifi = "";
        this.mIsShowSpn = false;
        this.mIsShowPlmn = false;
        this.mIsShowWifi = false;
    }
}
