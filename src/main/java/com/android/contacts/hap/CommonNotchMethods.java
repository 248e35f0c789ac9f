package com.android.contacts.hap;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contact.util.MultiWindowUtils;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

/**
 * Status bar height, notch detection and window flags that let activities draw under the status
 * bar and display cutout.
 */
public class CommonNotchMethods {
    /**
     * Read once when the class loads. An unset property gives the empty default, which
     * isNotchScreen treats as no notch.
     */
    private static final String NOTCH_SIZE = SystemPropertiesEx.get(
            "msc.config.notch_size", "");

    private static int sNavigationBarHeight = 0;
    /**
     * Height cache shared by both getStatusBarHeight overloads. 0 means not loaded yet, so the
     * first resources queried fix the value for the process.
     */
    private static int sStatusBarHeight;

    /**
     * 9.1 status bar and navigation style; the tint property is read but the style is always enabled.
     */
    private static final boolean IS_9_1_STATUS_NAVIGATION =
            SystemPropertiesEx.getBoolean("msc" + ".config" + ".tint", false) || true;

    /**
     * HwStatusbarTintProperty.
     *
     * @param activity activity
     * @return StatusBar Height
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        //if in Landscape, status bar is hiding
        if (isInLandscape(activity) && !activity.isInMultiWindowMode()) {
            return 0;
        }
        if (sStatusBarHeight == 0) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            sStatusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return sStatusBarHeight;
    }

    /**
     * HwStatusbarTintProperty.
     *
     * @param context context
     * @return StatusBar Height
     */
    public static int getStatusBarHeight(Context context) {
        // Unlike the Activity overload, this one has no landscape check and returns the full
        // height in any orientation.
        if (context == null) {
            return 0;
        }
        if (sStatusBarHeight == 0) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            sStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return sStatusBarHeight;
    }

    /**
     * Whether device is notch screen.
     *
     * @return true if device is notch screen
     */
    public static boolean isNotchScreen() {
        // Only whether the property is set matters; its value is never parsed.
        return !"".equals(NOTCH_SIZE);
    }

    /**
     * check option.
     * @param context context
     * @return is open of not
     */
    public static boolean isDiggingStatusOpen(Context context) {
        if (context == null) {
            return false;
        }
        // Open when the secure setting is 0 or absent; any other value counts as closed.
        return SettingsWrapper.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 0;
    }

    /**
     * resetNavigationHeight, call it when navigation bar disapear or appear
     */
    public static void resetNavigationHeight() {
        sNavigationBarHeight = 0;
    }

    /**
     * return true if window is in landscape
     *
     * @return true if window is in landscape
     */
    public static boolean isInLandscape() {
        // Uses the application context's configuration, not that of any particular activity.
        int orientation = ContactsApplication.getContext().getResources().getConfiguration()
                .orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setActivityUseNotchScreen(Activity activity) {
        // IS_9_1_STATUS_NAVIGATION is always true, so callers get the 9.1 path.
        setActivityUseNotchScreen(activity, IS_9_1_STATUS_NAVIGATION);
    }

    public static boolean is91MAGICVersion() {
        return IS_9_1_STATUS_NAVIGATION;
    }

    /**
     * set the activity display digging status.
     * @param activity Activity
     */
    private static void setActivityUseNotchScreen(Activity activity, boolean use91) {
        if (activity == null) {
            return;
        }
        // Replaces the whole visibility value, so earlier bits survive only through what
        // adjustLightStyle returns.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        if (use91) {
            // Reads the current visibility before it is overwritten below, so this call must stay
            // ahead of setSystemUiVisibility.
            flags |= ImmersionUtils.adjustLightStyle(activity,
                    activity.getWindow().getDecorView().getSystemUiVisibility());
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Short-edges cutout mode is skipped in free-form windows, but the attributes are written
        // back in both cases.
        if (!MultiWindowUtils.isInHwFreeFormMode(activity)) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        activity.getWindow().setAttributes(lp);
        if (use91) {
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared.
            activity.getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * change window status bar, and light status bar, to 9.1.
     * @param activity activity
     */
    public static void change91Statusbar(Activity activity, boolean setLightStatuebar, int color) {
        if (activity == null) {
            return;
        }
        View window = activity.getWindow().getDecorView();
        // color is a color resource id, resolved through the activity.
        activity.getWindow().setStatusBarColor(activity.getColor(color));
        // Starts from the current visibility, so only the light-status-bar bit changes and the
        // layout flags are added.
        int cur = window.getSystemUiVisibility();
        if (setLightStatuebar) {
            cur |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            cur &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        cur |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.setSystemUiVisibility(cur);
        if (!IS_9_1_STATUS_NAVIGATION) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static boolean isLightTheme(Activity context) {
        if (context == null) {
            return false;
        }
        // Light when the setting is 0 or absent.
        return SettingsWrapper.getInt(
                context.getApplicationContext().getContentResolver(), "power_save_theme_status", 0) == 0;
    }

    public static boolean isInLandscape(Context context) {
        int orientation = context.getApplicationContext().getResources().getConfiguration()
                .orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * use toolbar replace actionbar, used for digging screen, move icon to toolbar,
     * when toolbar replace action bar, it need to adjust it's padding, because
     * the padding could be 32dp when the system digs the screen
     *
     * @param activity the activity to set digging screen
     */
    public static void setToolBarReplaceActionBarForNotchScreen(Activity activity) {
        setToolBarReplaceActionBarForNotchScreen(activity, null);
    }

    /**
     * use toolbar replace actionbar, used for digging screen, move icon to toolbar,
     * when toolbar replace action bar, it need to adjust it's padding, because
     * the padding could be 32dp when the system digs the screen
     * @param activity the activity to set digging screen
     * @param content the content view, to add to the corresponding layout
     */
    public static void setToolBarReplaceActionBarForNotchScreen(
            Activity activity, View content) {
        setToolBarReplaceActionBarForNotchScreen(activity, content,false);
    }

    /**
     * use toolbar replace actionbar, used for digging screen, move icon to toolbar,
     * when toolbar replace action bar, it need to adjust it's padding, because
     * the padding could be 32dp when the system digs the screen
     *
     * @param activity the activity to set digging screen
     * @param content the content view, to add to the corresponding layout
     */
    public static void setToolBarReplaceActionBarForNotchScreen(
            Activity activity, View content, boolean excludeFrequentContact) {
        if (activity == null) {
            HwLog.e("CommonNotchMethods", "invalid input param.");
            return;
        }
        // Replaces the activity's whole content view and hosts content in frame_content. When
        // content is null, the toolbar is looked up in the layout already set.
        if (content != null) {
            activity.setContentView(R.layout.common_layout_for_notch);
            FrameLayout frame = activity.findViewById(R.id.frame_content);
            frame.addView(content);
        }
        HwToolbar toolbar = activity.findViewById(R.id.hwtoolbar);
        if (toolbar != null) {
            int defaultPadding = 0;
            // The top padding equals the status bar height so the toolbar clears it. It is 0 in
            // pad/PC mode or when excludeFrequentContact is set.
            if (!CommonUtilMethods.isInPadPcMode() && !excludeFrequentContact) {
                // The application context selects the Context overload, so the height is not
                // zeroed in landscape.
                defaultPadding = CommonNotchMethods.getStatusBarHeight(activity.getApplicationContext());
            }
            // Only the top padding changes; left, right and bottom are kept.
            toolbar.setPadding(toolbar.getPaddingLeft(), defaultPadding,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            // getActionBar returns the toolbar-backed bar only after setActionBar.
            activity.setActionBar(toolbar);
            ActionBar bar = activity.getActionBar();
            if (bar != null) {
                ActionBarEx.setStartIcon(bar, toolbar, false, null, null);
                ActionBarEx.setEndIcon(bar, toolbar, false, null, null);
            }
        }
    }

    /**
     * Recomputes the toolbar top padding the same way as setToolBarReplaceActionBarForNotchScreen,
     * without touching the content view or the action bar.
     */
    public static void adjustToolbarHeight(Activity activity, boolean excludeFrequentContact) {
        if (activity == null) {
            HwLog.i("CommonNotchMethods", false,
                    "adjustToolbarHeight, activity is null.");
            return;
        }
        HwToolbar toolbar = activity.findViewById(R.id.hwtoolbar);
        if (toolbar != null) {
            int defaultPadding = 0;
            if (!CommonUtilMethods.isInPadPcMode() && !excludeFrequentContact) {
                // Context overload: the height is not zeroed in landscape
                defaultPadding = CommonNotchMethods.getStatusBarHeight((Context) activity);
            }
            toolbar.setPadding(toolbar.getPaddingLeft(), defaultPadding,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            // Redraws the toolbar with its new padding.
            toolbar.invalidate();
        }
    }

}
