package com.android.contacts.util;

import android.content.Context;

import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * What the phone's configuration offers the contact screens (system properties).
 */
public final class PhoneCapabilityTester {
    private PhoneCapabilityTester() {
    }

    public static boolean isGeoCodeFeatureEnabled() {
        return com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester.isGeoCodeFeatureEnabled();
    }

    /**
     * The operator shows call durations (with a tariff notice) in the contact's call history.
     */
    public static boolean isCallDurationShow() {
        return SystemPropertiesF.getBoolean("ro.config.show_call_duration", false);
    }

    /**
     * Only the contacts of the phone's own directory are listed.
     */
    public static boolean isOnlySyncMyContactsEnabled(Context context) {
        return context != null && SystemPropertiesF.getBoolean("ro.config.only_sync_my_contacts", false);
    }
}
