// Stand-in for the phone maker's framework class com.hihonor.android.icu.libcore.LocaleDataEx (not served anywhere).
package com.hihonor.android.icu.libcore;

import android.icu.text.DateFormatSymbols;
import java.util.Locale;

public class LocaleDataEx {
    private final DateFormatSymbols mSymbols;

    private LocaleDataEx(Locale locale) {
        mSymbols = DateFormatSymbols.getInstance(locale);
    }

    public static LocaleDataEx get(Locale locale) {
        return new LocaleDataEx(locale);
    }

    public String[] getShortMonthNames() {
        return mSymbols.getMonths(DateFormatSymbols.FORMAT, DateFormatSymbols.ABBREVIATED);
    }

    public String[] getShortStandAloneMonthNames() {
        return mSymbols.getMonths(DateFormatSymbols.STANDALONE, DateFormatSymbols.ABBREVIATED);
    }
}
