package com.hihonor.contacts.standardlib.util;

import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Device settings read once, at start.
 */
public final class CommonConstants {
    /** The carrier's own rule for matching a number to a contact. */
    public static final boolean IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.hw_custom_matchnum", false);
    /** Dual SIM dual active: both SIMs can be in a call at once. */
    public static final boolean IS_RO_CONFIG_HW_DSDA = SystemPropertiesF.getBoolean("ro.config.hw_dsda", false);
    /** The dial pad shows one call button per SIM. */
    public static final boolean IS_SHOW_DUAL_DIALPAD = SystemPropertiesF.getBoolean("ro.config.show_dual_dialpad", true);

    private CommonConstants() {
    }
}
