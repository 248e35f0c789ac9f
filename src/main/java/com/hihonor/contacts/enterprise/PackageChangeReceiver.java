package com.hihonor.contacts.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.contacts.util.HwLog;

/**
 * Listen to the package change and update notice change re-registration observer and update caching.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // For package: URIs the scheme-specific part is the package name.
        String packageName = data.getEncodedSchemeSpecificPart();
        String action = intent.getAction();
        HwLog.i(TAG, "packageName: " + packageName);
        boolean checkResult = DirectoryUtils.checkApkSignatures(context, packageName);
        // Packages must be both whitelisted and signature-checked before any observer change.
        if (!WhiteListManager.getInstance().isPackageInWhiteList(packageName) || !checkResult) {
            return;
        }
        HwLog.i(TAG, "action: " + action);
        // REPLACED passes the filter but is ignored here. During an update the platform also sends
        // REMOVED and ADDED with EXTRA_REPLACING, and those are handled like plain ones.
        if (multiObjectEqualOr(action, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED)) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                CapacityManager.getInstance(context).registerCapacityStateObserver(packageName);
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                CapacityManager.getInstance(context).unRegisterCapacityStateObserver(packageName);
            }
        }
    }

    /**
     * One exists that is equal to the object
     *
     * @param obj1X the object to compare, false is returned when it is null
     * @param arg the candidates, false is returned when they are null
     * @param <T> Implicit conversion
     * @return is at least one equal.
     */
    public static <T> boolean multiObjectEqualOr(T obj1X, T... arg) {
        // Returns false for a null obj1X. Candidates may be null, since comparison calls
        // obj1X.equals.
        if (obj1X == null || arg == null) {
            return false;
        }
        for (T obj2X : arg) {
            if (obj1X.equals(obj2X)) {
                return true;
            }
        }
        return false;
    }
}
