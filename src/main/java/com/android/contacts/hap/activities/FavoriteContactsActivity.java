/*
 * Opens the favorite contacts screen. It hides overlay windows, then sends the user to the
 * permission request screen if needed, and only otherwise builds the layout and toolbar.
 */
package com.android.contacts.hap.activities;

import android.os.Bundle;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.ExceptionCapture;
import com.android.contacts.util.WidgetUtil;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

/**
 * favorite contact activity
 */
public class FavoriteContactsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        CommonUtilMethods.setHideOverlayWindows(this);
        // When the permission screen is started, this activity finishes at once and returns, so
        // the layout is never inflated without permissions.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        setContentView(R.layout.activity_favorite_contacts);
        WidgetUtil.setupToolBar(this);
        ExceptionCapture.reportScene(12);
    }
}
