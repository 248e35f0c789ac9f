/*
 * Checks both switches on MallServiceExtDescActivity. The individuation switch starts checked
 * without any stored value, and the user-experience switch starts from the preference written
 * before launch. One click on each flips it and writes the new value to SPUtil at once, with no
 * confirmation step.
 */
package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.uikit.hwswitch.widget.HwSwitch
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.WalletMallSDK
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MallServiceExtDescActivityTest {
    @Test
    fun theSwitchesStartOnAndStoreWhatTheUserSets() {
        WalletMallSDK.init(RuntimeEnvironment.getApplication(), MallConfigBuilder())
        // Stored as false before the activity is built, so the switch must show the stored value
        // rather than a default.
        SPUtil.put("userExperienceSwitch", false)
        val activity = Robolectric.buildActivity(MallServiceExtDescActivity::class.java).setup().get()
        val individuation = activity.findViewById<HwSwitch>(R.id.individuation_switch)
        val experience = activity.findViewById<HwSwitch>(R.id.user_experience_switch)
        assertTrue(individuation.isChecked)
        assertFalse(experience.isChecked)

        individuation.performClick()
        experience.performClick()
        // The getter defaults are the opposite of the expected values, so each assertion passes
        // only if a value was actually written.
        assertFalse(SPUtil.get("individuationSwitch", true))
        assertTrue(SPUtil.get("userExperienceSwitch", false))
    }
}
