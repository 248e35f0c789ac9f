/*
 * Sets up the enterprise directory in stages. It fills the white list, checks each listed app and
 * caches its capabilities on the thread pool, registers a capacity observer for each verified app,
 * and listens for install and removal broadcasts about listed packages. Every stage after the
 * first reads the white list and returns early when it is empty, so initWhiteList has to run
 * before the others.
 */
package com.hihonor.contacts.enterprise;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PatternMatcher;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

/**
 * Public class used for internal component
 */
public class EnterpriseDirectoryInitializer {

    /**
     * A single receiver is kept and reused, so unregisterPackageChangeReceiver passes the same
     * object that was registered.
     */
    private static volatile PackageChangeReceiver sPackageChangeReceiver;


    /**
     * Initialization WhiteList
     */
    public static void initWhiteList() {
        // Appends the entries to the shared list on every call.
        WhiteListManager.getInstance().initWhiteList();
    }

    /**
     * Initialization Internal Core Component
     *
     * @param context A pointer to the app context
     */
    public static void initCapacityInfo(Context context) {
        // The size is read once here and reused inside the task, so the loop covers only as many
        // entries as the list held at this moment.
        int whiteListSize = WhiteListManager.getInstance().getWhiteList().size();
        HwLog.i("EnterpriseDirectoryInitializer", "initCapacityInfo: " + whiteListSize);
        if (whiteListSize == 0) {
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            for (int i = 0; i < whiteListSize; i++) {
                PackageInfo info = WhiteListManager.getInstance().getWhiteList().get(i);
                // The signature is checked here and again inside the query. Apps that fail get no
                // cache entry at all, which reads as unsupported.
                if (info != null && DirectoryUtils.checkApkSignatures(context, info.getPackageName())) {
                    CapacityManager.getInstance(context).updateCapacityInfo(info.getPackageName());
                }
            }
        });
    }

    /**
     *
     * Initialization Observer Registration
     * @param context A pointer to the app context
     */
    public static void registerCapacityStateObserver(Context context) {
        int whiteListSize = WhiteListManager.getInstance().getWhiteList().size();
        if (whiteListSize == 0) {
            return;
        }
        // Runs on the calling thread, which must have a Looper because each new observer creates a
        // Handler on it.
        for (int i = 0; i < whiteListSize; i++) {
            PackageInfo info = WhiteListManager.getInstance().getWhiteList().get(i);
            if (info != null && DirectoryUtils.checkApkSignatures(context, info.getPackageName())) {
                HwLog.i("EnterpriseDirectoryInitializer", "registerCapacityStateObserver: " + info.getPackageName());
                CapacityManager.getInstance(context).registerCapacityStateObserver(info.getPackageName());
            }
        }
    }

    /**
     * Register PackageChange listener.
     *
     * @param context: The origin context, which comes from module install.
     */
    public static void registerPackageChangeReceiver(Context context) {
        int whiteListSize = WhiteListManager.getInstance().getWhiteList().size();
        if (context == null || whiteListSize == 0) {
            return;
        }
        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageIntentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // The package scheme combined with literal scheme-specific parts limits delivery to
        // broadcasts about the listed package names.
        packageIntentFilter.addDataScheme("package");
        for (int i = 0; i < whiteListSize; i++) {
            PackageInfo info = WhiteListManager.getInstance().getWhiteList().get(i);
            if (info != null) {
                packageIntentFilter.addDataSchemeSpecificPart(info.getPackageName(), PatternMatcher.PATTERN_LITERAL);
            }
        }
        if (sPackageChangeReceiver == null) {
            sPackageChangeReceiver = new PackageChangeReceiver();
        }
        // RECEIVER_EXPORTED lets the system's package broadcasts reach this dynamically registered
        // receiver.
        SafetyRegisterHelper.registerReceiver(context, sPackageChangeReceiver, packageIntentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * unRegister PackageChange listener.
     *
     * @param context: the context
     */
    public static void unregisterPackageChangeReceiver(Context context) {
        if (context == null) {
            return;
        }
        SafetyRegisterHelper.unregisterReceiver(context, sPackageChangeReceiver);
    }
}
