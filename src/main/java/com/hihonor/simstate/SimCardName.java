/*
 * Holds the latest operator-name inputs for one SIM and builds a display name from them. The
 * inputs are PLMN, SPN, the telephony name, the VoWiFi name, a name from settings and the show
 * flags. Setters turn null into "". getSimName prefers the settings name; otherwise it joins PLMN
 * and SPN with "|" and falls back to the telephony name outside airplane mode. The VoWiFi name may
 * then replace the result, and the no-service string is the last resort. purgeSimName clears all
 * names and show flags but keeps the in-service flag.
 */
package com.hihonor.simstate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.simstate.common.MessageUtils;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;

public class SimCardName {
    private String mSpn;
    private String mPlmn;
    /**
     * Starts as "" while the other strings start null; TextUtils.isEmpty treats both as empty.
     */
    private String mNameFromTelephony = "";
    private String mSimName;
    private String mWifi;
    private boolean mIsShowSpn;
    private boolean mIsShowPlmn;
    private boolean mIsShowWifi;
    private boolean mIsSstInService;

    /**
     * A named null, returned when no SPN is available.
     */
    private static final String NULL_OBJECT_STRING = null;

    /**
     * Returns true only if at least one flag differs from the stored one, e.g. stored
     * (true,false,false) and called with (true,false,false) returns false; the new values are
     * stored either way.
     */
    public boolean setShowPlmnSpn(boolean isShowPlmn,boolean isShowSpn,boolean isShowWifi) {
        boolean changed = mIsShowPlmn != isShowPlmn || mIsShowSpn != isShowSpn
                || mIsShowWifi != isShowWifi;
        mIsShowPlmn = isShowPlmn;
        mIsShowSpn = isShowSpn;
        mIsShowWifi =  isShowWifi;
        return changed;
    }

    public void setIsSstInService(boolean isSstInService) {
        mIsSstInService = isSstInService;
    }

    public void setNameFromTelephony(String name) {
        mNameFromTelephony = name == null ? "" : name;
    }

    public void setPlmn(String plmn) {
        mPlmn = plmn == null ? "" : plmn;
    }

    public void setSpn(String spn) {
        mSpn = spn == null ? "" : spn;
    }

    public void setWifi(String wifi) {
        mWifi = wifi == null ? "" : wifi;
    }

    public void setNameFromSettings(String name) {
        mSimName = name == null ? "" : name;
    }

    /**
     * An explicit SPN wins. Otherwise the SPN derived from MCC/MNC is used, except that null is
     * returned when PLMN is shown and equals it, so one name is not shown twice. A null context
     * also returns null.
     */
    public String getSimSpn(Context context, int slotId) {
        if (!TextUtils.isEmpty(mSpn)) {
            return mSpn;
        }
        if (context == null) {
            return NULL_OBJECT_STRING;
        }
        String allowedSpn = MessageUtils.getSpnAccordingToMCCMNC(context, slotId);
        if (!TextUtils.isEmpty(allowedSpn) && mIsShowPlmn && allowedSpn.equals(mPlmn)) {
            return NULL_OBJECT_STRING;
        }
        return allowedSpn;
    }

    public String getSimPlmn() {
        return mPlmn;
    }

    public String getNameFromSetting() {
        return mSimName;
    }

    /**
     * A name set in settings overrides everything computed below.
     */
    public String getSimName(Context context, int slotId) {
        if (!TextUtils.isEmpty(mSimName)) {
            return mSimName;
        }
        StringBuilder simName = getStringBuilder(context,slotId);
        // Whether the airplane mode is turned on
        boolean isAirPlaneModeOn = SimStateUtils.isAirplaneModeOn(context);
        // If TextUtils is empty and context is not null and use Telephony updates
        if (TextUtils.isEmpty(simName) && context != null && !isAirPlaneModeOn) {
            simName.append(mNameFromTelephony);
        }
        // VoWifi is on
        if (mIsShowWifi) {
            // VoWifi and airplaneModeOnis are opened,
            // and need to take the original operator name for display
            // Network communication is not in service and needs to be displayed in full
            String spnWifi;
            // Three cases: no VoWiFi name in airplane mode takes the SIM operator name; outside
            // airplane mode while in service gives null, which keeps the composed name; any other
            // case uses the reported VoWiFi name.
            if (TextUtils.isEmpty(mWifi) && isAirPlaneModeOn) {
                spnWifi = HwTelephonyManagerF.getSimOperatorName(slotId);
            } else if (!isAirPlaneModeOn && mIsSstInService) {
                spnWifi = null;
            } else {
                spnWifi = mWifi;
            }
            Log.i("[simstatelib][SimCardName]",
                    "VoWifi | spn : " + slotId + " -> " + spnWifi);
            // A null or blank value leaves simName as it is; only a non-blank value replaces the
            // whole name with its trimmed text.
            if (spnWifi == null) {
                // VoWifi is open, vowifi has not been reported,
                // sstInService cannot be broadcast,
                // and does not use spn to display and will not display signal strength
            } else if (spnWifi.trim().length() == 0) {
                // There is no network,
                // regardless of whether it is included in simName,
                // it is displayed as noService
            } else {
                simName.delete(0,simName.length() );
                simName.append(spnWifi.trim());
            }
        }
        // With a null context this step is skipped and an empty string can be returned.
        if (TextUtils.isEmpty(simName) && context != null) {
            simName.append(context.getString(R.string.dialpad_name_no_service));
        }
        return simName.toString();
    }

    /**
     * With PLMN "A" and SPN "B", both shown, the result is "A|B". If SPN is not shown or empty but
     * PLMN was added, the MCC/MNC SPN is appended unless it equals the shown PLMN: "A" with
     * derived "C" gives "A|C". With neither PLMN nor SPN shown, the result is empty.
     */
    private StringBuilder getStringBuilder(Context context,int slotId) {
        StringBuilder simName = new StringBuilder();
        if (mIsShowPlmn && !TextUtils.isEmpty(mPlmn)) {
            simName.append(mPlmn);
        }
        if (mIsShowSpn && !TextUtils.isEmpty(mSpn)) {
            if (!TextUtils.isEmpty(simName)) {
                simName.append("|");
            }
            simName.append(mSpn);
        } else if (!TextUtils.isEmpty(simName)){
            String allowedSpn = MessageUtils.getSpnAccordingToMCCMNC(context, slotId);
            if (!TextUtils.isEmpty(allowedSpn)
                    && !(mIsShowPlmn && allowedSpn.equals(mPlmn))) {
                simName.append("|");
                simName.append(allowedSpn);
            }
        }
        return simName;
    }

    /**
     * mIsSstInService is not reset here.
     */
    public void purgeSimName(){
        mSpn = "";
        mPlmn = "";
        mNameFromTelephony = "";
        mSimName = "";
        mWifi = "";
        mIsShowSpn = false;
        mIsShowPlmn = false;
        mIsShowWifi = false;
    }
}
