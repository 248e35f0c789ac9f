/*
 * Exposes phone number parsing and as-you-type formatting through the package's wrapper types, so
 * callers see PhoneNumberF, AsYouTypeFormatterF and NumberParseExceptionF instead of the platform
 * classes. Each method calls the platform utility and wraps its result or exception.
 */
package com.hihonor.contacts.standardlib.hwsdk.i18n;

import com.hihonor.android.i18n.phonenumbers.AsYouTypeFormatterEx;
import com.hihonor.android.i18n.phonenumbers.NumberParseExceptionEx;
import com.hihonor.android.i18n.phonenumbers.PhoneNumberUtilEx;
import com.hihonor.android.i18n.phonenumbers.PhonenumberEx;

public class PhoneNumberUtilF {

    private PhoneNumberUtilEx mPhoneNumberUtil = null;

    private PhoneNumberUtilF(PhoneNumberUtilEx util) {
        mPhoneNumberUtil = util;
    }

    /**
     * Returns a new wrapper on every call; only the wrapped utility comes from the platform's
     * getInstance.
     */
    public static synchronized PhoneNumberUtilF getInstance() {
        PhoneNumberUtilEx instance = PhoneNumberUtilEx.getInstance();
        return new PhoneNumberUtilF(instance);
    }

    public PhonenumberF.PhoneNumberF parse(String numberToParse, String defaultRegion)
        throws NumberParseExceptionF {
        try {
            PhonenumberEx.PhoneNumberEx pNumber = mPhoneNumberUtil.parse(numberToParse, defaultRegion);
            return new PhonenumberF.PhoneNumberF(pNumber);
        } catch (NumberParseExceptionEx e) {
            // The platform parse failure is rethrown as the package's checked exception, which
            // keeps the original so that its toString can report it.
            throw new NumberParseExceptionF(e);
        }
    }

    public AsYouTypeFormatterF getAsYouTypeFormatter(String regionCode) {
        AsYouTypeFormatterEx aytFormatter = mPhoneNumberUtil.getAsYouTypeFormatter(regionCode);
        return new AsYouTypeFormatterF(aytFormatter);
    }
}
