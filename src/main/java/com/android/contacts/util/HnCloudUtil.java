/*
 * Caches whether cloud contact sync is switched on and which cloud account is signed in, in static
 * fields shared by every caller and by a background settings observer. The switch state sits in an
 * atomic integer that starts at the sentinel 999, meaning "not loaded". The first check reads a
 * system setting and, if that is still unloaded, a content provider, then stores the result; later
 * checks only compare the cached value with 1. The observer rewrites the cache on each setting
 * change, and a value of -1 also clears the cached account name and log-on flag.
 * getHnCloudAccountState queries a second provider to fill the account name and flag.
 */
package com.android.contacts.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.BackgroundGenericHandler;
import com.android.contacts.sync.HnCloudContactsSync;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.privacyspace.PrivacyUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class HnCloudUtil {

    private static final String TAG = "HnCloudUtil";
    /**
     * Per-type sync switch table; it is queried with syncType = addressbook, and the string "1" in
     * syncStatus means on.
     */
    public static final Uri HNCLOUD_PROVIDER_URI = Uri.parse("content://com.hihonor.hncloud.db.switchprovider/switchstate");
    private static final String HNCLOUD_SYNC_STATUS = "syncStatus";
    /**
     * Account provider whose accountInfo column holds the signed-in account name.
     */
    public static final Uri HNCLOUD_ACCOUNT_PROVIDER_URI = Uri.parse("content://com.hihonor.hncloud.cloudSync/accountInfo");
    private static final String HNCLOUD_ACCOUNT_NAME = "accountInfo";
    private static final String ADDRESSBOOK = "addressbook";
    /**
     * System setting read first by the sync check and watched by the observer.
     */
    private static final String CLOUD_SYNC_SETTINGS_KEY = "HNCLOUD_SYNC_SWITCH_addressbook";
    private static final String HNCLOUD_SYNC_STATE_ENABLED = "1";
    /**
     * Sentinel for "cache not loaded", also used as the default when the setting is missing, so a
     * missing key leaves the cache unloaded and sends the check on to the provider.
     */
    private static final int CLOUD_SYNC_SETTINGS_DEFAULT_STATE = 999;
    /**
     * A switch value of -1 clears the cached account, both in the observer and after a settings
     * read.
     */
    private static final int CLOUD_ACCOUNT_NOT_SURE_STATE = -1;
    /**
     * Return codes of getHnCloudAccountState: 1 means a name was found, 2 means the provider
     * answered without a name, and 0 means it could not be queried.
     */
    private static final int CLOUD_ACCOUNT_LOG_ON_SUCCESS = 1;
    private static final int CLOUD_ACCOUNT_LOG_ON_FAIL = 2;
    private static final int CLOUD_ACCOUNT_QUERY_ERROR = 0;
    private static boolean sIsHnCloudAccountLogOn = false;
    /**
     * Becomes true once an account query produced a cursor; nothing resets it to false.
     */
    private static boolean sIsHnCloudAccountHasRead = false;

    private static String sAccountName = "";
    private static ContentObserver sHnCloudSyncSettingsObserver;

    private HnCloudUtil() {
    }

    /**
     * Runs on the background handler passed at registration. Because it holds the context weakly,
     * changes arriving after that context is collected are ignored.
     */
    private static class SettingsHnCloudSyncContentObserver extends ContentObserver {

        private final WeakReference<Context> mWeakRef;

        SettingsHnCloudSyncContentObserver(Handler handler, Context context) {
            super(handler);
            mWeakRef = new WeakReference<Context>(context);
        }

        @Override
        public void onChange(boolean selfChange) {
            final Context context = mWeakRef.get();
            if (context == null) return;
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) return;
            int syncState = SettingsWrapper.getInt(contentResolver, CLOUD_SYNC_SETTINGS_KEY, CLOUD_SYNC_SETTINGS_DEFAULT_STATE);
            // The account is cleared before the new state is stored, so a reader that sees -1
            // already finds the account empty.
            if (syncState == CLOUD_ACCOUNT_NOT_SURE_STATE) {
                reSetCloudAccountState();
            }
            ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.set(syncState);
            HwLog.i(TAG, "SettingsHnCloudSyncContentObserver syncState: " + syncState);
        }
    }

    private static void reSetCloudAccountState() {
        setValue("", false);
    }

    private static void setValue(String accountName, boolean isHnCloudAccountLogOn) {
        setHnCloudAccount(accountName);
        setAccountLogOn(isHnCloudAccountLogOn);
    }

    /**
     * Settings first, then the provider. Example: with the setting missing, the read yields 999,
     * the cache stays unloaded and the provider is queried; with the setting 0, the cache becomes
     * 0 and the provider check returns false from the cache without a query.
     */
    public static boolean isHncloudSyncStateEnabled(Context context) {
        return isHnCloudSyncStateEnabledSettings(context) || isHnCloudSyncStateEnabledProvider(context);
    }

    private static boolean isHnCloudSyncStateEnabledProvider(Context context) {
        if(context==null){
            return false;
        }
        // Resetting to 999 means that a later install is read afresh instead of reusing an old
        // cached value.
        if (!HnCloudContactsSync.isHnCloudInstalled()) {
            resetCloudSyncState();
            return false;
        }
        // Any loaded value other than 1, including 0 and -1, counts as off.
        if(isHnCloudSyncStateLoad()){
            return ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.get() == 1;
        }
        Cursor cursor = null;
        ContentProviderClient client = null;
        boolean isEnable=false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // The unstable client is released in the finally block on every path, including the
            // early returns.
            client = contentResolver.acquireUnstableContentProviderClient(HNCLOUD_PROVIDER_URI);
            if (client == null) {
                HwLog.w(TAG, "unable to acquireUnstableContentProviderClient");
                return false;
            }
            String where = "syncType = ?";
            String[] selectionArgs = new String[]{ADDRESSBOOK};
            cursor = client.query(HNCLOUD_PROVIDER_URI, new String[] {HNCLOUD_SYNC_STATUS}, where, selectionArgs, null);
            // An empty result leaves isEnable false and the cache unloaded, so the next call
            // queries again.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(HNCLOUD_SYNC_STATUS);

                if (index == -1) return false;

                String strStatus = CursorHelperKt.getStringSafely(cursor,index,"");

                if ((strStatus == null) || (strStatus.length() <= 0)) {
                    isEnable=false;
                }else {
                    isEnable=strStatus.equals(HNCLOUD_SYNC_STATE_ENABLED);
                }
                // Caching 1 or 0 lets later calls skip the provider query.
                int state = isEnable ? 1 : 0;
                setHnCloudSyncSwitchState(state);
            }
        } catch (final SQLException ex) {
            HwLog.e(TAG, "Failed to getString due to query exception");
            return false;
        } catch (final IllegalStateException isx) {
            HwLog.e(TAG, "Failed to getString due to illegal state exception");
            return false;
        } catch (final Exception e) {
            HwLog.e(TAG, "isSyncStateEnabled no permission or other error");
            return false;
        } finally {
            if (cursor != null) {
                CloseUtils.closeQuietly(cursor);
            }
            CloseUtils.closeAutoQuietly(TAG,client);
        }
        return isEnable;
    }

    private static boolean isHnCloudSyncStateEnabledSettings(Context context) {
        if(context==null){
            return false;
        }
        if (!HnCloudContactsSync.isHnCloudInstalled()) {
            resetCloudSyncState();
            return false;
        }
        if(isHnCloudSyncStateLoad()){
            return ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.get() == 1;
        }
        ContentResolver contentResolver = context.getContentResolver();
        int syncState = SettingsWrapper.getInt(contentResolver, CLOUD_SYNC_SETTINGS_KEY, CLOUD_SYNC_SETTINGS_DEFAULT_STATE);
        // The raw setting value is cached even if it is neither 0 nor 1; only exactly 1 reads as
        // enabled.
        setHnCloudSyncSwitchState(syncState);
        if (ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.get() == -1) {
            reSetCloudAccountState();
        }
        HwLog.i(TAG, "isHncloudSyncStateEnabledSettings syncState:" + syncState);
        return ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.get() == 1;
    }

    /**
     * Returns 0 without querying when there is no context or when running in a privacy or parallel
     * space. Query errors also return 0 but leave the cached name and flag untouched, whereas a
     * missing client, a null cursor or an empty name clears them.
     */
    public static int getHnCloudAccountState(Context context) {
        if (context == null
                || PrivacyUtil.isInPrivacySpace(context)
                || PrivacyUtil.isWorkingInParallelSpace()) {
            return CLOUD_ACCOUNT_QUERY_ERROR;
        }
        Cursor cursor = null;
        ContentProviderClient client = null;
        int ret = CLOUD_ACCOUNT_LOG_ON_SUCCESS;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            client = contentResolver.acquireUnstableContentProviderClient(HNCLOUD_ACCOUNT_PROVIDER_URI);
            if (client == null) {
                setValue("", false);
                return CLOUD_ACCOUNT_QUERY_ERROR;
            }
            cursor = client.query(HNCLOUD_ACCOUNT_PROVIDER_URI, new String[] {HNCLOUD_ACCOUNT_NAME}, null, null, null);
            if (cursor == null) {
                setValue("", false);
                return CLOUD_ACCOUNT_QUERY_ERROR;
            }
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(HNCLOUD_ACCOUNT_NAME);
                // If the column is absent, sAccountName keeps its earlier value, so a name cached
                // before still yields success.
                if (index != -1) {
                    sAccountName = CursorHelperKt.getStringSafely(cursor,index,"");
                }
                if (!TextUtils.isEmpty(sAccountName)) {
                    sIsHnCloudAccountLogOn = true;
                    ret = CLOUD_ACCOUNT_LOG_ON_SUCCESS;
                } else {
                    setValue("", false);
                    HwLog.e(TAG, "HnCloud is log on, but accountName is empty");
                    ret = CLOUD_ACCOUNT_LOG_ON_FAIL;
                }
            } else {
                setValue("", false);
                ret = CLOUD_ACCOUNT_LOG_ON_FAIL;
            }
        } catch (final SQLException ex) {
            HwLog.e(TAG, "Failed to getString due to query exception");
            ret = CLOUD_ACCOUNT_QUERY_ERROR;
        } catch (final IllegalStateException isx) {
            HwLog.e(TAG, "Failed to getString due to illegal state exception");
            ret = CLOUD_ACCOUNT_QUERY_ERROR;
        } catch (final Exception e) {
            HwLog.e(TAG, "getHncloudAccountState no permission or other error");
            ret = CLOUD_ACCOUNT_QUERY_ERROR;
        } finally {
            if (cursor != null) {
                // Set whenever a cursor was obtained, even if an exception followed; it stays
                // unset when the client or cursor was null.
                sIsHnCloudAccountHasRead = true;
                cursor.close();
            }
            CloseUtils.closeAutoQuietly(TAG,client);
        }
        return ret;
    }

    public static void setHnCloudAccount(String accountName) {
        sAccountName = accountName;
    }

    public static String getHnCloudAccountName() {
        return sAccountName;
    }

    public static boolean isHnCloudAccountLogOn() {
        return sIsHnCloudAccountLogOn;
    }

    public static void setAccountLogOn(boolean logOn) {
        sIsHnCloudAccountLogOn = logOn;
    }

    public static boolean isHnCloudAccountHasRead() {
        return sIsHnCloudAccountHasRead;
    }

    /**
     * Checks whether the cloud package exists; the sync checks use
     * HnCloudContactsSync.isHnCloudInstalled instead.
     */
    public static boolean isHnCloudSupported(Context context) {
        if (context==null) {
            HwLog.e(TAG, false, "context is null");
            return false;
        }
        return CommonUtilMethods.checkApkExist(context, "com.hihonor.hncloud");
     }

    public static void setHnCloudSyncSwitchState(int state) {
        HwLog.i(TAG, "[sethncloudSyncSwitchState] switchState = " + state);
        ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.set(state);
    }

    public static int getHnCloudSyncSwitchState() {
        return ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.get();
    }

    /**
     * True for any cached value other than 999, including 0 and -1.
     */
    public static boolean isHnCloudSyncStateLoad() {
        return ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.get() != CLOUD_SYNC_SETTINGS_DEFAULT_STATE;
    }

    /**
     * Registers only once until unregistered, and also listens for descendant URIs. The first
     * caller's context is the one kept for later reads.
     */
    public static void registerSettingsHnCloudSyncContentObserver(Context context) {
        if (sHnCloudSyncSettingsObserver == null) {
            sHnCloudSyncSettingsObserver = new SettingsHnCloudSyncContentObserver(BackgroundGenericHandler.getInstance(), context);
            SafetyRegisterHelper.registerContentObserver(
                    context,
                    Settings.System.getUriFor(CLOUD_SYNC_SETTINGS_KEY),
                    true,
                    sHnCloudSyncSettingsObserver);
        }
    }

    public static void unRegisterSettingsHnCloudSyncContentObserver(Context paramContext) {
        // Clearing the field lets a later call register again.
        if (sHnCloudSyncSettingsObserver != null) {
            SafetyRegisterHelper.unRegisterContentObserver(paramContext,sHnCloudSyncSettingsObserver);
            sHnCloudSyncSettingsObserver = null;
        }
    }

    /**
     * Returns the cache to unloaded and clears the account, so the next check reads settings and
     * the provider again.
     */
    public static void resetCloudSyncState() {
        ATOMIC_HNCLOUDSYNC_SETTINGS_STATE.set(CLOUD_SYNC_SETTINGS_DEFAULT_STATE);
        reSetCloudAccountState();
    }

    /**
     * Atomic so that values written by the background observer are visible to callers on other
     * threads.
     */
    private static final AtomicInteger ATOMIC_HNCLOUDSYNC_SETTINGS_STATE =
            new AtomicInteger(CLOUD_SYNC_SETTINGS_DEFAULT_STATE);
}
