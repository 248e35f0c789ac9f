package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Prefix rules of smart dial: a typed number also matches stored numbers written with the
 * country code, and in North America (NANP) with the long-distance "1" dropped.
 */
public final class SmartDialPrefix {
    private static volatile boolean sUserInNanpRegion = false;

    private SmartDialPrefix() {
    }

    public static void initializeNanpSettings(Context context) {
        String country = null;
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        String upper = country.toUpperCase(Locale.ROOT);
        sUserInNanpRegion = "US".equals(upper) || "CA".equals(upper);
    }

    public static boolean isUserInNanpRegion() {
        return sUserInNanpRegion;
    }

    /**
     * The forms a stored number can be matched under: digits as stored, without a leading "+"
     * and country code, and in NANP without the leading "1".
     */
    static String[] parseToNumberTokens(String number) {
        StringBuilder digits = new StringBuilder();
        for (char c : number.toCharArray()) {
            if (Character.isDigit(c) || c == '+' || c == '*' || c == '#') {
                digits.append(c);
            }
        }
        String full = digits.toString();
        String national = full;
        if (full.startsWith("+") && full.length() > 3) {
            national = full.substring(full.startsWith("+1") ? 2 : 3);
        } else if (full.startsWith("00") && full.length() > 4) {
            national = full.substring(4);
        }
        if (sUserInNanpRegion && national.length() == 11 && national.startsWith("1")) {
            national = national.substring(1);
        }
        return new String[]{full.replace("+", ""), national};
    }
}
