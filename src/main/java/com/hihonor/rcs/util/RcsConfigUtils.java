/*
 * Enriched calling is reported only for RCS versions 1, 2 or 3, and then only when
 * enriched_call_switch allows it (default true).
 */
package com.hihonor.rcs.util;

public class RcsConfigUtils {
    public static boolean isCallPlusSupported() {
        int version = RcsXmlParser.getInt("hn_rcs_version", 0);
        boolean isSupportedVersion = version == 1 || version == 2 || version == 3;
        if (isSupportedVersion) {
            return RcsXmlParser.getBoolean("enriched_call_switch", true);
        }
        return false;
    }
}
