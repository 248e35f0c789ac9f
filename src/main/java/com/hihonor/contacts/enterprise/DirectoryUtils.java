package com.hihonor.contacts.enterprise;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.contacts.util.HwLog;
import com.hihonor.contact.util.CheckApkSignaturesUtil;

/**
 * Public class used for internal component
 */
public class DirectoryUtils {
    private static final String TAG = "DirectoryUtils";

    /**
     * Verify that the application signature obtained by package is consistent with the verification signature passed in
     *
     * @param context the context
     * @param packageName app that needs to check signature
     * @return true if signature is correct.
     */
    public static boolean checkApkSignatures(Context context, String packageName) {
        // Returns true only when the package is whitelisted, installed and enabled, and one of its
        // signatures matches one of the whitelisted SHA-256 digests.
        if (context == null || packageName == null) {
            HwLog.e(TAG, "parameters exception, return false.");
            return false;
        }

        String[] publicKey = WhiteListManager.getInstance().getPublicKeyByPackageName(packageName);
        // Packages not in the whitelist get an empty array and stop here.
        if (publicKey == null || publicKey.length == 0) {
            HwLog.e(TAG, "parameters exception, return false.");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        android.content.pm.PackageInfo packageInfo;
        try {
            // An uninstalled package throws NameNotFoundException and counts as not matching.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException exception) {
            HwLog.e(TAG, packageName + " not found");
            return false;
        }
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length <= 0 || packageInfo.applicationInfo == null) {
            HwLog.e(TAG, "Error:package info or signature null!");
            return false;
        }

        // Any one listed digest is enough. A disabled app fails even when its signature matches.
        for (String key : publicKey) {
            if (CheckApkSignaturesUtil.isValidSha256Signature(packageInfo.signatures, key)
                    && packageInfo.applicationInfo.enabled) {
                return true;
            }
        }

        return false;
    }
}
