package com.hihonor.contacts.standardlib.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.UserManager;
import android.text.TextUtils;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.contacts.standardlib.log.HwLog;

import java.io.File;
import java.io.IOException;

public class HelpUtils {
    private static final String TAG = HelpUtils.class.getName();

    /**
     * String to int
     * @param str the string
     * @param intDefault default value.
     * @return result value.
     */
    public static int formatToInt(String str, int intDefault) {
        // Null, padded, non-numeric or out-of-range text returns the default. For example, "42"
        // gives 42, while " 42" and "3000000000" give intDefault. The raw input is logged.
        int result = intDefault;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to int error, str=" + str);
        }
        return result;
    }

    /**
     * String to long
     * @param str the string
     * @param longDefault default value.
     * @return result value.
     */
    public static long formatToLong(String str, long longDefault) {
        // Same rule for long. "9223372036854775808", one past Long.MAX_VALUE, gives the default.
        long result = longDefault;
        try {
            result = Long.parseLong(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to long error, str=" + str);
        }
        return result;
    }

    /**
     * String to short
     * @param str the string
     * @param shortDefault default value.
     * @return result value.
     */
    public static short formatToShort(String str, short shortDefault) {
        // The short range is -32768 to 32767, so "40000" gives the default.
        short result = shortDefault;
        try {
            result = Short.parseShort(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to short error, str=" + str);
        }
        return result;
    }

    /**
     * String to float
     * @param str the string
     * @param floatDefault default value.
     * @return result value.
     */
    public static float formatToFloat(String str, float floatDefault) {
        float result = floatDefault;
        try {
            result = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to float error, str=" + str);
        }
        return result;
    }

    /**
     * String to double
     * @param str the string
     * @param doubleDefault default value.
     * @return result value.
     */
    public static double formatToDouble(String str, double doubleDefault) {
        double result = doubleDefault;
        try {
            result = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to double error, str=" + str);
        }
        return result;
    }

    /**
     * Get the ID number from uri
     * @param uri uri
     * @return Long type id
     */
    public static long formatUriToLong(Uri uri) {
        long id = -1L;
        if (uri == null || uri.toString().length() == 0) {
            HwLog.e(TAG, "illegal uri");
            return id;
        }
        try {
            id = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "format id to long number from uri NumberFormatException");
        } catch (UnsupportedOperationException e) {
            HwLog.e(TAG, "format id to long number from uri UnsupportedOperationException");
        }
        return id;
    }

    /**
     * Get formatted file path
     * @param file file.
     * @return path, if catch IOException will return null.
     */
    public static String getCanonicalFilePath(File file) {
        // Null when file is null or resolving the path fails.
        String result = null;
        if (file != null) {
            try {
                result = file.getCanonicalPath();
            } catch (IOException e) {
                HwLog.e(TAG, "getCanonicalPath has io exception");
            }
        }
        return result;
    }

    /**
     * Add the safe print flag (16) to intent
     * @param intent intent
     */
    public static void addIntentSafePrintFlag(Intent intent) {
        if (intent != null) {
            IntentExEx.addHwFlags(intent, 16);
        }
    }

    /**
     * Get url from the context
     * @param context Context
     * @param id The id of the url to get
     * @return Return url address
     */
    public static String getUrl(Context context, int id) {
        // Returns an empty string for a null context. An id missing from the resources throws
        // Resources.NotFoundException.
        if (context == null) {
            return "";
        }
        return context.getResources().getString(id);
    }

    /**
     * Get query parameters
     * @param uri uri
     * @param key key
     * @return query parameter
     */
    public static String getSafeQueryParameter(Uri uri, String key) {
        // Null when an argument is null, when the key is absent, or when the uri is not
        // hierarchical.
        String queryParameter = null;
        if (uri == null || key == null) {
            return queryParameter;
        }
        try {
            queryParameter = uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            HwLog.e(TAG, "getSafeQueryParameter failed due to this isn't a hierarchical URI.");
        }
        return queryParameter;
    }

    /**
     * Print error logs in the catch block
     * @param prefix log specification prefix
     * @param intent intent
     * @param desc log additional content
     */
    public static void printError(String prefix, Intent intent, String desc) {
        // Fields of 64 characters or more are left out entirely, not cut. For example, prefix
        // "Dial", action "android.intent.action.CALL" and desc "timeout" give "Dial |
        // intent=[|action=android.intent.action.CALL] | start failed due to timeout".
        StringBuilder logBuilder = new StringBuilder(256);
        if (!TextUtils.isEmpty(prefix)) {
            logBuilder.append(prefix).append(" | ");
        }
        if (intent != null) {
            logBuilder.append("intent=[");

            parseInfo(intent, logBuilder);

            logBuilder.append("] | ");
        }
        logBuilder.append("start failed due to ");
        if (!TextUtils.isEmpty(desc) && desc.length() < 64) {
            logBuilder.append(desc);
        }

        HwLog.e(TAG, false, logBuilder.toString());
    }

    private static void parseInfo(Intent intent, StringBuilder logBuilder) {
        if (intent == null || logBuilder == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.length() < 64) {
            // When called from printError the builder already holds "intent=[", so every field,
            // the first included, is preceded by "|".
            if (logBuilder.length() > 0) {
                logBuilder.append("|");
            }
            logBuilder.append("action=").append(action);
        }

        String packageName = intent.getPackage();
        if (!TextUtils.isEmpty(packageName) && packageName.length() < 64) {
            if (logBuilder.length() > 0) {
                logBuilder.append("|");
            }
            logBuilder.append("package=").append(packageName);
        }

        ComponentName comp = intent.getComponent();
        if (comp != null && comp.toShortString().length() < 64) {
            if (logBuilder.length() > 0) {
                logBuilder.append("|");
            }
            logBuilder.append("component=").append(comp.toShortString());
        }
    }

    /**
     * Convenient methdo to execute finish action for activity.
     * @param activity which context to finish
     */
    public static void finishActivitySafely(Activity activity) {
        if (activity == null) {
            return;
        }
        // BadParcelableException is a RuntimeException, so it is caught first to get its own log
        // line. Any other runtime failure of finish is swallowed too.
        try {
            activity.finish();
        } catch (BadParcelableException e) {
            HwLog.e(TAG, "finishSafely catch a BadParcelableException ");
        } catch (RuntimeException e) {
            HwLog.e(TAG, "finishSafely catch a RuntimeException ");
        }
    }

    /**
     * Check whether the current user is unlocked
     * @param context Context
     */
    public static boolean isUserUnlocked(Context context) {
        if (context == null) {
            return false;
        }
        Object object = context.getSystemService(Context.USER_SERVICE);
        // False when the context is null or the service is not a UserManager.
        UserManager userManager = object instanceof UserManager ? (UserManager) object : null;
        return userManager != null && userManager.isUserUnlocked();
    }

    /**
     * String interception
     * @param str String.
     * @param fixLen int.
     * @return String.
     */
    public static String interceptString(String str, int fixLen) {
        // Keeps the last fixLen characters only when str is longer. ("12345", 3) gives "345";
        // ("123", 3) gives null. fixLen must not be negative, otherwise start lies past the end
        // and substring throws.
        if (str != null && str.length() > fixLen) {
            int start = str.length() - fixLen;
            return str.substring(start);
        }
        return null;
    }

    /**
     * Get accurate userId from authority
     *
     * @param authority String authority
     * @param defaultValue int default
     * @return user id
     */
    public static int getUserIdFromAuthority(String authority, int defaultValue) {
        if (authority == null) {
            return defaultValue;
        }
        int index = authority.lastIndexOf('@');
        if (index == -1) {
            return defaultValue;
        }
        String userIdString = authority.substring(0, index);
        int userId;
        try {
            userId = Integer.parseInt(userIdString);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "getUserIdFromAuthority, NumberFormatException userIdString.");
            // A non-numeric prefix yields -10000, not defaultValue. Only a null authority or a
            // missing '@' returns defaultValue.
            userId = -10000;
        }
        return userId;
    }
}
