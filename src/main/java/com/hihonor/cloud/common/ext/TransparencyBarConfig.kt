/*
 * Loads a JSON whitelist of URL fragments from the app's assets once, when the shared instance is
 * built, and checks web page URLs against it. Each public check returns false unless the list
 * loaded, then ORs together matches against a fixed set of the list's fields.
 * urlIsSupportTransparencyBar also matches the dev and test web URLs from ApiConfig. Three checks
 * end with testContains, which reads the list without its own guard and so relies on the caller's
 * check running first.
 */
package com.hihonor.cloud.common.ext

import com.hihonor.cloud.common.context.TransparencyBarWhiteList
import com.hihonor.cloud.common.utils.getAssetsFileStr
import com.hihonor.cloud.common.utils.toAny
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * 沉浸式状态栏地址白名单、从第三方返回由webview处理白名单
 */
class TransparencyBarConfig {

    /**
     * Stays unset if loading fails or times out, and then every URL check below returns false.
     */
    lateinit var transparencyBarWhiteList: TransparencyBarWhiteList

    /**
     * Runs in the constructor, so the first getInstance call blocks its thread until the list is
     * parsed or the 3000 ms limit passes.
     */
    init {
        // Catches any failure here, including the timeout exception and a null parse result
        // failing the !! assertion, and leaves the field unset.
        runCatching {
            runBlocking {
                withTimeout(3000L) {
                    val assetsFileStr = getAssetsFileStr("transparency_bar_white_list.json")
                    transparencyBarWhiteList =
                        assetsFileStr.toAny(TransparencyBarWhiteList::class.java)!!
                }
            }
        }
    }

    fun urlIsAddStartBarHeight(url: String): Boolean {
        if (!::transparencyBarWhiteList.isInitialized) return false
        return url.contains(transparencyBarWhiteList.ALIPAY_PAY_DOMAIN)
                || url.contains(transparencyBarWhiteList.ALIPAY_LOADING_PAGE)
                || url.contains(transparencyBarWhiteList.ALIPAY_LOADING_PAGE_2)
    }

    /**
     * Uses contains, so a fragment found anywhere in the URL counts, including inside a query
     * parameter.
     */
    fun urlIsSupportTransparencyBar(url: String): Boolean {
        if (!::transparencyBarWhiteList.isInitialized) return false
        return url.contains(transparencyBarWhiteList.SANTI_YUN_DOMAIN)
                || url.contains(transparencyBarWhiteList.SANTI_YUN_DOMAIN_2)
                || url.contains(transparencyBarWhiteList.PHONE_580_DOMAIN)
                || url.contains(transparencyBarWhiteList.PHONE_580_DOMAIN_2)
                || url.contains(transparencyBarWhiteList.WECHAT_PAY_DOMAIN)
                || url.contains(transparencyBarWhiteList.WXPAY_LOADING_PAGE)
                || url.contains(transparencyBarWhiteList.WEBCHAT_MOOR)
                || url.contains(ApiConfig.instance.webDevUrl)
                || url.contains(ApiConfig.instance.webTestUrl)
                || url.contains(transparencyBarWhiteList.MALL_URL)
                || url.contains(transparencyBarWhiteList.DOMAIN_10010COM)
                || url.contains(transparencyBarWhiteList.M10086CN)
                || url.contains(transparencyBarWhiteList.DEV_COC10086)
                || url.contains(transparencyBarWhiteList.M189CN)
                || url.contains(transparencyBarWhiteList.WO_STORE)
                || url.contains(transparencyBarWhiteList.M10099COM)
                || url.contains(transparencyBarWhiteList.KASHICHANG)
                || url.contains(transparencyBarWhiteList.UUHFL)
                || testContains(url)
    }

    /**
     * Accepts the SANTI_YUN, PHONE_580, payment and WEBCHAT_MOOR fields, but not the ApiConfig
     * URLs, the mall field or the operator fields.
     */
    fun urlIsThirdGoBack(url: String): Boolean {
        if (!::transparencyBarWhiteList.isInitialized) return false
        return url.contains(transparencyBarWhiteList.SANTI_YUN_DOMAIN)
                || url.contains(transparencyBarWhiteList.SANTI_YUN_DOMAIN_2)
                || url.contains(transparencyBarWhiteList.PHONE_580_DOMAIN)
                || url.contains(transparencyBarWhiteList.PHONE_580_DOMAIN_2)
                || url.contains(transparencyBarWhiteList.WECHAT_PAY_DOMAIN)
                || url.contains(transparencyBarWhiteList.ALIPAY_PAY_DOMAIN)
                || url.contains(transparencyBarWhiteList.ALIPAY_LOADING_PAGE)
                || url.contains(transparencyBarWhiteList.ALIPAY_LOADING_PAGE_2)
                || url.contains(transparencyBarWhiteList.WXPAY_LOADING_PAGE)
                || url.contains(transparencyBarWhiteList.WEBCHAT_MOOR)
                || testContains(url)
    }

    /**
     * The narrowest check: it accepts only the SANTI_YUN and PHONE_580 fields plus testContains, a
     * subset of what urlIsThirdGoBack accepts.
     */
    fun urlIsRechargeGoBack(url: String): Boolean {
        if (!::transparencyBarWhiteList.isInitialized) return false
        return url.contains(transparencyBarWhiteList.SANTI_YUN_DOMAIN)
                || url.contains(transparencyBarWhiteList.SANTI_YUN_DOMAIN_2)
                || url.contains(transparencyBarWhiteList.PHONE_580_DOMAIN)
                || url.contains(transparencyBarWhiteList.PHONE_580_DOMAIN_2)
                || testContains(url)
    }

    // Matches the "-test" variant of the santiyun domain and the phone580 hosts
    private fun testContains(url: String): Boolean {
        // SANTI_YUN_DOMAIN must contain ".santiyun.com" so the split has a second part. For the
        // value "x.santiyun.com", the parts are "x" and "", so the URL is searched for "x-test".
        val split = transparencyBarWhiteList.SANTI_YUN_DOMAIN.split(".santiyun.com")
        return url.contains(split[0] + "-test" + split[1])
                || url.contains("s.phone580.net")
                || url.contains("www.phone580.net")
    }

    /**
     * Uses startsWith rather than contains, so the URL must begin with one of the three
     * loading-page values.
     */
    fun isLoadingUrl(url: String): Boolean {
        if (!::transparencyBarWhiteList.isInitialized) return false
        return url.startsWith(transparencyBarWhiteList.ALIPAY_LOADING_PAGE)
                || url.startsWith(transparencyBarWhiteList.ALIPAY_LOADING_PAGE_2)
                || url.startsWith(transparencyBarWhiteList.WXPAY_LOADING_PAGE)
    }

    companion object {

        /**
         * Constructed once, when the companion initializes. Nothing else assigns the field, so a
         * failed load is never retried.
         */
        private val instance = TransparencyBarConfig()

        fun getInstance(): TransparencyBarConfig = instance
    }
}
