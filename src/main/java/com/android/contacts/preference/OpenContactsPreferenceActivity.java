/*
 * Opens the contacts preference screen. Before super.onCreate reads the launch intent, it rewrites
 * the intent so that devices not preferring dual-pane preferences show the display options
 * fragment with the contacts list title. Unlike the settings entry, it adds no no-headers extra,
 * does not mark itself as opened from settings and does not check for fold screens. After creation
 * it finishes itself if the user is still locked.
 */
package com.android.contacts.preference;

import android.content.Intent;
import android.os.Bundle;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hwsdk.ResourceUtilsF;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

public class OpenContactsPreferenceActivity extends ContactsPreferenceActivity {
    private static final String TAG = OpenContactsPreferenceActivity.class.getSimpleName();

    private static final String EXTRA_SHOW_FRAGMENT = ":android:show_fragment";
    private static final String EXTRA_SHOW_FRAGMENT_TITLE = ":android:show_fragment_title";

    @Override
    protected void onCreate(Bundle savedState) {
        resetIntent();
        super.onCreate(savedState);
        CommonUtilMethods.setHideOverlayWindows(this);
        if (!HelpUtils.isUserUnlocked(this)) {
            HwLog.e(TAG, "OpenContactsPreferenceActivity.onCreate abandon(device is locked)");
            HelpUtils.finishActivitySafely(this);
        }
    }

    private void resetIntent() {
        Intent headerIntent = getIntent();
        if (headerIntent == null) {
            HwLog.w(TAG, "resetIntent: intent is null");
            return;
        }
        // Resolves the id of the platform's internal dual-pane boolean. A false value selects the
        // single-pane path below.
        int prefers = ResourceUtilsF.getInternalBool(
                getResources(), "preferences_prefer_dual_pane");
        if (!getResources().getBoolean(prefers)) {
            headerIntent.putExtra(
                    EXTRA_SHOW_FRAGMENT,
                    DisplayOptionsPreferenceFragment.class.getName());
            headerIntent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, R.string.contactsList);
        }
    }
}
