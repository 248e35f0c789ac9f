/*
 * Passes a number to PhoneNumberUtilsEx.convertPreDial and returns its converted result unchanged.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.hihonor.android.telephony.PhoneNumberUtilsEx;

/**
 *  Encapsulating hiave api PhoneNumberUtilsEx
 */
public class PhoneNumberUtilsF {
    public static String convertPreDial(String number) {
        return PhoneNumberUtilsEx.convertPreDial(number);
    }
}
