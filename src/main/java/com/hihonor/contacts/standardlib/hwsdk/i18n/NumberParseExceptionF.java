/*
 * Checked exception wrapping the platform parse exception thrown by PhoneNumberUtilF.parse;
 * toString returns the wrapped exception's text.
 */
package com.hihonor.contacts.standardlib.hwsdk.i18n;

import com.hihonor.android.i18n.phonenumbers.NumberParseExceptionEx;

public class NumberParseExceptionF extends Exception {

    private NumberParseExceptionEx exception = null;
    protected NumberParseExceptionF(NumberParseExceptionEx e) {
        exception = e;
    }

    @Override
    public String toString() {
        return exception.toString();
    }
}
