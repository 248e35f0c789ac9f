/*
 * Drives account login for the wallet. It asks CloudAccountManager whether an account is signed
 * in, then runs either a silent sign-in or an interactive account request, and both report back
 * through a CloudLoginHandler. The handler writes the account's user and device ids into
 * CommonModule. For silent logins it also sends the server auth code to the wallet backend through
 * verifyAuthCode before calling the UserObserver's onLogin or onCancel. Silent sign-in and the
 * verification both run inside runBlocking, so the calling thread waits for the account callback
 * and the network call to finish. Shared state lives in CommonModule (userId, accessUserId,
 * session id) and in normalLoginTime, which debounces interactive requests.
 */
package com.hihonor.wallet.userimpl

import android.content.Context
import android.os.Bundle

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.cloud.common.network.businessDataOrException
import com.hihonor.cloud.common.result.Result
import com.hihonor.cloud.common.utils.AESUtil
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.packageName
import com.hihonor.cloudservice.common.data.SignInOptionBuilder
import com.hihonor.cloudservice.common.handler.LoginStateCallback
import com.hihonor.cloudservice.common.internal.AuthLoginHandler
import com.hihonor.cloudservice.common.internal.CloudAccount
import com.hihonor.cloudservice.honorid.api.CloudAccountManager
import com.hihonor.honorid.core.helper.handler.ErrorStatus
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.model.LoginEvent
import com.hihonor.wallet.user.User
import com.hihonor.wallet.user.UserObserver
import com.hihonor.wallet.user.model.UserDetailInfo
import com.hihonor.wallet.user.model.WalletUserInfo
import com.hihonor.wallet.user.util.AuthCodeReq
import com.hihonor.wallet.user.util.UserUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

/**
 * Only isLogin overrides User here; the two login overloads choose between silent and interactive
 * sign-in.
 */
class UserImpl : User {
    private val mutex: Mutex by lazy { Mutex() }

    companion object {
    }

    /**
     * Picks the login mode from the current account state: a signed-in account gets silentLogin,
     * otherwise normalLogin, both with the default observer. The check runs in a coroutine on the
     * application scope, so this returns before any callback fires.
     */
    fun login() {
        LogX.i(TAG, "add observer")
        UserUtil.applicationCoroutineScope.launch {
            CloudAccountManager.isLogin(
                UserUtil.context,
                object : LoginStateCallback {
                    override fun result(isLogin: Boolean, loginLevel: Int) {
                        LogX.i(TAG, "login login=$isLogin")
                        if (isLogin) {
                            silentLogin(UserUtil.defaultObserver)
                        } else {
                            normalLogin(UserUtil.defaultObserver)
                        }
                    }

                    // On timeout the account state is unknown, so it falls back to an interactive
                    // account request with a non-silent handler. Unlike normalLogin, this path has
                    // no one-second debounce and passes reqClientType 7 instead of 103.
                    override fun timeout() {
                        LogX.i(TAG, "login login=timeout")
                        val cloudLoginHandler = CloudLoginHandler(
                            UserUtil.applicationCoroutineScope,
                            UserUtil.defaultObserver, false
                        )
                        var params = Bundle()
                        params.putInt("reqClientType", 7)
                        params.putInt("loginChannel", 99010300)
                        params.putBoolean("AIDL", false)
                        params.putBoolean("needAuth", true)
                        CloudAccountManager.getAccountsByType(
                            UserUtil.context, packageName, params, cloudLoginHandler
                        )
                    }
                }
            )
        }
    }

    /**
     * Skips the state check and goes straight to the requested mode; the interactive path falls
     * back to WalletContext.sContext when UserUtil.context is null.
     */
    fun login(isSilent: Boolean) {
        LogX.i(TAG, "login start isSilent=$isSilent")
        if (isSilent) {
            silentLogin(UserUtil.defaultObserver)
        } else {
            normalLogin(UserUtil.defaultObserver, UserUtil.context ?: WalletContext.sContext)
        }
    }

    /**
     * Bridges the callback API into a suspend call: resumes with the reported state, or with false
     * on timeout.
     */
    override suspend fun isLogin(isSilent: Boolean): Boolean {
        LogX.i(TAG, "isLogin start")
        return suspendCancellableCoroutine { continuation ->
            CloudAccountManager.isLogin(UserUtil.context, object : LoginStateCallback {
                override fun result(isLogin: Boolean, loginLevel: Int) {
                    LogX.i(TAG, "isLogin=" + isLogin + " loginLevel=$loginLevel")
                    // isActive skips resuming a cancelled caller, and runCatching swallows the
                    // IllegalStateException a second resume would throw if the callback fired
                    // twice.
                    runCatching {
                        if (continuation.isActive) continuation.resume(isLogin)
                    }
                }

                override fun timeout() {
                    LogX.i(TAG, "isLogin=timeout")
                    runCatching {
                        if (continuation.isActive) continuation.resume(false)
                    }
                }
            })
        }
    }

    /**
     * Time of the last interactive request in epoch milliseconds; the initial 0 lets the first
     * call through.
     */
    private var normalLoginTime: Long = 0
    private fun normalLogin(
        observer: UserObserver, context: Context = UserUtil.context
    ) {
        // Debounce that drops calls within one second of the last one. Example: last at 5000 and a
        // call at 5600 gives 600, so it returns; a call at 6100 gives 1100 and proceeds. Because
        // of abs, calls are also dropped when the clock has moved back by less than a second.
        if (abs(System.currentTimeMillis() - normalLoginTime) < 1000) {
            return
        }
        normalLoginTime = System.currentTimeMillis()
        val cloudLoginHandler: CloudLoginHandler? =
            CloudLoginHandler(UserUtil.applicationCoroutineScope, observer, false)
        val pkg = context.packageName
        val params = Bundle().apply {
            putInt("reqClientType", 103)
            putInt("loginChannel", 99010300)
            putBoolean("AIDL", false)
            putBoolean("needAuth", true)
        }
        LogX.i(TAG, "PACKAGE_NAME = $pkg")
        CloudAccountManager.getAccountsByType(context, pkg, params, cloudLoginHandler)
    }

    /**
     * Synchronized, so concurrent silent logins on this instance run one after another; each holds
     * the lock while runBlocking waits for the sign-in callback.
     */
    @Synchronized
    private fun silentLogin(observer: UserObserver) {
        LogX.i(
            TAG,
            "silentLogin start contactsAppId=" + UserUtil.contactsAppId
                    + " walletAppId=" + UserUtil.walletAppId
                    + " debugEnv=" + CommonModule.debugEnv()
        )

        val options = SignInOptionBuilder()
            .setAppId(UserUtil.contactsAppId)
            .setScopes(UserUtil.scopes.toList())
            .setLoginChannel(99010300)
            .setSubAppId(UserUtil.walletAppId)
            .createParams()

        // runBlocking with suspendCoroutine parks the calling thread until onLogin or onError
        // resumes it; the resumed string is ignored. If neither callback fires, the thread stays
        // blocked.
        runBlocking {
            suspendCoroutine<String> { continuation ->
                CloudAccountManager.silentSignIn(
                    UserUtil.context,
                    options,
                    object : CloudLoginHandler(UserUtil.applicationCoroutineScope, observer, true) {
                        override fun onLogin(cloudAccount: Array<CloudAccount>?, loginChannel: Int) {
                            if (!cloudAccount.isNullOrEmpty()) {
                                CommonModule.accessUserId = cloudAccount[0].userId
                                CommonModule.userId = CommonModule.accessUserId
                            }
                            super.onLogin(cloudAccount, loginChannel)
                            // For a non-empty account list, super.onLogin blocks inside
                            // loginSuccessProcess until the outcome is known, so this resume comes
                            // after the observer has been told.
                            runCatching { continuation.resume("") }
                        }

                        override fun onError(errorStatus: ErrorStatus?) {
                            // The base handler only logs errors and the observer is not notified,
                            // but the continuation still resumes so the blocked thread is
                            // released.
                            super.onError(errorStatus)
                            runCatching { continuation.resume("") }
                        }
                    }
                )
            }
        }
        LogX.i(TAG, "silentLogin call finish")
    }

    /**
     * Receives account callbacks from CloudAccountManager. isSilentLogin decides whether a
     * successful login is verified against the wallet backend; with false, loginSuccessProcess
     * only logs and the observer gets nothing from it.
     */
    open class CloudLoginHandler(
        val applicationCoroutineScope: CoroutineScope,
        val observer: UserObserver,
        private var isSilentLogin: Boolean
    ) : AuthLoginHandler {
        private var failEmit = true

        override fun onAuthSuccess(cloudAccount: CloudAccount) {
            // The passed lambda only logs, and it runs only on the branches where
            // loginSuccessProcess invokes its hook.
            loginSuccessProcess(cloudAccount) {
                LogX.i(TAG, "onAuthSuccess remove observer")
            }
        }

        override fun onError(errorStatus: ErrorStatus?) {
            errorStatus?.let {
                LogX.e(TAG, "login Fail code=${it.errorCode}  message=${it.errorReason}")
            }
        }

        override fun onLogin(cloudAccount: Array<CloudAccount>?, loginChannel: Int) {
            // Only the first account is used; a null or empty array is ignored and the observer
            // gets no callback.
            if (cloudAccount != null && cloudAccount.isNotEmpty()) {
                LogX.i(
                    TAG, "onLogin" + " accessUserId=" + SensitiveLog.hideMarkStr(CommonModule.accessUserId)
                            + " accounts.userId=" + SensitiveLog.hideMarkStr(cloudAccount[0].userId)
                )
                CommonModule.accessUserId = cloudAccount[0].userId
                CommonModule.userId = CommonModule.accessUserId
                CommonModule.setDeviceID(true, cloudAccount[0].deviceId)
                handleUserInfo(cloudAccount, loginChannel)

                loginSuccessProcess(cloudAccount[0]) { }
            }
        }


        /**
         * Routes a signed-in account to the observer. function is a completion hook run after each
         * outcome of a silent login, and runBlocking makes the caller wait for the backend call.
         */
        private fun loginSuccessProcess(
            cloudAccount: CloudAccount?,
            function: () -> Unit,
        ) {
            if (cloudAccount != null) {
                LogX.i(
                    cloudAccount.TAG,
                    "loginSuccessProcess isSilentLogin=$isSilentLogin countryCode=${cloudAccount.countryCode}"
                )
                runBlocking {
                    // Non-silent handlers stop here, so neither the observer nor function is
                    // called.
                    if (!isSilentLogin) return@runBlocking
                    LogX.i(
                        TAG,
                        "loginSuccessProcess accountName=${SensitiveLog.hideMarkStr(cloudAccount.accountName)}"
                    )
                    // A non-blank code other than "CN" takes this branch before any network check:
                    // the observer is cancelled, only the country code is saved and a
                    // LoginEvent(true) is emitted. A blank code such as "" is handled like "CN"
                    // and goes on to verification.
                    if (cloudAccount.countryCode.isNotBlank() && "CN" != cloudAccount.countryCode) {
                        LogX.i(TAG, "海外账号")
                        observer.onCancel()
                        function()
                        UserUtil.saveUserDetailInfo(
                            WalletUserInfo(
                                userDetailInfo = UserDetailInfo(
                                    countryCode = cloudAccount.countryCode
                                )
                            )
                        )
                        // Deliver the login event through EventHub's non-sticky flow
                        val loginEvent = LoginEvent(true)
                        val eventName = loginEvent.javaClass.name
                        val sticky = false
                        // Both elements are false, so the set holds one value and exactly one flow
                        // receives the event.
                        setOf(false, sticky)
                            .map { EventHub.eventFlow(eventName, it) }
                            .forEach { it.emit(loginEvent) }
                        return@runBlocking
                    }
                    // Without a network the auth code cannot be verified, so the login is
                    // cancelled rather than left pending.
                    if (!NetUtil.isNetworkConnected()) {
                        observer.onCancel()
                        function()
                        return@runBlocking
                    }
                    // Set before the request, so verification runs with the new account's id; the
                    // failure branch resets it to empty.
                    CommonModule.userId = cloudAccount.userId
                    // The network call runs on the IO dispatcher while the outer runBlocking
                    // thread waits for it.
                    withContext(Dispatchers.IO) {
                        val req = AuthCodeReq(
                            cloudAccount.serverAuthCode, AESUtil.decrypt("sessionId")
                        )
                        when (val result = verifyAuthCode(req)) {
                            is Result.Success -> {
                                val authCodeRsp = result.data
                                LogX.d(
                                    TAG, "verifyAuthCode onSuccess uid=" + SensitiveLog.hideMarkStr(
                                        authCodeRsp.userDetailInfo.userId
                                    )
                                )
                                val walletUserInfo = WalletUserInfo(
                                    authCodeRsp.userDetailInfo, authCodeRsp.sessionId,
                                    cloudAccount.deviceId, cloudAccount.accessToken,
                                    hcsAppKey = authCodeRsp.hcsAppKey
                                )
                                // The session id goes into the shared base header before
                                // observer.onLogin, so requests the observer starts already carry
                                // it.
                                CommonModule.baseHeader().sessionId = authCodeRsp.sessionId
                                LogX.i(
                                    TAG,
                                    "verifyAuthCode set sessionId: ${SensitiveLog.hideMarkStr(CommonModule.baseHeader().sessionId)}"
                                )
                                observer.onLogin(walletUserInfo)
                                function()
                            }

                            is Result.Failure -> {
                                LogX.e(
                                    TAG, "verifyAuthCode Fail code=" + result.code
                                            + "message=" + result.cause
                                )
                                // Clearing the session id and user id means later requests carry
                                // no identity from this failed attempt.
                                CommonModule.baseHeader().sessionId = ""
                                CommonModule.userId = ""
                                observer.onCancel()
                                // Here function is launched on the application scope instead of
                                // being called inline as in the other branches.
                                applicationCoroutineScope.launch {
                                    function()
                                }
                            }
                        }
                    }
                }
            } else {
                // A null account cannot be verified; the cancellation and the hook run later on
                // the application scope, not on the caller's thread.
                LogX.e(TAG, "loginSuccessProcess verifyAuthCode Fail userinfo no data")
                applicationCoroutineScope.launch {
                    observer.onCancel()
                    function()
                }
            }
        }

        /**
         * Sends the request through UserUtil.userApi and turns the response into a Result with
         * businessDataOrException, passing TAG and this method's name.
         */
        suspend fun verifyAuthCode(authCode: AuthCodeReq): Result<WalletUserInfo> {
            val authCodeRsp = UserUtil.userApi.verifyAuthCode(authCode)
            return authCodeRsp.businessDataOrException(
                TAG,
                this::verifyAuthCode.name
            )
        }

        private fun handleUserInfo(cloudAccounts: Array<CloudAccount>, s: Int) {
        }

        override fun onRealName(bundle: Bundle?) {
        }
    }
}
