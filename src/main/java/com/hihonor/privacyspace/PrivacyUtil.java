/*
 * Static helpers that find the privacy and parallel space users and reach the main space or
 * another user's content. Many of them go through a lazily cached UserManager and the platform
 * wrappers UserManagerF, UserHandleF and ContextF. They return null, false or -1 when the context
 * or manager is missing rather than throwing. The privacy-space checks combine build system
 * properties with the hidden-space check on the current user.
 */
package com.hihonor.privacyspace;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;

import com.android.contacts.hwsdk.ContextF;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.hwsdk.UserHandleF;
import com.android.contacts.util.HwLog;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.contacts.standardlib.hwsdk.UserInfoF;
import com.hihonor.contacts.standardlib.hwsdk.UserManagerF;

public class PrivacyUtil {
    public static final String[] CALL_PROJECTIONS = new String[] {
        "_id",
        "number",
        "countryiso",
    };

    /**
     * Evaluated once at class load. It is true only when the region property is CN, the privacy
     * space property is true, and the privacy contact property is not false; that last property
     * counts as true when absent.
     */
    public static final boolean IS_SUPPORT_PRIVACYSPACE = "CN".equalsIgnoreCase(
            SystemPropertiesF.get("ro.product.locale.region", ""))
            && SystemPropertiesF.getBoolean("ro.config.support_privacyspace", false)
            && SystemPropertiesF.getBoolean("ro.config.privacycontact", true);

    /**
     * Content URI under the contacts authority with the path privacy_contacts_backups.
     */
    public static final Uri PRIVACY_CONTACTS_BACKUPS_URI = Uri.withAppendedPath(
            ContactsContract.AUTHORITY_URI, "privacy_contacts_backups");

    /**
     * Cached on the first call that has a non-null context and reused for every later caller,
     * whatever context they pass.
     */
    private static UserManager sUserManager = null;

    private static UserManager getUserManager(Context context) {
        if (sUserManager == null && context != null) {
            sUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        }
        return sUserManager;
    }

    /***
     * The privacy space is an independent UserInfo. Here obtains the information of
     * the privacy space user of the System.
     *
     * @return UserInfoF
     */
    public static UserInfoF getPrivacyUser(Context context) {
        if (context == null) {
            HwLog.d("PrivacyUtil", "getPrivacyUser, the param is null ");
            return null;
        }
        UserManager userManager = getUserManager(context);
        if (userManager == null) {
            HwLog.d("PrivacyUtil", "getPrivacyUser, the manager is null ");
            return null;
        }
        return UserManagerF.getPrivacyUserInfo(userManager);
    }

    /**
     * The parallel space is an independent UserInfo. Here obtains the information of
     * the parallel space user of the System.
     *
     * @return UserInfoF
     */
    public static UserInfoF getParallelUser(Context context) {
        if (context == null) {
            HwLog.d("PrivacyUtil", "getPrivacyUser, the param is null ");
            return null;
        }
        UserManager userManager = getUserManager(context);
        if (userManager == null) {
            HwLog.d("PrivacyUtil", "getPrivacyUser, the manager is null ");
            return null;
        }
        return UserManagerF.getParallelUserInfo(userManager);
    }

    /**
     * Whether the current user is a hidden space.
     */
    public static boolean isHwHiddenSpace(Context context) {
        UserManager userManager = getUserManager(context);
        // Without a UserManager the current user is treated as not hidden.
        return userManager != null ? UserManagerF.isHwHiddenSpace(userManager) : false;
    }

    /**
     * get user handle
     */
    public static UserHandle getUserHandle(int userId) {
        return UserHandleF.getUserHandle(userId);
    }

    public static boolean hasPrivacyUser(Context context) {
        return getPrivacyUser(context) != null;
    }

    /**
     * Turns the user's id into a UserHandle and asks UserManager whether that user is running;
     * returns false when the context, user or manager is missing.
     */
    public static boolean isUserRunning(Context context, UserInfoF user) {
        if (context == null || user == null) {
            HwLog.d("PrivacyUtil", "isPrivacyUserRunning, the param is null ");
            return false;
        }
        UserManager userManager = getUserManager(context);
        if (userManager == null) {
            HwLog.d("PrivacyUtil", "isPrivacyUserRunning, the manager is null ");
            return false;
        }
        return userManager.isUserRunning(getUserHandle(user.getUserInfoId()));
    }

    public static boolean isAdmin() {
        return UserManagerF.isOwnerUser();
    }

    /**
     * Builds a package context for this app as the given user and returns its resolver, so queries
     * run against that user's providers. Returns null for a null context, a NameNotFoundException
     * or a null package context.
     */
    public static ContentResolver getContentResolver(Context context, UserHandle userHandle) {
        if (context == null) {
            return null;
        }
        try {
            Context ctx = ContextF.createPackageContextAsUser(context,
                    context.getPackageName(), 0, userHandle);
            if (ctx != null) {
                return ctx.getContentResolver();
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e("PrivacyUtil", "Can't find self package");
        }
        return null;
    }

    /**
     * Works like getContentResolver but always for UserHandleF.OWNER. The exchange fragment passes
     * the result to PrivacyExchangeContactsLoader, which reads types 0 and 100 through it.
     */
    public static Context getMainSpaceContext(Context context) {
        if (context == null) {
            HwLog.d("PrivacyUtil","the param is null");
            return null;
        }

        try {
            return ContextF.createPackageContextAsUser(context,
                    context.getPackageName(), 0,
                    UserHandleF.OWNER);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e("PrivacyUtil", "can not get main space context");
            return null;
        }
    }

    /**
     * -1 stands for no privacy user, both for a null context and when no such user exists.
     */
    public static int getPrivacyUserId(Context context) {
        if (context == null) {
            return -1;
        }

        UserInfoF privacy = getPrivacyUser(context);
        if (privacy != null) {
            return privacy.getUserInfoId();
        }
        return -1;
    }

    /**
     * Gives the same result as isWorkingInPrivacySpace: the build supports privacy space and the
     * current user is a hidden space.
     */
    public static boolean isInPrivacySpace(Context context) {
        return IS_SUPPORT_PRIVACYSPACE && PrivacyUtil.isHwHiddenSpace(context);
    }

    /**
     * Check whether working in the parallel space
     *
     * @return true, in parallel space, otherwise false
     */
    @SuppressLint({"NewApi","MagicNewApi"})
    public static boolean isWorkingInParallelSpace() {
        return UserHandleEx.getCustomLabel(Process.myUid() / 100000)
            == 1;
    }

    public static boolean isWorkingInPrivacySpace(Context context) {
        return IS_SUPPORT_PRIVACYSPACE && PrivacyUtil.isHwHiddenSpace(context);
    }
}
