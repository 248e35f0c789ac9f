/*
 * Sets up the wallet mall module as a process-wide singleton: init picks the backend environment,
 * starts the shared common, network, H5 and event modules, and registers the core services. It
 * then announces readiness through initFow. The resolved env is shared state that getDomain,
 * getWebDomain and getMallHomeUrl read later, so init must run before them. The other public
 * methods work from persisted SPUtil flags, which decide whether the mall is shown and how its
 * settings open. Tab and dot callbacks come from the host through the stored listeners.
 */
package com.hihonor.wallet.mall.mall

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.webkit.WebView

import com.hihonor.android.app.usescene.UseSceneManager
import com.hihonor.android.os.UserHandleEx
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.event.refreshRedDotEvent
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.network.model.BaseHeader
import com.hihonor.cloud.common.network.model.DeviceInfo
import com.hihonor.cloud.common.utils.HnActivityManager
import com.hihonor.cloud.common.utils.HnNetworkListenerManager
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.getDeviceOsVersion
import com.hihonor.cloud.common.utils.isNightMode
import com.hihonor.cloud.grs.GrsApiImpl
import com.hihonor.cloud.grs.IGrsApi
import com.hihonor.hm.h5.container.H5Container
import com.hihonor.hm.h5.container.H5Logger
import com.hihonor.hm.h5.container.utils.AppUtils
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.core.WalletMallCore
import com.hihonor.wallet.mall.mall.event.TabEvent
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils
import com.hihonor.wallet.mall.mall.listener.MallReceiverUtil
import com.hihonor.wallet.mall.mall.listener.WalletMallDotListener
import com.hihonor.wallet.mall.mall.listener.WalletMallTabListener
import com.hihonor.wallet.mall.mall.utils.isVersionGreaterThan
import com.hihonor.wallet.mall.mall.utils.getWhiteList
import com.hihonor.wallet.mall.mall.views.activity.MallSettingActivity
import com.hihonor.wallet.servicemanager.WalletServiceManager
import com.hihonor.wallet.user.util.UserUtil

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

object WalletMallSDK {

    // 标记SDK是否初始化
    var initialized = false
        private set
    /**
     * Has no replay, so only collectors already subscribed when init emits receive the true value.
     */
    internal val initFow = MutableSharedFlow<Boolean>()
    private var REAL_NAME_STATE = 1
    private lateinit var walletCore: WalletMallCore
    private var env = MallConfigBuilder.MallEnv.ENV_PRODUCT
    /**
     * Host callbacks; both may stay null, and callers use safe calls so a missing listener is just
     * skipped.
     */
    private var tabListener: WalletMallTabListener? = null
    private var dotListener: WalletMallDotListener? = null
    var SKIP_LIVE_DETECTION: Boolean = false
        private set
    /**
     * Synchronized so concurrent init calls run one after another; a repeat call builds a new
     * WalletMallCore and registers it again.
     */
    @Synchronized
    fun init(
        context: Context,
        configBuilder: MallConfigBuilder
    ) {
        Log.i(
            "HonorWalletMall_WalletMall",
            "WalletLoanSDK init configBuilder=$configBuilder"
        )
        // Must come first, because the env_flag read just below and the switch reads in initCommon
        // and initStore depend on SPUtil.
        SPUtil.init(context.applicationContext)
        // 加载环境配置
        val envFlag = SPUtil.get("env_flag", 0)
        // A product config always stays product; otherwise a stored env_flag overrides it, e.g.
        // flag 2 gives DEV, and flag 0 keeps the builder's env.
        env = if (configBuilder.getEnv() == MallConfigBuilder.MallEnv.ENV_PRODUCT) {
            configBuilder.getEnv()
        } else {
            // 1 maps to TEST, 2 to DEV, and any value of 3 or more to UAT.
            if (envFlag >= 1) {
                if (envFlag == 1) {
                    MallConfigBuilder.MallEnv.ENV_TEST
                } else if (envFlag == 2) {
                    MallConfigBuilder.MallEnv.ENV_DEV
                } else {
                    MallConfigBuilder.MallEnv.ENV_UAT
                }
            } else {
                configBuilder.getEnv()
            }
        }

        // 初始化基础模块
        initCommon(context)
        initStore()
        HnNetworkListenerManager.registerNetworkListener(context.applicationContext)

        // 初始化walletCore
        walletCore = WalletMallCore()
        CommonModule.isGray = configBuilder.isGray()

        // 注册服务
        WalletServiceManager.addService(
            WalletMallCore::class.java,
            walletCore
        )
        WalletServiceManager.addService(IGrsApi::class.java, GrsApiImpl())

        // Set before the emit below, so collectors always receive true.
        initialized = true

        // Web content debugging is turned on for every non-product environment.
        if (env != MallConfigBuilder.MallEnv.ENV_PRODUCT
        ) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        
        CommonModule.applicationCoroutineScope().launch {
            initFow.emit(initialized)
        }
        MallReceiverUtil.registerSimStateReceiver()
        initEventListener()

        // 注册actCallback
        val application = context.applicationContext as? Application
        // Only registered when the application context really is an Application; otherwise this
        // step is skipped.
        application?.apply { HnActivityManager.registerActCallback(this) }
        Log.i("HonorWalletMall_WalletMall", "WalletLoanSDK end")
    }

    private fun initEventListener() {
        LogX.i("HonorWalletMall_WalletMall", "initEventListener")
        CommonModule.applicationCoroutineScope().launch {
            // collectLatest cancels the handling of an earlier red-dot event when a newer one
            // arrives.
            EventHub.eventFlow(refreshRedDotEvent::class.java.name, false).collectLatest {
                if (it is refreshRedDotEvent) {
                    try {
                        SmsLocalDataManager.showRedDot(it.activity)
                    } catch (e: Throwable) {
                        LogX.e("HonorWalletMall_WalletMall", "showRedDot failed: ${e.javaClass.name} msg: ${e.message}")
                        // Other errors are only logged so the collector keeps running, but
                        // cancellation is rethrown so the scope can stop it.
                        if (e is CancellationException) throw e
                    }
                }
            }
        }
    }

    private fun initCommon(context: Context) {
        initCommonModule(context)
        // The API base URL is fixed here from env; if env changes later, this value does not
        // follow.
        ApiService.BASE_URL = getDomain()
        CommonModule.userExperienceImproveSwitch = SPUtil.get("COLLECT_FLAG", true)
        UserUtil.registerAccountReceiver()
        H5Container.getInstance().init(context)
        H5Logger.setEnabled(true)
    }

    /**
     * Builds the common request header: the app version code, an empty second field and the device
     * id, model and OS release; the last init argument is true outside product.
     */
    private fun initCommonModule(context: Context) {
        val version = AppUtils.getVersionCode(context)
        val header = BaseHeader(
            version.toString(),
            "",
            DeviceInfo(
                CommonModule.deviceId,
                android.os.Build.MODEL,
                android.os.Build.VERSION.RELEASE
            )
        )

        CommonModule.init(
            context.applicationContext,
            true,
            header, env != MallConfigBuilder.MallEnv.ENV_PRODUCT
        )
    }

    /**
     * Reloads the three user switches from storage, and each one defaults to on when it was never
     * saved.
     */
    fun initStore() {
        CommonModule.walletUserExperienceImproveSwitch = SPUtil.get("key_user_experience_", true)
        CommonModule.personalSuggestSwitch = SPUtil.get("key_personal_suggest_", true)
        CommonModule.pushNotifySwitch = SPUtil.get("key_push_notify_", true)
    }

    /**
     * Maps env to an API domain, and any env that is not matched falls back to the release domain.
     */
    internal fun getDomain(): String {
        var domain = ApiService.RELEASE_DOMAIN
        if (env === MallConfigBuilder.MallEnv.ENV_TEST) {
            domain = ApiService.TEST_URL
        } else if (env === MallConfigBuilder.MallEnv.ENV_DEV) {
            domain = ApiService.DEV_URL
        } else if (env === MallConfigBuilder.MallEnv.ENV_UAT) {
            domain = ApiService.PRE_ENV_URL
        }
        Log.i("HonorWalletMall_WalletMall", "getDomain env=$env domain=$domain")
        return domain
    }

    /**
     * Besides returning the web domain, it also sets ApiConfig.env as a side effect; UAT uses the
     * same PRE_ENV_URL as getDomain.
     */
    internal fun getWebDomain(): String {
        var domain = ApiService.WEB_RELEASE_DOMAIN
        ApiConfig.env = ApiConfig.APIEnv.ENV_PRODUCT
        if (env == MallConfigBuilder.MallEnv.ENV_TEST) {
            ApiConfig.env = ApiConfig.APIEnv.ENV_TEST
            domain = ApiService.WEB_TEST_URL
        } else if (env == MallConfigBuilder.MallEnv.ENV_DEV) {
            ApiConfig.env = ApiConfig.APIEnv.ENV_DEV
            domain = ApiService.WEB_DEV_URL
        } else if (env == MallConfigBuilder.MallEnv.ENV_UAT) {
            ApiConfig.env = ApiConfig.APIEnv.ENV_UAT
            domain = ApiService.PRE_ENV_URL
        }
        Log.i("HonorWalletMall_WalletMall", "getWebDomain env=$env domain=$domain")
        return domain
    }

    internal fun getMallHomeUrl(): String {
        // The theme query follows the system night mode, e.g. night mode gives ...home?theme=dark.
        val theme = if (isNightMode()) "dark" else "light"
        val url = getWebDomain() + "/wallet-bussiness-web/pages/telecom-service/home?theme=" + theme
        Log.i("HonorWalletMall_WalletMall", "getMallHomeUrl env=$env url=$url")
        return url
    }

    /**
     * Users without a signed agreement get the native setting screen, while signed users get the
     * settings hall web page in a new web activity.
     */
    fun toWalletMallSettings(context: Context) {
        if (!SPUtil.get("isSingAgreement", false)) {
            context.startActivity(Intent(context, MallSettingActivity::class.java))
        } else {
            val bundle = Bundle()
            bundle.putString("url", ApiConfig.instance.getSettingHallUrl())
            Log.i("HonorWalletMall_WalletMall", "startMallSetting $bundle)")
            MallUtils.toNewWebActivity(context, bundle)
        }
    }

    /**
     * Stores the switch as 1 or 0, which getWalletMallState reads back.
     */
    fun updateExpandSwitch(context: Context, isExpand: Boolean) {
        SPUtil.put("expandSwitch",
            if (isExpand) 1 else 0)
        LogX.i("HonorWalletMall_WalletMall", "营业厅扩展开关，设置: isExpand=$isExpand")
        // Turning it off also clears the agreement flag, so later settings calls open the native
        // screen again, and it stops SMS awareness.
        if (!isExpand) {
            SPUtil.put("isSingAgreement", false)
            SmsAwarenessManager.unRegisterSMSAwareness()
        }
    }

    /**
     * Returns 1 when the mall may be shown and 0 otherwise, checking in order: parallel space,
     * privacy scene, local agreement, global setting, model whitelist.
     */
    fun isWalletMallEnable(): Int {
        val romVersion = getDeviceOsVersion()
        LogX.i("HonorWalletMall_WalletMall", "romVersion: $romVersion")
        try {
            // Any exception from these checks is only logged, and the method goes on to the next
            // check.
            if (isVersionGreaterThan(romVersion, "7.2")) {
                val userId: Int = UserHandleEx.myUserId()
                LogX.i("HonorWalletMall_WalletMall", "myUserId: $userId")
                // User ids 100 to 119 are the range the code logs as parallel space.
                if (userId >= 100 && userId < 120) {
                    LogX.i("HonorWalletMall_WalletMall", "In ParallelSpace")
                    return 0
                }
            }
        } catch (e: Exception) {
            LogX.e("HonorWalletMall_WalletMall", "isParallelSpace e code: ${e.cause} msg: ${e.message}")
        }
        try {
            if (isVersionGreaterThan(romVersion, "7.0")) {
                val currentScene = UseSceneManager.getCurrentScene()
                if (currentScene == 1) {
                    LogX.i("HonorWalletMall_WalletMall", "In PRIVACY_SCENE")
                    return 0
                } else {
                    LogX.i("HonorWalletMall_WalletMall", "In Main Space")
                }
            }
        } catch (e: Exception) {
            LogX.e("HonorWalletMall_WalletMall", "PRIVACY_SCENE e code: ${e.cause} msg: ${e.message}")
        }

        // 本地已经开启过时，不去读取全局设置
        if (SPUtil.get("isSingAgreement", false)) {
            // A signed agreement enables the mall even when the global setting is off.
            return 1
        }

        // A missing global key reads as -1, so only an explicit 1 enables the mall here.
        val config = Settings.Global.getInt(
            WalletContext.sContext.getContentResolver(),
            "wallet_mall_enable", -1
        )
        Log.i("HonorWalletMall_WalletMall", "获取全局设置: $config")
        if (config == 1) {
            return 1
        }

        // 根据手机型号实现白名单功能
        val currentModel = CommonModule.baseHeader().deviceInfo.deviceModel
        // Last check, by device model from the common header; with no match the method returns 0.
        if (getWhiteList().contains(currentModel)) {
            return 1
        }

        return 0
    }

    /**
     * Both keys default to -1, so an unset key counts as enabled; only an explicit 0 in either key
     * disables it.
     */
    fun getWalletMallState(context: Context): Boolean {
        val isExpand = SPUtil.get("expandSwitch", -1)
        val mallSwitch = SPUtil.get("mallSwitch", -1)
        LogX.i("HonorWalletMall_WalletMall", "isExpand=$isExpand, mallSwitch=$mallSwitch")
        return (isExpand != 0) && (mallSwitch != 0)
    }

    /**
     * The flag is set at once; the TabEvent with value 1 is sent later, on the application scope.
     */
    fun onMallSelected(context: Context) {
        SmsLocalDataManager.isClickedMall = true
        CommonModule.applicationCoroutineScope().launch {
            val event = TabEvent(1)
            val name = event.javaClass.name
            // Because isSticky is false, setOf(false, isSticky) holds one element, so the event
            // goes only to the non-sticky flow, once.
            val isSticky = false
            // 先取出所有事件流，再逐个发送同一个事件
            setOf(false, isSticky)
                .map { EventHub.eventFlow(name, it) }
                .forEach { it.emit(event) }
            LogX.i("HonorWalletMall_WalletMall", "notify mall refresh success")
        }
        LogX.i("HonorWalletMall_WalletMall", "notify mall refresh")
    }

    fun setTabListener(listener: WalletMallTabListener?) {
        if (listener == null) {
            Log.w("HonorWalletMall_WalletMall", "TabListener is set to null")
        }
        tabListener = listener
    }

    /**
     * Passes the request on to the tab listener, and does nothing when none is set.
     */
    internal fun returnToContact() {
        LogX.i("HonorWalletMall_WalletMall", "returnToContact")
        tabListener?.returnToContact()
    }

    fun setDotListener(listener: WalletMallDotListener) {
        dotListener = listener
        // A new listener gets an update at once with the current count, which getCurrentDotCount
        // returns as 0.
        listener.onDotUpdate(getCurrentDotCount())
    }

    /**
     * Dot counts are pushed only to the listener set most recently; earlier ones are replaced.
     */
    internal fun notifyDotUpdate(count: Int) {
        LogX.i("HonorWalletMall_WalletMall", "notifyDotUpdate")
        dotListener?.onDotUpdate(count)
    }

    private fun getCurrentDotCount(): Int {
        return 0
    }
}
