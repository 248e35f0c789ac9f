/*
 * Shows the smart group list inside an immersive, notch-aware screen with a toolbar. If a
 * permission screen has to be shown, the activity finishes before any layout is built. When the
 * list fragment implements IWindowContract, window inset changes are passed on to it. On a
 * configuration change the navigation bar is updated again and the status bar text colour follows
 * night mode.
 */
package com.android.contacts.activities;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.contacts.ContactsActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.WidgetUtil;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

/**
 * 群组智能列表
 */
public class SmartGroupBrowserActivity extends ContactsActivity {

    private IWindowContract mSmartGroupBrowseListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When startPermissionActivity returns true the activity finishes at once and returns,
        // leaving the rest of setup undone.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        ImmersionUtils.setImmersive(this);
        setContentView(R.layout.smart_group_browser_activity);
        WidgetUtil.setupToolBar(this);
        ImmersionUtils.makeToolbarImmersive(this, false);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.smart_list_fragment);
        // The reference is kept only when the fragment implements IWindowContract; otherwise it
        // stays null and insets are not forwarded.
        if (fragment instanceof IWindowContract) {
            mSmartGroupBrowseListFragment = (IWindowContract) fragment;
        }
        updateNavigationBarForE2E();
        // The check is true only when the night bits of uiMode equal UI_MODE_NIGHT_YES.
        setStatusBarTextColor((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
    }

    @Override
    public void onWindowInsetsChange(Rect insets) {
        super.onWindowInsetsChange(insets);
        if (mSmartGroupBrowseListFragment != null) {
            mSmartGroupBrowseListFragment.onWindowInsetsChange(insets);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateNavigationBarForE2E();
        // Recomputed from the new configuration so the status bar text colour follows a day/night
        // switch without recreating the activity.
        setStatusBarTextColor((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }
}
