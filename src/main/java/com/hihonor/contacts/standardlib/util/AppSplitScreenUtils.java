/*
 * Reports an activity's window mode from the platform activity manager extension, either as the
 * raw value or as checks against fixed mode numbers. All queries go through getActivityWindowMode,
 * which caches the last result in static fields for a short window. The class has no
 * synchronization.
 */
package com.hihonor.contacts.standardlib.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.contacts.standardlib.log.HwLog;

/** class not thread-safe . */
public class AppSplitScreenUtils {
  private static final String TAG = "AppSplitScreenUtils";

  // Less than 10ms is considered continuous
  private static final int DURATION_TIME = 10;

  // window mode cached from the last query
  private static int sWindowMode;
  private static long sLastTime;

  public static int getCurrentWindowMode(Activity activity) {
    if (activity == null) {
      HwLog.e(TAG, false, "getCurrentWindowMode, activity is null.");
      return 0;
    }
    return getActivityWindowMode(activity);
  }

  public static int getCurrentWindowMode(Fragment fragment) {
    if (fragment == null || fragment.getActivity() == null) {
      HwLog.e(TAG, false, "getCurrentWindowMode, fragment or activity is null.");
      return 0;
    }
    return getActivityWindowMode(fragment.getActivity());
  }

  public static boolean isFreedomWindowMode(Activity activity) {
    return getCurrentWindowMode(activity) == 102;
  }

  public static boolean isFreedomWindowMode(Fragment fragment) {
    return getCurrentWindowMode(fragment) == 102;
  }

  public static boolean isInSplitScreenMode(Activity activity) {
    if (activity == null) {
      HwLog.e(TAG, false, "isInSplitScreenMode, activity is null.");
      return false;
    }

    // Only activities the framework reports as multi-window are checked against the mode list, and
    // all others skip the mode query.
    if (!activity.isInMultiWindowMode()) {
      return false;
    }

    int activityWindowMode = getActivityWindowMode(activity);
    return activityWindowMode == 100
        || activityWindowMode == 101
        || activityWindowMode == 3
        || activityWindowMode == 4;
  }

  public static int getActivityWindowMode(Activity activity) {
    long currentTime = System.currentTimeMillis();
    // sLastTime starts at 0, so the first call always queries. The cache ignores which activity is
    // asked: a query at 1000 ms refreshes it, one at 1008 ms returns that value even for another
    // activity, and one at 1011 ms queries again.
    if ((currentTime - sLastTime) > DURATION_TIME) {
      sWindowMode = ActivityManagerEx.getActivityWindowMode(activity);
      sLastTime = currentTime;
    }
    return sWindowMode;
  }
}
