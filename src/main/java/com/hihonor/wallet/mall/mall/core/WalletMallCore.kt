/*
 * Handles user login, token refresh and account and child-mode checks for the wallet mall. Each
 * login or refresh step is followed by MallCookieManager.setCookies so the mall web cookies match
 * the current user. Login lookups use the cached CommonModule.userId first, and call
 * UserUtil.login(true) only when that is blank but an account is logged in. Child and minors mode
 * are read from secure settings and, together with the OS version, decide which unsupported-mode
 * message is shown.
 */
package com.hihonor.wallet.mall.mall.core

import android.provider.Settings
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.processCommonParams
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.getString
import com.hihonor.cloud.walletCommon.R
import com.hihonor.wallet.commonutil.MagicVersionHelper
import com.hihonor.wallet.mall.mall.infra.web.MallCookieManager
import com.hihonor.wallet.user.util.UserUtil
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

class WalletMallCore {
    private var repository = WalletMallRepository()

    private var accountTypes = HashMap<String, Int>()

    private val checkMutex = Mutex()
    private val refreshMutex = Mutex()

    fun autoLogin() {
        UserUtil.login()
        MallCookieManager.setCookies()
    }


    /**
     * Does the same lookup as getUserId but never sets cookies. Returns an empty string when no
     * user ID is cached and no account is logged in.
     */
    fun initLogin(): String {
        if (CommonModule.userId.isNotBlank()) {
            return UserUtil.getUserId()
        } else if (UserUtil.isHnIdLogin()) {
            UserUtil.login(true)
            return CommonModule.userId
        }
        return ""
    }

    fun getUserId(): String {
        if (CommonModule.userId.isNotBlank()) {
            MallCookieManager.setCookies()
            return UserUtil.getUserId()
        } else if (UserUtil.isHnIdLogin()) {
            UserUtil.login(true)
            MallCookieManager.setCookies()
            return CommonModule.userId
        }
        return ""
    }

    @Throws(InterruptedException::class)
    fun refreshToken() {
        UserUtil.refreshToken()
        MallCookieManager.setCookies()
    }

    /**
     * When the user-experience switch is off, the event is dropped and params are never passed to
     * processCommonParams.
     */
    internal fun onEvent(eventId: String, params: LinkedHashMap<String, String>) {
        LogX.i("WalletMallCore", "onEvent userExperienceImproveSwitch=${CommonModule.userExperienceImproveSwitch}")
        if (!CommonModule.userExperienceImproveSwitch) {
            return
        }
        processCommonParams(params, eventId)
        LogX.i("WalletMallCore", "onEvent end")
    }

    /**
     * Returns 0 when no detail info is available or for a CN adult account, 1 for a CN child
     * account, and 2 for any other country code.
     */
    fun accountType(): Int {
        val userDetail = UserUtil.getUserDetailInfo()
        if (userDetail == null) {
            return 0
        }
        if (userDetail.userDetailInfo.countryCode == "CN") {
            return if (userDetail.userDetailInfo.childAcct) {
                1
            } else {
                0
            }
        }
        return 2
    }

    fun isChildUseModel(): Boolean {
        var isChildMode = false
        // isChildMode stays false if the timeout ends first or the setting is missing, because the
        // default of -1 is not equal to 1.
        runBlocking {
            withTimeoutOrNull(1000L) {
                isChildMode = Settings.Secure.getInt(
                    WalletContext.sContext.contentResolver,
                    "childmode_status",
                    -1
                ) == 1
            }
        }
        LogX.i("WalletMallCore", "isChildUseModel isChildMode=${isChildMode}")
        return isChildMode
    }

    private fun isMinorsMode():Boolean {
        var isMinorsMode = false
        runBlocking {
            withTimeoutOrNull(1000L) {
                isMinorsMode = Settings.Secure.getInt(
                    WalletContext.sContext.contentResolver,
                    "minors_mode",
                    -1
                ) == 1
            }
        }
        LogX.i("WalletMallCore", "isMinorsMode isMinorsMode=${isMinorsMode}")
        return isMinorsMode
    }


    fun getChildUseModelTips(): String {
        val modelTips= getString(R.string.honor_wallet_loan_not_support_child_mode)
        // For example, with child mode on, version 39 and minors mode set to 1, the minor-mode
        // text is returned. With version 38, the child-mode text is returned. Because of
        // short-circuiting, isMinorsMode is read only after the first two checks pass.
        return if (isChildUseModel()&&MagicVersionHelper.getMagicVersion()>OS_VERSION_38&&isMinorsMode()) {
            getString(R.string.honor_wallet_loan_not_support_minor_mode)
        } else {
            modelTips
        }
    }

    companion object {
        private const val OS_VERSION_38 = 38
    }

}
