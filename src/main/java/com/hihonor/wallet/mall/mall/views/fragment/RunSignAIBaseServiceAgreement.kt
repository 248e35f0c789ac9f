/*
 * Runs the AI base service agreement step by showing its dialog.
 */
package com.hihonor.wallet.mall.mall.views.fragment

internal suspend fun MallWebFragment.runSignAIBaseServiceAgreement() {
    showAIAgreementDialog()
}
