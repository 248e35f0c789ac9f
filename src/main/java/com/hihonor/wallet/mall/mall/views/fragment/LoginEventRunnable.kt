/*
 * Handles a login event: mall cookies are set only for an unsupported account, and the fragment
 * layout is updated in every case.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.mall.mall.infra.web.MallCookieManager
import com.hihonor.wallet.model.LoginEvent

internal class LoginEventRunnable(
    private val event: LoginEvent,
    private val fragment: MallWebFragment,
) : Runnable {
    override fun run() {
        if (event.isNotSupportAccount) {
            MallCookieManager.setCookies()
        }
        fragment.updateLayout()
    }
}
