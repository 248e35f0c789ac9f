package com.android.contacts.hwsdk.i18n;

import com.hihonor.android.i18n.phonenumbers.NumberParseExceptionEx;

/**
 * NumberParseExceptionF
 */

public class NumberParseExceptionF extends Exception {

    private NumberParseExceptionEx mException;

    /**
     * Delegates to the wrapped exception when present, otherwise uses Exception's own message.
     */
    @Override
    public String toString() {
        return mException != null ? mException.toString() : super.toString();
    }
}
