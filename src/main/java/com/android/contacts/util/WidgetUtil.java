package com.android.contacts.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.hihonor.contacts.R;

import java.util.Arrays;

/**
 * Helpers of the widgets and of the small screens around them.
 */
public class WidgetUtil {
    private static final String APP_LOCK_STATUS = "app_lock_func_status";
    private static final String APP_LOCK_LIST = "app_lock_list";
    private static final int WIDE_SCREEN_DP = 600;

    private WidgetUtil() {
    }

    /**
     * Whether the user has put this app under the system's app lock: the lock is on and the app is
     * in its list of locked packages (separated by ";").
     */
    public static boolean checkIsLockedApp(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), APP_LOCK_STATUS, 0) != 1) {
            return false;
        }
        String lockedApps = Settings.Secure.getString(context.getContentResolver(), APP_LOCK_LIST);
        return !TextUtils.isEmpty(lockedApps)
                && Arrays.asList(lockedApps.split(";")).contains(context.getPackageName());
    }

    /**
     * On a wide screen the view spans columnSpan of the screen's columnCount columns; on a phone it
     * keeps its own width.
     */
    public static void adapterColumnLayout(Activity activity, View view, int columnCount, int columnSpan) {
        if (view == null || activity.getResources().getConfiguration().screenWidthDp < WIDE_SCREEN_DP) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = activity.getResources().getDisplayMetrics().widthPixels * columnSpan / columnCount;
        view.setLayoutParams(params);
    }

    /**
     * Uses the screen's toolbar as its action bar, with the back arrow.
     */
    public static void setupToolBar(Activity activity) {
        View toolbar = activity.findViewById(R.id.hwtoolbar);
        if (toolbar instanceof Toolbar && activity.getActionBar() == null) {
            activity.setActionBar((Toolbar) toolbar);
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
