/*
 * Tests MagicFeatureManager's feature switches and its system-property checks on Robolectric.
 * Properties set through SystemPropertiesEx are cleared after every test.
 */
package com.android.contacts.hap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.android.os.SystemPropertiesEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagicFeatureManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after each test, so the "sys.super_power_save" value set below does not carry into
        // later tests.
        SystemPropertiesEx.clear();
    }

    @Test
    public void expandBusinessSwitchesAreOnUntilTheUserTurnsThemOff() {
        // Both switches start on. Turning share contacts and phone mark off leaves the
        // detail-reset switch on, share contacts can be turned on again, and a null context reads
        // as off.
        assertTrue(MagicFeatureManager.isShareContactsEnable(mContext));
        assertTrue(MagicFeatureManager.isPhoneMarkEnable(mContext));
        MagicFeatureManager.setShareContactsMarkEnable(mContext, false);
        MagicFeatureManager.setPhoneMarkEnable(mContext, false);
        assertFalse(MagicFeatureManager.isShareContactsEnable(mContext));
        assertFalse(MagicFeatureManager.isPhoneMarkEnable(mContext));
        assertTrue(MagicFeatureManager.isDetailResetMarkEnable(mContext));
        MagicFeatureManager.setShareContactsMarkEnable(mContext, true);
        assertTrue(MagicFeatureManager.isShareContactsEnable(mContext));
        assertFalse(MagicFeatureManager.isShareContactsEnable(null));
    }

    @Test
    public void superPowerSavingTurnsSuperSaverModeOn() {
        assertFalse(MagicFeatureManager.isSuperSaverMode());
        // Setting this property to "true" is enough to switch super saver mode on.
        SystemPropertiesEx.set("sys.super_power_save", "true");
        assertTrue(MagicFeatureManager.isSuperSaverMode());
    }

    @Test
    public void businessCardsAreNotOfferedOutsideChina() {
        // In the default test environment the area check is false, so camcard display and camcard
        // support both read as off.
        assertFalse(MagicFeatureManager.isChinaArea());
        assertFalse(MagicFeatureManager.isShowCamCard(null));
        assertFalse(MagicFeatureManager.isCamcardEnabled());
    }
}
