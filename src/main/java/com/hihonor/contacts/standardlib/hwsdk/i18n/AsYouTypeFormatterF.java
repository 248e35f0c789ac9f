/*
 * Wraps a platform as-you-type phone number formatter and forwards each call unchanged; digits are
 * fed one at a time and clear resets it for a new number.
 */
package com.hihonor.contacts.standardlib.hwsdk.i18n;

import com.hihonor.android.i18n.phonenumbers.AsYouTypeFormatterEx;

public class AsYouTypeFormatterF {
    private AsYouTypeFormatterEx aytFormatter;
    
    /**
     * Protected, so instances come from this package, such as
     * PhoneNumberUtilF.getAsYouTypeFormatter.
     */
    protected AsYouTypeFormatterF(AsYouTypeFormatterEx aytFormatter) {
        this.aytFormatter = aytFormatter;
    }
    public String inputDigit(char c) {
        return aytFormatter.inputDigit(c);
    }

    public int getRememberedPosition() {
        return aytFormatter.getRememberedPosition();
    }

    public void clear() {
        aytFormatter.clear();
    }

    public String inputDigitAndRememberPosition(char nextChar) {
        return aytFormatter.inputDigitAndRememberPosition(nextChar);
    }
}
