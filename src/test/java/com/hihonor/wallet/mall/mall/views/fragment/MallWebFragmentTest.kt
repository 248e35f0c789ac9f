package com.hihonor.wallet.mall.mall.views.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.hap.MagicFeatureManager
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.standin.MallStandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The launcher's business-hall tab: the native page before the agreement, the H5 home after signing it. */
@RunWith(RobolectricTestRunner::class)
class MallWebFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MallStandInServer()
    private lateinit var base: String

    @Before
    fun setUp() {
        stubs.Providers.register(app)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        Settings.Global.putInt(app.contentResolver, "wallet_mall_enable", 1)
        MagicFeatureManager.setBusinessHallServiceEnable(app, true)
        base = server.start()
    }

    @After
    fun tearDown() = server.stop()

    private fun settle(until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
    }

    @Test
    fun businessHallTabShowsTheNativePageThenTheH5HomeOnceSigned() {
        val activity = Robolectric.buildActivity(PeopleActivity::class.java).setup().get()
        ApiService.BASE_URL = base // the launcher has just initialised the mall SDK
        activity.onBottomNavItemSelected(3)
        settle { ShadowDialog.getLatestDialog() != null }
        val fragment = activity.supportFragmentManager.findFragmentByTag("tab-pager-business-hall") as MallWebFragment

        // before the agreement: the native default page with the authorisation prompt, and the agreement dialog
        val root = fragment.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layout_default_page).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layout_unauthorized).visibility)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        // signing it: stored, synced with the server, then the H5 home in the web container
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(SPUtil.get("isSingAgreement", false))
        settle { fragment.webViewWrapper?.let { shadowOf(it.webView).lastLoadedUrl } != null }
        assertTrue(server.lastBodies.containsKey("/general/api/ams/guest/signAgreement"))
        val url = shadowOf(fragment.webViewWrapper!!.webView).lastLoadedUrl
        assertTrue(url, url.contains("/wallet-bussiness-web/pages/telecom-service/home?theme="))
        assertEquals(View.GONE, root.findViewById<View>(R.id.layout_default_page).visibility)
    }
}
