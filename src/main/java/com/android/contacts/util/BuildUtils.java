package com.android.contacts.util;

/**
 * This class consists exclusively of static methods that operate on or return country related data.
 */
public class BuildUtils {

    /**
     * This is a constant, so isChinaRegion always returns true.
     */
    private static final boolean IS_CHINA_REGION = true;

    public static boolean isChinaRegion() {
        return IS_CHINA_REGION;
    }
}
