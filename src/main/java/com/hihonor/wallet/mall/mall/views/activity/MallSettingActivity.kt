/*
 * Shows a settings screen whose single switch turns the mall service on or off. The choice is
 * stored under the "mallSwitch" preference: 1 or an unset -1 means on, and 0 means off. Turning
 * the switch off needs confirmation in a dialog, and whether that dialog is showing survives
 * recreation through the saved-instance bundle. The title bar icon, system back and the
 * back-gesture callback all lead to onBackPressed. There closeHall reads the stored value, and an
 * off value tears down the SDK activities and calls WalletMallSDK.returnToContact.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.window.OnBackInvokedDispatcher
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout
import com.hihonor.uikit.hwswitch.widget.HwSwitch
import com.hihonor.uikit.phone.hwcardview.widget.HnListCardLayout
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.infra.utils.DialogFactory
import com.hihonor.wallet.mall.mall.infra.utils.SdkActivityManager
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes
import com.hihonor.wallet.mall.mall.views.HnTitleBar

class MallSettingActivity : MallBaseActivity() {
    private var layoutListCardMallSetting: HnListCardLayout? = null
    private var layoutMallSetting: HwColumnLinearLayout? = null
    private var mallSwitch: HwSwitch? = null
    private val titleBar: HnTitleBar by lazy {
        findViewById(R.id.title_bar)
    }
    /**
     * Whether the close dialog is showing. The dialog's show and dismiss listeners set it, and it
     * is written to the bundle so a recreated activity reopens the dialog.
     */
    private var isShowCloseMallServiceDialog: Boolean = false
    /**
     * Built on first request and reused afterwards, so repeated requests show the same instance;
     * onDestroy clears it.
     */
    private var closeMallServiceDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.honor_mall_setting_activity)
        layoutMallSetting = findViewById(R.id.layout_mall_setting)
        layoutListCardMallSetting = findViewById(R.id.layout_list_card_mall_setting)
        val isDrawableInThemes = isDrawableInThemes(resources)
        LogX.i(TAG, "isDrawableInThemes:$isDrawableInThemes")
        if (isDrawableInThemes) {
            layoutMallSetting?.setBackgroundColor(Color.TRANSPARENT)
            // themed background drawable resource
            layoutMallSetting?.setBackgroundResource(33751083)
            // Drawable alpha runs from 0 to 255, so 25 leaves the card background about 10% opaque
            // over the themed background.
            layoutListCardMallSetting?.background?.alpha = 25
        } else {
            layoutMallSetting?.setBackgroundColor(
                com.hihonor.cloud.common.utils.getColor(
                    com.hihonor.uikit.hwcommon.R.color.magic_color_bg_cardview
                )
            )
        }
        // This runs before init(), so the dialog can appear while mallSwitch is still null. The
        // positive listener reads mallSwitch only when tapped, and by then init() has assigned it.
        savedInstanceState?.let {
            isShowCloseMallServiceDialog = it.getBoolean("closeMallServiceDialog", false)
        }
        if (isShowCloseMallServiceDialog) {
            showCloseMallServiceDialog()
        }
        init()
    }

    private fun init() {
        initToolbar(
            title = getString(com.hihonor.cloud.walletCommon.R.string.honor_business_hall_management)
        )
        val hs: HwSwitch = findViewById(R.id.hw_mall_switch)
        mallSwitch = hs
        hs.apply {
            val visibility =
                SPUtil.get("mallSwitch", -1)
            // An unset value (-1) counts as on, so the switch starts checked when nothing has been
            // stored yet.
            isChecked = visibility == 1 || visibility == -1
            setOnClickListener {
                // The switch has already flipped when this listener runs, so unchecked means the
                // user tried to turn it off. The switch is put back on, and only the dialog's
                // confirm button really turns it off and stores 0.
                if (!isChecked) {
                    showCloseMallServiceDialog()
                    isChecked = true
                } else {
                    // Turning the service back on is saved at once as 1, with no confirmation.
                    SPUtil.put("mallSwitch", if (isChecked) 1 else 0)
                }
            }
        }
    }

    override fun initToolbar(title: String) {
        // The status bar height becomes the top margin, so the title bar sits below the status
        // bar.
        val params = titleBar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = getStatusBarHeight()
        titleBar.setTitle(title)
        titleBar.onLeftIconClick {
            onBackPressed()
        }
    }

    private var backCallbackRegistered = false

    /**
     * The dispatcher may be requested more than once. The flag makes sure the gesture callback is
     * registered only on the first request, so one back gesture is not handled twice.
     */
    override fun getOnBackInvokedDispatcher(): OnBackInvokedDispatcher {
        val onBackInvokedDispatcher = super.getOnBackInvokedDispatcher()
        if (backCallbackRegistered) return onBackInvokedDispatcher
        backCallbackRegistered = true
        onBackInvokedDispatcher.registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT
        ) {
            LogX.i(
                TAG,
                "==========>setting 用户触发了右滑返回手势"
            )
            onBackPressed()
        }
        return onBackInvokedDispatcher
    }

    override fun onBackPressed() {
        LogX.i(TAG, "onBackPressed")
        // closeHall runs before finish(). When the service is off, the whole SDK activity stack is
        // closed, not just this screen.
        closeHall()
        finish()
    }

    private fun closeHall() {
        val visibility =
            SPUtil.get("mallSwitch", -1)
        // Any stored value other than 1 or -1, such as the 0 written on confirm, counts as off; 1
        // and -1 leave the SDK running.
        if (visibility != 1 && visibility != -1) {
            // Posting delays returnToContact until the current main-thread work is done, so it
            // runs after finishAllActivities below.
            Handler(Looper.getMainLooper()).post {
                WalletMallSDK.returnToContact()
            }
            SdkActivityManager.finishAllActivities()
        }
    }

    private fun showCloseMallServiceDialog() {
        if (closeMallServiceDialog == null) {
            closeMallServiceDialog = DialogFactory.createAlertDialog(
                context = this,
                title = getString(
                    com.hihonor.cloud.walletCommon
                        .R.string.honor_business_hall_close_service_title
                ),
                message = getString(
                    com.hihonor.cloud.walletCommon
                        .R.string.honor_business_hall_close_service_content
                ),
                positiveText = getString(
                    com.hihonor.cloud.walletCommon
                        .R.string.honor_business_hall_close_service
                ),
                positiveColor = getColor(
                    com.hihonor.uikit.hwbutton
                        .R.color.magic_functional_red
                ),
                positiveListener = {
                    mallSwitch?.isChecked = false
                    SPUtil.put("mallSwitch", 0)
                },
                negativeText = getString(
                    com.hihonor.cloud.walletCommon
                        .R.string.honor_wallet_cancel
                ),
                negativeColor = getColor(
                    com.hihonor.uikit.hwbutton.R.color.magic_selector_text_primary
                ),
                showListener = {
                    isShowCloseMallServiceDialog = true
                },
                dismissListener = {
                    isShowCloseMallServiceDialog = false
                }
            )
        }
        // Runs whether the dialog was just built or reused.
        closeMallServiceDialog?.show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("closeMallServiceDialog", isShowCloseMallServiceDialog)
    }

    override fun onDestroy() {
        // Dismissed before super so the dialog's window does not outlive the activity. A recreated
        // activity reopens the dialog from the flag saved in onSaveInstanceState.
        closeMallServiceDialog?.dismiss()
        closeMallServiceDialog = null
        super.onDestroy()
    }

    companion object
}
