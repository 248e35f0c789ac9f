package com.hihonor.rcs.util;

public class RcsConfigUtils {
    public static boolean isCallPlusSupported() {
        int i = RcsXmlParser.getInt("hn_rcs_version", 0);
        // Only versions 1 to 3 count, and the default 0 means unsupported.
        boolean z = i == 1 || i == 2 || i == 3;
        if (z) {
            return RcsXmlParser.getBoolean("enriched_call_switch", true);
        }
        return false;
    }
}
