/*
 * Checks that with the agreement signed but no active network, the tab keeps the native default
 * page with its no-network prompt and loads no URL. Unlike the other tests it skips Phone.setUp:
 * it calls stubs.Providers.register and grants the manifest's permissions itself, and it clears
 * the active network instead of setting up Wi-Fi.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.hap.MagicFeatureManager
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.wallet.mall.mall.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Signed but offline: the tab keeps the native page with the network prompt instead of the H5 home. */
@RunWith(RobolectricTestRunner::class)
class MallWebFragmentOfflineTest {
    @Test
    fun signedButOfflineShowsTheNativePageWithTheNetworkPrompt() {
        val app = RuntimeEnvironment.getApplication()
        stubs.Providers.register(app)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Settings.Global.putInt(app.contentResolver, "wallet_mall_enable", 1)
        MagicFeatureManager.setBusinessHallServiceEnable(app, true)
        val activity = Robolectric.buildActivity(PeopleActivity::class.java).setup().get()
        // The agreement flag is stored after the activity is set up, so it is in place by the time
        // the tab is first selected.
        SPUtil.put("isSingAgreement", true)

        activity.onBottomNavItemSelected(3)
        // Two seconds of simulated time on the main looper let the fragment decide which page to
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val fragment = activity.supportFragmentManager.findFragmentByTag("tab-pager-business-hall") as MallWebFragment
        val root = fragment.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layout_default_page).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layout_no_network).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.layout_unauthorized).visibility)
        // This is null both when no web view wrapper exists and when its WebView never loaded a
        // URL.
        assertNull(fragment.webViewWrapper?.let { shadowOf(it.webView).lastLoadedUrl })
    }
}
