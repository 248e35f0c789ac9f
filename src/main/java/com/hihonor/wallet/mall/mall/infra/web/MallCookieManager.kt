/*
 * Writes session, user, device, version and SIM data as cookies into the shared WebView
 * CookieManager for the mall web domain, so pages loaded there receive them. setCookies is the
 * only entry point: it refreshes simCardInfo, builds two JSON-valued cookies through getUserInfo
 * and getDeviceInfo, and sets the remaining values as single name=value pairs. The private string
 * fields hold the cookie and JSON key names used in both places. Values are read from CommonModule
 * and other helpers at call time, so later changes to login or device state reach the pages only
 * after setCookies runs again.
 */
package com.hihonor.wallet.mall.mall.infra.web

import android.os.Build
import android.webkit.CookieManager
import com.google.gson.Gson
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.cloud.common.utils.LanguageUtils
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.deviceOsVersion
import com.hihonor.cloud.common.utils.getAppVersionCode
import com.hihonor.cloud.common.utils.getCertFingerprint
import com.hihonor.cloud.common.utils.packageName
import com.hihonor.hm.h5.container.utils.ThemeUtil
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.utils.SimCard
import com.hihonor.wallet.mall.mall.utils.getUDID
import com.hihonor.wallet.mall.mall.utils.getSimList
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

object MallCookieManager {

    private val TAG = "LoanCookieManager"

    // sessionId
    private var cookie_sessionId = "sessionId"

    // wallet_version code
    private var cookie_versionCode = "versionCode"

    // sdk版本号
    private var cookie_sdk_versionCode = "sdkVersionCode"

    // packageName
    private var cookie_packageName = "packageName"

    // deviceModel
    private var cookie_deviceModel = "deviceModel"

    // userId
    private var cookie_userId = "userId"

    // isLogin
    private var cookie_isLogin = "isLogin"

    // SKIP_LIVE_DETECTION
    private var cookie_skip_live = "skipLiveDetection"

    // 应用签名证书指纹
    private var cookie_appFingerprint = "appFingerprint"

    // deviceId
    private var cookie_deviceId = "deviceId"

    // accessToken
    private var cookie_accessToken = "accessToken"

    // country
    private var cookie_country = "country"

    // language
    private var cookie_language = "language"

    // cid
    private var cookie_cid = "cid"

    // subCid
    private var cookie_sub_cid = "x-sub-cid"

    // location
    private var cookie_location = "x-loc"

    // Honor version
    private var os_version = "OSVersion"

    // 跟随系统主题
    private var is_follow_system_theme = "isFollowSystemTheme"

    // 跟随系统字体
    private var font_path = "fontPath"

    // simCards
    private var wallet_simInfo = "wallet_simInfo"

    /**
     * Holds the last SIM list read by setCookies. It stays empty until setCookies first runs and
     * is replaced on every call.
     */
    var simCardInfo: List<SimCard> = emptyList()

    fun setCookies() {
        simCardInfo = getSimList(WalletContext.sContext)
        val simInfoJson = Gson().toJson(simCardInfo)
        LogX.i(TAG, "setCookies simInfoJson: $simInfoJson")
        // The Gson JSON is URL-encoded as UTF-8 because cookie values cannot carry raw characters
        // such as ';', ',' or quotes; for example '{' becomes %7B.
        val simInfoJsonEncode = URLEncoder.encode(simInfoJson, StandardCharsets.UTF_8.toString())
        LogX.i(TAG, "setCookies simInfoJsonEncode: $simInfoJsonEncode")

        // 同步cookie到内存
        val instance = CookieManager.getInstance()
        // Cookie acceptance is switched on before writing so the manager stores these cookies and
        // sends them.
        instance.setAcceptCookie(true)
        // Each setCookie call adds one cookie for the domain from WalletMallSDK.getWebDomain, and
        // a later call with the same name replaces the earlier value. HttpOnly keeps a cookie out
        // of document.cookie in page scripts.
        instance.setCookie(
            WalletMallSDK.getWebDomain(),
            cookie_sessionId + "=" + CommonModule.baseHeader().sessionId + ";HttpOnly"
        )
        // getUserInfo and getDeviceInfo each return a complete name=value string whose value is
        // JSON object text.
        instance.setCookie(WalletMallSDK.getWebDomain(), getUserInfo() + ";HttpOnly")
        instance.setCookie(WalletMallSDK.getWebDomain(), getDeviceInfo() + ";HttpOnly")
        instance.setCookie(
            WalletMallSDK.getWebDomain(),
            cookie_userId + "=" + CommonModule.userId + ";HttpOnly"
        )
        instance.setCookie(
            WalletMallSDK.getWebDomain(),
            cookie_versionCode + "=" + getAppVersionCode() + ";HttpOnly"
        )
        instance.setCookie(
            WalletMallSDK.getWebDomain(),
            "x-oaid=" + CommonModule.x_oaid + ";HttpOnly"
        )
        // The SDK version is a number fixed in the code, not read at run time.
        instance.setCookie(
            WalletMallSDK.getWebDomain(),
            cookie_sdk_versionCode + "=" + 100006001 + ";HttpOnly"
        )
        // The SIM and deviceId cookies are set without HttpOnly, so page scripts can read them.
        instance.setCookie(
            WalletMallSDK.getWebDomain(),
            "$wallet_simInfo=$simInfoJsonEncode"
        )
        instance.setCookie(
            WalletMallSDK.getWebDomain(),
            cookie_deviceId + "=" + CommonModule.deviceId
        )
        // Live-detection skipping and the mock flag are sent only when CommonModule reports a
        // debug environment.
        if (CommonModule.debugEnv()) {
            instance.setCookie(
                WalletMallSDK.getWebDomain(),
                cookie_skip_live + "=" + WalletMallSDK.SKIP_LIVE_DETECTION + ";HttpOnly"
            )

            instance.setCookie(
                WalletMallSDK.getWebDomain(),
                "mockFlag=${CommonModule.mockFlag};HttpOnly"
            )
        }
    }

    /**
     * Builds the wallet_userInfo cookie: the cookie name followed by a JSON object with deviceId,
     * userId, accessToken and URL-encoded cid, subCid and location. For those three values a space
     * becomes '+' and '/' becomes %2F.
     */
    private fun getUserInfo(): String {
        LogX.i(TAG, "getUserInfo start")
        val sb = StringBuilder()
        sb.append("wallet_userInfo=")
        val cid = CommonModule.cid
        val subCid = CommonModule.subCid
        val locationX = CommonModule.x_location
        LogX.i(TAG, "cid=$cid subCid=$subCid location=$locationX")
        val jsonObject = JSONObject()

        var deviceId = CommonModule.deviceId
        // A blank deviceId, whether empty or whitespace only, falls back to getUDID, and to an
        // empty string if that returns null, so the key is always present.
        if (deviceId.isBlank()) {
            deviceId = getUDID() ?: ""
        }
        jsonObject.put(cookie_deviceId, deviceId)

        jsonObject.put(cookie_userId, CommonModule.userId)
        jsonObject.put(cookie_accessToken, CommonModule.accessToken)
        jsonObject.put(cookie_cid, URLEncoder.encode(cid, "UTF-8"))
        jsonObject.put(cookie_sub_cid, URLEncoder.encode(subCid, "UTF-8"))
        jsonObject.put(cookie_location, URLEncoder.encode(locationX, "UTF-8"))
        sb.append(jsonObject.toString())
        return sb.toString()
    }

    /**
     * Builds the wallet_deviceInfo cookie: the cookie name followed by a JSON object with app
     * version, package name, model, signing certificate fingerprint, locale, OS version, theme
     * flag and a URL-encoded font path.
     */
    private fun getDeviceInfo(): String {
        LogX.i(TAG, "getDeviceInfo start")
        val sb = StringBuilder()
        sb.append("wallet_deviceInfo=")
        val jsonObject = JSONObject()
        jsonObject.put(cookie_versionCode, getAppVersionCode())
        jsonObject.put(cookie_packageName, packageName)
        jsonObject.put(cookie_deviceModel, Build.MODEL)
        jsonObject.put(cookie_appFingerprint, getCertFingerprint(packageName))
        jsonObject.put(cookie_country, LanguageUtils.country)
        jsonObject.put(cookie_language, LanguageUtils.language)
        jsonObject.put(os_version, deviceOsVersion)

        // 跟随系统主题
        jsonObject.put(is_follow_system_theme, isDrawableInThemes(WalletContext.sContext.resources))
        // 跟随系统字体
        jsonObject.put(
            font_path,
            URLEncoder.encode(ThemeUtil.fontPath, "UTF-8")
        )
        // The x-wallet-env key is added only when CommonModule.isGray is true; otherwise the key
        // is left out, not set to another value.
        if (CommonModule.isGray) {
            jsonObject.put("x-wallet-env", "GRAY")
        }
        sb.append(jsonObject.toString())
        // Only the logged copy goes through SensitiveLog.hideMarkLog; the returned string keeps
        // every value.
        LogX.d(TAG, "getDeviceInfo deviceInfo=${SensitiveLog.hideMarkLog(sb.toString())}")
        return sb.toString()
    }
}
