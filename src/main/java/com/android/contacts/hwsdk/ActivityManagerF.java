/*
 * Exposes the current configuration and the current user from ActivityManagerEx, and reads an
 * activity's window mode, turning a missing extension API into -1.
 */
package com.android.contacts.hwsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.RemoteException;

import com.android.contacts.util.HwLog;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils;

public class ActivityManagerF {
    private ActivityManagerF() {
    }

    public static Configuration getConfiguration() throws RemoteException {
        return ActivityManagerEx.getConfiguration();
    }

    public static int getCurrentUser() {
        return ActivityManagerEx.getCurrentUser();
    }

    /**
     * Returns -1 after logging a warning when the split-screen helper throws NoExtAPIException or
     * the running library lacks the method (NoSuchMethodError). Any other value comes straight
     * from AppSplitScreenUtils.
     */
    public static int getActivityWindowMode(Activity activity) {
        try {
            return AppSplitScreenUtils.getActivityWindowMode(activity);
        } catch (NoExtAPIException e) {
            HwLog.w("ActivityManagerF", false, "getActivityWindowMode NoExtAPIException");
        } catch (NoSuchMethodError e) {
            HwLog.w("ActivityManagerF", false, "getActivityWindowMode NoSuchMethodError");
        }
        return -1;
    }
}
