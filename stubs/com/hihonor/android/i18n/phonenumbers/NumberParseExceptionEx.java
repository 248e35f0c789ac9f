// Stand-in for the phone maker's framework class com.hihonor.android.i18n.phonenumbers.NumberParseExceptionEx (not served anywhere).
package com.hihonor.android.i18n.phonenumbers;

public class NumberParseExceptionEx extends Exception {
    public NumberParseExceptionEx(String message) {
        super(message);
    }
}
