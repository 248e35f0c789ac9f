/*
 * Returns the WalletMallCore service from WalletServiceManager each time it is invoked.
 */
package com.hihonor.wallet.mall.mall.core

import com.hihonor.wallet.servicemanager.WalletServiceManager

internal object WalletMallJSImplLoanCoreLambda: () -> WalletMallCore {
    /**
     * The !! throws NullPointerException if getService returns null.
     */
    override fun invoke() = WalletServiceManager.getService(WalletMallCore::class.java)!!
}
