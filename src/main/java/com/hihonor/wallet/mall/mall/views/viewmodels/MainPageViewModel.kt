/*
 * Exposes child-mode and account-type checks to the main page by delegating to the WalletMallCore
 * service looked up from WalletServiceManager.
 */
package com.hihonor.wallet.mall.mall.views.viewmodels

import androidx.lifecycle.ViewModel
import com.hihonor.wallet.mall.mall.core.WalletMallCore
import com.hihonor.wallet.servicemanager.WalletServiceManager

class MainPageViewModel : ViewModel() {

    /**
     * Resolved on first use; the !! throws if the service is not registered by then.
     */
    private val loanCore by lazy {
        WalletServiceManager.getService(WalletMallCore::class.java)!!
    }

    fun isChildUseModel(): Boolean = loanCore.isChildUseModel()

    fun doLogin() {

    }

    fun onResume() {

    }

    fun accountType(): Int = loanCore.accountType()

    fun isHnIdLogin() = true

    fun validateUserAccess(callback: () -> Unit) {

    }

}
