/*
 * Caches a legacy cloud account's logon state and its contacts sync switch in static fields,
 * refreshing them from the system on demand. The sync switch is read from a secure setting on
 * first use, then served from the cache until the load flag is reset. getOldCloudAccountState
 * first consults a log-off record kept through the contacts provider's call method when
 * HN_CLOUD_OK is set. If that record gives no answer, it queries the cloud login provider, and a
 * successful logon is written back to the record on a background thread.
 */
package com.android.contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.contacts.sync.HnCloudContactsSync;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.privacyspace.PrivacyUtil;

public class HiDiskUtil {
    /**
     * Null when the cloud package name is empty; getOldCloudAccountState then returns 0 without
     * querying anything.
     */
    public static final Uri OLD_CLOUD_ACCOUNT_PROVIDER_URI = GtaPkgNameConstant.GTA_PACKAGE_NAME_HI_CLOUD
            .isEmpty() ? null
                    : Uri.parse(
                            "content://" + GtaPkgNameConstant.GTA_PACKAGE_NAME_HI_CLOUD + ".loginProvider/login_user");

    public static final String OLD_CLOUD_INTENT_ACTION = GtaPkgNameConstant.GTA_PACKAGE_NAME_CLOUD
            + ".action.EXTERNAL_LOGIN";

    public static final String ACTION_CLOUD_SWITCH = GtaPkgNameConstant.GTA_PACKAGE_NAME_HI_CLOUD
            + ".intent.SWITCH_CHANGED";

    public static final String PERMISSION_CLOUD_SWITCH = GtaPkgNameConstant.GTA_PACKAGE_NAME_CLOUD
            + ".permission.hicloudSync";

    /**
     * Becomes true only after the login provider returned a non-empty account name, or through
     * setAccountLogOn.
     */
    private static boolean sIsOlddCloudAccountLogOn = false;
    private static boolean sIsOldCloudAccountHasRead = false;
    private static String sAccountName = "";
    /**
     * 1 means sync is enabled; -1 is stored when the secure setting is absent.
     */
    private static int sSyncSwitchState = 0;
    /**
     * Once true, isOldCloudSyncStateEnabled answers from sSyncSwitchState without reading Settings
     * again.
     */
    private static boolean sIsOldCloudSyncStateLoad = false;
    /**
     * Holds the stored "accountLogOff" value: "1" logged off, "0" logged on, as written by
     * setHwAccountLogOutStatus.
     */
    private static String sIsHwAccountLogOut = "-1"; // "-1" : default,
                                                     // "1" :hi cloud Is
    // not Log In

    private HiDiskUtil() {
    }

    /**
     * The first call reads "hicloud_sync_addressbook" (default -1) and caches it, so a later
     * change to the setting is seen only after setOldCloudSyncStateLoad(false) or
     * setOldCloudSyncSwitchState updates the cache.
     */
    public static boolean isOldCloudSyncStateEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean isSyncEnable = false;
        if (isOldCloudSyncStateLoad()) {
            isSyncEnable = sSyncSwitchState == 1;
        } else {
            // Cloud Enable
            int switchState = Settings.Secure.getInt(context.getContentResolver(),
                    "hicloud_sync_addressbook", -1);
            setOldCloudSyncStateLoad(true);
            setOldCloudSyncSwitchState(switchState);
            isSyncEnable = (switchState == 1);
        }
        return isSyncEnable;
    }

    /**
     * Get Hi Cloud account state: 0 when not available or unknown, 1 when logged on, 2 when logged off.
     */
    public static int getOldCloudAccountState(Context context) {
        int CloudState = 0;
        // in private space
        if (context == null || OLD_CLOUD_ACCOUNT_PROVIDER_URI == null || PrivacyUtil.isInPrivacySpace(context)
                || PrivacyUtil.isWorkingInParallelSpace()) {
            return CloudState;
        }
        // Example: a stored record with accountLogOff "0" and accountName "a" returns 1 with no
        // provider query, while "1" returns 2; any other value, such as "" from a record lacking
        // the key, falls through to the query.
        if (HnCloudContactsSync.HN_CLOUD_OK) {
            HwLog.i("SyncState", " is Old Cloud Account LogOn = " + sIsOlddCloudAccountLogOn + " Is Old Account Log Out = "
                    + sIsHwAccountLogOut);
            // get cloud account state
            Bundle bundle = getOldAccountStatus(context);
            // A null bundle keeps the previously cached values, so the check below uses whatever
            // an earlier call or setHwAccountLogOutStatus left.
            if (bundle != null) {
                sIsHwAccountLogOut = bundle.getString("accountLogOff", "");
                sAccountName = bundle.getString("accountName", "");
            }

            // account is logoff
            if (sIsHwAccountLogOut.equals("1")) {
                HwLog.w("SyncState", "Hi Cloud is log off and accountName is empty");
                sIsOlddCloudAccountLogOn = false;
                return 2;
            } else {
                HwLog.i("SyncState", "account name is empty : " + sAccountName.isEmpty());
                // account is logon
                if (!sAccountName.isEmpty() && sIsHwAccountLogOut.equals("0")) {
                    return 1;
                }
            }
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[] {
                "accountName"
        };
        Cursor cursor = null;
        try {
            cursor = resolver.query(OLD_CLOUD_ACCOUNT_PROVIDER_URI, projection, null, null, null);
            // A null cursor returns 0, and the finally block does not mark the account as read.
            if (cursor == null) {
                sAccountName = "";
                sIsOlddCloudAccountLogOn = false;
                return CloudState;
            }
            // No rows means logged off; setAccountInfo clears the name only when the stored record
            // says "1".
            if (!cursor.moveToFirst()) {
                setAccountInfo();
                HwLog.e("SyncState", "Cloud is log off.");
                CloudState = 2;
                return CloudState;
            }
            // If the column is missing, the previous sAccountName is kept and judged by the
            // emptiness check below.
            int accountNameIndex = cursor.getColumnIndex("accountName");
            if (accountNameIndex != -1) {
                sAccountName = CursorHelperKt.getStringSafely(cursor, accountNameIndex, "");
            }
            if (TextUtils.isEmpty(sAccountName)) {
                sAccountName = "";
                sIsOlddCloudAccountLogOn = false;
                HwLog.e("SyncState", "old Cloud is log on, but accountName is empty");
                CloudState = 2;
                return CloudState;
            }
            sIsOlddCloudAccountLogOn = true;
            CloudState = 1;
            // Stores log-off "0" with the current name so later calls can answer from the record
            // without querying.
            if (HnCloudContactsSync.HN_CLOUD_OK) {
                setHwAccountLogOutStatus(context, false);
            }
            return CloudState;
        } catch (final SQLException e) {
            HwLog.e("SyncState", "Failed to getString due to query exception");
        } catch (final IllegalStateException e) {
            HwLog.e("SyncState", "Failed to getString due to illegal state exception");
        } catch (Exception e) {
            HwLog.e("SyncState", "getOldCloudAccountState no permission or other error");
        } finally {
            // The read flag is set whenever a cursor was obtained, including when reading it then
            // threw.
            if (cursor != null) {
                sIsOldCloudAccountHasRead = true;
                cursor.close();
            }
            HwLog.i("SyncState", "hi CloudState : " + CloudState);
        }
        return CloudState;
    }

    // set cloud account is log off
    private static void setAccountInfo() {
        if (HnCloudContactsSync.HN_CLOUD_OK) {
            if (sIsHwAccountLogOut.equals("1")) {
                sAccountName = "";
            }
        }
        sIsOlddCloudAccountLogOn = false;
    }

    public static void setOldCloudAccount(String accountName) {
        sAccountName = accountName;
    }

    public static String getOldCloudAccountName() {
        return sAccountName;
    }

    public static boolean isOldCloudAccountLogOn() {
        return sIsOlddCloudAccountLogOn;
    }

    public static void setAccountLogOn(boolean isLogOn) {
        sIsOlddCloudAccountLogOn = isLogOn;
    }

    public static boolean isOldCloudAccountHasRead() {
        return sIsOldCloudAccountHasRead;
    }

    /**
     * True when some activity on the device resolves the legacy external login action.
     */
    public static boolean isOldCloudSupported(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        Intent intent = new Intent(OLD_CLOUD_INTENT_ACTION);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            result = true;
        }
        return result;
    }

    public static void setOldCloudSyncSwitchState(int switchState) {
        HwLog.i("SyncState", "[setOldCloudSyncSwitchState] switchState = " + switchState);
        sSyncSwitchState = switchState;
    }

    public static int getOldCloudSyncSwitchState() {
        return sSyncSwitchState;
    }

    public static boolean isOldCloudSyncStateLoad() {
        return sIsOldCloudSyncStateLoad;
    }

    public static void setOldCloudSyncStateLoad(boolean isLoad) {
        sIsOldCloudSyncStateLoad = isLoad;
    }

    //new cloud sign out set true
    public static void setHwAccountLogOutStatus(Context context, boolean isAccountLog) {
        if (isAccountLog) {
            sIsHwAccountLogOut = "1"; //yes
            sAccountName = "";
        } else {
            sIsHwAccountLogOut = "0"; //no
        }
        Bundle bundle = new Bundle();
        bundle.putString("accountName", sAccountName);
        bundle.putString("accountLogOff", sIsHwAccountLogOut);
        setOldAccountStatus(context, bundle);
    }

    //get old cloud account info
    public static Bundle getOldAccountStatus(Context context) {
        Bundle data = new Bundle();
        HwLog.i("SyncState","getOldAccountStatus");
        try {
            data = context.getContentResolver().call(ContactsContract.AUTHORITY_URI,
                    "set_old_cloud_account_data", "get", null);
        } catch (IllegalArgumentException e) {
            HwLog.w("SyncState", "getOldAccountStatus IllegalArgumentException.");
        }
        return data;
    }

    //save old cloud account info
    public static void setOldAccountStatus(Context context, Bundle bundle) {
        // The write runs on ContactsThreadPool, so this returns before it happens, and a
        // getOldAccountStatus made right afterwards may still see the old record.
        ContactsThreadPool.getInstance().execute(() -> {
            HwLog.i("SyncState","setOldAccountStatus");
            try {
                context.getContentResolver().call(ContactsContract.AUTHORITY_URI,
                        "set_old_cloud_account_data", "set", bundle);
            } catch (IllegalArgumentException e) {
                HwLog.w("SyncState", "setOldAccountStatus IllegalArgumentException.");
            }
        });
    }
}
