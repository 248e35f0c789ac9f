/*
 * Phone-number text helpers and an installed-package check for the dial pad. getChinaFormatNumber
 * reuses removeDashesAndBlanks to clean a number before regrouping it. isPackageInstalled asks the
 * package manager whether a package is present, and isCallRecorderInstalled applies that check to
 * one fixed package.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Number and package helpers of the dial pad.
 */
public final class ContactsUtils {
    /** Whether the platform has the N (API 24) features: always so from minSdk 29. */
    public static final boolean FLAG_N_FEATURE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /**
     * Package name looked up by isCallRecorderInstalled.
     */
    private static final String CALL_RECORDER_PACKAGE = "com.hihonor.soundrecorder";

    private ContactsUtils() {
    }

    /**
     * Only ASCII spaces and hyphens are dropped, so tabs, brackets and other characters stay. Null
     * or empty input comes back unchanged. For example, "123-4567 8901" becomes "12345678901".
     */
    public static String removeDashesAndBlanks(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c != ' ' && c != '-') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static Intent getDialIntent(String number) {
        // Uri.fromParts encodes the number, so a character such as '#' stays part of the number
        // instead of starting a URI fragment.
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
    }

    public static boolean isCallRecorderInstalled(Context context) {
        return isPackageInstalled(context, CALL_RECORDER_PACKAGE);
    }

    /**
     * Mainland numbers in the usual grouping: 11-digit mobiles as 3-4-4, others unchanged.
     */
    public static String getChinaFormatNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = removeDashesAndBlanks(number);
        // Only 11 digits starting with 1 are regrouped: "123-4567 8901" becomes "123 4567 8901".
        // Anything else, such as "+12345678901", comes back exactly as given, dashes and blanks
        // included.
        if (digits.length() == 11 && digits.charAt(0) == '1' && TextUtils.isDigitsOnly(digits)) {
            return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
        }
        return number;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
