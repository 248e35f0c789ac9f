/*
 * Tracks whether contacts were removed because an account left the device, so that a tip can be
 * shown. A confirmed-tip timestamp in the default preferences from SharePreferenceUtil marks the
 * start of the window, and queryDeleteContactsAccountInfo seeds it on first use. It then either
 * reads a deletion time from the sync package's preferences or queries the contacts recycle table
 * for deletions after that time, mapping account types to app labels. Both paths return a Bundle
 * whose "delete_package" list is present only when something was found. resetTipInfo clears the
 * two static name lists, moves the timestamp to now and overwrites the sync package's stored
 * deletion time.
 */
package com.android.contacts;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.contacts.sync.HnCloudContactsSync;
import com.android.contacts.sync.MethodCrossApkUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.CloseUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountExitTips {
    /**
     * Static state shared by every caller and set only through the setters; null and an empty list
     * both count as having no names.
     */
    private static List<String> mHnCloudNames = null;
    private static List<String> mThreePartyNames = null;

    /**
     * Returns true when either static list is non-empty, and the context is only checked for null.
     * Example: hnCloud null and threeParty ["x"] gives true, while both empty gives false.
     */
    public static boolean isContactsDeleteByHnDiskAccountExitedTips(Context context) {
        if (context == null) {
            return false;
        }
        if (mThreePartyNames != null || mHnCloudNames != null) {
            List<String> hnCloudNames = mHnCloudNames;
            if (hnCloudNames == null || hnCloudNames.isEmpty()) {
                List<String> threePartyNames = mThreePartyNames;
                if (threePartyNames == null || threePartyNames.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static long getTipsConfirmedTime(Context context) {
        // A stored 0 means no tip has been confirmed yet, and queryDeleteContactsAccountInfo
        // treats it as unset.
        SharedPreferences sharedPrefs = SharePreferenceUtil.getDefaultSpDe(context);
        return sharedPrefs.getLong("TIPS_CONFIRMED_TIME_ACCOUNT", 0);
    }

    /**
     * A null context, which resetTipInfo passes when the sync package is missing, only logs and
     * writes nothing.
     */
    public static void put(Context context, String prefname, String key, long value) {
        if (context == null) {
            HwLog.w("AccountExitTips", "context is null.");
            return;
        }
        // commit writes synchronously before returning.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefname, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A null context returns 0, not defaultValue. defaultValue must be non-null because it is
     * unboxed. MODE_MULTI_PROCESS means a value written by the sync package's process is
     * reread.
     */
    public static long getLong(Context context, String prefname, String key, Long defaultValue) {
        if (context == null) {
            HwLog.w("AccountExitTips", "context is null.");
            return 0;
        }
        return context.getSharedPreferences(prefname, Context.MODE_MULTI_PROCESS).getLong(key, defaultValue.longValue());
    }

    public static List<String> getThreePartyNames() {
        return mThreePartyNames;
    }

    public static void setThreePartyNames(List<String> threePartyNames) {
        mThreePartyNames = threePartyNames;
    }

    public static List<String> getHnCloudNames() {
        return mHnCloudNames;
    }

    public static void setHnCloudNames(List<String> hnCloudNames) {
        mHnCloudNames = hnCloudNames;
    }

    public static void setTipsConfirmedTime(Context context, long time) {
        SharedPreferences sharePrefs = SharePreferenceUtil.getDefaultSpDe(context);
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putLong("TIPS_CONFIRMED_TIME_ACCOUNT", time);
        editor.commit();
    }

    public static void resetTipInfo(Context context) {
        if (context == null) {
            return;
        }
        // Moving the confirmed time to now means later recycle queries only count deletions made
        // after this reset.
        setTipsConfirmedTime(context, System.currentTimeMillis());
        setHnCloudNames(null);
        setThreePartyNames(null);
        Context packgeContext = null;
        try {
            // If the lookup fails, packgeContext stays null and put below logs instead of writing.
            packgeContext = MethodCrossApkUtil.getPackageContext(context, "com.hihonor.contacts.sync");
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e("AccountExitTips", "getDeletedContactsByHnCloudExit,PACKAGE_NAME_SYNC not find");
        }
        // A negative value fails the greater-than-zero test in getDeletedContactsByHnCloudExit, so
        // the cloud deletion stops being reported.
        put(packgeContext, "contact_sync_preference", "delete_cloud_contacts_time", -111L);
    }

    public static Bundle getDeletedContactsByHnCloudExit(Context context) {
        if (context == null) {
            return new Bundle();
        }
        // When cloud sync is unavailable, an empty Bundle is returned without reading the sync
        // package.
        if (!HnCloudContactsSync.HN_CLOUD_OK) {
            return new Bundle();
        }
        Bundle b = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>();
        Context appContext = null;
        try {
            appContext = MethodCrossApkUtil.getPackageContext(context, "com.hihonor.contacts.sync");
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e("AccountExitTips", "getDeletedContactsByHnCloudExit,PACKAGE_NAME_SYNC not find");
        }
        // -1 is returned when the key is absent, and a null appContext makes getLong return 0;
        // both fail the test below.
        long cloudSyncDeletedTime = getLong(appContext, "contact_sync_preference", "delete_cloud_contacts_time", -1L);
        if (cloudSyncDeletedTime > 0) {
            // Only the single default cloud account name is reported, not one entry per account.
            arrayList.add(context.getString(com.hihonor.contacts.R.string.hn_cloud_account_name_default));
            b.putStringArrayList("delete_package", arrayList);
            HwLog.i("AccountExitTips", "cloudSyncDeletedTime:" + cloudSyncDeletedTime);
        }
        return b;
    }

    public static Bundle getDeletedContactsByThreePartyAccountExit(Context context, String[] projection, long beginTime, String sort) {
        if (context == null) {
            return new Bundle();
        }
        // Binds the three placeholders in order: skip rows whose delete_package is this package,
        // keep rows deleted after beginTime, and keep action 0.
        String[] deleteTipSelection = {"com.hihonor.contacts", Long.toString(beginTime), "0"};
        Bundle b = new Bundle();
        Cursor cursor = null;
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            // group_by on delete_account asks the provider for one row per account, but names are
            // still deduplicated below because different accounts can resolve to the same app
            // label.
            cursor = context.getContentResolver().query(ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").appendQueryParameter("group_by", "delete_account").build(), projection, "(delete_package!=?) AND delete_time> ? AND action=?", deleteTipSelection, sort);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String appName = getAppNameByAccount(cursor.getString(cursor.getColumnIndex("delete_account")), context);
                    // Empty names come from account types with no matching authenticator, or from
                    // a failed label lookup, and are skipped.
                    if (!TextUtils.isEmpty(appName) && !arrayList.contains(appName)) {
                        arrayList.add(appName);
                    }
                }
                // The key is set whenever the cursor had rows, even if every name was skipped,
                // which leaves an empty list.
                b.putStringArrayList("delete_package", arrayList);
            }
        } catch (SQLiteException e) {
            // On any error the Bundle is returned as built so far, usually without the
            // "delete_package" key.
            HwLog.e("AccountExitTips", "queryDeletedRawContactsCount gets " + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (IllegalArgumentException e) {
            HwLog.e("AccountExitTips", "queryDeletedRawContactsCount gets IllegalArgumentException");
        } catch (Exception e) {
            HwLog.e("AccountExitTips", "queryDeletedRawContactsCount gets Exception");
        } finally {
            // Runs on both success and error paths, so the cursor is closed even after an
            // exception.
            CloseUtils.closeQuietly(cursor);
        }
        return b;
    }

    /**
     * Compares the account string with each authenticator's type and returns the label of the app
     * that provides the first match. Returns an empty string when no type matches or the label
     * lookup throws.
     */
    public static String getAppNameByAccount(String account, Context context) {
        AuthenticatorDescription[] typeArr = AccountManager.get(context).getAuthenticatorTypes();
        PackageManager packageManager = context.getPackageManager();
        for (AuthenticatorDescription type : typeArr) {
            if (type != null && type.type.equals(account)) {
                try {
                    return packageManager.getApplicationLabel(packageManager.getApplicationInfo(type.packageName, 0)).toString();
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }

    public static Bundle queryDeleteContactsAccountInfo(Context context, boolean checkConiDown) {
        if (context == null) {
            return new Bundle();
        }
        // A stored 0 means the window was never set, so now is saved and only deletions after this
        // call count.
        long beginTime = getTipsConfirmedTime(context);
        if (beginTime == 0) {
            beginTime = System.currentTimeMillis();
            setTipsConfirmedTime(context, beginTime);
        }
        String[] projection = {"delete_package", "delete_time", "action", "delete_account"};
        // The cloud path ignores beginTime and projection; only the three-party query uses them.
        if (checkConiDown) {
            return getDeletedContactsByHnCloudExit(context);
        }
        return getDeletedContactsByThreePartyAccountExit(context, projection, beginTime, "delete_time DESC");
    }
}
