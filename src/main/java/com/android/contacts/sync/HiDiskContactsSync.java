/*
 * Works out whether to show a tip asking the user to turn on old cloud contact sync, or a tip
 * saying cloud storage is full, and keeps those answers current. loadStatus hands the singleton
 * itself to a thread pool. There, run checks the user, the sync package's signature and cloud
 * support, then reads the switch state and the stored tip values. It then posts back to the main
 * looper to notify the SyncStatusLoaded listener and may register a storage-full receiver. Two
 * static receivers track cloud switch changes and account removal, while the inner receiver
 * updates the full tip live. The tip flags are written from the pool thread, from main-thread
 * callbacks and from the associate methods, and are read through the isShow getters.
 */
package com.android.contacts.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hwsdk.ContextF;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HiDiskUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.contact.util.CheckApkSignaturesUtil;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.privacyspace.PrivacyUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiDiskContactsSync implements Runnable {
    private static final String TAG = "ContactsSync";
    /**
     * Action of the account-removal broadcast, built from the vendor constant; the login receiver
     * registered below only accepts it from senders holding PERMISSION_LOGIN_OFF.
     */
    private static final String ACTION_LOGIN_OFF = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".hwid.ACTION_REMOVE_ACCOUNT";
    private static final String PERMISSION_LOGIN_OFF = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".android.permission.INNER_RECEIVER";
    /**
     * Eager singleton; the constructor captures the application context and a main-looper handler,
     * so the work posted from run always executes on the main thread.
     */
    private static final HiDiskContactsSync INSTANCE = new HiDiskContactsSync();
    private static final String PACKAGE_NAME_HIDISK = GtaPkgNameConstant.GTA_PACKAGE_NAME_DISK;
    private static final String CONTACTS_SYNC_PACKAGE = "com.hihonor.contacts.sync";
    /**
     * Expected SHA-256 certificate digest of the sync package; run returns early when the
     * installed package does not match it.
     */
    private static final String[] SYNC_SHA256_INFOS = new String[]{"FAC8929978968D665951971BC502F04D19D680C54D0E1EF9DF5272230B5F7679"};
    private static final Uri AUTHORITY_URI = Uri.parse("content://com.hihonor.contacts.sync.cloudSync");
    /**
     * Provider URI that the login receiver calls delete on, with query parameters appended per
     * call.
     */
    private static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "delete_sync_data");
    /**
     * While true, both tip getters return false and callRemoteMethodToScheduleJobService returns
     * without doing anything.
     */
    private static boolean sIsInPrivacySpace;
    /**
     * Both installed flags start as true and keep that value until an update or set method
     * replaces it.
     */
    private static boolean sIsContactsSyncInstalled = true;
    private static boolean sIsHidiskInstalled = true;
    private Context mContext = null;
    private boolean mIsShowSyncEnableTips = false;
    private boolean mIsShowServiceFullErrorTips = false;
    private SyncStatusLoaded mSyncStatusLoaded = null;
    /**
     * Set by releaseReceiverIfNeed and cleared by loadStatus; the block posted from run checks it,
     * so a release that lands while run is in flight stops a later registration.
     */
    private boolean mIsFlagReceiverReleased = false;
    private CloudFullBroadcastReceiver mCloudFullBroadcastReceiver = null;
    private Handler mHandler = null;
    private OldCloudSyncSwitchChangeReceiver mSyncSwitchReceiver = null;
    private OldSyncLoginChangeReceiver mSyncLoginReceiver = null;

    private HiDiskContactsSync() {
        mContext = ContactsApplication.getContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static final HiDiskContactsSync getInstance() {
        return INSTANCE;
    }

    public interface SyncStatusLoaded {
        void onSyncStatusLoaded();
    }

    /**
     * Clearing the release flag first lets a fresh load register the full receiver again after an
     * earlier release; results arrive later through the listener, not on return.
     */
    public void loadStatus() {
        mIsFlagReceiverReleased = false;
        ContactsThreadPool.getInstance().execute(this);
    }

    public void registerReceiver() {
        HwLog.i(TAG, false, "RegisterReceiver ACTION_CLOUD_SWITCH");
        // The null checks let repeated calls register each receiver only once, until
        // unRegisterReceiver clears the fields.
        if (mSyncSwitchReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter(HiDiskUtil.ACTION_CLOUD_SWITCH);
            mSyncSwitchReceiver = new OldCloudSyncSwitchChangeReceiver();
            SafetyRegisterHelper.registerReceiver(mContext, mSyncSwitchReceiver, intentFilter,
                    HiDiskUtil.PERMISSION_CLOUD_SWITCH, null, 2);
        }
        if (mSyncLoginReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter(ACTION_LOGIN_OFF);
            mSyncLoginReceiver = new OldSyncLoginChangeReceiver();
            SafetyRegisterHelper.registerReceiver(mContext, mSyncLoginReceiver, intentFilter, PERMISSION_LOGIN_OFF,
                    null, 2);
        }
    }

    /**
     * Nulling the fields lets a later registerReceiver call register fresh receivers; the
     * cloud-full receiver is not touched here and is released by releaseReceiverIfNeed.
     */
    public void unRegisterReceiver() {
        HwLog.i(TAG, false, "UnRegisterReceiver ACTION_CLOUD_SWITCH");
        SafetyRegisterHelper.unregisterReceiver(mContext, mSyncSwitchReceiver);
        mSyncSwitchReceiver = null;
        SafetyRegisterHelper.unregisterReceiver(mContext, mSyncLoginReceiver);
        mSyncLoginReceiver = null;
    }

    public void setSyncStatusLoaded(SyncStatusLoaded syncStatusLoaded) {
        mSyncStatusLoaded = syncStatusLoaded;
    }

    /**
     * Records that the user acted on the enable-sync tip: reports event 2002, stores "2" so run's
     * check for "1" no longer matches, and hides the tip at once; optionally opens the disk
     * package's external login screen.
     */
    public void associateSyncContacts(final Context context, boolean startHiDisk) {
        if (context == null) {
            return;
        }
        UserEventReport.reportEventId(context, 2002);
        SharePreferenceUtil.getDefaultSpDe(context).edit().putString("tips_sync_contacts", "2").apply();
        mIsShowSyncEnableTips = false;
        if (startHiDisk) {
            final Intent intent = new Intent(GtaPkgNameConstant.GTA_PACKAGE_NAME_CLOUD + ".action.EXTERNAL_LOGIN");
            intent.setPackage(PACKAGE_NAME_HIDISK);
            ActivityStartHelper.startActivity(context, intent, "associateSyncContacts failed");
        }
    }

    /**
     * Dismisses the storage-full tip: the stored "2" makes both run and CloudFullBroadcastReceiver
     * treat it as dismissed from then on; gotoLogin first opens the disk package's entrance
     * screen.
     */
    public void associateSyncContactsError(Context context, boolean gotoLogin) {
        if (context == null) {
            return;
        }
        if (gotoLogin) {
            Intent intent = new Intent("com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
                    + ".android.intent.action.otherapp.HICLOUD_ENTTRANCE");
            intent.setPackage(PACKAGE_NAME_HIDISK);
            ActivityStartHelper.startActivity(context, intent, "associateSyncContactsError failed");
        }
        SharePreferenceUtil.getDefaultSpDe(context).edit().putString("tips_cloud_full_exception", "2").apply();
        mIsShowServiceFullErrorTips = false;
    }

    @Override
    public void run() {
        boolean needShowServiceFullTips = false;
        // In the privacy-space user this returns before any flag is changed or the listener is
        // called.
        if (PrivacyUtil.getPrivacyUserId(mContext) == ContextF.getUserId(mContext)) {
            HwLog.i(TAG, "Disabled in privacy space. ");
            return;
        }
        // Refuses to go on unless the sync package's signing certificate matches, since later
        // steps load and invoke code from that package.
        if (!CheckApkSignaturesUtil.checkApkSignatures(
                mContext,
                CONTACTS_SYNC_PACKAGE,
                SYNC_SHA256_INFOS)) {
            HwLog.e(TAG, "com.hihonor.contacts.sync signature is not valid, do nothing.");
            return;
        }
        // Without old cloud support both tips are turned off and nothing is posted, so the
        // listener is not called.
        boolean isOldCloudSupported = HiDiskUtil.isOldCloudSupported(mContext);
        if (!isOldCloudSupported) {
            HwLog.i(TAG, "Hi cloud not supported.");
            mIsShowSyncEnableTips = false;
            mIsShowServiceFullErrorTips = false;
            return;
        }
        // On first use, query the switch once so getOldCloudSyncSwitchState has a value; after
        // that the switch receiver keeps it current.
        if (!HiDiskUtil.isOldCloudSyncStateLoad()) {
            HwLog.i(TAG, false, "Hi cloud state never query.");
            HiDiskUtil.isOldCloudSyncStateEnabled(mContext);
        }
        // Switch off: the enable tip shows only while tips_sync_contacts still holds its default
        // "1"; after associateSyncContacts stores "2" it stays hidden. The full tip is always off
        // in this branch.
        if (HiDiskUtil.getOldCloudSyncSwitchState() != 1) {
            HwLog.i(TAG, "Hi cloud disabled..");
            final String sharedValue =
                    SharePreferenceUtil.getDefaultSpDe(mContext).getString("tips_sync_contacts", "1");
            mIsShowSyncEnableTips = "1".equals(sharedValue);
            mIsShowServiceFullErrorTips = false;
            HwLog.i(TAG, "Loading sync status. Show enableTips: " + sharedValue);
        } else {
            // Switch on: the full tip shows when the marker file exists and the stored value is
            // not "2". For example, file present and value null gives true, while file present and
            // value "2" gives false.
            final boolean isFullException =
                    getCloudFullException(mContext, "tips_cloud_full_exception");
            final String sharedValue =
                    SharePreferenceUtil.getDefaultSpDe(mContext).getString("tips_cloud_full_exception", null);
            final boolean isExceptionDismissed = !"2".equals(sharedValue);
            HwLog.i(TAG, "Loading sync status. Full exception: " + isFullException + "/"
                    + sharedValue);
            needShowServiceFullTips = isFullException && !"2".equals(sharedValue);
            mIsShowServiceFullErrorTips = needShowServiceFullTips;
            // Called only when the switch is on, so the sync package's job scheduling runs just
            // for users who have sync enabled.
            callRemoteMethodToScheduleJobService();
            // Recomputed from the stored value alone, so the full receiver is registered whenever
            // the tip was not dismissed, even if the marker file is absent now, and a later
            // broadcast can still raise the tip.
            needShowServiceFullTips = isExceptionDismissed;
        }
        final boolean showFullReceiver = needShowServiceFullTips;
        // The listener is told only when at least one tip should show; registration is skipped if
        // a release happened in the meantime or a receiver already exists.
        mHandler.post(() -> {
            if (mSyncStatusLoaded != null
                    && (mIsShowSyncEnableTips || mIsShowServiceFullErrorTips)) {
                mSyncStatusLoaded.onSyncStatusLoaded();
            }
            if (!mIsFlagReceiverReleased && showFullReceiver && mCloudFullBroadcastReceiver == null) {
                HwLog.i(TAG, "RegisterReceiver ACTION_NOTIFICATION_CLOUD_SERVICE_FULL");
                IntentFilter intentFilter = new IntentFilter("com.hihonor.contacts.sync.action_cloud_service_full");
                mCloudFullBroadcastReceiver = new CloudFullBroadcastReceiver();
                SafetyRegisterHelper.registerReceiver(mContext, mCloudFullBroadcastReceiver, intentFilter,
                        "com.hihonor.contacts.permission.HW_CONTACTS_ALL", null, 2);
            }
        });
    }

    /**
     * Both getters read flags that run fills in asynchronously, so they give the last loaded
     * answer, not a fresh check.
     */
    public boolean isShowSyncEnableTips() {
        return !sIsInPrivacySpace && mIsShowSyncEnableTips;
    }

    public boolean isShowServiceFullErrorTips() {
        return !sIsInPrivacySpace && mIsShowServiceFullErrorTips;
    }

    /**
     * Loads ContactSyncJobScheduler from the sync package by reflection and invokes its static
     * doOnContactsStartHw with that package's context; every lookup or invocation failure, runtime
     * exceptions included, is logged and swallowed.
     */
    public void callRemoteMethodToScheduleJobService() {
        if (sIsInPrivacySpace) {
            HwLog.i(TAG, "Disabled in privacy space.");
            return;
        }
        HwLog.i(TAG, "Schedule jobservice to sync.Call ContactSyncJobScheduler.doOnContactsStartHw of ContactsSync.apk");
        try {
            Context contextToLoadApk = MethodCrossApkUtil.getPackageContext(mContext, CONTACTS_SYNC_PACKAGE);
            Class<?> clazz = MethodCrossApkUtil.loadClassFromPackage(contextToLoadApk, CONTACTS_SYNC_PACKAGE + ".ContactSyncJobScheduler");
            Method method = clazz.getMethod("doOnContactsStartHw", new Class<?>[]{Context.class});
            method.invoke(null, new Object[]{contextToLoadApk});
        } catch (PackageManager.NameNotFoundException
                 | ClassNotFoundException
                 | NoSuchMethodException
                 | IllegalAccessException
                 | InvocationTargetException e) {
            HwLog.e(TAG, "callRemoteMethodToScheduleJobService. Exception found. ");
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "callRemoteMethodToScheduleJobService. unexpected exception found.");
        }
    }

    /**
     * Checks for a marker file named tips_cloud_full_exception in the sync package's data
     * directory; a missing package yields false.
     */
    public static boolean getCloudFullException(Context context, String fileName) {
        boolean isFileEx = false;
        try {
            Context otherAppContext = MethodCrossApkUtil.getPackageContext(context, CONTACTS_SYNC_PACKAGE);
            // Device-protected storage stays readable before the user first unlocks the device, so
            // the check also works then.
            Context deAppContext = otherAppContext.createDeviceProtectedStorageContext();
            File file = new File(deAppContext.getDataDir(), "tips_cloud_full_exception");
            isFileEx = file.exists();
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "getCloudFullException. NameNotFoundException found. ");
        }
        return isFileEx;
    }

    /**
     * Refreshes the cached flag from the package manager; a null context keeps the previous value.
     */
    public static void updateContactsSyncInstalled(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "updateContactsSyncInstalled context is null");
            return;
        }
        setContactsSyncInstalled(
                CommonUtilMethods.checkApkExist(context, CONTACTS_SYNC_PACKAGE));
    }

    /**
     * Overwrites the cache directly, without asking the package manager.
     */
    public static void setContactsSyncInstalled(boolean isInstall) {
        sIsContactsSyncInstalled = isInstall;
    }

    public static boolean isContactsSyncInstalled() {
        return sIsContactsSyncInstalled;
    }

    /**
     * Same pattern as updateContactsSyncInstalled, but for the disk package.
     */
    public static void updateHidiskInstalled(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "updateHidiskInstalled context is null");
            return;
        }
        sIsHidiskInstalled = CommonUtilMethods.checkApkExist(context, PACKAGE_NAME_HIDISK);
    }

    /**
     * Overwrites the cached flag directly and logs the new value.
     */
    public static void setHidiskInstalled(boolean isInstall, Context context) {
        sIsHidiskInstalled = isInstall;
        HwLog.i(TAG, "Is hi disk Installed : " + sIsHidiskInstalled);
    }

    public static boolean isHidisInstalled() {
        return sIsHidiskInstalled;
    }

    /**
     * The flag is set before the unregister step so that a run still in flight cannot register the
     * receiver again afterwards; calling this twice is harmless.
     */
    public void releaseReceiverIfNeed() {
        mIsFlagReceiverReleased = true;
        if (mCloudFullBroadcastReceiver != null) {
            SafetyRegisterHelper.unregisterReceiver(mContext, mCloudFullBroadcastReceiver);
            mCloudFullBroadcastReceiver = null;
        }
    }

    /**
     * Acts only on cloud-switch broadcasts whose syncType is "addressbook". It stores switchState
     * (default 0) and marks the state as loaded, so run skips its own query.
     */
    public static class OldCloudSyncSwitchChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null || intent == null) {
                HwLog.i("OldCloudSyncSwitchChangeReceiver", false,
                        "[OldCloudSyncSwitchChangeReceiver] no context or intent");
                return;
            }
            final String action = intent.getAction();
            if (HiDiskUtil.ACTION_CLOUD_SWITCH.equals(action)
                    && "addressbook".equals(SafetyIntentHelper.getStringExtra(intent, "syncType"))) {
                final int newState = SafetyIntentHelper.getIntExtra(intent, "switchState", 0);
                // When the switch turns on and HN_CLOUD_OK holds, clears the logged-out status and
                // refreshes account state before the new switch value is stored.
                if (HnCloudContactsSync.HN_CLOUD_OK && newState == 1) {
                    HiDiskUtil.setHwAccountLogOutStatus(context, false);
                    HiDiskUtil.getOldCloudAccountState(context);
                    AccountTypeManager.getInstance(context).cloudServiceLogOnOff();
                }
                HiDiskUtil.setOldCloudSyncSwitchState(newState);
                if (!HiDiskUtil.isOldCloudSyncStateLoad()) {
                    HiDiskUtil.setOldCloudSyncStateLoad(true);
                }
            }
        }
    }

    /**
     * On account removal, and only while HN_CLOUD_OK holds, marks the account logged out and
     * notifies the account type manager. If the sync switch reads 0, it also asks the sync
     * provider to delete with sync_opt=2 and login_status=0.
     */
    public static class OldSyncLoginChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null || intent == null) {
                HwLog.i("OldSyncLoginChangeReceiver", false,
                        "[OldSyncLoginChangeReceiver] no context or intent");
                return;
            }
            final String action = intent.getAction();
            if (HnCloudContactsSync.HN_CLOUD_OK && ACTION_LOGIN_OFF.equals(action)) {
                HiDiskUtil.setHwAccountLogOutStatus(context, true);
                AccountTypeManager.getInstance(context).cloudServiceLogOnOff();
                if (CommonUtil.getSyncSwitchState() == 0) {
                    context.getContentResolver().delete(CONTENT_URI.buildUpon()
                            .appendQueryParameter("sync_opt", "2")
                            .appendQueryParameter("login_status", "0").build(), null, null);
                }
            }
        }
    }

    /**
     * Inner class so it can update the singleton's flag and call its listener. It does nothing
     * once the user has dismissed the tip (local "2"). Otherwise the tip follows the broadcast
     * extra: remote "1" shows it, any other value hides it, and the listener is notified in both
     * cases.
     */
    public class CloudFullBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String remoteValue = SafetyIntentHelper.getStringExtra(intent, "tips_cloud_full_exception");
            String localValue =
                    SharePreferenceUtil.getDefaultSpDe(context).getString("tips_cloud_full_exception", null);
            HwLog.i(TAG, "Broadcast received. (Service full status changed.) remote/local: "
                    + remoteValue + "/" + localValue);
            if (!"2".equals(localValue)) {
                mIsShowServiceFullErrorTips =
                        "1".equals(remoteValue) && !"2".equals(localValue);
                if (mSyncStatusLoaded != null) {
                    mSyncStatusLoaded.onSyncStatusLoaded();
                }
            }
        }
    }
}
