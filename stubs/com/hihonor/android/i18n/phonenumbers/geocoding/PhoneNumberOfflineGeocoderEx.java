// Stand-in for the phone maker's framework class com.hihonor.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx (not served anywhere).
package com.hihonor.android.i18n.phonenumbers.geocoding;

import com.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.hihonor.android.i18n.phonenumbers.PhonenumberEx;
import java.util.Locale;

public class PhoneNumberOfflineGeocoderEx {
    private static final PhoneNumberOfflineGeocoderEx INSTANCE = new PhoneNumberOfflineGeocoderEx();

    public static PhoneNumberOfflineGeocoderEx getInstance() {
        return INSTANCE;
    }

    public String getDescriptionForNumber(PhonenumberEx.PhoneNumberEx number, Locale locale) {
        return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number.getPhoneNumber(), locale);
    }
}
