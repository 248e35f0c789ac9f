/*
 * Runs the launcher scenario end to end. setUp prepares the phone, the mall and business-hall
 * switches, the signed agreement and one SIM. The test shows the contacts launcher, registers SMS
 * awareness, and broadcasts an analysed balance SMS for slot 0. It waits until the business-hall
 * tab gets an end drawable, then selects that tab and expects the drawable gone. The registration
 * must follow the activity's creation, and settle must run before the first check, because the dot
 * can be set after the broadcast returns.
 */
package com.hihonor.wallet.mall.mall.listener

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.telephony.SubscriptionManager
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.hap.MagicFeatureManager
import com.hihonor.awareness.client.serviceInterface.AwarenessFence
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView
import com.hihonor.wallet.mall.mall.SmsAwarenessManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import start.Phone

/** A low-balance SMS while the launcher shows puts the red dot on its business-hall tab; opening the mall clears it. */
@RunWith(RobolectricTestRunner::class)
class LauncherBalanceDotTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Phone.setUp(app)
        // The global setting, the business-hall feature and the agreement flag are all in place
        // before the launcher page is shown, so the page starts with the mall enabled and the
        // agreement signed.
        Settings.Global.putInt(app.contentResolver, "wallet_mall_enable", 1)
        MagicFeatureManager.setBusinessHallServiceEnable(app, true)
        SPUtil.put("isSingAgreement", true)
        // The single subscription sits in slot 0, which the broadcast's sub_id 0 selects, and its
        // number keys what the receiver stores.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setNumber("13800000000")
                .setMcc("460").setMnc("00").buildSubscriptionInfo()
        )
    }

    /**
     * Each round advances the main looper's clock by 200 ms, then sleeps 20 ms of real time so
     * background work can post its results. Rounds repeat until until holds or 10 s of real time
     * pass, and always run at least once. A timeout returns quietly, so callers still assert
     * afterwards.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
    }

    @Test
    fun balanceSmsShowsTheDotUntilTheMallIsOpened() {
        val activity = Phone.show(PeopleActivity::class.java, null).get()
        SmsAwarenessManager.startRegisterSmsAwareness(app, false) // as the page's reminder switch does
        // Item 3 of the bottom navigation is the business-hall tab, whose view carries the dot.
        val tab = (activity.getmBottomNavigationView() as HwBottomNavigationView).getItemView(3)

        // the awareness service's analysis of a carrier SMS: balance 3.50, under the default limit
        val content = JSONArray().put(JSONObject().put("itemKey", "sms_balance").put("itemValue", "[\"3.50\"]"))
        val extras = Bundle().apply {
            putString("analyze_result", JSONObject().put("noticeNo", "01001").put("contentArr", content).toString())
            putInt("sub_id", 0)
        }
        // The receive count is set to 1 before the broadcast, as the receiver tests do before each
        // send.
        SmsAwarenessManager.receiveNum.set(1)
        app.sendBroadcast(Intent("com.hihonor.wallet.action.ACTION_AWARENESS_AI_MALL_SMS").putExtra(
            "awarenee_fence", AwarenessFence("Contacts_SMS", "SmsNotifyCommonFence", AwarenessFence.FenceState(extras))
        ))
        // Index 2 of compoundDrawablesRelative is the end drawable, where the dot appears.
        settle { tab.compoundDrawablesRelative[2] != null }
        assertNotNull(tab.compoundDrawablesRelative[2])

        // Selecting tab 3 opens the mall, and one idle of the main looper is enough for the dot to
        // be cleared.
        activity.onBottomNavItemSelected(3)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(tab.compoundDrawablesRelative[2])
    }
}
