/*
 * Checks YoyoWebActivity. toNewWebActivity must route a URL containing yoyo to this activity,
 * which then loads the URL for a signed-in user. The page's WebChromeClient denies a permission
 * request that asks only for protected media. Each load gets its own 8 s failure timer. open signs
 * in and shows the activity with the yoyo URL, and tearDown signs out after each test.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.PermissionRequest
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloudservice.honorid.api.CloudAccountManager
import com.hihonor.hm.h5.container.WebViewWrapper
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils
import com.hihonor.wallet.user.util.UserUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Phone
import java.time.Duration

/** A page whose URL names "yoyo" opens in YoyoWebActivity and loads for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class YoyoWebActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Phone.setUp(app)
        WalletMallSDK.init(app, MallConfigBuilder())
    }

    @After
    fun tearDown() {
        // Signs out so the next test starts without the login made here.
        CloudAccountManager.signOut()
    }

    @Test
    fun yoyoPageOpensInItsOwnScreen() {
        UserUtil.userImpl.login(false)
        val url = ApiService.BASE_URL + "/yoyo/index"
        // A plain host activity lets the shadow record the intent that toNewWebActivity starts,
        // without launching it.
        val host = Phone.show(Activity::class.java, Intent()).get()
        MallUtils.toNewWebActivity(host, Bundle().apply { putString("url", url) })
        // nextStartedActivity takes the recorded intent, and the test shows that intent itself in
        // the next step.
        val intent: Intent = shadowOf(host).nextStartedActivity
        // The URL /yoyo/index is routed to YoyoWebActivity.
        assertEquals(YoyoWebActivity::class.java.name, intent.component!!.className)

        val activity = Phone.show(YoyoWebActivity::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        val loaded = shadowOf(activity.findViewById<WebViewWrapper>(R.id.web_view_container).webView).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(url))
    }

    /**
     * Signs in, opens the yoyo page directly and drains the main looper; the activity's own first
     * load starts here.
     */
    private fun open(): YoyoWebActivity {
        UserUtil.userImpl.login(false)
        val intent = Intent(app, YoyoWebActivity::class.java).putExtra("url", ApiService.BASE_URL + "/yoyo/index")
        val activity = Phone.show(YoyoWebActivity::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun aPageAskingForNeitherCameraNorMicrophoneIsDenied() {
        val activity = open()
        val answers = mutableListOf<String>()
        val webView = activity.findViewById<WebViewWrapper>(R.id.web_view_container).webView
        // The request asks only for RESOURCE_PROTECTED_MEDIA_ID, neither camera nor microphone.
        // grant and deny record what the client answers.
        shadowOf(webView).webChromeClient.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(ApiService.BASE_URL)
            override fun getResources() = arrayOf(RESOURCE_PROTECTED_MEDIA_ID)
            override fun grant(resources: Array<String>) { answers.add("grant " + resources.joinToString()) }
            override fun deny() { answers.add("deny") }
        })
        // The answer may be posted, so the looper is idled before reading it; exactly one deny and
        // no grant is expected.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("deny"), answers)
    }

    @Test
    fun aSecondLoadGetsItsOwnEightSeconds() {
        val activity = open()
        // Timeline on the looper clock: a load at 0 s, a second load at 5 s, then checks at 9 s
        // and 14 s.
        activity.loadUrl(activity.url)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        activity.loadUrl(activity.url)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // At 9 s the first load is 9 s old and the second only 4 s old, and the failure layout is
        // still hidden. So the second load's timer replaced the first, which would have fired at 8
        // s.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_failure).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // At 14 s the second load is 9 s old, past its own 8 s, so the failure layout is now
        // shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_failure).visibility)
    }
}
