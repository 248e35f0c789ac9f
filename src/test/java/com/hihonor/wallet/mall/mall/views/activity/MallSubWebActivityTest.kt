/*
 * Checks MallSubWebActivity with and without a signed-in account. setUp brings up the phone and
 * the SDK and takes the base URL from ApiService. start opens the activity with a URL and drains
 * the main looper. Signed in, the page loads in the WebViewWrapper and the page's wallet JS object
 * returns the account's token. Signed out, the failure layout replaces the web container. tearDown
 * signs out and clears the stored user, so no test inherits a session.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloudservice.honorid.api.CloudAccountManager
import com.hihonor.hm.h5.container.WebViewWrapper
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.core.WalletJSObject
import com.hihonor.wallet.user.util.UserUtil
import java.util.Locale
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class MallSubWebActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var base: String

    @Before
    fun setUp() {
        Phone.setUp(app)
        WalletMallSDK.init(app, MallConfigBuilder())
        base = ApiService.BASE_URL // the app's own setting, served by the phone's mall server
    }

    @After
    fun tearDown() {
        // Signs the account out before clearing the stored user, so the next test starts signed
        // out.
        CloudAccountManager.signOut()
        runBlocking { UserUtil.clearUserInfo() } // signed out again, as the account app's removal does
    }

    /**
     * Returns the activity as MallMainActivity, which MallSubWebActivity is a subtype of.
     */
    private fun start(url: String): MallMainActivity {
        val intent = Intent(app, MallSubWebActivity::class.java).putExtra("url", url)
        val activity = Phone.show(MallSubWebActivity::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun signedInUserOpensTheLoopbackPage() {
        Locale.setDefault(Locale.CHINA) // a domestic account, whose sign-in the server verifies
        UserUtil.userImpl.login(false)
        UserUtil.userImpl.login(true)
        // The page path is on the same base URL.
        val url = "$base/wallet-bussiness-web/pages/telecom-service/setting"
        val activity = start(url)
        val wrapper = activity.findViewById<WebViewWrapper>(R.id.web_view_container)
        val loaded = shadowOf(wrapper.webView).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(url)) // the container appends the theme
        assertEquals(View.VISIBLE, wrapper.visibility)
        // the page's wallet JS instance hands it the signed-in token
        val wallet = shadowOf(wrapper.webView).getJavascriptInterface("HonorWallet_JsInstance") as WalletJSObject
        // The token is checked as non-empty first, so the equality below cannot pass with two
        // empty strings.
        assertTrue(CommonModule.accessToken.isNotEmpty())
        // The object is found under the JS interface name the page calls, and its getWalletToken
        // must match the module's current token.
        assertEquals(CommonModule.accessToken, wallet.getWalletToken())
    }

    @Test
    fun withoutSignInThePageFails() {
        // No login call is made, so the page shows the failure layout and the web container is
        // hidden.
        val activity = start("$base/page")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_failure).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.web_view_container).visibility)
        // The title bar still shows the business-hall title when the page fails.
        assertEquals("Business hall service", activity.titleBar.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
