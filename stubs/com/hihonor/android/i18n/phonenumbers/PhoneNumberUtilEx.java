// Stand-in for the phone maker's framework class com.hihonor.android.i18n.phonenumbers.PhoneNumberUtilEx (not served anywhere).
package com.hihonor.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;

/** Over the host's own copy of libphonenumber. */
public class PhoneNumberUtilEx {
    private static final PhoneNumberUtilEx INSTANCE = new PhoneNumberUtilEx();

    public static PhoneNumberUtilEx getInstance() {
        return INSTANCE;
    }

    public PhonenumberEx.PhoneNumberEx parse(String number, String defaultRegion) throws NumberParseExceptionEx {
        try {
            return new PhonenumberEx.PhoneNumberEx(PhoneNumberUtil.getInstance().parse(number, defaultRegion));
        } catch (NumberParseException e) {
            throw new NumberParseExceptionEx(e.getMessage());
        }
    }

    public AsYouTypeFormatterEx getAsYouTypeFormatter(String regionCode) {
        return new AsYouTypeFormatterEx(PhoneNumberUtil.getInstance().getAsYouTypeFormatter(regionCode));
    }
}
