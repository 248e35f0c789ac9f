/*
 * Checks that a refreshBadge call from the mall page, sent while another tab is showing, puts a
 * dot on the business-hall tab until that tab is selected again. The page loads only once the mall
 * is enabled and the agreement is marked signed. The call then goes through the WebView's Native
 * bridge on its own thread, and the callback script it evaluates shows whether the call succeeded.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.os.Looper
import android.provider.Settings
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.hap.MagicFeatureManager
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.hm.h5.container.js.DefaultJsObject
import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Phone

/** The mall page's refreshBadge puts the red dot on the launcher's business-hall tab; opening the mall clears it. */
@RunWith(RobolectricTestRunner::class)
class MallWebFragmentBadgeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Phone.setUp(app)
        Settings.Global.putInt(app.contentResolver, "wallet_mall_enable", 1)
        MagicFeatureManager.setBusinessHallServiceEnable(app, true)
        SPUtil.put("isSingAgreement", true)
    }

    /**
     * Idles the main looper in 500 ms steps of simulated time until the condition holds or ten
     * real seconds pass; the do-while always runs at least one step, and the short sleeps let work
     * on other threads progress.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
    }

    @Test
    fun pageRefreshBadgeShowsTheDotUntilTheMallIsOpened() {
        val activity = Phone.show(PeopleActivity::class.java, null).get()
        activity.onBottomNavItemSelected(3)
        val fragment = activity.supportFragmentManager.findFragmentByTag("tab-pager-business-hall") as MallWebFragment
        settle { fragment.webViewWrapper?.let { shadowOf(it.webView).lastLoadedUrl } != null }
        val webView = fragment.webViewWrapper!!.webView
        activity.onBottomNavItemSelected(1) // back to the contacts

        // the page's call arrives on the WebView's JS thread
        val native = shadowOf(webView).getJavascriptInterface("Native") as DefaultJsObject
        val jsThread = Thread { native.nativeMethod(null, "refreshBadge", "{\"count\":1}", "1", "cb") }
        jsThread.start()
        // The main looper is pumped while the bridge thread runs, so anything the call posts to it
        // gets done and a call that waits on that work can finish.
        while (jsThread.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val script = shadowOf(webView).lastEvaluatedJavascript
        // The callback looks like cb({"ret":0}); keeping the text after cb( and before the last );
        // leaves just the JSON object.
        assertEquals(0, JSONObject(script.substringAfter("cb(").substringBeforeLast(");")).getInt("ret"))
        val tab = (activity.getmBottomNavigationView() as HwBottomNavigationView).getItemView(3)
        // Index 2 of the relative compound drawables is the end drawable, which holds the dot.
        assertNotNull(tab.compoundDrawablesRelative[2])

        activity.onBottomNavItemSelected(3)
        assertNull(tab.compoundDrawablesRelative[2])
    }
}
