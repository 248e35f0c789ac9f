/*
 * Static forwarder that turns off phone-number conversion in the vCard library's VCardConfig.
 */
package com.android.contacts.hwsdk;

import com.android.vcard.VCardConfig;

/**
 * VCardConfigF
 */

public class VCardConfigF {

    private VCardConfigF(){}

    public static void setNotConvertPhoneNumber() {
        VCardConfig.setNotConvertPhoneNumber();
    }
}
