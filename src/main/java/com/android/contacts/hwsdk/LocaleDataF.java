/*
 * Looks up LocaleDataEx for the given Locale on each call and returns its array of short
 * standalone or short month names.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.icu.libcore.LocaleDataEx;

import java.util.Locale;

public class LocaleDataF {
    private LocaleDataF() {
    }

    public static String[] getShortStandAloneMonthNames(Locale locale) {
        return LocaleDataEx.get(locale).getShortStandAloneMonthNames();
    }

    public static String[] getShortMonthNames(Locale locale) {
        return LocaleDataEx.get(locale).getShortMonthNames();
    }
}
