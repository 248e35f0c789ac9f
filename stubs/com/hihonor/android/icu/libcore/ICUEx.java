// Stand-in for the phone maker's framework class com.hihonor.android.icu.libcore.ICUEx (not served anywhere).
package com.hihonor.android.icu.libcore;

import libcore.icu.ICU;
import java.util.Locale;

public class ICUEx {
    public static String getBestDateTimePattern(String skeleton, Locale locale) {
        return ICU.getBestDateTimePattern(skeleton, locale);
    }

    public static char[] getDateFormatOrder(String pattern) {
        return ICU.getDateFormatOrder(pattern);
    }
}
