package com.android.contacts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.GeoUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Number helpers shared by the contacts screens.
 */
public class ContactsUtils {
    private static Map<String, PredefinedNumbers> sPredefinedMap;

    private ContactsUtils() {
    }

    /**
     * A number the operator gives a fixed name (service numbers), shown instead of a contact.
     */
    public static class PredefinedNumbers {
        public final String number;
        public final String name;

        public PredefinedNumbers(String number, String name) {
            this.number = number;
            this.name = name;
        }
    }

    /**
     * The operator's predefined numbers by number, read from the "number:name" entries of
     * R.array.predefined_numbers once.
     */
    public static synchronized Map<String, PredefinedNumbers> getPredefinedMap(Context context) {
        if (sPredefinedMap == null) {
            Map<String, PredefinedNumbers> map = new HashMap<>();
            for (String entry : context.getResources().getStringArray(R.array.predefined_numbers)) {
                int colon = entry.indexOf(':');
                if (colon > 0) {
                    String number = entry.substring(0, colon);
                    map.put(number, new PredefinedNumbers(number, entry.substring(colon + 1)));
                }
            }
            sPredefinedMap = Collections.unmodifiableMap(map);
        }
        return sPredefinedMap;
    }

    /**
     * Formats the number for the country; a SIP address or an unformattable number is returned
     * as given.
     */
    public static String formatPhoneNumber(String number, String normalizedNumber,
            String countryIso, Context context) {
        if (TextUtils.isEmpty(number) || PhoneNumberUtils.isUriNumber(number)
                || TextUtils.isEmpty(countryIso)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, normalizedNumber, countryIso);
        return formatted == null ? number : formatted;
    }

    public static String getCurrentCountryIso(Context context) {
        return GeoUtil.getCurrentCountryIso(context);
    }

    /** The bitmap scaled to the size, or itself when it has that size already; null stays null. */
    public static Bitmap compressBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The number without dashes and blanks; null stays null. */
    public static String removeDashesAndBlanks(String number) {
        return number == null ? null : number.replaceAll("[\\s-]", "");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Another SIM may have other predefined numbers: they are read again on next use. */
    public static synchronized void updatePredefinedMapForSimChange(Context context) {
        sPredefinedMap = null;
    }
}
