/*
 * Reacts to a network state change. On Connected it logs the current URL's host. It then shows the
 * agreement dialog and the NoAgreementSigned layout if the agreement is unsigned, or loads the
 * page and updates the layout if it is signed, and it syncs the agreement in both cases. Any other
 * state shows NoAgreementSigned or NetworkError, depending on the same stored flag.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.NetworkState
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.wallet.mall.mall.views.activity.MallBaseActivity
import java.net.URI

/**
 * 网络状态变化后的处理
 * */
class NetworkStateChangedHandler(
    private val newState: NetworkState,
    private val fragment: MallWebFragment,
) {
    suspend operator fun invoke() {
        if (newState == NetworkState.Connected) {
            // Host parsing only feeds the log, so a malformed currentUrl is caught and logged, and
            // handling continues.
            runCatching {
                val urlHost = URI(fragment.currentUrl).host
                LogX.i(
                    "MallWebFragment",
                    "currentUrl urlHost=$urlHost internalHost=${fragment.internalHost}",
                )
            }.onFailure { e ->
                LogX.e("MallWebFragment", "currentUrl urlHost error:${e.message}")
            }
            // The stored isSingAgreement flag defaults to false, so a missing value counts as
            // unsigned.
            if (!SPUtil.get("isSingAgreement", false)) {
                fragment.showAgreementDialog()
                fragment.setLayoutState(MallBaseActivity.LayoutState.NoAgreementSigned)
            } else {
                fragment.initLoadPage()
                fragment.updateLayout(true)
            }
            fragment.mallWebViewModel.syncAgreement()
        } else {
            if (!SPUtil.get("isSingAgreement", false)) {
                fragment.setLayoutState(MallBaseActivity.LayoutState.NoAgreementSigned)
            } else {
                fragment.setLayoutState(MallBaseActivity.LayoutState.NetworkError)
            }
        }
    }
}
