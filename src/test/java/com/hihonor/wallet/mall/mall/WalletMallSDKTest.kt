/*
 * Tests WalletMallSDK: whether the mall is enabled (1 or 0) and which screen its settings entry
 * opens. Each test first sets whatever device or process state it depends on, then calls init with
 * a default MallConfigBuilder. The settings entry goes to MallSettingActivity before the
 * "isSingAgreement" flag is set and to MallSubWebActivity with the setting hall URL after it.
 */
package com.hihonor.wallet.mall.mall

import android.app.Activity
import android.os.Build
import android.os.UserHandle
import android.provider.Settings
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.wallet.mall.mall.views.activity.MallSettingActivity
import com.hihonor.wallet.mall.mall.views.activity.MallSubWebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowProcess
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class WalletMallSDKTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun whiteListedModelHasTheMall() {
        // The model is set before init, so init sees this model.
        ShadowBuild.setModel("PTP-AN00")
        WalletMallSDK.init(app, MallConfigBuilder())
        assertEquals(1, WalletMallSDK.isWalletMallEnable())
    }

    @Test
    fun parallelSpaceNeverHasTheMall() {
        // The uid is for user 110 and app id 10123, so UserHandle.getUid gives 110 * 100000 +
        // 10123 = 11010123.
        ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", "PTP-AN00 8.0.0.120(C00E120R1P1)")
        ShadowProcess.setUid(UserHandle.getUid(110, 10123))
        WalletMallSDK.init(app, MallConfigBuilder())
        // Even with the global switch on and the agreement flag set, the result is 0 for this
        // user.
        Settings.Global.putInt(app.contentResolver, "wallet_mall_enable", 1)
        SPUtil.put("isSingAgreement", true)
        assertEquals(0, WalletMallSDK.isWalletMallEnable())
    }

    @Test
    fun settingsOpenNativeScreenBeforeSigningAndWebSettingHallAfter() {
        WalletMallSDK.init(app, MallConfigBuilder())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        WalletMallSDK.toWalletMallSettings(activity)
        // Before the agreement flag is set, the native settings screen is started.
        assertEquals(MallSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        SPUtil.put("isSingAgreement", true)
        WalletMallSDK.toWalletMallSettings(activity)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(MallSubWebActivity::class.java.name, web.component!!.className)
        // The web screen receives the setting hall URL from ApiConfig as its "url" extra.
        assertEquals(ApiConfig.instance.getSettingHallUrl(), web.getStringExtra("url"))
    }
}
