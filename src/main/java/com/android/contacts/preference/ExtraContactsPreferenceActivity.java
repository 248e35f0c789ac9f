/*
 * Opens the contacts preference screen as launched from system settings. Before creation, it
 * rewrites the launch intent: on single-pane devices or fold screens it goes straight to the
 * display options fragment, with the contacts list title and no header list. The intent has to be
 * edited before super.onCreate, which reads it. After creation the activity finishes itself if the
 * user is still locked.
 */
package com.android.contacts.preference;

import android.content.Intent;
import android.os.Bundle;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hwsdk.ResourceUtilsF;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

public class ExtraContactsPreferenceActivity extends ContactsPreferenceActivity {
    private static final String TAG = ContactsPreferenceActivity.class.getSimpleName();

    private static final String EXTRA_SHOW_FRAGMENT = ":android:show_fragment";
    private static final String EXTRA_SHOW_FRAGMENT_TITLE = ":android:show_fragment_title";
    private static final String EXTRA_NO_HEADERS = ":android:no_headers";

    @Override
    protected void onCreate(Bundle savedState) {
        resetIntent();
        // Set before super.onCreate so the base class sees the flag during creation.
        super.setIsFromSetting(true);
        super.onCreate(savedState);
        CommonUtilMethods.setHideOverlayWindows(this);
        if (!HelpUtils.isUserUnlocked(this)) {
            HwLog.e(TAG, "ExtraContactsPreferenceActivity.onCreate abandon(device is locked)");
            HelpUtils.finishActivitySafely(this);
        }
    }

    private void resetIntent() {
        Intent headerIntent = getIntent();
        if (headerIntent == null) {
            HwLog.w(TAG, "resetIntent: intent is null");
            return;
        }
        // Resolves the id of the platform's internal dual-pane boolean, which is then read with
        // getBoolean.
        int prefers = ResourceUtilsF.getInternalBool(
                getResources(), "preferences_prefer_dual_pane");
        if (!getResources().getBoolean(prefers) || CommonUtilMethods.isFoldScreen(this)) {
            headerIntent.putExtra(
                    EXTRA_SHOW_FRAGMENT,
                    DisplayOptionsPreferenceFragment.class.getName());
            headerIntent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, R.string.contactsList);
            headerIntent.putExtra(EXTRA_NO_HEADERS, true);
        }
    }
}
