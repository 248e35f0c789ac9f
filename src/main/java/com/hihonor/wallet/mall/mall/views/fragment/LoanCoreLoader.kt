/*
 * Fetches the WalletMallCore service from WalletServiceManager on every call.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.mall.mall.core.WalletMallCore
import com.hihonor.wallet.servicemanager.WalletServiceManager

/**
 * 加载贷款的核心组件
 * */
object LoanCoreLoader : () -> WalletMallCore {
    override fun invoke(): WalletMallCore {
        // The !! throws NullPointerException if no WalletMallCore service is registered.
        return WalletServiceManager.getService(WalletMallCore::class.java)!!
    }
}
