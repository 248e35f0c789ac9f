package com.hihonor.contacts.standardlib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.UserManager;
import android.provider.Settings;

import com.hihonor.contacts.standardlib.hwsdk.UserManagerF;
import com.hihonor.contacts.standardlib.log.HwLog;

/**
 * Helpers for multi user and AFW (work profile) state.
 */
public class MultiUsersUtils {
    private static final String TAG = "MultiUsersUtils";

    /**
     * Read once at class load; later changes are not seen.
     */
    private static final boolean IS_SUPPORT_MULTI_USERS = UserManager.supportsMultipleUsers();

    /**
     * Without multi-user support every user counts as owner, so isCurrentUserGuest is then always
     * false.
     */
    private static final boolean IS_CURRENT_USER_OWNER =
            !IS_SUPPORT_MULTI_USERS || UserManagerF.isOwnerUser();

    /**
     * Returns -1 for a null context or a slot setting other than 1 or 2, otherwise 0 or 1. Slot 1
     * gives 0 to the work profile and 1 to other users; slot 2 swaps them. Example: slot 2 and not
     * a work profile gives 0.
     */
    public static int getAfwSimPreference(Context context) {
        int simPreference = -1;
        if (context == null) {
            HwLog.d(TAG, false, "getAFWSimPreference context is null");
            return simPreference;
        }
        ContentResolver contentResolver = context.getContentResolver();
        int afwSlotId = Settings.Global.getInt(contentResolver, "afw_work_slotid", 0);
        HwLog.d(TAG, false, " afwSlotid : " + afwSlotId);
        switch (afwSlotId) {
            case 1:
                if (isAfwUser(context)) {
                    simPreference = 0;
                } else {
                    simPreference = 1;
                }
                break;
            case 2:
                if (!isAfwUser(context)) {
                    simPreference = 0;
                } else {
                    simPreference = 1;
                }
                break;
            default:
                HwLog.d(TAG, false, "getAFWSimPreference AFW card bind is wrong");
                break;
        }
        HwLog.d(TAG, false, " getAFWSimPreference : " + simPreference);
        return simPreference;
    }

    /**
     * Only when the current user is a managed profile, other environments return false
     */
    private static boolean isAfwUser(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.USER_SERVICE);
        return service instanceof UserManager && UserManagerF.isManagedProfile((UserManager) service);
    }

    public static boolean isAfwEnable(Context context) {
        if (context == null || context.getContentResolver() == null) {
            HwLog.d(TAG, false, "isAFWEnable context is null");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        int afwEnableSlot = Settings.Global.getInt(contentResolver, "afw_work_slotid", 0);
        // A non-owner user that is not the managed profile is reported disabled whatever the slot
        // value.
        if (!IS_CURRENT_USER_OWNER && !isAfwUser(context)) {
            HwLog.d(TAG, false, " isAFWDisable");
            return false;
        }
        HwLog.d(TAG, false, " isAFWEnable : " + afwEnableSlot);
        return (afwEnableSlot == 1 || afwEnableSlot == 2);
    }

    /**
     * For android multi user app,current user is owner user, not guest.
     * @return True if current user is owner user, otherwise false.
     */
    public static boolean isCurrentUserOwner() {
        return IS_CURRENT_USER_OWNER;
    }

    /**
     * For android multi user app,current user is not owner user, so its is a guest.
     * @return True if current user is not the owner user, otherwise false.
     */
    public static boolean isCurrentUserGuest() {
        return !IS_CURRENT_USER_OWNER;
    }

    /**
     * SMS feature is enabled for the owner user, and for other users unless SMS is restricted.
     * @param context The context to get user service from
     */
    public static boolean isSmsEnabledForCurrentUser(final Context context) {
        // True is the default: owner, null context or missing user service all return true. Only
        // the DISALLOW_SMS restriction gives false.
        if (isCurrentUserOwner()) {
            return true;
        }

        if (context == null) {
            return true;
        }

        Object service = context.getSystemService(Context.USER_SERVICE);
        if (!(service instanceof UserManager)) {
            return true;
        }

        UserManager userManager = (UserManager) service;
        if (userManager.hasUserRestriction(UserManager.DISALLOW_SMS)) {
            return false;
        }

        return true;
    }
}
