/*
 * Reads dial-pad feature switches. Three come from system properties, each with its own default
 * when the property is unset. The fourth depends on whether any activity answers the
 * harassment-filter intent.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Feature switches of the dial pad, read from system properties and installed apps.
 */
public final class PhoneCapabilityTester {
    private static final String HARASSMENT_ACTION = "hihonor.intent.action.HSM_HARASSMENT";

    private PhoneCapabilityTester() {
    }

    public static boolean isSpeedDialForPlatformEnabled(Context context) {
        // Defaults to on when the property is unset.
        return SystemPropertiesF.getBoolean("ro.config.hw_speed_dial", true);
    }

    public static boolean isCMCCCustomer(Context context) {
        // The match ignores case. An unset property reads as "" and gives false.
        return "cmcc".equalsIgnoreCase(SystemPropertiesF.get("ro.config.operators", ""));
    }

    public static boolean isGeoCodeFeatureEnabled() {
        return SystemPropertiesF.getBoolean("ro.config.show_number_location", false);
    }

    /**
     * Whether an app handles the harassment-filter screen.
     */
    public static boolean isHarassmentEnabled(Activity activity) {
        // resolveActivity returns null when no activity handles the action. A null activity also
        // gives false.
        return activity != null && new Intent(HARASSMENT_ACTION)
                .resolveActivity(activity.getPackageManager()) != null;
    }
}
