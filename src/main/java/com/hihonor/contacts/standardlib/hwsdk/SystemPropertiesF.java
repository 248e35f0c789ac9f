package com.hihonor.contacts.standardlib.hwsdk;

/**
 * System properties, under the name the standard library imports: the hwsdk SystemPropertiesF.
 */
public final class SystemPropertiesF extends com.android.contacts.hwsdk.SystemPropertiesF {
    private SystemPropertiesF() {
    }
}
