/*
 * Keeps process-wide login state for the wallet user and connects UserImpl to the shared
 * CommonModule fields. A login arrives through defaultObserver.onLogin, which copies identity,
 * token and session values into CommonModule, stores the full user record as JSON through SPUtil,
 * registers the account-removal receiver once, and emits a LoginEvent on EventHub. clearUserInfo
 * undoes this by blanking those fields and the stored record. refreshToken and isHnIdLogin block
 * the calling thread until UserImpl answers, and refreshToken waits at most ten seconds.
 */
package com.hihonor.wallet.user.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.context.ApplicationContextProvider
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.cloud.common.utils.GsonUtil
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.model.LoginEvent
import com.hihonor.wallet.user.UserObserver
import com.hihonor.wallet.user.model.LoginState
import com.hihonor.wallet.user.model.WalletUserInfo
import com.hihonor.wallet.userimpl.UserImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

object UserUtil {

    /**
     * Read from WalletContext.sContext on first access, so sContext must be set before
     * registerAccountReceiver runs.
     */
    val context: Context by lazy(mode = LazyThreadSafetyMode.NONE) {
        WalletContext.sContext
    }

    val applicationCoroutineScope: CoroutineScope by lazy(mode = LazyThreadSafetyMode.NONE) {
        CommonModule.applicationCoroutineScope()
    }

    val applicationContextProvider: ApplicationContextProvider by lazy(mode = LazyThreadSafetyMode.NONE) {
        CommonModule.applicationContextProvider()
    }

    var isReceiverRegistered: Boolean = false
        private set

    private var cloudAccountReceiver: CloudAccountReceiver? = null

    private val _loginStateFlow by lazy {
        MutableStateFlow<LoginState>(LoginState.UnLogin)
    }

    /**
     * The "openid" scope plus two account scopes taken from ApiConfig when first read.
     */
    val scopes by lazy {
        arrayOf("openid", ApiConfig.instance.accountProfile, ApiConfig.instance.accountList)
    }

    /**
     * Milliseconds that refreshToken waits for the re-login before it stops waiting.
     */
    private const val TOKEN_REFRESH_TIME = 10000L

    /**
     * Volatile so a write made in onLogin's coroutine is seen by threads that read it later.
     */
    @Volatile
    var lastRefreshTokenTime: Long = 0L

    /**
     * Picked once by CommonModule.debugEnv() on first access, so a later change of environment is
     * not seen.
     */
    val walletAppId: String by lazy {
        if (CommonModule.debugEnv()) {
            "<wallet-debug-app-id>"
        } else {
            "<wallet-app-id>"
        }
    }

    /**
     * Depends on both the environment and the running package, and the mall package gets the same
     * id in either environment.
     */
    val contactsAppId: String by lazy {
        if (CommonModule.debugEnv()) {
            if (WalletContext.sContext.packageName == "com.hihonor.wallet.mall") {
                "<contacts-mall-app-id>"
            } else {
                "<contacts-debug-app-id>"
            }
        } else {
            if (WalletContext.sContext.packageName == "com.hihonor.wallet.mall") {
                "<contacts-mall-app-id>"
            } else {
                "<contacts-app-id>"
            }
        }
    }

    /**
     * Retrofit service created from the login Retrofit instance on first use.
     */
    val userApi: ApiService by lazy {
        applicationContextProvider.getLoginRetrofit().create(ApiService::class.java)
    }

    val userImpl = UserImpl()

    val defaultObserver = object : UserObserver {

        override suspend fun onLogin(userInfo: WalletUserInfo) {
            LogX.i("UserUtil", "Observer account onLogin")

            // The CommonModule fields are written before the record is saved and before the event
            // is emitted, so LoginEvent collectors already see the new userId, token and session.
            CommonModule.userId = userInfo.userDetailInfo.userId
            CommonModule.accessToken = userInfo.accessToken
            CommonModule.tokenRefreshTime = System.currentTimeMillis()
            CommonModule.deviceId = userInfo.deviceId
            // The device id goes both to CommonModule and to the base header's device info, so
            // later request headers carry it.
            CommonModule.baseHeader().deviceInfo.devideId = userInfo.deviceId
            CommonModule.country = userInfo.userDetailInfo.countryCode
            CommonModule.baseHeader().sessionId = userInfo.sessionId

            LogX.i("UserUtil", "onLogin set end =====> ${SensitiveLog.hideMarkStr(userInfo.sessionId)}")
            LogX.i("UserUtil", "onLogin set end")

            saveUserDetailInfo(userInfo)

            // registerAccountReceiver also returns early when a receiver exists, so repeated
            // logins register it only once.
            if (!isReceiverRegistered) {
                registerAccountReceiver()
            }

            lastRefreshTokenTime = System.currentTimeMillis()

            // With isSticky false the set holds one entry, so only the non-sticky flow (the one the
            // mall page collects) gets the login event and no stale login is replayed.
            val loginEvent = LoginEvent(false)
            val eventName = loginEvent.javaClass.name
            val isSticky = false
            setOf(false, isSticky)
                .map { EventHub.eventFlow(eventName, it) }
                .forEach { it.emit(loginEvent) }
        }

        // Only userId is blanked here, and the token, session and stored record stay as they were.
        override suspend fun onCancel() {
            CommonModule.userId = ""
        }
    }

    /**
     * login to hion id
     */
    fun login() {
        userImpl.login()
    }

    /**
     * login to hion id
     */
    fun login(isRefresh: Boolean) {
        userImpl.login(isRefresh)
    }

    /**
     * update id token
     */
    @Throws(InterruptedException::class)
    fun refreshToken() {
        runBlocking {
            LogX.i("UserUtil", "refreshToken start")
            val result = withTimeoutOrNull(TOKEN_REFRESH_TIME) { // timed out after 10000 ms
                // Passes whether the user is already logged in as the isRefresh flag.
                userImpl.login(userImpl.isLogin())
                return@withTimeoutOrNull "done"
            }
            // withTimeoutOrNull cancels the login and returns null after 10000 ms, so a timeout is
            // only logged and never thrown to the caller.
            if (result == null) {
                LogX.i("UserUtil", "refreshToken timeout")
            } else {
                LogX.i("UserUtil", "refreshToken end")
            }
        }
    }

    fun getUserId(): String {
        return CommonModule.userId
    }

    fun isHnIdLogin(): Boolean {
        return runBlocking {
            userImpl.isLogin()
        }
    }

    suspend fun clearUserInfo() {
        // The key is built from userId before the next line blanks it, and with the order reversed
        // the delete would target the key with an empty suffix.
        SPUtil.delete("wallet_agree_user_" + CommonModule.userId)
        CommonModule.userId = ""
        CommonModule.accessUserId = ""
        CommonModule.baseHeader().sessionId = ""
        CommonModule.accessToken = ""
        CommonModule.tokenRefreshTime = 0L
        CommonModule.cp = ""
        // -1 is the reset value for both diversionMethod and reActive.
        CommonModule.diversionMethod = -1
        CommonModule.reActive = -1
        clearUserDetailInfo()
    }

    /**
     * A null user stores an empty string, which getUserDetailInfo reads as no user, and a
     * serialization error is logged and swallowed, so the old value stays.
     */
    fun saveUserDetailInfo(userInfo: WalletUserInfo?) {
        try {
            if (userInfo == null) {
                SPUtil.put("key_user_info_detail", "")
                return
            }
            val info = GsonUtil.gson().toJson(userInfo).toString()
            SPUtil.put("key_user_info_detail", info)
            LogX.i("UserUtil", "saveUserDetailInfo id = ${SensitiveLog.hideMarkStr(userInfo.userDetailInfo.userId)}")
        } catch (e: Throwable) {
            LogX.e("UserUtil", "saveUserDetailInfo ${e.message}")
        }
    }

    fun getUserDetailInfo(): WalletUserInfo? {
        var userInfo: WalletUserInfo? = null
        try {
            val info: String? = SPUtil.get("key_user_info_detail", "")
            if (info.isNullOrEmpty()) return null
            // When parsing throws, the catch logs it and userInfo stays null, so corrupt data
            // returns null just like absent data.
            userInfo = GsonUtil.gson().fromJson(info, WalletUserInfo::class.java)
            LogX.i("UserUtil", "saveUserDetailInfo id = ${SensitiveLog.hideMarkStr(userInfo?.userDetailInfo?.userId)} ")
        } catch (e: Throwable) {
            LogX.e("UserUtil", "saveUserDetailInfo ${e.message}")
        }
        return userInfo
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerAccountReceiver() {
        if (cloudAccountReceiver != null) return
        // Listens only for the account app's remove-account action.
        val filter = IntentFilter().apply {
            addAction("com.hihonor.id.ACTION_REMOVE_ACCOUNT")
        }
        cloudAccountReceiver = CloudAccountReceiver()
        // RECEIVER_EXPORTED lets broadcasts sent by other apps, such as the account app, reach the
        // receiver.
        context.registerReceiver(cloudAccountReceiver, filter, Context.RECEIVER_EXPORTED)
        isReceiverRegistered = true
        LogX.i("UserUtil", "account registerAccountReceiver")
    }

    fun clearUserDetailInfo() {
        LogX.e("UserUtil", "clearUserDetailInfo")
        // Writes an empty string rather than removing the key, and getUserDetailInfo treats that
        // as no stored user.
        SPUtil.put("key_user_info_detail", "")
    }
}
