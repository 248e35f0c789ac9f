/*
 * Checks TransparentWebActivity over a preloaded WebView. setUp initialises the SDK and then
 * PersistentWebViewHolder, which supplies the WebViewWrapper. Online, the activity adopts that
 * wrapper into its own container, records itself as the holder's current activity, and loads the
 * web-dialog URL. Offline, it shows a dialog whose tv_save view, once tapped, ends with the
 * activity finishing.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.utils.PersistentWebViewHolder
import java.time.Duration
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Phone

/** The web dialog that the page opens over the current screen (JS openContainer). */
@RunWith(RobolectricTestRunner::class)
class TransparentWebActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        WalletMallSDK.init(app, MallConfigBuilder())
        // The holder is set up before any activity is built, since the activity takes the wrapper
        // from it rather than creating one.
        PersistentWebViewHolder.init(app)
    }

    @Test
    fun showsThePreloadedWebDialogOverTheScreen() {
        Phone.setUp(app) // online through Wi-Fi, as the phone is
        val activity = Robolectric.buildActivity(TransparentWebActivity::class.java).setup().get()
        val wrapper = PersistentWebViewHolder.webViewWrapper!!
        // assertSame checks identity: the holder's one wrapper has been moved under the activity's
        // container, not copied.
        assertSame(activity.findViewById<FrameLayout>(R.id.web_view_container), wrapper.parent)
        assertSame(activity, PersistentWebViewHolder.currentActivity)
        val loaded = shadowOf(wrapper.webView).lastLoadedUrl
        // The loaded URL must start with the web-dialog URL from ApiConfig; anything after it is
        // allowed.
        assertTrue(loaded, loaded.startsWith(ApiConfig.instance.getWebDialogUrl()))
    }

    @Test
    fun offlineItOffersTheNetworkSettingsAndCloses() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(TransparentWebActivity::class.java).setup().get()
        // Advancing the clock a full second lets everything the dialog posts on showing run before
        // the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The tap goes to the latest dialog's tv_save view; after idling, the activity must be
        // finishing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
