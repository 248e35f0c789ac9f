/*
 * Shows SAR information built from the first two strings of the SAR_VALUE intent extra, with a
 * button that closes the screen. onCreate inflates the layout and places it in a notch-aware
 * wrapper whose toolbar replaces the action bar. It then fits the content to notch screens and
 * fills in the title and text. The up arrow and the button both finish the activity.
 */
package com.hihonor.contacts.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * For sar
 */
public class SarLevelActivity extends BaseActivity {
    private ActionBar mActonBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because setToolBarReplaceActionBarForNotchScreen adds it into
        // the wrapper's frame.
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_sarlevel, null);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        setToolBarReplaceActionBarForNotchScreen(this, view);

        // This and the later lookups find views only after the previous step made the wrapper
        // layout the content view.
        View contentView = findViewById(R.id.sar_content);
        if (contentView != null && CommonNotchMethods.isNotchScreen()) {
            InsetsListener
                    insetsListener = new InsetsListener(this);
            insetsListener.setViewAdaptNotchScreen(contentView);
        }

        mActonBar = getActionBar();
        if (mActonBar != null) {
            mActonBar.setTitle(R.string.sar_name);
            mActonBar.setDisplayHomeAsUpEnabled(true);
        }
        String[] sarLevel = SafetyIntentHelper.getStringArrayExtra(getIntent(), "SAR_VALUE");
        String sarInfo = "";
        // A missing extra or fewer than two values leaves the text empty. With {"A", "B"}, A and B
        // fill the two placeholders of sar_info in that order.
        if(sarLevel != null && sarLevel.length > 1) {
            sarInfo = getResources().getString(R.string.sar_info, sarLevel[0], sarLevel[1]);
        }

        HwButton sarOkButton = findViewById(com.hihonor.contacts.R.id.id_sar_ok);
        if(sarOkButton != null) {
            sarOkButton.setOnClickListener(v -> finish());
        }
        HwTextView sarContent = findViewById(com.hihonor.contacts.R.id.id_sar_info);
        if(sarContent != null) {
            sarContent.setText(sarInfo);
        }
    }

    /**
     * Replaces the content view with a wrapper layout and puts contentView inside its
     * frame_content. Then makes the wrapper's toolbar the action bar, with the start and end icons
     * turned off.
     */
    private void setToolBarReplaceActionBarForNotchScreen(Activity activity, final View contentView) {
        if (contentView != null) {
            activity.setContentView(R.layout.common_layout_for_notch_not_blur);
            FrameLayout layout = activity.findViewById(R.id.frame_content);
            layout.addView(contentView);
        }
        HwToolbar hwToobar = activity.findViewById(R.id.hwtoolbar);
        if (hwToobar != null) {
            // Top padding equals the status bar height so the toolbar sits below the status bar,
            // except in pad PC mode, where it is 0.
            int statusBarHeight = CommonUtilMethods.isInPadPcMode() ? 0 :
                    CommonNotchMethods.getStatusBarHeight(getApplicationContext());
            hwToobar.setPadding(hwToobar.getPaddingLeft(), statusBarHeight,
                    hwToobar.getPaddingRight(), hwToobar.getPaddingBottom());
            activity.setActionBar(hwToobar);
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                ActionBarEx.setStartIcon(actionBar, hwToobar, false, null, null);
                ActionBarEx.setEndIcon(actionBar, hwToobar, false, null, null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in onCreate; every other item goes to the base class.
        if (null != item && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
