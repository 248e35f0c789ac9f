/*
 * Checks the mall switch on MallSettingActivity and how back behaves. Switching off opens a
 * confirmation dialog; only its positive button turns the switch off, stores mallSwitch 0 and
 * disables the mall. After that, back finishes the screen and calls the tab listener's
 * returnToContact once, while back with the mall still on only finishes. A recreated screen
 * dismisses its old dialog and shows a new one.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import java.time.Duration
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.uikit.hwswitch.widget.HwSwitch
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.listener.WalletMallTabListener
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MallSettingActivityTest {
    @Before
    fun setUp() {
        WalletMallSDK.init(RuntimeEnvironment.getApplication(), MallConfigBuilder())
    }

    @Test
    fun switchingTheMallOffClosesItsScreensAndReturnsToContacts() {
        // Counts returnToContact calls, so the test can tell a plain close from a return to
        // contacts.
        var returned = 0
        WalletMallSDK.setTabListener(object : WalletMallTabListener {
            override fun returnToContact() {
                returned++
            }
        })
        val activity = Robolectric.buildActivity(MallSettingActivity::class.java).setup().get()
        val switch = activity.findViewById<HwSwitch>(R.id.hw_mall_switch)
        // After a fresh SDK init, the switch starts on.
        assertTrue(switch.isChecked)

        // turning it off asks first and keeps the switch on until confirmed
        switch.performClick()
        // the dialog wires its buttons when shown; they ignore taps in the first 600 ms of uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(switch.isChecked)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertFalse(switch.isChecked)
        // The default -1 differs from both stored states, so this passes only if 0 was written.
        assertEquals(0, SPUtil.get("mallSwitch", -1))
        assertFalse(WalletMallSDK.getWalletMallState(activity))

        // With the mall now off, back both finishes the activity and calls returnToContact once.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(1, returned)
    }

    @Test
    fun backWithTheMallOnOnlyCloses() {
        var returned = 0
        WalletMallSDK.setTabListener(object : WalletMallTabListener {
            override fun returnToContact() {
                returned++
            }
        })
        val activity = Robolectric.buildActivity(MallSettingActivity::class.java).setup().get()
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // Back with the mall on finishes the activity without calling returnToContact.
        assertEquals(0, returned)
    }

    @Test
    fun aRecreatedScreenShowsTheCloseDialogAgainAndTheOldOneCloses() {
        // This test never taps a dialog button, so a plain idle is enough and the 600 ms tap guard
        // plays no part.
        val controller = Robolectric.buildActivity(MallSettingActivity::class.java).setup()
        controller.get().findViewById<HwSwitch>(R.id.hw_mall_switch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)

        // Recreating destroys the old activity and builds a new one. The old dialog is dismissed,
        // and the new screen shows its own dialog, a different instance.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(first.isShowing)
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second !== first && second.isShowing)
    }
}
