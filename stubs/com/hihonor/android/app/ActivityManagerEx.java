// Stand-in for the phone maker's framework class com.hihonor.android.app.ActivityManagerEx (not served anywhere).
package com.hihonor.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Configuration;
import com.hihonor.android.util.HostContext;

public class ActivityManagerEx {
    public static int getActivityWindowMode(Activity activity) {
        return activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
    }

    public static Configuration getConfiguration() {
        return new Configuration(HostContext.get().getResources().getConfiguration());
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }
}
