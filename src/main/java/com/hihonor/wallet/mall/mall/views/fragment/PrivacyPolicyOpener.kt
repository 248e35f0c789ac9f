/*
 * Opens AgreementActivity on the privacy policy page, passing the page address and the title as
 * the url and titleName extras.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.Intent
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.utils.LanguageUtils
import com.hihonor.cloud.common.utils.getString
import com.hihonor.cloud.walletCommon.R
import com.hihonor.wallet.mall.mall.views.activity.AgreementActivity

internal class PrivacyPolicyOpener(private val fragment: MallWebFragment) : () -> Unit {
    override fun invoke() {
        val intentAgreement = Intent(fragment.context, AgreementActivity::class.java)
        // The configured privacy policy template is formatted with the fixed region cn and the
        // current language as its two arguments.
        intentAgreement.putExtra(
            "url",
            java.lang.String.format(
                ApiConfig.instance.getPrivacyPolicy(), "cn",
                LanguageUtils.language,
            ),
        )
        intentAgreement.putExtra(
            "titleName",
            getString(R.string.honor_business_hall_service_and_privacy),
        )
        // The activity is started through requireActivity, which throws if the fragment is not
        // attached.
        fragment.requireActivity().startActivity(intentAgreement)
    }
}
