/*
 * Runs the SMS awareness path end to end: a fence carrying an analysed carrier SMS is broadcast to
 * the registered receiver, and the results are read back from SharedPreferences. sendAnalysis
 * builds the analyze_result JSON and the fence. awaitPref polls preferences, because the stored
 * result can appear after the broadcast is delivered. cached extracts the per-number, per-type
 * entry from smsLocalCacheJson. setUp keeps a fixed order: SDK init, one active SIM in slot 0 with
 * the test number, then a fresh awareness registration. That order matters because the cache and
 * the red-dot record are both keyed by that number.
 */
package com.hihonor.wallet.mall.mall.listener

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.hihonor.awareness.client.serviceInterface.AwarenessFence
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.SmsAwarenessManager
import com.hihonor.wallet.mall.mall.WalletMallSDK
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

@RunWith(RobolectricTestRunner::class)
class AwarenessBroadcastReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000000"
    /**
     * The context that sends the broadcast. Tests may swap it for another package's context, and a
     * fresh test instance puts it back to the application.
     */
    private var sender: Context = app

    @Before
    fun setUp() {
        // The default locale is process-wide and one test switches it to German, so each test
        // first restores the US locale.
        Locale.setDefault(Locale.US)
        WalletMallSDK.init(app, MallConfigBuilder())
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setActiveModemCount(2)
        // Only slot 0 holds a subscription, and its number is the key the cache and red-dot
        // records are checked under; sub_id 0 in sendAnalysis points at it.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setNumber(phone)
                .setMcc("460").setMnc("00").buildSubscriptionInfo()
        )
        SmsAwarenessManager.unRegisterSMSAwareness() // one application per test here, one per process on a phone
        SmsAwarenessManager.startRegisterSmsAwareness(app, false)
    }

    /**
     * Each item becomes an itemKey/itemValue entry of contentArr, with the value wrapped as a
     * one-element JSON array string; for example, sms_balance to 3.50 gives itemValue ["3.50"].
     */
    private fun sendAnalysis(key: String, noticeNo: String, vararg items: Pair<String, String>) {
        val content = JSONArray()
        items.forEach { content.put(JSONObject().put("itemKey", it.first).put("itemValue", "[\"${it.second}\"]")) }
        val extras = Bundle().apply {
            putString("analyze_result", JSONObject().put("noticeNo", noticeNo).put("contentArr", content).toString())
            putInt("sub_id", 0)
        }
        val fence = AwarenessFence(key, "SmsNotifyCommonFence", AwarenessFence.FenceState(extras))
        // Every send first resets receiveNum to 1, so several sends in one test each start from
        // the same count.
        SmsAwarenessManager.receiveNum.set(1)
        sender.sendBroadcast(
            Intent("com.hihonor.wallet.action.ACTION_AWARENESS_AI_MALL_SMS").putExtra("awarenee_fence", fence)
        )
        // Idling the main looper delivers the broadcast to the receiver; anything the receiver
        // finishes later is picked up by awaitPref.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls the preference every 20 ms for up to 5 s of real time and returns the last value read
     * even if check never passed, so a missing entry comes back as the empty default.
     */
    private fun awaitPref(key: String, check: (String) -> Boolean): String {
        val end = System.currentTimeMillis() + 5000
        var value = SPUtil.get(key, "")
        while (!check(value) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            value = SPUtil.get(key, "")
        }
        return value
    }

    /**
     * An empty preference becomes {} so the JSONObject constructor does not throw. The result is
     * null when the number or the type is absent, which is how a negative case is asserted after
     * the 5 s wait.
     */
    private fun cached(type: String): JSONObject? =
        JSONObject(awaitPref("smsLocalCacheJson") { it.contains("\"$type\"") }.ifEmpty { "{}" })
            .optJSONObject(phone)?.optJSONObject(type)

    @Test
    fun lowBalanceSmsIsCachedForTheSimNumberAndRaisesRedDot() {
        sendAnalysis("Contacts_SMS", "01001", "sms_balance" to "3.50")

        // The amount is stored as a number, so 3.50 comes back as 3.5.
        assertEquals("3.5", cached("balance")!!.getString("amount"))
        val dot = JSONObject(awaitPref("mallRedDotRecord") { it.contains(phone) }).getJSONObject(phone)
        assertTrue(dot.getBoolean("isBalanceRedDot"))
        assertFalse(dot.getBoolean("hasShowed"))
    }

    @Test
    fun analysisSentByAnotherAppWithoutTheAppsPermissionIsNotTaken() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.other" })
        // The same broadcast, sent from another installed package's context, must leave the cache
        // without a balance entry.
        sender = app.createPackageContext("com.example.other", 0)
        sendAnalysis("Contacts_SMS", "01001", "sms_balance" to "3.50")

        assertNull(cached("balance"))
    }

    @Test
    fun dataUsageSmsInBytesBecomesRemainderInGbWithoutRedDotAboveLimit() {
        // 10 GB total, 2 GB used, no remainder in the message: the remainder is derived
        sendAnalysis("Contacts_SMS_FLOW", "02001", "total_flow" to "10737418240", "flow_used" to "2147483648")

        // 10737418240 is 10 × 1024³ and 2147483648 is 2 × 1024³, so the remainder is 8 × 1024³. It
        // is stored as 8.00 with unit GB, and the total as 10.00.
        val flow = cached("flow")!!
        assertEquals("8.00", flow.getString("amount"))
        assertEquals("GB", flow.getString("unit"))
        assertEquals("10.00", flow.getString("totalFlow"))
        // A missing flag cannot be polled for, so the test waits a fixed 200 ms for any red-dot
        // write before checking that none set isFlowRedDot.
        Thread.sleep(200)
        assertFalse(SPUtil.get("mallRedDotRecord", "").contains("\"isFlowRedDot\":true"))
    }

    @Test
    fun derivedRemainderOnACommaLocalePhoneIsStoredAsANumberWithoutParsingFailure() {
        // Under this locale a default-locale decimal format would write 2,00. The assertions
        // require the dot form and the parsing-failure flag left false, which it is cleared to
        // first.
        Locale.setDefault(Locale.GERMANY)
        SmsAwarenessManager.isParsingFail.set(false)
        sendAnalysis("Contacts_SMS_FLOW", "02009", "total_flow" to "3072", "flow_used" to "1024")

        val flow = cached("flow")!!
        // 3072 − 1024 = 2048, and both values are divided by 1024 before formatting, so the amount
        // is 2.00 and the total is 3.00.
        assertEquals("2.00", flow.getString("amount"))
        assertEquals("3.00", flow.getString("totalFlow"))
        Thread.sleep(200)
        assertFalse(SmsAwarenessManager.isParsingFail.get())
    }

    @Test
    fun exhaustedDataNoticeStoresZeroAndUnknownNoticeStoresNothing() {
        // With notice 03001 the stored flow amount is 0.00 although the message carries
        // sms_balance 20. The later 02007 send must leave that entry unchanged.
        sendAnalysis("Contacts_SMS_FLOW", "03001", "sms_balance" to "20")
        sendAnalysis("Contacts_SMS_FLOW", "02007")

        val flow = cached("flow")!!
        assertEquals("0.00", flow.getString("amount"))
        // No stored value may start with 20, so the sms_balance item of the 03001 send was not
        // written anywhere in the cache.
        assertFalse(SPUtil.get("smsLocalCacheJson", "").contains("\"20"))
    }
}
