/*
 * Regex clean-ups of phone-number text, plus two checks. isNumeric strips separators before
 * testing for digits, and isSipNumber looks for an '@'.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Text clean-ups of typed or stored phone numbers.
 */
public final class PhoneNumberHelper {
    private final Resources mResources;

    public PhoneNumberHelper(Resources resources) {
        mResources = resources;
    }

    /** Digits, with the blanks, dashes and brackets that the paste trims (trimBlankAndSplitChars). */
    public static boolean isNumeric(String str) {
        // Stripping first lets "(123) 456-7890" pass. "+123" fails because '+' is not stripped,
        // and null or blank input ends up empty and returns false.
        str = trimBlankAndSplitChars(str);
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String trimBlankChars(String number) {
        return number == null ? null : number.replaceAll("\\s", "");
    }

    public static String trimBlankAndSplitChars(String number) {
        return number == null ? null : number.replaceAll("[\\s\\-()]", "");
    }

    public static String trimNonNumericExcludeBlankChars(String number) {
        // Keeps digits, + * # , ; and whitespace, so "Tel: +1 (234)" becomes " +1 234".
        return number == null ? null : number.replaceAll("[^0-9+*#,;\\s]", "");
    }

    public boolean isSipNumber(String number) {
        return number != null && number.contains("@");
    }
}
