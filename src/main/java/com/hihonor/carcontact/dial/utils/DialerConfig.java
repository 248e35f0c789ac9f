/*
 * Reads and writes the dialer's state in one private preferences file. Each setter writes with
 * apply, so the disk write finishes in the background while later reads in this process already
 * see the new value.
 */
package com.hihonor.carcontact.dial.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The car dialer's saved state: the dial pad's digits and whether they show, the current tab,
 * the list positions and whether the contacts search guide still shows.
 */
public class DialerConfig {
    private static final String PREFS_NAME = "car_dialer_config";
    private static final String KEY_DIGITS_SHOW = "is_digits_show";
    private static final String KEY_DIGITS_INPUT = "digits_input";
    private static final String KEY_CURRENT_TAB = "current_tab";
    private static final String KEY_SEARCH_GUIDE = "show_contacts_search_guide";
    private static final int TAB_COUNT = 3;

    private DialerConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sets the digits' defaults on first use: shown, and empty.
     */
    public static void initDigitsSpValue(Context context) {
        SharedPreferences prefs = prefs(context);
        // The show flag doubles as a first-use marker: once it exists, the defaults are not
        // written again, so saved digits survive.
        if (!prefs.contains(KEY_DIGITS_SHOW)) {
            prefs.edit().putBoolean(KEY_DIGITS_SHOW, true).putString(KEY_DIGITS_INPUT, "").apply();
        }
    }

    public static boolean getIsDigitsShow(Context context) {
        return prefs(context).getBoolean(KEY_DIGITS_SHOW, true);
    }

    public static void setIsDigitsShow(Context context, boolean isShow) {
        prefs(context).edit().putBoolean(KEY_DIGITS_SHOW, isShow).apply();
    }

    public static String getDigitsInput(Context context) {
        return prefs(context).getString(KEY_DIGITS_INPUT, "");
    }

    public static void setDigitsInput(Context context, String digits) {
        prefs(context).edit().putString(KEY_DIGITS_INPUT, digits).apply();
    }

    public static void saveCurrentTabSpf(Context context, int tab) {
        prefs(context).edit().putInt(KEY_CURRENT_TAB, tab).apply();
    }

    public static int getCurrentTabSpf(Context context) {
        // Defaults to tab 0; isValidateTabIndex can check a stored value before it is used.
        return prefs(context).getInt(KEY_CURRENT_TAB, 0);
    }

    public static boolean isValidateTabIndex(int tab) {
        // With three tabs, 0 to 2 are valid; -1 and 3 are not.
        return tab >= 0 && tab < TAB_COUNT;
    }

    /**
     * The caller's key names the list, so each list keeps its own position, which is 0 when none
     * was saved.
     */
    public static int getListPosition(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setListPosition(Context context, int position, String key) {
        prefs(context).edit().putInt(key, position).apply();
    }

    public static boolean isShowContactsSearchGuide(Context context) {
        return prefs(context).getBoolean(KEY_SEARCH_GUIDE, true);
    }

    public static void setShowContactsSearchGuide(Context context, boolean isShow) {
        prefs(context).edit().putBoolean(KEY_SEARCH_GUIDE, isShow).apply();
    }
}
