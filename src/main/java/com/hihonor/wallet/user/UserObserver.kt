/*
 * Suspend callbacks for a finished login, which receives the WalletUserInfo, and for a
 * cancellation.
 */
package com.hihonor.wallet.user

import com.hihonor.wallet.user.model.WalletUserInfo

interface UserObserver {
    suspend fun onLogin(user: WalletUserInfo)
    suspend fun onCancel()
}
