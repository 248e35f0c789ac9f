package com.hihonor.contacts.dialpadfeature.dialpad.numberidentity;

/**
 * The dial pad's copy of whether the number-identity app is installed; the app's
 * NumberIdentityManager sets it.
 */
public final class NumberIdentityManager {
    private static volatile boolean sIsNumberIdentityInstalled;

    private NumberIdentityManager() {
    }

    public static void setNumberIdentityInstalled(boolean installed) {
        sIsNumberIdentityInstalled = installed;
    }

    public static boolean isNumberIdentityInstalled() {
        return sIsNumberIdentityInstalled;
    }
}
