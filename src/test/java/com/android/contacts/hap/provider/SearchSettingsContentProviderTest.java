/*
 * Exercises the settings-search content provider through ContentResolver.call. The ask helper
 * turns a title and a screen class name into the provider's support check, and the tests read the
 * IS_SUPPORT flag from the returned Bundle. The answer depends on the title, on the screen and,
 * for one title, on a feature switch that is changed during the test. Any other method name, or an
 * empty title, yields a null Bundle.
 */
package com.android.contacts.hap.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.preference.ExtraContactsPreferenceActivity;
import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsContentProviderTest {
    private static final Uri URI = Uri.parse("content://com.android.contacts.searchsettings");

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mContext.getContentResolver();

    /**
     * Sends the title as the call's string argument and the screen's class name in the extras
     * under className. The result can be null, as the second test shows.
     */
    private Bundle ask(String title, String className) {
        Bundle extras = new Bundle();
        extras.putString("className", className);
        return mResolver.call(URI, "checkResIsSupportToSearch", title, extras);
    }

    @Test
    public void settingsSearchAsksWhichTitlesItMayShow() {
        String screen = ExtraContactsPreferenceActivity.class.getName();
        // The upper-cased title still gets a yes, so the match does not depend on letter case.
        assertTrue(ask(mContext.getString(R.string.menu_importexport).toUpperCase(), screen).getBoolean("IS_SUPPORT"));
        assertTrue(ask(mContext.getString(R.string.contacts_about), screen).getBoolean("IS_SUPPORT"));
        // No business-card reader on this device; automatic update only while it is switched on.
        assertFalse(ask(mContext.getString(R.string.camcard_card), screen).getBoolean("IS_SUPPORT"));
        assertTrue(ask(mContext.getString(R.string.update_all_title), screen).getBoolean("IS_SUPPORT"));
        // Turning automatic update off changes the answer for the same title and screen on the
        // next call, so the answer follows the switch's current value.
        MagicFeatureManager.setDataAutoUpdateEnable(mContext, false);
        assertFalse(ask(mContext.getString(R.string.update_all_title), screen).getBoolean("IS_SUPPORT"));
        // The same title asked for any screen other than ExtraContactsPreferenceActivity is
        // refused.
        assertFalse(ask(mContext.getString(R.string.contacts_about), "other.Screen").getBoolean("IS_SUPPORT"));
    }

    @Test
    public void otherMethodsAndEmptyTitlesGetNoAnswer() {
        assertNull(mResolver.call(URI, "search", "About", null));
        assertNull(ask("", ExtraContactsPreferenceActivity.class.getName()));
    }
}
