/*
 * Walks WalletMallManager through its gates in a single test. getInstance must initialize
 * WalletMallSDK, a global setting enables the mall, and the business hall switch makes it shown.
 * The expand switch then hides it, resets a stored flag and opens it again. A dot listener must
 * finally receive 0 at once on registration.
 */
package com.android.contacts.hap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.hihonor.cloud.common.utils.SPUtil;
import com.hihonor.wallet.mall.mall.WalletMallSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletMallManagerTest {
    @Test
    public void initGatesTheMallExpandSwitchTurnsItOffAndDotListenerHearsCount() {
        Application app = RuntimeEnvironment.getApplication();
        WalletMallManager manager = WalletMallManager.getInstance(app);
        assertTrue(WalletMallSDK.INSTANCE.getInitialized());

        // no global switch and a model off the white list: no mall
        assertFalse(manager.isWalletMallEnable());
        // The Settings.Global key "wallet_mall_enable" set to 1 turns the mall on without any
        // model change.
        Settings.Global.putInt(app.getContentResolver(), "wallet_mall_enable", 1);
        assertTrue(manager.isWalletMallEnable());
        MagicFeatureManager.setBusinessHallServiceEnable(app, true);
        assertTrue(manager.shouldShowWalletMall());

        // A stored true under "isSingAgreement" lets the test see updateExpandSwitch(false) reset
        // it. Because the read below defaults to true, only a stored false passes.
        SPUtil.INSTANCE.put("isSingAgreement", true);
        manager.updateExpandSwitch(false);
        assertFalse(manager.shouldShowWalletMall());
        assertTrue(manager.shouldShowWalletMallSetting());
        assertFalse(SPUtil.INSTANCE.get("isSingAgreement", true));

        manager.updateExpandSwitch(true);
        assertTrue(manager.isWalletMallOpen());

        List<Integer> dots = new ArrayList<>();
        // Registering the listener must call it right away, exactly once, with a count of 0.
        manager.setDotListener(dots::add);
        assertEquals(List.of(0), dots);
    }
}
