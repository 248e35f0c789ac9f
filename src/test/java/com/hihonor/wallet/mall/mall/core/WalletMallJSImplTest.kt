/*
 * Tests the mall's JavaScript bridge by calling the WebViewWrapper's "Native" object the way a
 * page would. setUp initializes the SDK, puts the wrapper in an activity, and grants the "LoanWeb"
 * permission group to pages under the release domain. call loads a page and invokes nativeMethod
 * on its own thread while idling the main looper. It then reads the JSON argument of the last
 * evaluated "cb(...)" script as the answer. The tests cover the switches, the low-balance
 * reminder, screen choice by URL, the card slot list, a failing balance query, and the refusal of
 * pages outside the domain.
 */
package com.hihonor.wallet.mall.mall.core

import android.app.Activity
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.hm.h5.container.WebViewWrapper
import com.hihonor.hm.h5.container.js.DefaultJsObject
import com.hihonor.hm.h5.container.js.permission.JsRuleManager
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.SmsAwarenessManager
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.views.activity.AgreementActivity
import com.hihonor.wallet.mall.mall.views.activity.MallMainActivity
import com.hihonor.wallet.mall.mall.views.activity.MallSubWebActivity
import com.hihonor.wallet.mall.mall.views.activity.YoyoWebActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Phone

/** The mall page calls the bridge as the H5 container's "Native" object: nativeMethod(clazz, name, params, id, callback). */
@RunWith(RobolectricTestRunner::class)
class WalletMallJSImplTest {
    private lateinit var wrapper: WebViewWrapper
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        WalletMallSDK.init(RuntimeEnvironment.getApplication(), MallConfigBuilder())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        wrapper = WebViewWrapper(activity)
        activity.setContentView(wrapper)
        wrapper.setJsRuleManager(
            JsRuleManager.Builder()
                .addPathPermissionGroups("^${Regex.escape(ApiService.WEB_RELEASE_DOMAIN + "/")}.*", "LoanWeb").build()
        )
    }

    private fun call(page: String, method: String, params: JSONObject): JSONObject {
        wrapper.loadUrl(page)
        // The interface is looked up after loadUrl, on the WebView inside the wrapper.
        val native = shadowOf(wrapper.webView).getJavascriptInterface("Native") as DefaultJsObject
        // the page's calls arrive on the WebView's JS thread, not on the main thread
        val jsThread = Thread { native.nativeMethod(null, method, params.toString(), "1", "cb") }
        jsThread.start()
        // The main looper keeps idling while the JS thread runs; if the bridge waits on
        // main-thread work, this lets that work run so the thread can end.
        while (jsThread.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A last idle runs anything posted just before the thread ended, such as the script that
        // carries the answer.
        shadowOf(Looper.getMainLooper()).idle()
        val script = shadowOf(wrapper.webView).lastEvaluatedJavascript
        // For a script "cb({"ret":0});" the text between "cb(" and the last ");" is {"ret":0},
        // which is parsed as the answer.
        return JSONObject(script.substringAfter("cb(").substringBeforeLast(");"))
    }

    private val home get() = ApiService.WEB_RELEASE_DOMAIN + "/wallet-bussiness-web/pages/telecom-service/home"

    @Test
    fun pageReadsAndSetsTheMallSwitch() {
        SPUtil.put("mallSwitch", 0)
        // The "data" field is itself a JSON string, so it is parsed a second time to read "state".
        assertFalse(JSONObject(call(home, "getSwitch", JSONObject().put("type", 1)).getString("data")).getBoolean("state"))

        assertEquals(0, call(home, "setSwitch", JSONObject().put("type", 1).put("state", true)).getInt("ret"))
        assertTrue(JSONObject(call(home, "getSwitch", JSONObject().put("type", 1)).getString("data")).getBoolean("state"))
    }

    @Test
    fun lowBalanceReminderKeepsLimitsAndListensForCarrierSms() {
        val limits = JSONObject().put("balanceLimit", "5").put("flowLimit", 2).put("flowUnit", "GB")
        // Type 3 carries its limits as a JSON string under "data".
        call(home, "setSwitch", JSONObject().put("type", 3).put("state", true).put("data", limits.toString()))

        // The switch is stored under "lowSwitch", and each limit under "lowSwitch:" plus its key.
        assertEquals(1, SPUtil.get("lowSwitch", -1))
        assertEquals("5", SPUtil.get("lowSwitch:balanceLimit", ""))
        assertEquals("GB", SPUtil.get("lowSwitch:flowUnit", ""))
        assertTrue(SmsAwarenessManager.isBalanceAwarenessRegistered.get())
    }

    @Test
    fun openWebActivityPicksTheScreenByUrl() {
        fun open(url: String, clearTask: Boolean = false): String {
            call(home, "openWebActivity", JSONObject().put("url", url).put("clearTask", clearTask))
            // Each open takes the next started activity, so every assert sees only the screen its
            // own call started.
            return shadowOf(activity).nextStartedActivity.component!!.className
        }
        assertEquals(AgreementActivity::class.java.name, open(ApiService.WEB_RELEASE_DOMAIN + "/agreement/user?agrNo=1662"))
        assertEquals(YoyoWebActivity::class.java.name, open("https://yoyo.shop.example/index"))
        // With clearTask the same kind of URL gives MallMainActivity, while the next line without
        // it gives MallSubWebActivity.
        assertEquals(MallMainActivity::class.java.name, open("$home/detail", clearTask = true))
        assertEquals(MallSubWebActivity::class.java.name, open("$home/detail"))
    }

    /**
     * The hall page's card list: the host's one card with its carrier and subscriber id; with two
     * cards in the phone, both with their slot and carrier, the first with data.
     */
    @Test
    fun cardSlotInfoListsTheCardsWithTheirCarriers() {
        // Each card becomes "slotId realCarrier isDataSim imsi"; optString gives "" when a card
        // has no imsi.
        fun cards() = JSONObject(call(home, "getCardSlotInfo", JSONObject()).getString("data")).getJSONArray("simCards").let { cards ->
            (0 until cards.length()).map {
                cards.getJSONObject(it).let { card ->
                    "${card.getInt("slotId")} ${card.getString("realCarrier")} ${card.getBoolean("isDataSim")} ${card.optString("imsi")}"
                }
            }
        }
        Phone.setUp(RuntimeEnvironment.getApplication())
        // With one card set up, the list holds only slot 0, which is the data card.
        assertEquals(listOf("0 Carrier 1 true 001010000000001"), cards())
        Phone.setSims(RuntimeEnvironment.getApplication(), 2)
        // With two cards, both slots are listed and only slot 0 is the data card.
        assertEquals(listOf("0 Carrier 1 true 001010000000001", "1 Carrier 2 false 001010000000002"), cards())
    }

    @Test
    fun balanceQueryWithoutAnyCardToSendFromFails() {
        // Two modems but no active subscriptions leave no card to send the query from, so the
        // answer's ret is -1.
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setActiveModemCount(2)
        shadowOf(activity.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos()
        val query = JSONObject().put("isManual", 1).put("slotId", 0).put("timeout", 60)
            .put("balanceInquiryNumber", "10086").put("balanceInquiryCommand", "YE")
            .put("dataUsageNumber", "10086").put("dataUsageCommand", "LL")

        assertEquals(-1, call(home, "getBalance", query).getInt("ret"))
    }

    @Test
    fun pageOutsideTheMallIsRefused() {
        val answer = call("https://other.example/page", "getSwitch", JSONObject().put("type", 1))
        // A page outside the permitted domain gets ret -7 instead of an answer.
        assertEquals(-7, answer.getInt("ret"))
    }
}
