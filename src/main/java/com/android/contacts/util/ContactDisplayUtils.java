package com.android.contacts.util;

import com.android.contacts.hap.CommonUtilMethods;

/**
 * How contact lists are shown.
 */
public final class ContactDisplayUtils {
    private ContactDisplayUtils() {
    }

    /**
     * Lists without photos and their insets, in the system's simple mode.
     */
    public static boolean isSimpleDisplayMode() {
        return CommonUtilMethods.isSimpleModeOn();
    }
}
