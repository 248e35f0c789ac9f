/*
 * Login status has three cases: UnLogin, Logined carrying a WalletUserInfo, and AuthSuccess
 * carrying a uid. The default methods test the case, and only Logined yields user details.
 */
package com.hihonor.wallet.user.model

import androidx.annotation.Keep
import com.hihonor.cloud.common.log.LogX

interface LoginState {

    fun isLogined(): Boolean = this is Logined

    fun isAuthSuccess(): Boolean = this is AuthSuccess

    fun getUserInfo(): WalletUserInfo? = if (this is Logined) user else null

    /**
     * True only for a Logined state whose user detail has childAcct set; every other case,
     * AuthSuccess included, gives false.
     */
    fun isChildOrForeignAccount(): Boolean {
        return if (isLogined()) {
            getUserInfo()?.userDetailInfo?.let {
                if (it.childAcct) {
                    LogX.i("LoginState", "childAcct")
                    return true
                }
            }
            false
        } else {
            false
        }
    }

    object UnLogin : LoginState
    @Keep data class Logined(val user: WalletUserInfo) : LoginState
    @Keep data class AuthSuccess(val uid: String) : LoginState

}
