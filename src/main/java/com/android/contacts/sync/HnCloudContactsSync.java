/*
 * Tracks the cloud contacts-sync state for the contacts list and decides which tips to show: the
 * enable-sync tip, the cloud-full error, the import-from-old-cloud tip and the recycle-data
 * header. loadStatus schedules handleSyncData on a pool thread one second later. handleSyncData
 * reads the switch state and preference counters, sets the tip flags, then posts back to the main
 * thread to notify the SyncStatusLoaded callback and to register the cloud-full receiver once.
 * Broadcast receivers and a content observer update the same flags, or static account and switch
 * state, when broadcasts arrive. Cross-package work goes through MethodCrossApkUtil: reading a
 * marker file from the sync package's storage and invoking its job scheduler by reflection.
 */
package com.android.contacts.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.contacts.ContactsApplication;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.util.CopyOldCloudDataToPhoneUtils;
import com.android.contacts.hwsdk.ContextF;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.list.DefaultContactBrowseListFragment;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HnCloudUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.android.hncloud.ability.OpenAbility;
import com.hihonor.contact.util.CheckApkSignaturesUtil;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.privacyspace.PrivacyUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class HnCloudContactsSync {

    /**
     * Shows the import-from-old-cloud tips when the import action arrives; it writes
     * isShowImportTips on the singleton and needs mAllFragment, set by
     * registerImportOldCloudContactsReceiver, otherwise the broadcast is ignored.
     */
    private class ImportOldCloudContactsBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SafetyIntentHelper.getAction(intent).equals(IMPORT_OLD_CLOUD_CONTACTS_ACTION)) {
                if (mAllFragment != null) {
                    setShowImportTips(true);
                    mAllFragment.showTipsView();
                }
            }
        }
    }

    /**
     * Recomputes mIsShowServiceFullErrorTips from cloud-full broadcasts. The extra under
     * TIPS_CLOUD_FULL_EXCEPTION_FILE_NAME is the remote state, while the same key in the
     * getDefaultSpDe preferences holds the local exception type. When the local type is "2" the
     * broadcast is dropped and the flag keeps its value; otherwise remote "1" turns the tip on,
     * anything else including a missing extra turns it off, and the SyncStatusLoaded callback is
     * told to refresh.
     */
    public class HnCloudFullBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String tips = SafetyIntentHelper.getStringExtra(intent, TIPS_CLOUD_FULL_EXCEPTION_FILE_NAME);
            String exceptionType = SharePreferenceUtil
                    .getDefaultSpDe(context).getString(TIPS_CLOUD_FULL_EXCEPTION_FILE_NAME, null);
            HwLog.i(TAG, "Broadcast received. (Service full status changed.) remote/local: " + tips + "/" + exceptionType);
            if (SYNC_EXCEPTION_TYPE_NOT_ENABLE.equals(exceptionType)) {
                return;
            }
            mIsShowServiceFullErrorTips = "1".equals(tips)
                    && !SYNC_EXCEPTION_TYPE_NOT_ENABLE.equals(exceptionType);
            if (mSyncStatusLoaded != null) {
                mSyncStatusLoaded.onSyncStatusLoaded();
            }
        }
    }

    /**
     * Tracks account sign-in and removal through static CommonUtil state; being a static class it
     * does not touch the singleton's fields.
     */
    public static class HnAccountLogOnOffReceiver extends BroadcastReceiver {
        @Override
      public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                HwLog.w(TAG, false, "no context or intent");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                HwLog.w(TAG, false, "action is null do nothing");
                return;
            }
            if (LOGIN_SUCCESS_EVENT_NAME_ANONYMOUS.equals(action)) {
                HwLog.d(TAG, "Hn Cloud LogOn action received in AccountLogOnOffReceiver");
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d(TAG, false, "Hn Cloud LogOn action received in AccountLogOnOffReceiver");
                }
                // Sign-in clears the cached account name and marks the account as logged on.
                CommonUtil.setHnAccount("");
                CommonUtil.setHnAccountLogOn(true);
            } else if (ACTION_REMOVE_ACCOUNT.equals(action)) {
                HwLog.d(TAG, "Hn Cloud LogOff action received in AccountLogOnOffReceiver");
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d(TAG, false, "Hn Cloud LogOff action received in AccountLogOnOffReceiver");
                }
                CommonUtil.setHnAccountLogOn(false);
                CommonUtil.setHnAccount("");
                // Removal also resets the import-from-old-cloud preferences so the import counters
                // start over.
                HnCloudContactsSync.clearSP(context);
            } else {
                HwLog.i(TAG, false, "do nothing");
            }
        }
    }

    /**
     * Observes the cloud sync switch provider; registered with descendants, so notifications for
     * switchStatus/sync and switchStatus/clean both arrive here and are told apart by URI_MATCHER.
     */
    public static class HnCloudSyncSwitchChangeReceiver extends ContentObserver {

        private HnCloudSyncSwitchChangeReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "Call log table is changed so re querying for the data.");
            }
            // switchStatus/sync stores switch state 1 and switchStatus/clean stores 0; any other
            // URI leaves the stored state unchanged. handleSyncData later reads this value through
            // getHnCloudSyncSwitchState.
            if (URI_MATCHER.match(uri) == CONTACTS_SYNC_ENABLE) {
                HnCloudUtil.setHnCloudSyncSwitchState(1);
            } else if (URI_MATCHER.match(uri) == CONTACTS_SYNC_DISABLE) {
                HnCloudUtil.setHnCloudSyncSwitchState(0);
            }
        }
    }

    private static final String TAG = "HnContactsSync";

    /**
     * Read once when the class loads, false when the system property is absent; gates the
     * old-cloud import tip and selects the recycle query variant.
     */
    public static final boolean HN_CLOUD_OK = SystemPropertiesF.getBoolean("msc.config.contacts_sync", false);

    private static final String TIPS_CLOUD_FULL_EXCEPTION_FILE_NAME = "tips_cloud_full_exception";

    /**
     * Local exception type under which the full-error tip stays off and the cloud-full receiver is
     * not registered.
     */
    private static final String SYNC_EXCEPTION_TYPE_NOT_ENABLE = "2";

    private static final String LOGIN_SUCCESS_EVENT_NAME_ANONYMOUS = "com.hihonor.id.loginSuccess.anonymous";

    private static final String ACTION_REMOVE_ACCOUNT = "com.hihonor.id.ACTION_REMOVE_ACCOUNT";

    private static final String IMPORT_OLD_CLOUD_CONTACTS_ACTION = "com.hihonor.contacts.sync.action_import_old_cloud_contacts";

    private static final String ACTION_CONTACTS_SYNC_CLOUD_SERVICE_FULL = "com.hihonor.contacts.sync.action_cloud_service_full";

    private static final String PERMISSION_HW_CONTACTS_ALL = "com.hihonor.contacts.permission.HW_CONTACTS_ALL";

    private static final String HN_CONTACTS_SYNC_PACKAGE_NAME = "com.hihonor.contacts.sync";

    private static final String HN_CLOUD_PACKAGE_NAME = "com.hihonor.hncloud";

    private static boolean sIsInPrivacySpace = false;

    /**
     * Created eagerly at class load, so the constructor takes the application context from
     * ContactsApplication at that moment.
     */
    private static final HnCloudContactsSync INSTANCE = new HnCloudContactsSync();

    private Context mContext = null;

    private boolean mIsShowSyncEnableTips = false;

    private boolean mIsShowServiceFullErrorTips = false;

    private SyncStatusLoaded mSyncStatusLoaded = null;

    /**
     * Set by releaseReceiverIfNeed and cleared by loadStatus; checked on the main thread before
     * registering the cloud-full receiver so a load finishing after release does not register it
     * again.
     */
    private boolean mIsFlagReceiverReleased = false;

    /**
     * Non-null only while registered; the null check in handleSyncData keeps it from being
     * registered twice.
     */
    private HnCloudFullBroadcastReceiver mCloudFullBroadcastReceiver = null;

    private Handler mHandler = null;

    private HnCloudSyncSwitchChangeReceiver mSyncSwitchReceiver = null;

    private HnAccountLogOnOffReceiver mAccountLogInOutReceiver = null;

    /**
     * Observed with descendants by registerReceiver; its switchStatus/sync and switchStatus/clean
     * children are the paths in URI_MATCHER.
     */
    private Uri CLOUD_SYNC_SWITCH = Uri.parse("content://com.hihonor.contacts.provider.cloudSync/switchStatus");

    private static boolean sIsContactsSyncInstalled = false;

    private boolean isShowImportTips = false;

    private boolean mIsShowImportFormOldCloudTips = false;

    private static boolean sIsHnCloudInstalled;

    /**
     * Fragment handed to registerImportOldCloudContactsReceiver, used by the import broadcast to
     * show its tips view; held until replaced.
     */
    private DefaultContactBrowseListFragment mAllFragment;

    private boolean mIsCloudRecycleHasData = false;

    private BroadcastReceiver mImportOldCloudContactsBroadCastReceiver;

    /**
     * Private so only INSTANCE exists; the main-looper handler is what moves results from pool
     * threads back to the UI thread.
     */
    private HnCloudContactsSync() {
        mContext = ContactsApplication.getContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static final HnCloudContactsSync getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a status load: after one second on the main thread, handleSyncData is handed to the
     * contacts thread pool, so its provider and file reads run off the UI thread. Clearing the
     * release flag here lets the cloud-full receiver be registered again after an earlier
     * releaseReceiverIfNeed.
     */
    public void loadStatus() {
        mIsFlagReceiverReleased = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ContactsThreadPool.getInstance().execute(() -> handleSyncData());
            }
        }, 1000);
    }

    /**
     * Each call creates a new observer and replaces the field, so pair it with unRegisterReceiver
     * before calling it again.
     */
    public void registerReceiver() {
        HwLog.i(TAG, false, "RegisterReceiver ACTION_CLOUD_SWITCH");
        mSyncSwitchReceiver = new HnCloudSyncSwitchChangeReceiver(new Handler(Looper.getMainLooper()));
        // register content observer
        SafetyRegisterHelper.registerContentObserver(mContext, CLOUD_SYNC_SWITCH,
                true, mSyncSwitchReceiver);
        HnCloudUtil.registerSettingsHnCloudSyncContentObserver(mContext);
    }

    public void unRegisterReceiver() {
        HwLog.i(TAG, false, "UnRegisterReceiver ACTION_CLOUD_SWITCH");
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mSyncSwitchReceiver);
        HnCloudUtil.unRegisterSettingsHnCloudSyncContentObserver(mContext);
    }

    public void setSyncStatusLoaded(SyncStatusLoaded syncStatusLoaded) {
        mSyncStatusLoaded = syncStatusLoaded;
    }

    /**
     * Handles the user's answer to the enable-sync tip. Turning on sends a start request for the
     * address-book app to OpenAbility and disables the tip for good. Turning off counts the
     * dismissal in TIPS_HN_SYNC_CONTACTS and stamps the time, which handleSyncData uses to wait
     * seven days before showing it again.
     */
    public void associateSyncContacts(Context context, boolean turnOn) {
        if (null == context) {
            return;
        }
        UserEventReport.reportEventId(context, 2001);
        if (turnOn) {
            JSONObject params = new JSONObject();
            try {
                params.put("action", "start");
                params.put("app_name", "addressbook");
                params.put("app_desc", "Contacts");
                new OpenAbility(context).open(params.toString());
                SharePreferenceUtil.getDefaultSpDe(context).edit()
                        .putInt(TIPS_HN_SYNC_CONTACTS, SYNC_TIPS_DISABLE).apply();
                mIsShowSyncEnableTips = false;
            } catch (JSONException e) {
                HwLog.i(TAG, "associateSyncContacts JSONException.");
            }
        } else {
            SharedPreferences preferences = SharePreferenceUtil.getDefaultSpDe(mContext);
            // Example: the counter starts at 1; the first dismissal stores 2 with the current
            // time, the second finds 2 and stores -1.
            int numTimes = preferences.getInt(TIPS_HN_SYNC_CONTACTS, SYNC_TIPS_INIT);
            // the tips are turned off for good once they were dismissed twice
            if (numTimes >= 2) {
                SharePreferenceUtil.getDefaultSpDe(context).edit().putInt(TIPS_HN_SYNC_CONTACTS, SYNC_TIPS_DISABLE)
                        .apply();
                mIsShowSyncEnableTips = false;
            } else {
                SharePreferenceUtil.getDefaultSpDe(context).edit().putInt(TIPS_HN_SYNC_CONTACTS, numTimes + 1).apply();
                SharePreferenceUtil.getDefaultSpDe(context).edit()
                        .putLong(TIPS_SYNC_CONTACTS_TIME, System.currentTimeMillis()).apply();
                mIsShowSyncEnableTips = false;
            }
        }
    }

    /**
     * Runs on a pool thread from loadStatus. Stops early in the privacy-space user and when the
     * sync package's signature does not match SYNC_SHA256_INFOS. Otherwise it computes both tip
     * flags from the switch state and preferences, then posts the callback and receiver
     * registration to the main thread; when cloud is unsupported the flags are cleared but nothing
     * is posted.
     */
    private void handleSyncData() {
        if (PrivacyUtil.getPrivacyUserId(mContext)
                == ContextF.getUserId(mContext)) {
            HwLog.i(TAG, "Disabled in privacy space. ");
            return;
        }
        if (!CheckApkSignaturesUtil.checkApkSignatures(mContext, HN_CONTACTS_SYNC_PACKAGE_NAME,
                SYNC_SHA256_INFOS)) {
            HwLog.e(TAG, "com.hihonor.contacts.sync signature is not valid, do nothing.");
            return;
        }
        if (!HnCloudUtil.isHnCloudSupported(mContext)) {
            HwLog.i(TAG, "Hi cloud not supported.");
            mIsShowSyncEnableTips = false;
            mIsShowServiceFullErrorTips = false;
        } else {
            if (!HnCloudUtil.isHnCloudSyncStateLoad()) {
                HwLog.i(TAG, false, "Hi cloud state never query.");
                // Return value is discarded; called when the switch state has not been loaded,
                // before getHnCloudSyncSwitchState is read below.
                HnCloudUtil.isHncloudSyncStateEnabled(mContext);
            }
            boolean isRegisterCloudFullReceiver = false;
            int syncSwitchState = HnCloudUtil.getHnCloudSyncSwitchState();
            if (syncSwitchState == 1) {
                mIsShowSyncEnableTips = false;
                // The full state comes from a marker file in the sync package's storage; the tip
                // shows only if that file exists and the local exception type is not "2".
                boolean isFullException = getCloudFullException(mContext, TIPS_CLOUD_FULL_EXCEPTION_FILE_NAME);
                String errorType = SharePreferenceUtil.getDefaultSpDe(mContext)
                        .getString(TIPS_CLOUD_FULL_EXCEPTION_FILE_NAME, null);
                // The receiver is wanted whenever the type is not "2", even with no full error
                // now, so later broadcasts can turn the tip on.
                isRegisterCloudFullReceiver = !SYNC_EXCEPTION_TYPE_NOT_ENABLE.equals(errorType);
                HwLog.i(TAG, "Loading sync status. Full exception: " + isFullException + "/" + errorType);
                if (isFullException && !SYNC_EXCEPTION_TYPE_NOT_ENABLE.equals(errorType)) {
                    isFullException = true;
                } else {
                    isFullException = false;
                }
                mIsShowServiceFullErrorTips = isFullException;
                // With sync on, every status load asks the sync package to schedule its job.
                callRemoteMethodToScheduleJobService();
            } else {
                HwLog.i(TAG, "Hi cloud disabled..");
                int numTimes = SharePreferenceUtil.getDefaultSpDe(mContext).getInt(TIPS_HN_SYNC_CONTACTS,
                        SYNC_TIPS_INIT);
                long lastTime = SharePreferenceUtil.getDefaultSpDe(mContext).getLong(TIPS_SYNC_CONTACTS_TIME, 0);
                // Elapsed milliseconds since the last dismissal; the default 0 makes it the whole
                // current time, so a never-dismissed tip passes the interval test.
                long diffHours = System.currentTimeMillis() - lastTime;
                // The tip shows unless the counter has left its initial value and is disabled, has
                // reached 3, or was dismissed under seven days ago. Examples: counter 1 shows;
                // counter 2 dismissed eight days ago shows; counter 2 dismissed two days ago
                // hides; -1 hides.
                mIsShowSyncEnableTips = !(numTimes != SYNC_TIPS_INIT
                        && (numTimes == SYNC_TIPS_DISABLE
                        || numTimes >= SYNC_TIPS_TIMES_MAX
                        || diffHours < SYNC_TIPS_INTERVAL_TIME));
                mIsShowServiceFullErrorTips = false;
                HwLog.i(TAG, "Loading sync status. Show enableTips: " + numTimes);
            }
            // Effectively-final copy so the lambda can capture it.
            boolean finalIsRegisterCloudFullReceiver = isRegisterCloudFullReceiver;
            // Back on the main thread, the callback fires only when some tip is to be shown, so a
            // load that hides both tips does not notify the listener.
            mHandler.post(() -> {
                if (mSyncStatusLoaded != null) {
                    if (mIsShowSyncEnableTips || mIsShowServiceFullErrorTips) {
                        mSyncStatusLoaded.onSyncStatusLoaded();
                    }
                }
                // Registers at most once: skipped after release, when not wanted, or when already
                // registered; senders must hold PERMISSION_HW_CONTACTS_ALL.
                if (!mIsFlagReceiverReleased && finalIsRegisterCloudFullReceiver && mCloudFullBroadcastReceiver == null) {
                    HwLog.i(TAG, "RegisterReceiver ACTION_NOTIFICATION_CLOUD_SERVICE_FULL");
                    IntentFilter intentFilter = new IntentFilter(ACTION_CONTACTS_SYNC_CLOUD_SERVICE_FULL);
                    mCloudFullBroadcastReceiver = new HnCloudFullBroadcastReceiver();
                    SafetyRegisterHelper.registerReceiver(mContext,
                            mCloudFullBroadcastReceiver, intentFilter, PERMISSION_HW_CONTACTS_ALL,
                            null, 2);
                }
            });
        }
    }

    /**
     * Invokes the static ContactSyncJobScheduler.doOnContactsStart(Context) inside the sync
     * package by reflection. Missing package, class or method, access errors and exceptions thrown
     * by the target, which arrive wrapped in InvocationTargetException, are logged and swallowed,
     * as is any other RuntimeException, so the caller sees no error.
     */
    public void callRemoteMethodToScheduleJobService() {
        if (sIsInPrivacySpace == true) {
            HwLog.i(TAG, "Disabled in privacy space.");
            return;
        }
        HwLog.i(TAG, "Schedule jobservice to sync."
                + "Call ContactSyncJobScheduler.doOnContactsStart of ContactsSync.apk");
        try {
            final Context contactsSyncContext = MethodCrossApkUtil.
                    getPackageContext(mContext, HN_CONTACTS_SYNC_PACKAGE_NAME);
            final Class contactSyncJobSchedulerCls =
                    MethodCrossApkUtil.loadClassFromPackage(contactsSyncContext,
                            "com.hihonor.contacts.sync.ContactSyncJobScheduler");
            final Method doOnContactsStartMethod =
                    contactSyncJobSchedulerCls.getMethod("doOnContactsStart",
                            Context.class);
            // Null receiver because the method is static; the argument is the sync package's own
            // context, not this app's.
            doOnContactsStartMethod.invoke(null, contactsSyncContext);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException
                | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            HwLog.e(TAG, "callRemoteMethodToScheduleJobService."
                    + " Exception found. ");
        } catch (RuntimeException re) {
            HwLog.e(TAG, false, "callRemoteMethodToScheduleJobService. "
                    + "unexpected exception found.");
        }
    }

    /**
     * Returns true when the file named by TIPS_CLOUD_FULL_EXCEPTION_FILE_NAME exists in the data
     * directory of the sync package's device-protected storage context; its content is not read. A
     * missing package yields false.
     */
    public static boolean getCloudFullException(Context context, String fileName) {
        try {
            Context contactsSyncContext =
                    MethodCrossApkUtil.getPackageContext(context,
                            HN_CONTACTS_SYNC_PACKAGE_NAME).
                    createDeviceProtectedStorageContext();
            File ceSyncTempPath = new File(contactsSyncContext.getDataDir(), TIPS_CLOUD_FULL_EXCEPTION_FILE_NAME);
            return ceSyncTempPath.exists();
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "getCloudFullException. NameNotFoundException found. ");
            return false;
        }
    }

    /**
     * Refreshes the cached flag by asking CommonUtilMethods whether the sync package exists; a
     * null context keeps the previous value.
     */
    public static void updateContactsSyncInstalled(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "updateContactsSyncInstalled context is null");
            return;
        }
        sIsContactsSyncInstalled = CommonUtilMethods.checkApkExist(context,
                HN_CONTACTS_SYNC_PACKAGE_NAME);
    }

    public static void setContactsSyncInstalled(boolean isContactsSyncInstalled) {
        sIsContactsSyncInstalled = isContactsSyncInstalled;
    }

    public static boolean isContactsSyncInstalled() {
        return sIsContactsSyncInstalled;
    }

    /**
     * Same as updateContactsSyncInstalled but for the cloud package.
     */
    public static void updateHnCloudInstalled(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "updateHidiskInstalled context is null");
            return;
        }
        sIsHnCloudInstalled = CommonUtilMethods.checkApkExist(context,
                HN_CLOUD_PACKAGE_NAME);
    }

    public static void setHnCloudInstalled(boolean isHnCloudInstalled) {
        sIsHnCloudInstalled = isHnCloudInstalled;
    }

    public static boolean isHnCloudInstalled() {
        return sIsHnCloudInstalled;
    }

    public boolean isShowImportFormOldCloudTips() {
        return mIsShowImportFormOldCloudTips;
    }

    public void setShowImportFormOldCloudTips(boolean isShowImportFormOldCloudTips) {
        mIsShowImportFormOldCloudTips = isShowImportFormOldCloudTips;
    }

    /**
     * Decides whether the import-from-old-cloud tip shows, storing the answer in
     * mIsShowImportFormOldCloudTips. It needs HiDiskContactsSync reporting installed, support, the
     * sync switch on, old cloud data, no earlier import and a show count of 0 to 3; count 0 shows
     * at once, counts 1 to 3 only three days after the last showing. When shown, the header is
     * reloaded on the UI thread if the fragment is valid and the context is a PeopleActivity.
     */
    public void showImportFormOldCloudTips(final Context context,
                                           final DefaultContactBrowseListFragment fragment) {
        // With the property off the method returns before touching the flag, so it keeps its
        // previous value.
        if (!HN_CLOUD_OK) {
            HwLog.w(TAG, "hn cloud not supported.");
            return;
        }
        boolean isHiDiskInstalled = HiDiskContactsSync.isContactsSyncInstalled();
        boolean isSupported = CommonUtil.isSupported(mContext);
        boolean isHnCloudEnable = CommonUtil
                .getSyncSwitchState() == 1;

        if (isHiDiskInstalled && isSupported && isHnCloudEnable) {
            long lastTime = CopyOldCloudDataToPhoneUtils
                    .getSharedPreferenceShowDialogTime(mContext);
            // Example: count 2 shown four days ago gives 345600000 ms, above the 259200000 ms
            // interval, so the tip shows; one day ago it does not.
            long diffHours = System.currentTimeMillis() - lastTime;
            boolean oldCloudHasData = CopyOldCloudDataToPhoneUtils.isOldCloudHasData(context);
            final int hasImported =
                    SharePreferenceUtil.getSharedPreferences(context).getInt("key_data_imported", 0);
            final int showTips = CopyOldCloudDataToPhoneUtils.getSharedPreferenceShowTips(mContext);
            HwLog.i(TAG, " oldCloudHasDate : " + oldCloudHasData
                            + " hasImported ："  + hasImported
                            + "showTips : " + showTips
                            + " time : " + diffHours);

            if (oldCloudHasData && hasImported != 1
                    && showTips != SYNC_NEVER_SHOW
                    && showTips <= SYNC_TIPS_TIMES_MAX) {
                // 1.第一次启动 0.进入联系人判断是否弹出弹窗 间隔三天 2.第二次启动 3.第三次启动 4.第四次启动结束 不弹出
                if (isHnCloudEnable && (showTips == SYNC_SHOW_NEVER)
                        || (showTips > SYNC_SHOW_NEVER
                        && showTips <= SYNC_TIPS_TIMES_MAX
                        && diffHours >= SYNC_SHOW_DIALOG_INTERVAL_TIME)) {
                    mIsShowImportFormOldCloudTips = true;
                    if (fragment != null && fragment.isFragmentValid()
                            && context instanceof PeopleActivity) {
                        ((PeopleActivity)context).runOnUiThread(
                                () -> fragment.reloadHeaderView());
                    }
                    // Returning here keeps the flag true; every other path falls through and
                    // clears it.
                    return;
                }
            }
        }
        mIsShowImportFormOldCloudTips = false;
    }

    /**
     * Hands the current show count to CopyOldCloudDataToPhoneUtils.setAlarm when the user cancels
     * the tip.
     */
    public void cancelImportOldCloudContactsTips() {
        int showTips = CopyOldCloudDataToPhoneUtils.getSharedPreferenceShowTips(mContext);
        CopyOldCloudDataToPhoneUtils.setAlarm(mContext, showTips);
    }

    /**
     * Listens for sign-in and account-removal actions; each call replaces the field, so pair it
     * with unRegisterAccountLogInOutReceiver.
     */
    public void registerAccountLogInOutReceiver() {
        HwLog.i(TAG, false, "RegisterReceiver AccountLogInOutReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGIN_SUCCESS_EVENT_NAME_ANONYMOUS);
        filter.addAction(ACTION_REMOVE_ACCOUNT);
        mAccountLogInOutReceiver = new HnAccountLogOnOffReceiver();
        SafetyRegisterHelper.registerReceiver(mContext, mAccountLogInOutReceiver, filter,
                null, null, 2);
    }

    public void unRegisterAccountLogInOutReceiver() {
        HwLog.i(TAG, false, "UnRegisterReceiver AccountLogInOut");
        SafetyRegisterHelper.unregisterReceiver(mContext, mAccountLogInOutReceiver);
    }

    /**
     * Stores the fragment the import broadcast will update and registers for the import action
     * from senders holding PERMISSION_HW_CONTACTS_ALL.
     */
    public void registerImportOldCloudContactsReceiver(final DefaultContactBrowseListFragment fragment) {
        HwLog.i(TAG, false, "registerImportOldCloudContactsReceiver");
        mAllFragment = fragment;
        mImportOldCloudContactsBroadCastReceiver = new ImportOldCloudContactsBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter(IMPORT_OLD_CLOUD_CONTACTS_ACTION);
        SafetyRegisterHelper.registerReceiver(mContext, mImportOldCloudContactsBroadCastReceiver,
                intentFilter, PERMISSION_HW_CONTACTS_ALL, null, 2);
    }

    public boolean isHasCloudRecycleData() {
        return mIsCloudRecycleHasData;
    }

    public void setCloudRecycleHasData(boolean isCloudRecycleHasData) {
        mIsCloudRecycleHasData = isCloudRecycleHasData;
    }

    /**
     * Checks whether the recycle cursor has rows and caches the answer in mIsCloudRecycleHasData,
     * with the query variant chosen by HN_CLOUD_OK. The cursor is closed before any UI work, and
     * the header is reloaded on the UI thread only when data exists and the fragment is valid in a
     * PeopleActivity.
     */
    public void getCloudRecycleData(Context context, final DefaultContactBrowseListFragment fragment) {
        if (context == null) {
            HwLog.w(TAG, false, "getCloudRecycleData context is null");
            return;
        }
        Cursor cursor = null;
        if (HN_CLOUD_OK) {
            cursor = CopyOldCloudDataToPhoneUtils.getRecycleCursor(context.getContentResolver(), true);
        } else {
            cursor = CopyOldCloudDataToPhoneUtils.getRecycleCursor(context.getContentResolver(), false);
        }
        // A null cursor counts as no data.
        boolean hasData = cursor != null && cursor.getCount() > 0;
        CloseUtils.closeQuietly(cursor);
        mIsCloudRecycleHasData = hasData;
        if (mIsCloudRecycleHasData) {
            if (fragment != null && fragment.isFragmentValid() && context instanceof PeopleActivity) {
                ((PeopleActivity)context).runOnUiThread(
                        () -> fragment.reloadHeaderView());
            } else {
                HwLog.w(TAG, false, "getCloudRecycleData fragment is inValid");
            }
        }
    }

    public void unRegisterImportOldCloudContactsReceiver() {
        HwLog.i(TAG, false, "unRegisterImportOldCloudContactsReceiver");
        SafetyRegisterHelper.unregisterReceiver(mContext, mImportOldCloudContactsBroadCastReceiver);
    }

    /**
     * Sets the release flag first so a status load still in flight skips registration, then
     * unregisters the cloud-full receiver if present and clears the field so a later load may
     * register it again.
     */
    public void releaseReceiverIfNeed() {
        mIsFlagReceiverReleased = true;
        if (mCloudFullBroadcastReceiver != null) {
            SafetyRegisterHelper.unregisterReceiver(mContext, mCloudFullBroadcastReceiver);
            mCloudFullBroadcastReceiver = null;
        }
    }

    public boolean isShowImportTips() {
        return isShowImportTips;
    }

    public void setShowImportTips(boolean showImportTips) {
        this.isShowImportTips = showImportTips;
    }

    /**
     * Resets the import show count and imported flag to 0 and restarts the dialog timer from now;
     * key_data_imported is the same key showImportFormOldCloudTips reads from this store.
     */
    public static void clearSP(Context context) {
        SharedPreferences preferences = SharePreferenceUtil.getSharedPreferences(context);
        preferences.edit()
                .putInt("sync_import_dialog", 0)
                .putInt("key_data_imported", 0)
                .putLong("sync_import_dialog_time", System.currentTimeMillis())
                .apply();
    }

    /**
     * Callback set through setSyncStatusLoaded; invoked by handleSyncData on the main thread and
     * by the cloud-full receiver.
     */
    public interface SyncStatusLoaded {
        void onSyncStatusLoaded();
    }

    /**
     * Filled in the static block at the end of the class; maps the two switch-status paths to the
     * values below for HnCloudSyncSwitchChangeReceiver.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int CONTACTS_SYNC_DISABLE = 0;

    private static final int CONTACTS_SYNC_ENABLE = 1;

    private static final String URI_SYNC_AUTHORITY = "com.hihonor.contacts.provider.cloudSync";

    private static final String CLEAN_STATUS = "switchStatus/clean";

    private static final String SYNC_STATUS = "switchStatus/sync";

    /**
     * Preference key for the enable-tip counter: 1 initially, 2 after one dismissal, -1 when
     * disabled.
     */
    private static final String TIPS_HN_SYNC_CONTACTS = "tips_hn_sync_contacts";

    /**
     * Preference key for the time of the last enable-tip dismissal, in epoch milliseconds.
     */
    private static final String TIPS_SYNC_CONTACTS_TIME = "tips_sync_contacts_time";

    private static final int SYNC_TIPS_INIT = 1;

    private static final int SYNC_TIPS_DISABLE = -1;

    /**
     * Counter value at which the enable tip stops, and the upper bound of the import show count.
     */
    private static final int SYNC_TIPS_TIMES_MAX = 3;

    // seven days in milliseconds
    private static final long SYNC_TIPS_INTERVAL_TIME = 604800000L;

    // three days in milliseconds
    private static final long SYNC_SHOW_DIALOG_INTERVAL_TIME = 259200000L;

    /**
     * Import show count under which the tip shows without waiting for the interval.
     */
    private static final int SYNC_SHOW_NEVER = 0;

    /**
     * Import show count that stops the tip for good.
     */
    private static final int SYNC_NEVER_SHOW = -1;

    /**
     * Accepted SHA-256 signing digests checked for the sync package before each status load.
     */
    private static final String[] SYNC_SHA256_INFOS = {"FAC8929978968D665951971BC502F04D19D680C54D0E1EF9DF5272230B5F7679"};

    static {
        URI_MATCHER.addURI(URI_SYNC_AUTHORITY, CLEAN_STATUS, CONTACTS_SYNC_DISABLE);
        URI_MATCHER.addURI(URI_SYNC_AUTHORITY, SYNC_STATUS, CONTACTS_SYNC_ENABLE);
    }
}
