/*
 * Shared constants plus font-scale flags. The flags stay false until updateFontSizeSettings reads
 * the current fontScale, and they reflect only its most recent call.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.res.Resources;

import com.android.contacts.hwsdk.IntentF;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Static final constants.
 */
public class Constants {

    public static final String ACTION_CALL_PRIVILEGED = IntentF.getActionCallPrivileged();

    /**
     * Evaluated once at class load from ro.build.characteristics, falling back to "default" when
     * the property is missing.
     */
    public static final boolean IS_TABLET
            = "tablet".equals(
            SystemPropertiesF.get("ro.build.characteristics", "default"));
    private static boolean sIsHugeOrMore = false;
    private static boolean sIsExtraHuge = false;
    private static boolean sIsLargeOrMore = false;

    public static boolean isExtraHuge() {
        return sIsExtraHuge;
    }

    /**
     * Whether the font scale is huge or larger.
     */
    public static boolean isFontSizeHugeorMore() {
        return sIsHugeOrMore;
    }

    public static boolean isFontSizeLargeOrMore() {
        return sIsLargeOrMore;
    }

    public static void updateFontSizeSettings(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        if (res == null) {
            sIsExtraHuge = false;
            sIsHugeOrMore = false;
            sIsLargeOrMore = false;
            return;
        }
        // The thresholds sit just above 1.3 and 1.2 so those exact scales do not count: 1.2 sets
        // only sIsLargeOrMore, and 1.3 also sets sIsHugeOrMore.
        float scale = res.getConfiguration().fontScale;
        sIsExtraHuge = scale >= 1.30001f;
        sIsHugeOrMore = scale >= 1.20001f;
        sIsLargeOrMore = scale >= 1.15f;
    }
}
