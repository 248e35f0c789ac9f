/*
 * Eager singleton that answers RCS feature flags from RcsXmlParser booleans, each defaulting to
 * false.
 */
package com.hihonor.rcs.util;

/**
 * Tells whether the carrier enables RCS (hn_rcs_enabler) and its optional parts.
 */
public final class RcsFeatureEnabler {
    private static final RcsFeatureEnabler INSTANCE = new RcsFeatureEnabler();

    private RcsFeatureEnabler() {
    }

    public static RcsFeatureEnabler getInstance() {
        return INSTANCE;
    }

    public boolean isRcsEnabled() {
        return RcsXmlParser.getBoolean("hn_rcs_enabler", false);
    }

    public boolean isRcsPropertiesConfigOn() {
        // The master switch is read first; when it is off, the sub-item is not read and the result
        // is false.
        return isRcsEnabled() && RcsXmlParser.getBoolean("hn_rcs_contact_icon_on", false);
    }

    public boolean isVolteUceEnabled() {
        return isRcsEnabled() && RcsXmlParser.getBoolean("volte_uce_enabled", false);
    }
}
