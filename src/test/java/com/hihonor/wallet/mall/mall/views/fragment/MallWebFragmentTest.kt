package com.hihonor.wallet.mall.mall.views.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.hap.MagicFeatureManager
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloudservice.honorid.api.CloudAccountManager
import com.hihonor.wallet.mall.mall.R
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Phone

/** The launcher's business-hall tab: the native page before the agreement, the H5 home and the sign-in after signing it. */
@RunWith(RobolectricTestRunner::class)
class MallWebFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Phone.setUp(app)
        // a phone of the mall's region, its account signed in, the mall offered
        Locale.setDefault(Locale.CHINA)
        CloudAccountManager.getAccountsByType(app, app.packageName, null, null)
        Settings.Global.putInt(app.contentResolver, "wallet_mall_enable", 1)
        MagicFeatureManager.setBusinessHallServiceEnable(app, true)
    }

    private fun settle(until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
    }

    @Test
    fun businessHallTabShowsTheNativePageThenTheH5HomeOnceSignedAndSignsIn() {
        val activity = Phone.show(PeopleActivity::class.java, Intent(Intent.ACTION_MAIN)).get()
        activity.onBottomNavItemSelected(3)
        settle { ShadowDialog.getLatestDialog() != null }
        val fragment = activity.supportFragmentManager.findFragmentByTag("tab-pager-business-hall") as MallWebFragment

        // before the agreement: the native default page with the authorisation prompt, and the agreement dialog
        val root = fragment.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layout_default_page).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layout_unauthorized).visibility)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        // signing it: stored, synced with the server (at the app's own setting), the H5 home in the
        // web container, and the phone's account signed in on the server
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(SPUtil.get("isSingAgreement", false))
        val server = Phone.mall()
        settle { fragment.webViewWrapper?.let { shadowOf(it.webView).lastLoadedUrl } != null }
        assertTrue(server.lastBodies.containsKey("/general/api/ams/guest/signAgreement"))
        val url = shadowOf(fragment.webViewWrapper!!.webView).lastLoadedUrl
        assertTrue(url, url.contains("/wallet-bussiness-web/pages/telecom-service/home?theme="))
        assertEquals(View.GONE, root.findViewById<View>(R.id.layout_default_page).visibility)
        settle { CommonModule.baseHeader().sessionId.isNotEmpty() }
        assertTrue(server.lastBodies.containsKey("/general/api/auth/verifyAuthCode"))
        assertEquals(server.store["session:" + CommonModule.baseHeader().sessionId], CommonModule.userId)
    }
}
