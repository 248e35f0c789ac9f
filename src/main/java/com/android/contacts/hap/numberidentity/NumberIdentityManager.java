/*
 * Tracks whether the number identity package is installed with an accepted signature, and clears
 * number marks across the call log. updateNumberIdentityStatus checks the package signature
 * against the listed SHA-256 digests and stores the result through setNumberIdentityInstalled.
 * That setter also copies the value into the dialpad module's manager of the same name, so both
 * report the same state. isNumberIdentityInstalled only reads the static flag.
 */
package com.android.contacts.hap.numberidentity;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import com.android.contacts.compatibility.QueryUtil;
import com.hihonor.contact.util.CheckApkSignaturesUtil;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;

public class NumberIdentityManager {

    /**
     * Held in memory for the process only; false until an update or set call runs.
     */
    private static boolean isNumberIdentityInstalled = false;
    private NumberIdentityManager() {
    }
    /**
     * Signature digests passed to CheckApkSignaturesUtil to decide whether the package counts as
     * installed.
     */
    private static final String[] NI_SHA256_INFO = new String[] {
            "2FA409A11D8C826F2ABD2749C477E45FFE9B4ABC82F10DB1E85C57F018A17400",
            "37F8F9FD914194D689C6FAAA3317C90D86CAAA8E5F613721B160248A9A525D64",
    };

    public static void updateNumberIdentityStatus(Context context) {
        boolean isNumberIdentityExist =
                CheckApkSignaturesUtil.checkApkSignatures(
                        context, "com.hihonor.numberidentity", NI_SHA256_INFO);
        setNumberIdentityInstalled(isNumberIdentityExist);
    }

    public static void setNumberIdentityInstalled(boolean installed) {
        isNumberIdentityInstalled = installed;
        // Copies the value into the dialpad feature's manager so both modules agree.
        com.hihonor.contacts.dialpadfeature.dialpad.numberidentity.NumberIdentityManager
                .setNumberIdentityInstalled(installed);
    }

    public static boolean isNumberIdentityInstalled() {
        return isNumberIdentityInstalled;
    }

    /**
     * 初始化删除标记
     *
     * @param context
     */
    public static void resetNumberMarks(Context context) {
        // A null context is ignored, with no update made.
        if (context == null) {
            return;
        }
        // Clears each mark field: type and content set to null, count and cloud flag set to 0.
        final ContentValues values = new ContentValues();
        values.putNull("mark_type");
        values.putNull("mark_content");
        values.put("mark_count", 0);
        values.put("is_cloud_mark", 0);
        try {
            HwLog.authPrintf(
                    "NumberIdentity", "resetNumberMarks", "修改通话记录");
            // With a null selection, every row behind the calls URI is updated.
            context.getContentResolver().update(
                    QueryUtil.getCallsContentUri(context), values, null, null);
        } catch (SecurityException e) {
            com.android.contacts.util.HwLog.w("NumberIdentity", "No WRITE_CALL_LOG permissions");
        } catch (SQLException e) {
            com.android.contacts.util.HwLog.w(
                    "NumberIdentity", false,
                    "resetNumberMarks " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            com.android.contacts.util.HwLog.w(
                    "NumberIdentity", false,
                    "resetNumberMarks, exception occueedd.");
        }
    }
}
