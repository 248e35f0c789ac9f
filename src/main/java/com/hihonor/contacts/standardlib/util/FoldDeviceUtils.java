package com.hihonor.contacts.standardlib.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.contacts.standardlib.log.HwLog;

import java.lang.reflect.InvocationTargetException;

public class FoldDeviceUtils {
    private static final String TAG = "FoldDeviceUtils";

    /**
     * Evaluated once when the class loads, so a later change in the reported screen type is not
     * seen.
     */
    @SuppressLint({"NewApi", "MagicNewApi"})
    public static final boolean IS_VERTICAL_INWARD_FOLD_DEVICE =
            2 == FoldScreenManagerEx.getFoldScreenType();

    /**
     * Starts false, so isVerticalInwardFoldState returns false until setIsVerticalFoldState(true)
     * is called.
     */
    private static boolean sIsVerticalFoldState = false;
    /**
     * Judging whether this is the Fold screen equipment from the inside out
     * @return boolean
     */
    public static boolean isVerticalInwardFoldDevice() {
        return IS_VERTICAL_INWARD_FOLD_DEVICE;
    }

    /**
     * Fold screen status from inside to outside
     * @return boolean true:open.   false:closed
     */
    public static boolean isVerticalInwardFoldState() {
        // A true state on a device of another type still yields false.
        return IS_VERTICAL_INWARD_FOLD_DEVICE && sIsVerticalFoldState;
    }

    /**
     * Update fold screen status
     * @param foldState true:open.   false:closed
     */
    public static void setIsVerticalFoldState(boolean foldState) {
        sIsVerticalFoldState = foldState;
    }

    /**
     * Check if the message Class is supported for the expand screen
     * @return boolean
     */
    public static boolean isMmsSupportInExScreen() {
        int status = checkExtScreenAppStatus("com.hihonor.mms", "com.android.mms.ui.ConversationList");
        // Any non-zero status counts as not supported, including the -1 failure value.
        if (status != 0) {
            return false;
        }
        return true;
    }

    /**
     * Query through the fold screen manager whether the application supports the expand screen
     * @param package_name package name, e.g. com.hihonor.mms
     * @param class_name entry class, e.g. com.android.mms.ui.ConversationList
     * @return status reported by the fold screen manager, 0 if supported, -1 on failure
     */
    public static int checkExtScreenAppStatus(String package_name, String class_name) {
        if (TextUtils.isEmpty(package_name) || TextUtils.isEmpty(class_name)) {
            HwLog.e(TAG, "checkExtScreenAppStatus class or activity name empty");
            return -1;
        }
        try {
            // The manager is reached by reflection, so a missing class or method ends in -1
            // instead of an error reaching the caller.
            Class clazz = Class.forName("com.hihonor.android.fsm.HwFoldScreenManager");
            Object object = clazz.getMethod("checkExtScreenAppStatus",
                    String.class, String.class, int.class).invoke(clazz, package_name, class_name, 0);
            // A null or non-Integer result also falls through to -1.
            if (object instanceof Integer) {
                return (int) object;
            }
        } catch (ClassNotFoundException e) {
            HwLog.e(TAG, "checkExtScreenAppStatus ClassNotFoundException");
        } catch (InvocationTargetException e) {
            HwLog.e(TAG, "checkExtScreenAppStatus InvocationTargetException");
        } catch (NoSuchMethodException e) {
            HwLog.e(TAG, "checkExtScreenAppStatus NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HwLog.e(TAG, "checkExtScreenAppStatus IllegalAccessException");
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "checkExtScreenAppStatus IllegalArgumentException");
        } catch (Exception e) {
            HwLog.e(TAG, "checkExtScreenAppStatus Exception");
        }
        return -1;
    }
}
