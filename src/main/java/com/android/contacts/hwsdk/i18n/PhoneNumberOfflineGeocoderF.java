package com.android.contacts.hwsdk.i18n;

/**
 * PhoneNumberOfflineGeocoderF
 */

public class PhoneNumberOfflineGeocoderF {
}
