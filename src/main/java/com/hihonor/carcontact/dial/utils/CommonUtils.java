/*
 * Static helpers for the dialer: view visibility while loading, locale and layout direction
 * checks, index letters for the locale, URI and equality helpers, and platform checks. It also
 * reads and clears the count of new missed calls in the call log, both through one shared
 * selection.
 */
package com.hihonor.carcontact.dial.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.icu.text.AlphabeticIndex;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Small helpers shared by the car dialer's screens.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /**
     * Matches rows whose type and new flag equal the two arguments; both callers pass the missed
     * type and 1, so only missed calls not yet marked as seen match.
     */
    private static final String NEW_MISSED_CALLS = CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?";

    private CommonUtils() {
    }

    /**
     * Shows the loading spinner and hides the list while loading, and the other way round after.
     */
    public static void handleLoadingContainer(View loadingContainer, View listContainer, boolean isLoading) {
        // A null view is skipped, so either container may be absent.
        if (loadingContainer != null) {
            loadingContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        if (listContainer != null) {
            listContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Whether the locale's letters are the Latin A-Z of the default alpha keyboard.
     */
    public static boolean isNormLocale() {
        String language = Locale.getDefault().getLanguage();
        // Only Chinese and English count, whatever the country.
        return "zh".equals(language) || "en".equals(language);
    }

    public static boolean isRtlLocale(View view) {
        return view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The index letters of the current locale, without the overflow labels.
     */
    public static String[] getAlphabets(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        List<String> labels = new ArrayList<>();
        // Bucket labels include labels for names outside the alphabet; keeping only one-letter
        // labels drops those, along with any other label longer than one character.
        for (String label : new AlphabeticIndex<String>(locale).getBucketLabels()) {
            if (label.length() == 1 && Character.isLetter(label.charAt(0))) {
                labels.add(label);
            }
        }
        return labels.toArray(new String[0]);
    }

    public static int getKeyButtonHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.hi_car_key_button_height);
    }

    public static Uri parseUriOrNull(String uriString) {
        // Null and empty strings both give null rather than an empty URI.
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean isMtkPlatform() {
        return HwTelephonyManagerF.isMtkPlatform();
    }

    public static boolean isDsdaMode() {
        // Reads a system property and gives false when it is not set.
        return SystemPropertiesEx.getBoolean("ro.config.hw_dsda", false);
    }

    /**
     * The number of missed calls not yet seen.
     */
    public static int getMissCallCount(Context context) {
        // Only the id column is queried because only the row count is used; try-with-resources
        // closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls._ID}, NEW_MISSED_CALLS,
                new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, null)) {
            // A null cursor and a missing call-log permission both give 0.
            return cursor == null ? 0 : cursor.getCount();
        } catch (SecurityException e) {
            LogUtils.e(TAG, "getMissCallCount no permission");
            return 0;
        }
    }

    /**
     * Marks the missed calls as seen.
     */
    public static void setMissCallCountZero(Context context) {
        ContentValues values = new ContentValues();
        // Setting new to 0 makes these rows stop matching the selection, so getMissCallCount no
        // longer counts them.
        values.put(CallLog.Calls.NEW, 0);
        try {
            context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, NEW_MISSED_CALLS,
                    new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"});
        } catch (SecurityException e) {
            // Without permission the calls stay marked as new.
            LogUtils.e(TAG, "setMissCallCountZero no permission");
        }
    }

    /**
     * The number without dashes, blanks and brackets.
     */
    public static String removeDashesAndBlanksBrackets(String number) {
        if (number == null) {
            return null;
        }
        // Example: "(555) 123-4567" becomes "5551234567"; other characters, such as '+', are kept.
        StringBuilder builder = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c != '-' && c != ' ' && c != '(' && c != ')') {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
