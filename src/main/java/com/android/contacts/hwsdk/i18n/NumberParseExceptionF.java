package com.android.contacts.hwsdk.i18n;

import com.hihonor.android.i18n.phonenumbers.NumberParseExceptionEx;

/**
 * NumberParseExceptionF
 */

public class NumberParseExceptionF extends Exception {

    private NumberParseExceptionEx mException;

    /**
     * Delegates entirely to the wrapped exception instead of Exception's own message.
     */
    @Override
    public String toString() {
        return mException.toString();
    }
}
