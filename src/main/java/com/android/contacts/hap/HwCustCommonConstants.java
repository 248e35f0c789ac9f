package com.android.contacts.hap;

import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Carrier customisation switches shared by the contacts screens.
 */
public final class HwCustCommonConstants {
    /** The AT&T address book: an AT&T build (operator 07, country 840). */
    public static final boolean IS_AAB_ATT = "07".equals(SystemPropertiesF.get("msc.config.opta"))
            && "840".equals(SystemPropertiesF.get("msc.config.optb"));

    private HwCustCommonConstants() {
    }
}
