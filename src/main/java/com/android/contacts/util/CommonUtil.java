/*
 * Answers cloud-account and sync questions by sending each one to one of two backends: HnCloudUtil
 * when HnCloudContactsSync.HN_CLOUD_OK is true, otherwise HiDiskUtil. Sync-state and account-state
 * lookups are submitted to the shared ContactsThreadPool executor, and the caller blocks on the
 * returned Future for a bounded time: 2000 ms for booleans and 500 ms for ints. On any failure it
 * falls back to false or 0. All other getters and setters call the backend directly on the calling
 * thread. It also builds localized "deleted from" labels and checks a themed drawable.
 */
package com.android.contacts.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.android.contacts.sync.HnCloudContactsSync;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CommonUtil {
	/**
	 * Package name built from the vendor constant; getDeletedAppNameStr compares the account
	 * against it to pick the dedicated label.
	 */
	public static final String HIDISK_PKGNAME = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".hidisk";
	public static final String PKG_THEME_MANAGER = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".android.thememanager";

    private static final String TAG = "CommonUtil";

    /**
     * Blocks the caller for up to 2000 ms and yields false if the backend call throws, times out
     * or the wait is interrupted, so false does not prove sync is off.
     */
    public static boolean isSyncStateEnabled(Context context) {
        Future<Boolean> future = ContactsThreadPool.getInstance().getExecutorService().submit(() -> {
            if (HnCloudContactsSync.HN_CLOUD_OK) {
                return HnCloudUtil.isHncloudSyncStateEnabled(context);
            }

            return HiDiskUtil.isOldCloudSyncStateEnabled(context);
        });
        return boolFutureTaskExecute(future);
    }

    public static boolean isOldCloudSyncStateEnabled(Context context) {
        Future<Boolean> future = ContactsThreadPool.getInstance().getExecutorService()
                .submit(() -> HiDiskUtil.isOldCloudSyncStateEnabled(context));
        return boolFutureTaskExecute(future);
    }

    /**
     * Shared waiter for boolean lookups: result stays false unless get returns in time.
     */
    private static boolean boolFutureTaskExecute(Future<Boolean> future) {
        if (null == future) {
            HwLog.w(TAG, "boolFutureTaskExecute future init fail");
            return false;
        }

        boolean result = false;
        try {
            result = future.get(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HwLog.w(TAG, false, "boolFutureTaskExecute thread interrupted.");
        } catch (ExecutionException e) {
            HwLog.w(TAG, false, "boolFutureTaskExecute retrieve the result of a task fail.");
        } catch (TimeoutException e) {
            HwLog.w(TAG, false, "boolFutureTaskExecute timeout.");
        } finally {
            // Runs on every path: after a timeout, cancel(true) requests interruption of the
            // still-running task; on a finished task it has no effect.
            future.cancel(true);
        }

        return result;
    }

    /**
     * Same dispatch as isSyncStateEnabled, but the failure value 0 cannot be told apart from a
     * real account state of 0.
     */
    public static int getAccountState(Context context) {
        Future<Integer> future = ContactsThreadPool.getInstance().getExecutorService().submit(() -> {
            if (HnCloudContactsSync.HN_CLOUD_OK) {
                return HnCloudUtil.getHnCloudAccountState(context);
            }

            return HiDiskUtil.getOldCloudAccountState(context);
        });

        return intFutureTaskExecute(future);
    }

    public static int getOldCloudAccountState(Context context) {
        Future<Integer> future = ContactsThreadPool.getInstance().getExecutorService()
                .submit(() -> HiDiskUtil.getOldCloudAccountState(context));

        return intFutureTaskExecute(future);
    }

    /**
     * Waits only 500 ms, a quarter of the boolean wait, so a slow backend more often yields the
     * default 0.
     */
    private static int intFutureTaskExecute(Future<Integer> future) {
        if (null == future) {
            HwLog.w(TAG, "intFutureTaskExecute future init fail");
            return 0;
        }
        int accountState = 0;
        try {
            accountState = future.get(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HwLog.w(TAG, false, "intFutureTaskExecute thread interrupted.");
        } catch (ExecutionException e) {
            HwLog.w(TAG, false, "intFutureTaskExecute retrieve the result of a task fail.");
        } catch (TimeoutException e) {
            HwLog.w(TAG, false, "intFutureTaskExecute timeout.");
        } finally {
            future.cancel(true);
        }
        return accountState;
    }

    public static void setAccount(String accountName) {
        HiDiskUtil.setOldCloudAccount(accountName);
    }

    public static void setHnAccount(String accountName) {
        HnCloudUtil.setHnCloudAccount(accountName);
    }

    /**
     * Unlike the state lookups, this runs synchronously on the caller's thread with no timeout.
     */
    public static String getAccountName() {
        if (HnCloudContactsSync.HN_CLOUD_OK) {
            return HnCloudUtil.getHnCloudAccountName();
        }

        return getOldCloudAccountName();
    }

    public static String getOldCloudAccountName() {
        return HiDiskUtil.getOldCloudAccountName();
    }

    public static boolean isAccountLogOn() {
        return HiDiskUtil.isOldCloudAccountLogOn();
    }

    public static boolean isHnAccountLogOn() {
        return HnCloudUtil.isHnCloudAccountLogOn();
    }

    public static void setAccountLogOn(boolean isLogOn) {
        HiDiskUtil.setAccountLogOn(isLogOn);
    }

    public static void setHnAccountLogOn(boolean isLogOn) {
        HnCloudUtil.setAccountLogOn(isLogOn);
    }

    public static boolean isAccountHasRead() {
        return HiDiskUtil.isOldCloudAccountHasRead();
    }

    public static boolean isHnAccountHasRead() {
        return HnCloudUtil.isHnCloudAccountHasRead();
    }

    public static boolean isSupported(Context context) {
        return HiDiskUtil.isOldCloudSupported(context);
    }

    public static int getSyncSwitchState() {
        return HiDiskUtil.getOldCloudSyncSwitchState();
    }

    public static int getHnSyncSwitchState() {
        return HnCloudUtil.getHnCloudSyncSwitchState();
    }

    /**
     * Only context is null-checked, so account must be non-null whenever context is.
     */
    public static String getDeletedAppNameStr(Context context, String account) {
        if (null == context) {
            return "";
        }

        // For example, an account equal to HIDISK_PKGNAME gets the fixed HiDisk label; any other
        // package string is formatted into contacts_deleted_from_app as its argument.
        if (account.equals(HIDISK_PKGNAME)) {
            return context.getString(R.string.contacts_deleted_from_hidisk);
        }

        return context.getString(R.string.contacts_deleted_from_app, account);
    }

    /**
     * Null context or account yields an empty string; the one literal package selects the HnCloud
     * label and every other account falls back to the HiDisk label.
     */
    public static String getDeletedCloudAppNameStr(Context context, String account) {
        if (null == context || null == account) {
            return "";
        }

        if (account.equals("com.android.hihonor.phone")) {
            return context.getString(R.string.contacts_deleted_from_hncloud);
        }

        return context.getString(R.string.contacts_deleted_from_hidisk);
    }

    /**
     * Null resources yield false; otherwise R.id.icon is passed to ResourcesEx.isDrawableInThemes.
     */
    @SuppressLint({"NewApi", "MagicNewApi"})
    public static boolean isDrawableInThemes(Resources res) {
        if (null == res) {
            return false;
        }

        return ResourcesEx.isDrawableInThemes(res, R.id.icon);
    }
}
