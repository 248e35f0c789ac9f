package com.android.contacts.hap.sim;

/**
 * What the phone book of a SIM card can hold beyond names and numbers.
 */
public class SimConfig {
    private final boolean mIsEmailEnabled;

    public SimConfig(boolean isEmailEnabled) {
        mIsEmailEnabled = isEmailEnabled;
    }

    public boolean isEmailEnabled() {
        return mIsEmailEnabled;
    }
}
