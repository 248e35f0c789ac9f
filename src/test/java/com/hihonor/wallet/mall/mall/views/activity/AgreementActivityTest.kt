/*
 * Checks AgreementActivity online and offline. setUp builds the agreement URL from ApiConfig after
 * the SDK is initialised. start launches the activity with that URL and a title and drains the
 * main looper. webView finds the WebView the activity puts into its container at runtime. Online,
 * the WebView loads the URL and the error layout stays hidden. Offline, nothing loads and the
 * error layout shows.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.WalletMallSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Phone

/** The agreement page that the agreement dialog's links open (extras url and titleName). */
@RunWith(RobolectricTestRunner::class)
class AgreementActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp, after WalletMallSDK.init, because it is read from ApiConfig's configuration.
     */
    private lateinit var url: String

    @Before
    fun setUp() {
        WalletMallSDK.init(app, MallConfigBuilder())
        // Fills the user-agreement URL template with a region argument and a language argument.
        url = String.format(ApiConfig.instance.getUserAgreement(), "cn", "zh-CN")
    }

    private fun start(): AgreementActivity {
        val intent = Intent(app, AgreementActivity::class.java).putExtra("url", url).putExtra("titleName", "agreement")
        val activity = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
        // Idling runs whatever the activity posted during setup, such as the network check and the
        // page load, before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The WebView is the first child of web_view_container rather than a view with its own id; the
     * cast fails if something else is added there first.
     */
    private fun webView(activity: AgreementActivity) =
        activity.findViewById<FrameLayout>(R.id.web_view_container).getChildAt(0) as WebView

    @Test
    fun onlineTheAgreementPageLoads() {
        Phone.setUp(app) // online through Wi-Fi, as the phone is
        val activity = start()
        val loaded = shadowOf(webView(activity)).lastLoadedUrl
        // The check allows anything appended after the URL, and shows the loaded URL on failure.
        assertTrue(loaded, loaded.startsWith(url))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_network_error).visibility)
    }

    @Test
    fun offlineItShowsTheNetworkErrorInstead() {
        // With no active network, the activity must not load the page at all.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = start()
        assertNull(shadowOf(webView(activity)).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_network_error).visibility)
    }
}
