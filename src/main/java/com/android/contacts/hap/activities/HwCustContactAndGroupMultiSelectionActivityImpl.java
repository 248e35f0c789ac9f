/*
 * Replaces the fixed defaults of the parent class with live checks, reading telephony voice
 * capability and a settings flag through the context stored by the parent constructor.
 */
package com.android.contacts.hap.activities;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.hihonor.contacts.standardlib.telephony.TelephonyManagerUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

/**
 * HwCustContactAndGroupMultiSelectionActivityImpl
 */
public class HwCustContactAndGroupMultiSelectionActivityImpl extends
        HwCustContactAndGroupMultiSelectionActivity {
    public HwCustContactAndGroupMultiSelectionActivityImpl(Context context) {
        super(context);
    }

    @Override
    public boolean isVoiceCapable() {
        TelephonyManager telephonyManager = TelephonyManagerUtils
                .getTelephonyManager(mContext);
        // A missing telephony manager counts as not voice capable instead of raising an error.
        if (telephonyManager != null && telephonyManager.isVoiceCapable()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isHideRecents() {
        // Only the exact string "true" hides recents, so a missing setting or any other value
        // keeps them shown.
        return "true".equals(
                SettingsWrapper.getString(mContext.getContentResolver(), "hide_contacts_recent")
        );
    }
}
