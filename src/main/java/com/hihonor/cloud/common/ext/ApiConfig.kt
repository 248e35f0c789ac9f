/*
 * Loads endpoint settings once from the api_config.json asset into a process-wide singleton and
 * derives service URLs from them. The companion's holder builds the single instance, whose init
 * reads the asset inside runBlocking under a 3-second timeout and parses it into EnvApiConfig. If
 * reading or parsing throws, the error is only logged and envBasicConfig stays uninitialized, so
 * every later getter that reads it throws. Dev and test URLs are built by splitting production
 * strings, while getWebDomain picks a base URL from the mutable env.
 */
package com.hihonor.cloud.common.ext

import android.util.Log
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.context.EnvApiConfig
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.getAssetsFileStr
import com.hihonor.cloud.common.utils.toAny
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * ApiConfig 服务api访问配置
 */
class ApiConfig {

    companion object {
        private val holder = ApiConfig()
        val instance: ApiConfig
            get() = holder

        /**
         * Shared mutable state read on every getWebDomain call, so changing it alters the URLs
         * that getSettingHallUrl and getWebDialogUrl return afterwards.
         */
        var env = com.hihonor.cloud.common.ext.ApiConfig.APIEnv.ENV_PRODUCT
    }

    private lateinit var envBasicConfig: EnvApiConfig

    init {
        try {
            Log.i("ApiConfig", "====> context:" + WalletContext.sContext)
            // Blocks the calling thread until the asset is parsed or the timeout expires; a
            // timeout exception is caught below like any other failure.
            runBlocking {
                withTimeout(3000) {
                    val strEnvJson = getAssetsFileStr("api_config.json")
                    // A null parse result throws here through !!, which leaves the lateinit field
                    // unset.
                    envBasicConfig = strEnvJson.toAny(EnvApiConfig::class.java)!!
                }
            }
        } catch (e: Throwable) {
            // on failure the config stays uninitialized
            Log.e("ApiConfig", "load api_config.json failed", e)
        }
    }

    //pre
    fun getPreUrl(): String {
        return envBasicConfig.PRE_URL
    }

    val d1ProUrl: String
        get()
        {
            return envBasicConfig.DR1_PRO_URL
        }

    fun getD1DevUrl(): String {
        // Keeps only the first two "-" segments and puts "-dev" between them, so "a-b" becomes
        // "a-dev-b"; fewer than two segments throws an index exception.
        val strList = envBasicConfig.DR1_PRO_URL.split("-")
        return strList[0] + "-dev" + "-" + strList[1]
    }

    fun getD1TestUrl(): String {
        val strList = envBasicConfig.DR1_PRO_URL.split("-")
        return strList[0] + "-test" + "-" + strList[1]
    }

    val accountProfile: String
        get() = envBasicConfig.SCOPE_ACCOUNT_BASE_PROFILE

    val accountList: String
        get() = envBasicConfig.SCOPE_ACCOUNT_ACCOUNT_LIST

    val webProUrl: String
        /**
         * 获取web_pro域名
         */
        get() = envBasicConfig.WEB_PRO_URL

    val webTestUrl: String
        get() {
            // Splits on "web" and puts "web-test" between the first two parts, so "xwebY" becomes
            // "xweb-testY"; only those two parts are kept.
            val strList = envBasicConfig.WEB_PRO_URL.split("web")
            return strList[0] + "web-test" + strList[1]
        }

    val webDevUrl: String
        get() {
            val strList = envBasicConfig.WEB_PRO_URL.split("web")
            return strList[0] + "web-dev" + strList[1]
        }

    /**
     * 客户端获取配置
     * 获取content_prd域名前缀
     */
    val contentPrdUrlPrefix: String
        get() = envBasicConfig.CONTENT_PRD_URL_PREFIX

    /**
     * 客户端获取配置
     * 获取content_test域名前缀
     */
    val contentTestUrlPrefix: String
        get() = "https://content-test" + "-" + envBasicConfig.CONTENT_PRD_URL_PREFIX.split("-")[1]

    /**
     * 获取跳转dxm域名
     */
    val dxmDomain: String
        get() = envBasicConfig.DXM_DOMAIN

    /**
     * 获取设置高级协助URL
     */
    fun getSettingHallUrl(): String {
        return getWebDomain()+envBasicConfig.SETTING_HALL_URL
    }

    /**
     *获取隐私政策地址
     */
    fun getPrivacyPolicy(): String {
        return envBasicConfig.PRIVACY_POLICY_URL
    }

    /**
     * 获取用户协议
     */
    fun getUserAgreement(): String {
        return envBasicConfig.USER_AGREEMENT_URL
    }

    /**
     * 密码弹框地址
     */
    fun getWebDialogUrl():String{
        return getWebDomain()+envBasicConfig.WEB_DIALOG_URL
    }
    /**
     * 获取web地址根据环境配置
     */
    internal fun getWebDomain(): String {
        // ENV_UAT has no branch of its own, so it falls to else and gets PRE_ENV_URL.
        return when(env){
            APIEnv.ENV_PRODUCT->{
                ApiService.WEB_RELEASE_DOMAIN
            }
            APIEnv.ENV_DEV->{
                ApiService.WEB_DEV_URL
            }
            APIEnv.ENV_TEST->{
                ApiService.WEB_TEST_URL
            }
            else->{
                ApiService.PRE_ENV_URL
            }
        }
    }

    /**环境Id枚举
     * @property ENV_PRODUCT 生产环境
     * @property ENV_TEST 测试环境
     * @property ENV_DEV 开发环境
     * @property ENV_UAT 预发布环境
     */
    enum class APIEnv {
        ENV_PRODUCT,
        ENV_TEST,
        ENV_DEV,
        ENV_UAT
    }
}
