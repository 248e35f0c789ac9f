package com.android.contacts.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.contacts.activities.BaseActivity;
import com.hihonor.contacts.R;

import java.util.Locale;

/**
 * The contacts settings screen. It shows the page named by ":android:show_fragment" (the display
 * options by default and for any name but its business and organize pages) under the title
 * ":android:show_fragment_title".
 */
public class ContactsPreferenceActivity extends BaseActivity {
    private static final String EXTRA_SHOW_FRAGMENT = ":android:show_fragment";
    private static final String EXTRA_SHOW_FRAGMENT_TITLE = ":android:show_fragment_title";

    private boolean mIsFromSetting;

    /**
     * Names written family name first (Chinese, Japanese, Korean) have no given-name-first order,
     * so the sort and display order choices are left out there.
     */
    public static boolean isToRemoveOrderPreferences(Context context) {
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        return Locale.CHINESE.getLanguage().equals(language) || Locale.JAPANESE.getLanguage().equals(language)
                || Locale.KOREAN.getLanguage().equals(language);
    }

    public void setIsFromSetting(boolean isFromSetting) {
        mIsFromSetting = isFromSetting;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.contacts_preference_activity);
        Intent intent = getIntent();
        mIsFromSetting = mIsFromSetting || intent.getBooleanExtra("isFromSetting", false);
        int titleRes = intent.getIntExtra(EXTRA_SHOW_FRAGMENT_TITLE, R.string.contactsList);
        setTitle(titleRes);
        if (savedState != null) {
            return;
        }
        String fragmentName = intent.getStringExtra(EXTRA_SHOW_FRAGMENT);
        // Only the app's own settings pages are shown; any other name gives the display options.
        if (!ExpandBusinessFragment.class.getName().equals(fragmentName)
                && !OrganizeContactsFragment.class.getName().equals(fragmentName)) {
            fragmentName = DisplayOptionsPreferenceFragment.class.getName();
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentName);
        fragment.setArguments(intent.getExtras());
        if (fragment instanceof DisplayOptionsPreferenceFragment) {
            ((DisplayOptionsPreferenceFragment) fragment).setIsFromSetting(mIsFromSetting);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.preference_content, fragment).commitNow();
    }
}
