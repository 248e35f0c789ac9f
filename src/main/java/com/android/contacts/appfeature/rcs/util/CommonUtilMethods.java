/*
 * Static helpers for the RCS module. They read the airplane mode and Wi-Fi state, detect
 * right-to-left layout from the default locale, rebuild a color with a new alpha, open an image
 * file in an external viewer, and reduce a phone number to dialable characters. The mask and shift
 * constants at the top feed the color math.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.android.contacts.appfeature.rcs.R;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.contacts.standardlib.hwsdk.UserManagerF;
import com.hihonor.contacts.standardlib.telephony.TelephonyManagerUtils;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

import java.io.File;
import java.util.Locale;

public class CommonUtilMethods {

    private static final int OFFSET_16 = 16;
    private static final int OFFSET_8 = 8;
    /**
     * Each mask is paired with a shift to pull one channel out of a packed int color. RED with
     * OFFSET_16 gives bits 16 to 23, GREEN with OFFSET_8 gives bits 8 to 15, and BLUE gives bits 0
     * to 7. The source alpha bits are never read.
     */
    private static final int RED = 0x00FF0000;
    private static final int GREEN = 0x0000FF00;
    private static final int BLUE = 0x000000FF;
    private static final boolean IS_SUPPORT_MULTI_USERS = UserManager
            .supportsMultipleUsers();
    /**
     * True when the device has no multi-user support or the current user is the owner. Being
     * static final, this is worked out once at class load, so a later user switch does not change
     * it.
     */
    private static final boolean IS_CURRENT_USER_OWNER = !IS_SUPPORT_MULTI_USERS
            || UserManagerF.isOwnerUser();
    private static final String TAG = "CommonUtilMethods";

    public static TelephonyManager getTelephonyManager(Context context) {
        return TelephonyManagerUtils.getTelephonyManager(context);
    }

    /**
     * Reads Settings.Global.AIRPLANE_MODE_ON through the wrapper and treats only the value 1 as
     * on. A null context gives false.
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (null == context) {
            return false;
        }
        int value = SettingsWrapper.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON);
        return value == 1;
    }

    /**
     * Looks up ConnectivityManager through the application context. It reports true only when the
     * Wi-Fi NetworkInfo exists and its state is CONNECTED. A null context, a service of another
     * type, or a null NetworkInfo all give false.
     */
    public static boolean isWifiConnected(Context aContext) {
        if (aContext == null) {
            HwLog.w(TAG, false, "isWifiConnected aContext is null.");
            return false;
        }
        Context appContext = aContext.getApplicationContext();
        Object systemService = appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (systemService instanceof ConnectivityManager) {
            ConnectivityManager cm = (ConnectivityManager) systemService;
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info != null && info.getState() == NetworkInfo.State.CONNECTED;
        } else {
            HwLog.w(TAG, false, "isWifiConnected systemService is not instance of ConnectivityManager.");
        }
        return false;
    }

    /**
     * Depends only on the default locale, not on any view's resolved layout direction.
     */
    public static boolean isLayoutRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Keeps the RGB of color and takes the given alpha. For example, color 0xFF336699 with alpha
     * 128 gives 0x80336699. alpha is passed to Color.argb unchanged.
     */
    public static int getColorWithAlpha(int color, int alpha) {
        return Color.argb(alpha, (color & RED) >> OFFSET_16, (color & GREEN) >> OFFSET_8, color & BLUE);
    }

    /**
     * Opens filePath in an image viewer through an ACTION_VIEW intent that carries a FileProvider
     * content URI and a read-permission grant. If either argument is null, the method returns
     * without doing anything.
     */
    public static void startPictureView(Context context, String filePath) {
        if (context == null || filePath == null) {
            return;
        }
        File file = new File(filePath);
        // A missing file is only logged, and the intent is still built and started.
        if (!file.exists()) {
            HwLog.i(TAG,"pre call picture not exist");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider.getUriForFile throws IllegalArgumentException when the authority matches no
        // declared provider or the file lies outside that provider's configured paths.
        Uri bitUri = FileProvider.getUriForFile(context,
                "com.android.contacts.files", file);
        // The MIME type is always image/png, whatever the file's extension.
        intent.setDataAndType(bitUri, "image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("preview_photo_no_bar", true);
        intent.putExtra("view-as-uri-image", true);
        intent.putExtra("SingleItemOnly", true);
        // vendor-specific intent flag
        IntentExEx.addHwFlags(intent, 16);
        ActivityStartHelper.startActivityWithToast(context,intent,R.string.quickcontact_missing_app_Toast);
    }

    /**
     * Keeps digits, '*', '#' and '+' in their order. Any other character is dropped, or becomes a
     * space when ignoreInvalid is true. For example, "(+1) 234-5" gives "+12345", or " +1  234 5"
     * with ignoreInvalid. Character.isDigit also accepts non-ASCII digits, which are kept
     * unchanged. Null input returns null.
     */
    public static String cleanNumber(String number, boolean ignoreInvalid) {
        if (number == null) {
            return null;
        }

        char[] inputArray = number.toCharArray();
        char[] outputArray = new char[inputArray.length];
        int count = 0;

        for (char ch : inputArray) {
            if (count >= outputArray.length) {
                // Output buffer is full, so exit the loop
                break;
            }
            if (Character.isDigit(ch)
                    || multiEqualOr(ch, '*', '#', '+')) {
                outputArray[count] = ch;
                count++;
            } else if (ignoreInvalid) {
                outputArray[count] = ' '; // Replace invalid characters with spaces
                count++;
            }
        }

        if (count >= 0 && count < inputArray.length) {
            outputArray[count] = '\0'; // Ensure null-termination
        }

        // Only the first count chars form the result. An empty input gives an empty string, and so
        // does input with no valid characters when ignoreInvalid is false.
        return String.valueOf(outputArray, 0, count);
    }

    /**
     * Returns true when ch equals any of validChars. With no validChars it returns false.
     */
    private static boolean multiEqualOr(char ch, char... validChars) {
        for (char validChar : validChars) {
            if (ch == validChar) {
                return true;
            }
        }
        return false;
    }
}
