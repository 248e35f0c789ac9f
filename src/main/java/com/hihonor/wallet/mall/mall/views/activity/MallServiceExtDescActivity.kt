/*
 * Shows the mall's extended-description screen with two switches whose states persist in SPUtil
 * under the keys individuationSwitch and userExperienceSwitch, both defaulting to true. onCreate
 * inflates the layout and picks the backgrounds by whether isDrawableInThemes reports a themed
 * drawable. It then calls initView, which sets up the toolbar and binds both switches to their
 * stored values.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.os.Bundle

import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.getColor as getUiColor
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout
import com.hihonor.uikit.hwcommon.R as HwCommonR
import com.hihonor.uikit.phone.hwcardview.widget.HnListCardLayout
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes

/**
 * Displays mall extended description and privacy options.
 */
class MallServiceExtDescActivity : MallBaseActivity() {
    /**
     * These are nullable because they are only looked up after setContentView in onCreate, and
     * every use goes through safe calls.
     */
    private var layoutMallExtDesc: HwColumnLinearLayout? = null
    private var layoutPersonalizedRecommendations: HnListCardLayout? = null
    private var layoutNotification: HnListCardLayout? = null
    private var individuationSwitch: HwSwitch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.honor_mall_service_ext_desc_activity)
        layoutMallExtDesc = findViewById(R.id.layout_mall_ext_desc)
        layoutPersonalizedRecommendations = findViewById(R.id.layout_personalized_recommendations)
        layoutNotification = findViewById(R.id.layout_notification)
        val isDrawableInThemes = isDrawableInThemes(resources)
        LogX.i(TAG, "isDrawableInThemes:$isDrawableInThemes")
        if (isDrawableInThemes) {
            // The color is cleared first, and the theme resource on the next line then replaces
            // the background.
            layoutMallExtDesc?.setBackgroundColor(0)
            // System theme page background resource
            layoutMallExtDesc?.setBackgroundResource(33751083)
            // 0.1f * 255 = 25.5, which truncates to alpha 25 of 255, so the card backgrounds are
            // about 10% opaque.
            layoutPersonalizedRecommendations?.background?.setAlpha((0.1f * 255).toInt())
            layoutNotification?.background?.setAlpha((0.1f * 255).toInt())
        } else {
            layoutMallExtDesc?.setBackgroundColor(getUiColor(HwCommonR.color.magic_color_bg_cardview))
        }
        initView()
    }

    private fun initView() {
        initToolbar("")

        individuationSwitch = findViewById(R.id.individuation_switch)
        // The stored value is applied before the listener is attached, so restoring the saved
        // state does not write it back.
        individuationSwitch?.let { individuationSwitch ->
            individuationSwitch.isChecked = SPUtil.get("individuationSwitch", true)
            LogX.i(individuationSwitch.TAG, "individuationSwitch: SP=${individuationSwitch.isChecked}")
            individuationSwitch.setOnCheckedChangeListener { _, isChecked ->
                LogX.i(individuationSwitch.TAG, "individuationSwitch: isChecked=$isChecked")
                SPUtil.put("individuationSwitch", isChecked)
            }
        }

        // Unlike individuationSwitch, this view is used without a null check, so the layout must
        // contain user_experience_switch.
        val userExperienceSwitch = findViewById<HwSwitch>(R.id.user_experience_switch).apply {
            isChecked = SPUtil.get("userExperienceSwitch", true)
            LogX.i(TAG, "userExperienceSwitch: SP=$isChecked")
        }
        // Each toggle writes the new value to SPUtil at once, before logging it.
        userExperienceSwitch.setOnCheckedChangeListener { _, isChecked ->
            SPUtil.put("userExperienceSwitch", isChecked)
            LogX.i(userExperienceSwitch.TAG, "userExperienceSwitch: isChecked=$isChecked")
        }
    }
}
