/*
 * Pushes the missed-call count to the launcher in two ways: as a badge number on the dialer
 * activity, and as a swap of its icon resources between two foreground images. Static fields
 * remember the last count so that repeated identical counts are skipped. updateMissedCallCount
 * resets the count to zero and catches any exception the update throws.
 */
package com.android.contacts.calllog.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.android.contacts.util.HwLog;
import com.hihonor.privacyspace.PrivacyUtil;
import com.hihonor.simstate.SimParallelSpaceManager;

public class MissedCallBadgeHelper {

    private static final String TAG = "MissedCallBadgeHelper";

    private static final Uri URI_LAUNCHER_BADGE_TABLE = Uri.parse(
            "content://com.hihonor.android.launcher.settings/badge/");

    /**
     * The last count sent. It starts at -1, which no accepted count can equal, so the first call
     * always proceeds.
     */
    private static int sPreMissedCallCount = -1;

    /**
     * Lets one repeated count through: the first time a count equals the stored one it is still
     * pushed, and every later repeat returns early.
     */
    private static boolean mIsFirstUpdate = true;

    private MissedCallBadgeHelper() {

    }

    /**
     * update missed call count to launcher badge.
     *
     * @param context Context
     * @param newCount new unread count
     */
    public static void updateMissedCallBadgeInLauncher(Context context, int newCount) {
        // A null context or a negative count is ignored without touching the stored state.
        if (context == null || newCount < 0) {
            return;
        }
        HwLog.i(TAG, false, "updateMissedCallBadgeInLauncher sPreMissedCallCount: "
                + sPreMissedCallCount + ", newCount: " + newCount);
        if (sPreMissedCallCount == newCount) {
            if (!mIsFirstUpdate) {
                HwLog.w(TAG, false, "updateMissedCallBadgeInLauncher no need update");
                return;
            } else {
                mIsFirstUpdate = false;
            }
        }
        // Stored before the provider calls, so a failed call still counts as sent and the same
        // value is not retried.
        sPreMissedCallCount = newCount;

        // In a parallel space the count goes to the SIM parallel-space manager instead of the
        // launcher badge provider.
        if (PrivacyUtil.isWorkingInParallelSpace()) {
            SimParallelSpaceManager.getInstance().updateMissedCallCount(context, newCount);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.hihonor.contacts");
            bundle.putString("class", "com.android.contacts.activities.DialtactsActivity");
            bundle.putInt("badgenumber", newCount);
            try {
                // A SecurityException from the badge provider is logged and does not stop the icon
                // update below.
                context.getContentResolver().call(URI_LAUNCHER_BADGE_TABLE, "change_badge", "",
                        bundle);
            } catch (SecurityException e) {
                HwLog.e(TAG, false, "updateMissedCallBadgeInLauncher failed");
            }
        }
        // Runs after either branch above; any failure here is logged and swallowed.
        try {
            Bundle extras = new Bundle();
            extras.putString("targetClass", "com.android.contacts.activities.DialtactsActivity");
            extras.putString("type", "replace");
            extras.putString("resourcePackage", "com.android.contacts");

            // A positive count selects the second foreground image and zero selects the first; the
            // background image is the same for both.
            if (newCount > 0) {
                String[] backgroundImages = {"background.png", "foreground02.png"};
                extras.putStringArray("resource", backgroundImages);
            } else {
                String[] backgroundIcons = {"background.png", "foreground01.png"};
                extras.putStringArray("resource", backgroundIcons);
            }
            String launch = "content://com.hihonor.android.launcher"
                    + ".sentience.SentienceIconProvider";
            context.getContentResolver()
                    .call(Uri.parse(launch), "change_icon", null, extras);
            HwLog.i(TAG, "Launcher perception background: background " + (newCount > 0 ? "2" : "1"));
        } catch (SecurityException e) {
            HwLog.e(TAG, "updateUnreadCountToLauncher SecurityException.");
        } catch (Exception e) {
            HwLog.e(TAG, "updateLauncherSentienceIcon exception.");
        }
    }

    /**
     * update missed call count to launcher badge.
     * @param context Context
     */
    public static void updateMissedCallCount(Context context) {
        try {
            updateMissedCallBadgeInLauncher(context, 0);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "update contacts unread count IllegalArgumentException");
        } catch (SecurityException e) {
            HwLog.e(TAG, "update settings unread count SecurityException");
        } catch (Exception e) {
            HwLog.e(TAG, "update settings unread count Exception");
        }
    }

}
