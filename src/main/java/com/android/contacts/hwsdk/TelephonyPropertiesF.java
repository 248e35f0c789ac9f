package com.android.contacts.hwsdk;

/**
 * Declares an interface with no constants and no methods.
 */
public interface TelephonyPropertiesF {
}
