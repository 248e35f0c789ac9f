package com.hihonor.contacts.standardlib.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.contacts.standardlib.log.HwLog;

/**
 * This class for encapsulate settings operator exceptions.
 */
public class SettingsWrapper {
    private static final String TAG = "SettingsWrapper";
    private static final String YES = "1";
    private static final String TRUE = "true";

    /**
     * get uri by key
     * @param key String value
     */
    public static Uri getUriFor(String key) {
        // Always resolves in Settings.System, not Secure or Global.
        return Settings.System.getUriFor(key);
    }

    /**
     * Get string
     * @param cr ContentResolver value
     * @param key String value
     * @return String value
     */
    public static String getString(ContentResolver cr, String key) {
        if (cr == null) {
            HwLog.w(TAG, false, "getString, contentResolver null.");
            return "";
        }

        return getString(cr, key, "");
    }

    /**
     * get string
     * @param cr ContentResolver value
     * @param key String value
     * @param defValue String value
     * @return String value
     */
    public static String getString(ContentResolver cr, String key, String defValue) {
        String value = null;
        if (cr == null || key == null) {
            HwLog.w(TAG, false, "getString1, contentResolver null or key null.");
            return defValue;
        }

        try {
            // Failures are only logged; value stays null and falls through to defValue below.
            value = Settings.System.getString(cr, key);
        } catch (SecurityException localSecurityException) {
            HwLog.w(TAG, false, "getString, SecurityException.");
        } catch (RuntimeException localRuntimeException) {
            HwLog.w(TAG, false, "getString, RuntimeException.");
        }

        // An empty stored string is treated like a missing key, so callers cannot tell the two
        // apart.
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }

        return value;
    }

    /**
     * Get int
     * @param cr ContentResolver value
     * @param key String value
     * @return int value
     */
    public static int getInt(ContentResolver cr, String key) {
        if (cr == null) {
            HwLog.w(TAG, false, "getInt1, contentResolver null.");
            return 0;
        }
        // Default 0, so an absent key and a stored 0 read the same.
        return getInt(cr, key, 0);
    }

    /**
     * Get int
     * @param cr ContentResolver value
     * @param key String value
     * @return int value
     */
    public static int getInt(ContentResolver cr, String key, int defValue) {
        if (cr == null || key == null) {
            HwLog.w(TAG, false, "getInt, contentResolver null or key null.");
            return defValue;
        }

        int value = defValue;
        try {
            // The platform returns defValue for a missing key or one that does not parse as an
            // int.
            value = Settings.System.getInt(cr, key, defValue);
        } catch (SecurityException localSecurityException) {
            HwLog.w(TAG, false, "getInt, SecurityException.");
        } catch (RuntimeException localRuntimeException) {
            HwLog.w(TAG, false, "getInt, RuntimeException.");
        }

        return value;
    }

    /**
     * get string as boolean
     *
     * @param cr ContentResolver
     * @param key String value
     * @return boolean
     */
    public static boolean getBoolean(ContentResolver cr, String key) {
        if (cr == null) {
            HwLog.w(TAG, false, "getBoolean, contentResolver null.");
            return false;
        }
        // True for "true" in any letter case or exactly "1". Example: "TRUE" gives true, "yes" or
        // "01" gives false.
        return TRUE.equalsIgnoreCase(getString(cr, key)) || YES.equals(getString(cr, key));
    }

    /**
     * put int
     *
     * @param cr ContentResolver
     * @param key String value
     * @param value int value
     * @return boolean
     */
    public static boolean putInt(ContentResolver cr, String key, int value) {
        if (cr == null) {
            return false;
        }

        // No exception handling here: a platform failure, such as a missing write-settings
        // permission, reaches the caller.
        return Settings.System.putInt(cr, key, value);
    }

    /**
     * put string
     *
     * @param cr ContentResolver
     * @param key String value
     * @param value String value
     * @return boolean
     */
    public static boolean putString(ContentResolver cr, String key, String value) {
        if (cr == null) {
            return false;
        }

        return Settings.System.putString(cr, key, value);
    }

    public static class Secure {
        private static final String TAG = "SettingsWrapper.Secure";
        /**
         * This class is used to encapsulate Settings.Secure error check
         * @param cr The content resolver to use
         * @param key The key to fetch
         */
        public static int getInt(ContentResolver cr, String key, int defValue) {
            if (cr == null || key == null) {
                HwLog.w(TAG, false, "getInt, contentResolver null or key null.");
                return defValue;
            }

            int value = defValue;
            try {
                value = Settings.Secure.getInt(cr, key, defValue);
            } catch (SecurityException localSecurityException) {
                HwLog.w(TAG, false, "getInt, SecurityException.");
            } catch (IllegalStateException ex) {
                HwLog.w(TAG, false, "getInt, IllegalStateException.");
            } catch (RuntimeException localRuntimeException) {
                HwLog.w(TAG, false, "getInt, RuntimeException.");
            }

            return value;
        }
    }

    /**
     * This class is used to wrap Settings.Global with exception catchers
     *
     */
    public static class GlobalWrapper {
        private static final String TAG = "SettingsWrapper.GlobalWrapper";

        /**
         * This method will get the boolean value of the string
         * @param cr Content resolver.
         * @param key Key to get.
         * @return "true" and "1" mean true, other cases are all treated as false.
         */
        public static boolean getGlobalBoolean(ContentResolver cr, String key) {
            if (cr == null) {
                HwLog.w(TAG, false, "getGlobalBoolean, contentResolver null.");
                return false;
            }

            String value = getString(cr, key);

            // A missing or empty value gives false.
            return TRUE.equalsIgnoreCase(value) || YES.equals(value);
        }

        public static String getString(ContentResolver cr, String key) {
            // An empty key returns "" without querying the settings provider.
            if (cr == null || TextUtils.isEmpty(key)) {
                return "";
            }
            return getGlobalString(cr, key, "");
        }

        private static String getGlobalString(ContentResolver cr, String key, String defValue) {
            if (cr == null || key == null) {
                HwLog.w(TAG, false, "getGlobalString, contentResolver null or key null.");
                return defValue;
            }

            String value = null;
            try {
                value = Settings.Global.getString(cr, key);
            } catch (SecurityException localSecurityException) {
                HwLog.w(TAG, false, "getGlobalString, SecurityException.");
            } catch (RuntimeException localRuntimeException) {
                HwLog.w(TAG, false, "getGlobalString, RuntimeException.");
            }

            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }

            return value;
        }

        /**
         * This method will get the boolean value of the string
         * @param cr Content resolver.
         * @param key Key to get.
         * @param defValue Default value.
         * @return "true" and "1" mean true, other cases are all treated as false.
         */
        public static boolean getGlobalBoolean(ContentResolver cr, String key, boolean defValue) {
            if (cr == null) {
                HwLog.w(TAG, false, "getGlobalBoolean2, contentResolver null.");
                return defValue;
            }

            String value = getString(cr, key);

            // Unlike the two-argument overload, an absent or empty value yields defValue instead
            // of false.
            if (TextUtils.isEmpty(value)) {
                return defValue;
            }

            return TRUE.equalsIgnoreCase(value) || YES.equals(value);
        }
    }

}
