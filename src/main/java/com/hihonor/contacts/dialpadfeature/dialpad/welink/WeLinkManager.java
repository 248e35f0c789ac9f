package com.hihonor.contacts.dialpadfeature.dialpad.welink;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the WeLink enterprise app, that places enterprise VoIP calls, is installed.
 */
public final class WeLinkManager {
    private static final String WELINK_PACKAGE = "com.hihonor.works";
    private static volatile boolean sIsSupportWeLink;

    private WeLinkManager() {
    }

    /** Checks again whether the app is installed. */
    public static void updateWeLinkState(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WELINK_PACKAGE, 0);
            sIsSupportWeLink = true;
        } catch (PackageManager.NameNotFoundException e) {
            sIsSupportWeLink = false;
        }
    }

    public static boolean isSuppotWeLink() {
        return sIsSupportWeLink;
    }
}
