/*
 * Starts features of one white-listed enterprise app, the package fixed at construction. Three of
 * the four entry points first check the cached capability in CapacityManager. If it is supported
 * they launch an explicit intent at that package with the number as an extra; an unsupported or
 * uncached capability only logs and returns. The search entry point instead calls a content
 * provider on the thread pool, then opens the app's launcher activity or shows a toast depending
 * on the returned status.
 */
package com.hihonor.contacts.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

/**
 * Proxy class starting the capabilities of white-listed enterprise apps
 */
public class DirectoryManager {

    /**
     * May be null, in which case every start method returns without doing anything.
     */
    private String mPackageName;

    public DirectoryManager(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Open Voip Dial Activity
     *
     * @param context Determine the object of start action
     * @param phoneNumber The phone number to dial
     */
    public void startVoipDial(Context context, String phoneNumber) {
        if (context == null || mPackageName == null || phoneNumber == null) {
            return;
        }
        // Only the cache is read here and no provider query runs, so this returns false until
        // updateCapacityInfo has cached this package.
        CapacityManager capacityManager = CapacityManager.getInstance(context);
        // capacity type 1: voip dial
        boolean isVoipDialSupport = capacityManager.isCapacitySupported(mPackageName, 1);
        if (!isVoipDialSupport) {
            HwLog.e("PackageInfoManager", "support voip dial: " + isVoipDialSupport);
            return;
        }
        Intent intent = new Intent("com.hihonor.intent.action.VOIP_DIAL");
        // setPackage keeps the action from resolving to any other app, and NEW_TASK lets a
        // non-Activity context start the activity.
        intent.setPackage(mPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("num", phoneNumber);
        ActivityStartHelper.startActivityWithLongToast(context,
                intent, R.string.quickcontact_missing_app_Toast);
    }

    /**
     * Open Search Link Activity
     *
     * @param context Determine the object of start action
     * @param phoneNumber The phone number to search
     */
    public void startSearchLink(Context context, String phoneNumber) {
        if (context == null || mPackageName == null || phoneNumber == null) {
            return;
        }
        // Same flow as startVoipDial, with capacity type 2 and the SEARCH_LINK action.
        CapacityManager capacityManager = CapacityManager.getInstance(context);
        // capacity type 2: search link
        boolean isSearchLinkSupport = capacityManager.isCapacitySupported(mPackageName, 2);
        if (!isSearchLinkSupport) {
            HwLog.e("PackageInfoManager", "support search link: " + isSearchLinkSupport);
            return;
        }
        Intent intent = new Intent("com.hihonor.intent.action.SEARCH_LINK");
        intent.setPackage(mPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("num", phoneNumber);
        ActivityStartHelper.startActivityWithLongToast(context, intent, R.string.quickcontact_missing_app_Toast);
    }

    /**
     * support for Search E-link
     *
     * @param context Determine the object of start action
     * @param numberString The keyword to search
     */
    public void startSearchELink(final Context context, final String numberString) {
        if (context == null || mPackageName == null || numberString == null) {
            HwLog.e("PackageInfoManager", " context is null");
            return;
        }
        // No capacity check runs here. The provider call is an inter-process call, so it runs on a
        // pool thread instead of the caller's thread.
        ContactsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bundle param = new Bundle();
                param.putString("keyword", numberString);
                Bundle result = null;
                try {
                    // The authority is fixed rather than taken from mPackageName. An unknown
                    // authority is caught as IllegalArgumentException and any other failure is
                    // logged; both leave result null.
                    result = context.getContentResolver().call(
                            Uri.parse("content://com.ss.android.lark.honorelink.contact.incoming"),
                            "toSearchPage", null, param);
                } catch (IllegalArgumentException exception) {
                    HwLog.w("PackageInfoManager", false, "startSearchELink: Unknown authority com.ss.android.lark.honorelink.");
                } catch (Exception exception) {
                    HwLog.w("PackageInfoManager", false, "startSearchELink: catch an exception");
                }
                if (result == null) {
                    HwLog.e("PackageInfoManager", " null bundle");
                    return;
                }
                // getInt returns 0 when the key is absent, and any value other than 1 leads to the
                // toast path.
                int status = result.getInt("status");
                HwLog.i("PackageInfoManager", "startSearchELink status: " + status + " code: "
                        + result.getString("code") + " msg: " + result.getString("msg"));
                // Posting the UI step needs an Activity. With any other context the result is only
                // logged and nothing is shown.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getLaunchIntentForPackage returns null when the package has no
                            // launcher activity; the user is then told, as for any other status.
                            Intent launcherIntent = status == 1
                                    ? context.getPackageManager().getLaunchIntentForPackage(mPackageName) : null;
                            if (launcherIntent != null) {
                                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ActivityStartHelper.startActivityWithLongToast(context, launcherIntent,
                                        R.string.quickcontact_missing_app_Toast);
                            } else {
                                Toast.makeText(context, R.string.quickcontact_missing_app_Toast, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Open Profile Link Activity
     *
     * @param context Determine the object of start action
     * @param phoneNumber The profile to open
     */
    public void startProfileLink(Context context, String phoneNumber) {
        // Same flow with capacity type 3 and the PROFILE_LINK action, but the value is sent under
        // the "profile" extra instead of "num".
        if (context == null || mPackageName == null || phoneNumber == null) {
            return;
        }
        CapacityManager capacityManager = CapacityManager.getInstance(context);
        // capacity type 3: profile link
        boolean isProfileLinkSupport = capacityManager.isCapacitySupported(mPackageName, 3);
        if (!isProfileLinkSupport) {
            HwLog.e("PackageInfoManager", "support profile link: " + isProfileLinkSupport);
            return;
        }
        Intent intent = new Intent("com.hihonor.intent.action.PROFILE_LINK");
        intent.setPackage(mPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("profile", phoneNumber);
        ActivityStartHelper.startActivityWithLongToast(context, intent, R.string.quickcontact_missing_app_Toast);
    }
}
