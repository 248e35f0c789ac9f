/*
 * Forwards two ICU date helpers to ICUEx: the best date-time pattern for a skeleton and locale,
 * and the field order of a date pattern returned as characters.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.icu.libcore.ICUEx;

import java.util.Locale;

public class ICUF {


    private ICUF() {
    }


    public static String getBestDateTimePattern(String skeleton, Locale locale) {
        return ICUEx.getBestDateTimePattern(skeleton, locale);
    }

    public static char[] getDateFormatOrder(String pattern) {
        return ICUEx.getDateFormatOrder(pattern);
    }
}
