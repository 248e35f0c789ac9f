package com.hihonor.contacts.standardlib;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.i18n.phonenumbers.Phonenumber;
import com.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

/**
 * The country the phone is in, and the place a number belongs to.
 */
public final class GeoUtil {
    private GeoUtil() {
    }

    /** Upper-case ISO code: the network's country, else the SIM's, else the locale's. */
    public static String getCurrentCountryIso(Context context) {
        String iso = null;
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.ROOT);
    }

    /**
     * The place the number belongs to (the platform's offline geocoder), or "" when unknown.
     */
    public static String getGeocodedLocationFor(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber parsed = util.parse(number, getCurrentCountryIso(context));
            return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsed, Locale.getDefault());
        } catch (NumberParseException e) {
            return "";
        }
    }
}
