/*
 * Looks up a text description of a parsed phone number for a locale by delegating to the platform
 * offline geocoder, after checking its arguments for null.
 */
package com.hihonor.contacts.standardlib.hwsdk.i18n;

import com.hihonor.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx;
import com.hihonor.contacts.standardlib.log.HwLog;

import java.util.Locale;

public class PhoneNumberOfflineGeocoderF {
    private PhoneNumberOfflineGeocoderEx pnoGeocoder;

    private PhoneNumberOfflineGeocoderF(PhoneNumberOfflineGeocoderEx pnoGeocoder) {
        this.pnoGeocoder = pnoGeocoder;
    }

    /**
     * Each call builds a new wrapper around the geocoder returned by the platform's getInstance.
     */
    public static synchronized PhoneNumberOfflineGeocoderF getInstance() {
        PhoneNumberOfflineGeocoderEx instance = PhoneNumberOfflineGeocoderEx.getInstance();
        return new PhoneNumberOfflineGeocoderF(instance);
    }

    public String getDescriptionForNumber(PhonenumberF.PhoneNumberF number, Locale locale) {
        // A null number or locale is logged and yields an empty string without reaching the
        // geocoder.
        if (number == null || locale == null) {
            HwLog.i("PhoneNumberOfflineGeocoderF", false, "getDescriptionForNumber: param invalid");
            return "";
        }
        return pnoGeocoder.getDescriptionForNumber(number.getPhoneNumber(), locale);
    }
}
