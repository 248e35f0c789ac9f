package com.android.contacts.hwsdk.i18n;

/**
 * PhoneNumberUtilF
 */

public class PhoneNumberUtilF {
}
