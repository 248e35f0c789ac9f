package com.hihonor.contacts.standardlib.util;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.contacts.standardlib.hwsdk.view.ToastF;
import com.hihonor.contacts.standardlib.hwsdk.view.WindowManagerF;
import com.hihonor.contacts.standardlib.log.HwLog;

import java.util.Optional;

/**
 * Desc: Hicar
 */
public final class HiCarUtils {
    private static final String TAG = "HiCarUtils";
    /**
     * isHiCarCastMode api existence
     */
    private static final int HI_CAR_CAST_MODE_API_MISC = -1;
    private static final int HI_CAR_CAST_MODE_API_SUPPORT = 1;
    private static final int HI_CAR_CAST_MODE_API_UNSUPPORT = 0;
    /**
     * Tri-state cache of the reflection probe. MISC means not yet probed. After the first probe it
     * holds SUPPORT or UNSUPPORT for the life of the process and is never probed again.
     */
    private static int sCastModeApiStatus = HI_CAR_CAST_MODE_API_MISC;
    /**
     * Set by isInHiCarScreen after its first check. From then on a cached false is returned
     * without re-verifying.
     */
    private static boolean sIsInHiCarVerified = false;
    /**
     * Written while cast mode reports true and cleared outside cast mode, initially
     * false.
     */
    private static boolean sIsInHiCarScreen = false;

    /**
     * Verify in hicar screen truly
     * @param context The context to get the window manager.
     */
    public static void verifyIsInHiCarScreen(Context context) {
        if (context == null) {
            HwLog.w(TAG, "context can't be null");
            return;
        }
        // Outside cast mode the window manager is not queried and the cached value is cleared.
        if (isHiCarCastMode()) {
            Object object = context.getSystemService(Context.WINDOW_SERVICE);
            if (!(object instanceof WindowManager)) {
                return;
            }
            WindowManager windowManager = (WindowManager) object;
            Display display = windowManager.getDefaultDisplay();
            // Any display other than the default one is taken as the HiCar screen.
            sIsInHiCarScreen = display.getDisplayId() != Display.DEFAULT_DISPLAY;
        } else {
            sIsInHiCarScreen = false;
        }
        HwLog.i(TAG, "Context verifyIsInHiCarScrean: " + sIsInHiCarScreen);
    }

    /**
     * Check verification of hicar first, if unverified or verified on hicar screen,
     * need to recheck it truely, or directly return the cached result.
     * @param context The context to get the window manager.
     * @return True if in HiCar distributed screen, or false.
     */
    public static boolean isInHiCarScreen(Context context) {
        if (context == null) {
            HwLog.w(TAG, "context can't be null");
            return false;
        }
        // Recheck the state of hicar screen not verified or on hicar screen
        if (!sIsInHiCarVerified || sIsInHiCarScreen) {
            verifyIsInHiCarScreen(context);
        }
        sIsInHiCarVerified = true;
        return sIsInHiCarScreen;
    }

    /**
     * identify if it's hicar casting mode.
     */
    public static boolean isHiCarCastMode() {
        // The probe runs first; && short-circuits, so HwPCUtilsEx.isHiCarCastMode is called only
        // when the class and method were found.
        return isSupportCastModeApi() && HwPCUtilsEx.isHiCarCastMode();
    }

    /**
     * support api
     */
    private static boolean isSupportCastModeApi() {
        if (sCastModeApiStatus == HI_CAR_CAST_MODE_API_SUPPORT) {
            return true;
        } else if (sCastModeApiStatus == HI_CAR_CAST_MODE_API_UNSUPPORT) {
            return false;
        }

        // Looks the method up by name so a platform without it yields false instead of failing at
        // call time.
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.util.HwPCUtilsEx");
            clazz.getMethod("isHiCarCastMode");
        } catch (ClassNotFoundException classEx) {
            sCastModeApiStatus = HI_CAR_CAST_MODE_API_UNSUPPORT;
            return false;
        } catch (NoSuchMethodException methodEx) {
            sCastModeApiStatus = HI_CAR_CAST_MODE_API_UNSUPPORT;
            return false;
        }
        sCastModeApiStatus = HI_CAR_CAST_MODE_API_SUPPORT;
        return true;
    }

    /**
     * Make a standard toast to show to the user.
     * @param context The context to display this Toast, can be from a distributed screen.
     * @param resId The resource id for the string resource to use.
     * @param duration How long to display the message. Must be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     * @return The toast-generated toast.
     */
    public static Optional<Toast> createToast(Context context, int resId, int duration) {
        if (context == null) {
            return Optional.empty();
        }
        Toast toast = Toast.makeText(context, resId, duration);
        // Get the user visible window type.
        WindowManager.LayoutParams windowParams = ToastF.getWindowParams(toast);
        // Flags are added only when the params could be read; otherwise the toast is returned
        // unchanged.
        if (windowParams != null) {
            WindowManagerF.LayoutParamsF layoutParamsF = new WindowManagerF.LayoutParamsF(windowParams);
            layoutParamsF.addHwFlags(128);
        }
        return Optional.of(toast);
    }

    /**
     * Advanced toast, accepting context and result of previous toast for hwcast
     * support.
     * @param context       The context to display this Toast, can be from a distributed
     *                      screen.
     * @param oldToast      The previous toast element, if a toast is showing, we dismiss
     *                      it and show a new one.
     * @param resId         The resource id for the string resource to use.
     * @param duration      How long to display the message. Must be Toast.LENGTH_SHORT or
     *                      Toast.LENGTH_LONG.
     * @return The latest-created toast.
     */
    public static Optional<Toast> showNewToast(Context context, Optional<Toast> oldToast,
            int resId, int duration) {
        if (context == null) {
            return Optional.empty();
        }
        // Dismiss previous toast if it is showing to the best of our knowledge.
        oldToast.ifPresent(Toast::cancel);
        // Show newly-created toast.
        Optional<Toast> toast = createToast(context, resId, duration);
        toast.ifPresent(Toast::show);
        return toast;
    }

    /**
     * Whether a call is ongoing; false without the phone state permission.
     */
    private static boolean isInCall(Context context) {
        if (context == null) {
            return false;
        }
        // TelecomManager.isInCall requires READ_PHONE_STATE, so without the permission it is not
        // called and the answer is false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PermissionChecker.PERMISSION_GRANTED) {
            return false;
        }
        final TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        return telecomManager != null && telecomManager.isInCall();
    }

    /**
     * when the hicar is in calling,it should evaluate calling mode
     * as well
     */
    public static boolean isInCalling(Context context) {
        if (context == null) {
            return false;
        }
        if (!isInCall(context)) {
            return false;
        }
        Object object = context.getSystemService(Context.AUDIO_SERVICE);
        if (!(object instanceof  AudioManager)) {
            return false;
        }
        AudioManager audioManager = (AudioManager) object;
        // Only MODE_IN_COMMUNICATION counts; an active call in any other audio mode, such as
        // MODE_IN_CALL, returns false.
        return audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}
