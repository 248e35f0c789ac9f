// Stand-in for the phone maker's framework class com.hihonor.android.i18n.phonenumbers.AsYouTypeFormatterEx (not served anywhere).
package com.hihonor.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.AsYouTypeFormatter;

public class AsYouTypeFormatterEx {
    private final AsYouTypeFormatter mFormatter;

    public AsYouTypeFormatterEx(AsYouTypeFormatter formatter) {
        mFormatter = formatter;
    }

    public String inputDigit(char c) {
        return mFormatter.inputDigit(c);
    }

    public String inputDigitAndRememberPosition(char c) {
        return mFormatter.inputDigitAndRememberPosition(c);
    }

    public int getRememberedPosition() {
        return mFormatter.getRememberedPosition();
    }

    public void clear() {
        mFormatter.clear();
    }
}
