/*
 * Checks what getSimList builds from two active subscriptions on a two-modem phone. setUp gives
 * slot 0 a number with a +86 prefix and an empty carrier name, and slot 1 a plain number with a
 * carrier name. Subscription 2 is made both the default and the default data subscription, so each
 * list field can be checked per slot in one pass.
 */
package com.hihonor.wallet.mall.mall.utils

import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.hihonor.cloud.common.utils.WalletContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

@RunWith(RobolectricTestRunner::class)
class SystemExtsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        WalletContext.sContext = app
        // Two modems, so both slots 0 and 1 can be listed.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setActiveModemCount(2)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setNumber("+8613800000000")
                .setMcc("460").setMnc("00").setCarrierName("").buildSubscriptionInfo(),
            SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setNumber("13900000000")
                .setMcc("460").setMnc("11").setCarrierName("Telecom").buildSubscriptionInfo()
        )
        // Both defaults point at subscription 2, which is slot 1. That makes slot 1 the data SIM
        // below.
        ShadowSubscriptionManager.setDefaultSubscriptionId(2)
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2)
    }

    @Test
    fun dualSimListNamesCarriersStripsCountryCodeAndFlagsDataSim() {
        val sims = getSimList(app)
        assertEquals(listOf(0, 1), sims.map { it.slotId })
        // carrier is derived from mcc/mnc for both slots (460/00 and 460/11), whatever carrierName
        // says.
        assertEquals(listOf("中国移动", "中国电信"), sims.map { it.carrier })
        // an empty carrier name falls back to the one derived from mcc/mnc
        assertEquals(listOf("中国移动", "Telecom"), sims.map { it.realCarrier })
        // +8613800000000 loses its +86 prefix and becomes 13800000000; 13900000000 has no prefix
        // and stays as it is.
        assertEquals(listOf("13800000000", "13900000000"), sims.map { it.mobileNo })
        // Only slot 1, whose subscription id 2 is the default data id, is flagged.
        assertEquals(listOf(false, true), sims.map { it.isDataSim })
    }
}
