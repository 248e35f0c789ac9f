/*
 * Base activity for CarLife screens that applies the theme configuration supplied by
 * CarLifeThemeManager to both its context and its resources, and rebuilds itself when the manager
 * reports a dark-mode change. It joins the manager's observers while its base context is attached
 * and leaves them in onDestroy. A back-invoked callback is registered in onCreate and removed in
 * onDestroy. That callback routes back gestures to onBackInvokedCallback, which finishes the
 * activity unless a subclass overrides it.
 */
package com.hihonor.carcontact.carlife.activites;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.carcontact.carlife.theme.CarLifeThemeManager;
import com.hihonor.carcontact.common.BackInvokedHelper;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.contacts.standardlib.util.HelpUtils;

/**
 * carLife共用activity
 */
public class CarLifeBaseActivity extends FragmentActivity
        implements CarLifeThemeManager.ThemeObserver {
    private static final String TAG = "CarLifeBaseActivity";

    private final OnBackInvokedCallback mOnBackInvokedCallback = new OnBackInvokedCallback() {
        @Override
        public void onBackInvoked() {
            onBackInvokedCallback();
        }
    };

    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        LogUtils.i(TAG, "onThemeModeChanged isDarkMode: " + isDarkMode);
        // recreate is posted to the UI thread so the notification can arrive on any thread.
        // Recreation passes through attachBaseContext again, which picks up the new theme
        // configuration.
        runOnUiThread(this::recreate);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        CarLifeThemeManager.getManager().addThemeObserver(this);
        // When the manager returns null, the incoming context is attached unchanged. Otherwise a
        // derived context carrying the returned configuration is attached.
        Configuration configuration =
                CarLifeThemeManager.getManager().getUpdateConfiguration(newBase);
        if (configuration != null) {
            LogUtils.i(TAG, "createConfigurationContext ");
            super.attachBaseContext(newBase.createConfigurationContext(configuration));
        } else {
            LogUtils.i(TAG, "configuration is null");
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration =
                CarLifeThemeManager.getManager().getUpdateConfiguration(resources);
        // The configuration is applied on every getResources call, not only at attach time. This
        // keeps resources fetched later in line with the current theme.
        if (configuration != null) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BackInvokedHelper.registerCallback(this, mOnBackInvokedCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CarLifeThemeManager.getManager().removeObserver(this);
        BackInvokedHelper.unRegisterCallback(this, mOnBackInvokedCallback);
    }

    /**
     * backInvoked callback
     */
    public void onBackInvokedCallback() {
        HelpUtils.finishActivitySafely(this);
    }
}
