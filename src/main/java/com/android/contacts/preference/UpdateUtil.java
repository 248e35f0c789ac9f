/*
 * Helpers for the number-identity update settings: map an option index to its label, send update
 * intents to the number-identity package, and decide whether any auto update is on.
 * isAutoUpdateOpen reads per-file options through getFileItemAsync, which runs getFileItem on a
 * pool thread and waits at most 200 ms, and reads the yellow-page option from settings. Option
 * value 2 is the index labelled disabled, and it is also the fallback whenever a read fails, so a
 * failed read counts as switched off. queryFileVersion runs the same provider query but returns
 * the cursor itself.
 */
package com.android.contacts.preference;

import android.Manifest;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UpdateUtil {

    private static final String TAG = "UpdateUtil";

    /**
     * Private constructor, since the class holds only static helpers.
     */
    private UpdateUtil() {
    }

    /**
     * Indices 0, 1 and 2 map to the all-network, WLAN-only and disabled labels; any other index,
     * or a null context, gives null, so callers must handle a null label.
     */
    public static final String getItemString(Context context, int item) {
        if (context == null) {
            return null;
        }
        String string = null;
        switch (item) {
            case 0 :
                string = context.getString(R.string.update_all_network);
                break;
            case 1 :
                string = context.getString(R.string.update_wlan_only);
                break;
            case 2 :
                string = context.getString(R.string.str_contacts_menu_disabled);
                break;
            default :
                break;
        }
        return string;
    }

    /**
     * Sends the update action to the number-identity package with only the file id; the start goes
     * through ActivityStartHelper together with a toast string resource.
     */
    public static void startUpdateActivity(Context context, int fileId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.hihonor.numberidentity.action.UPDATE");
        intent.putExtra("fileId", fileId);
        intent.setPackage("com.hihonor.numberidentity");
        ActivityStartHelper.startActivityWithToast(context, intent,
                R.string.quickcontact_missing_app_Toast);
    }

    /**
     * Same action and target package as startUpdateActivity, plus extras carrying the auto-update
     * flag and the chosen option index.
     */
    public static void updateFileItem(Context context, int fileId, boolean isAutoUpdate,
            int fileItem) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.hihonor.numberidentity.action.UPDATE");
        intent.putExtra("com.hihonor.contacts.AUTO.UPDATE", isAutoUpdate);
        intent.putExtra("fileId", fileId);
        intent.putExtra("fileIiem", fileItem);
        intent.setPackage("com.hihonor.numberidentity");
        ActivityStartHelper.startActivityWithToast(context, intent,
                R.string.quickcontact_missing_app_Toast);
    }

    /**
     * A source counts as on when its option is not 2 or when a mode flag takes it out of the
     * check. Short-circuiting means the slow option reads run only when every flag before them is
     * false.
     */
    public static boolean isAutoUpdateOpen(Context context) {
        if (context == null) {
            return false;
        }
        // Merged settings: one option under file id 5 decides, unless simplified mode or super
        // saver mode already makes the result true.
        if (MagicFeatureManager.isSupportAutoUpdateSettingsMerge(context)) {
            return CommonUtilMethods.isSimplifiedModeEnabled() //is simple mode
                    || MagicFeatureManager.isSuperSaverMode()
                    || getFileItemAsync(context, 5) != 2;
        }
        // Separate settings: each of the three groups must be true, one per source (file id 1,
        // file id 3, yellow pages). Example: a guest user skips the file 1 read, so that group is
        // true. With super saver and simplified mode off, isCamCardApkInstalled true and file 3
        // set to 2, the second group is false, and the result is false without reading yellow
        // pages.
        return (MultiUsersUtils.isCurrentUserGuest()  // is Guest Mode
                || !MagicFeatureManager.isSystemVoiceCapable() // no android voice capability
                || getFileItemAsync(context, 1) != 2)
                && (MagicFeatureManager.isSuperSaverMode() // is super saver mode
                || CommonUtilMethods.isSimplifiedModeEnabled() //is simple mode
                || !MagicFeatureManager.isCamCardApkInstalled() //camcard not installed
                || getFileItemAsync(context, 3) != 2)
                && (MagicFeatureManager.isSuperSaverMode()
                || CommonUtilMethods.isSimplifiedModeEnabled()
                || getYpItem(context) != 2);
    }

    /**
     * Yellow-page option read from settings, defaulting to 2 when the key is absent.
     */
    private static int getYpItem(Context context) {
        return SettingsWrapper.getInt(context.getContentResolver(),
                "hn_update_yellowpage_option", 2);
    }

    /**
     * Blocking provider read of one file's option, taken from column 1 of the first row. Every
     * failure path returns 2: no READ_CONTACTS permission, no row, or any exception. A null client
     * from acquireUnstableContentProviderClient makes the query throw, and the generic catch
     * handles it.
     */
    private static int getFileItem(Context context, int fileId) {
        int result = 2;
        int permCheck = context.checkSelfPermission(Manifest.permission.READ_CONTACTS);
        if (permCheck != PackageManager.PERMISSION_GRANTED) {
            HwLog.w(TAG, "permission has not granted");
            return result;
        }
        Uri fileVersionUri = NumberIdentityConstant.FILE_VERSION_URI.buildUpon()
                .appendQueryParameter("file_id",
                        String.valueOf(fileId)).build();
        Cursor versionCursor = null;
        ContentProviderClient contentProvider = null;
        try {
            contentProvider = context.getContentResolver().acquireUnstableContentProviderClient(
                    fileVersionUri);
            versionCursor = contentProvider.query(fileVersionUri,
                    NumberIdentityConstant.FileVersionQuery.FILE_VERSION_QUERY_COLUMNS,
                    null, null, null);
            if (versionCursor != null && versionCursor.moveToFirst()) {
                Integer value = versionCursor.getInt(1);
                result = value != null ? value : 2;
            }
        } catch (SQLException e) {
            HwLog.e(TAG, "getFileItem got exception.");
        } catch (SecurityException e) {
            HwLog.e(TAG, "getFileItem no permission.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "getFileItem got exception");
        } finally {
            // The cursor and client are released on every path, including after an exception.
            CloseUtils.closeQuietly(versionCursor);
            CloseUtils.closeAutoQuietly(TAG, contentProvider);
        }
        return result;
    }

    /**
     * Runs getFileItem off the caller's thread and waits up to 200 ms, so each call from
     * isAutoUpdateOpen adds at most that delay. A null future, an interruption, a task failure or
     * a timeout all yield 2, and a timed-out task is not cancelled here.
     */
    private static int getFileItemAsync(Context context, int fileId) {
        int result = 2;
        Future<Integer> future = ContactsThreadPool.getInstance().submitInMainThreadPool(
                () -> getFileItem(context, fileId));
        if (future == null) {
            HwLog.w(TAG, false, "getFileItemAsync future init fail.");
            return result;
        }
        try {
            result = future.get(200L,
                    TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HwLog.w(TAG, false, "getFileItemAsync thread interrupted.");
        } catch (ExecutionException e) {
            HwLog.w(TAG, false, "getFileItemAsync retrieve the result of a task fail.");
        } catch (TimeoutException e) {
            HwLog.w(TAG, false, "getFileItemAsync timeout.");
        }
        return result;
    }

    /**
     * Queries the file version of the given file id.
     * The returned cursor is owned by the caller.
     */
    public static Cursor queryFileVersion(Context context, int fileId) {
        // Starts one below PERMISSION_GRANTED so that a null context fails the check below without
        // calling checkSelfPermission.
        int permCheck = PackageManager.PERMISSION_GRANTED - 1;
        if (context != null) {
            permCheck = context.checkSelfPermission(Manifest.permission.READ_CONTACTS);
        }
        if (context == null || permCheck != PackageManager.PERMISSION_GRANTED) {
            HwLog.w(TAG, "queryFileVersion context is null or permission has not granted");
            return null;
        }
        Uri fileVersionUri = NumberIdentityConstant.FILE_VERSION_URI.buildUpon()
                .appendQueryParameter("file_id",
                        String.valueOf(fileId)).build();
        Cursor versionCursor = null;
        ContentProviderClient contentProvider = null;
        try {
            contentProvider = context.getContentResolver().acquireUnstableContentProviderClient(
                    fileVersionUri);
            versionCursor = contentProvider.query(fileVersionUri,
                    NumberIdentityConstant.FileVersionQuery.FILE_VERSION_QUERY_COLUMNS,
                    null, null, null);
            // Returning inside try still runs the finally block, which releases the provider
            // client; only the cursor passes to the caller, and exceptions fall through to the
            // null return.
            return versionCursor;
        } catch (SQLException e) {
            HwLog.e(TAG, "queryFileVersion got exception.");
        } catch (SecurityException e) {
            HwLog.e(TAG, "queryFileVersion no permission.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "queryFileVersion got exception.");
        } finally {
            CloseUtils.closeAutoQuietly(TAG, contentProvider);
        }
        return null;
    }

}
