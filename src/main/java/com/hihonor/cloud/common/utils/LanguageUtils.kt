/*
 * Maps the device locale to the language codes the app uses. defaultLanguage normalizes the
 * default locale through getAgreementChinaLanguage and falls back to en-us for anything outside
 * the six supported codes. getRealLanguage reads the first entry of the locale list and maps
 * script-tagged Chinese, English variants, Tibetan and Uyghur to fixed tags. country reads the
 * locale from the application context's configuration.
 */
package com.hihonor.cloud.common.utils

import android.os.LocaleList
import com.hihonor.cloud.common.ext.getTAG
import com.hihonor.cloud.common.log.LogX
import java.util.Locale

object LanguageUtils {
    private val chineseLanguage = "zh-cn"
    private var enLanguage = "en-us"
    private val languageArray = arrayListOf(
        "bo-cn",
        "en-us",
        "ug-cn",
        "zh-cn",
        "zh-hk",
        "zh-tw"
    )

    /**
     * 葡萄牙葡语地区
     */
    private val portuguesePTCountries = listOf(
        "AO", "CH", "CV", "GQ", "GW", "LU",
        "MO", "MZ", "ST", "TL"
    )

    /**
     * 西班牙语美国地区
     */
    private val spainUSCountries = listOf(
        "AR", "BO", "BR", "BZ", "CL", "CO",
        "CR", "CU", "DO", "EC", "GT", "HN",
        "MX", "NI", "PA", "PE", "PR", "PY",
        "SV", "US", "UY", "VE"
    )

    /**
     * 英语地区
     */
    private val englishGBCountries = mutableListOf(
        "AG", "AI", "AT", "AU",
        "BB", "BE", "BM", "BS", "BW", "BZ", "CC", "CH", "CK", "CM", "CX", "CY",
        "DE", "DG", "DK", "DM", "ER", "FI", "FJ", "FK", "FM", "GB", "GD", "GG", "GH", "GI", "GM", "GY",
        "HK", "IE", "IL", "IM", "IN", "IO",
        "JE", "JM", "KE", "KI", "KN", "KY",
        "LC", "LR", "LS", "MG", "MM", "MO", "MS", "MT", "MU", "MW", "MY",
        "NA", "NF", "NG", "NL", "NR", "NU", "NZ",
        "PG", "PK", "PN", "PW", "RW", "SB", "SC", "SD", "SE", "SG", "SH", "SI", "SL", "SS", "SX", "SZ",
        "TC", "TK", "TO", "TT", "TV", "TZ", "UG",
        "VC", "TG", "TU", "WS", "ZA", "ZM", "ZW", "ZG"
    )

    /**
     * 获取默认语言
     */
    val defaultLanguage: String
        get() {
            val locale = Locale.getDefault()
            // The mixed-case result is lower-cased to match the list. For example, zh-Hant-HK
            // becomes zh-HK and then zh-hk, which is supported, while fr-FR becomes fr-fr and
            // falls back to en-us.
            val lang = getAgreementChinaLanguage(locale).lowercase(Locale.getDefault())
            if (!languageArray.contains(lang)) {
                return enLanguage
            }
            return lang
        }

    private fun getAgreementChinaLanguage(
        locale: Locale
    ): String {
        val language = locale.language
        val script = locale.script
        val country = locale.country
        LogX.i(getTAG(this), "script=$script,language=$language,country=$country")
        // <zh-Hant-TW, zh-TW, zh>
        // <zh-Hant-HK, zh-HK, zh>
        // <zh-Hant, zh-Hant, zh>
        // <zh-Hant-MO, zh-MO, zh>
        if ("Hans" == script) { // 简中
            return "zh-CN"
        } else if ("Hant" == script) { // 繁体中文
            return if ("HK" == country || "MO" == country) {
                "zh-HK" // 中国香港，中国澳门
            } else {
                "zh-TW" // 其他返回台湾
            }
        } else if (script.isBlank()) { // 适应部分机器上没有script的问题
            // Without a script, the first supported code containing the language wins: zh picks
            // zh-cn and ug picks ug-cn. With no match, the method falls through to
            // language-country.
            for (lang in languageArray) {
                if (lang.contains(language)) {
                    return lang
                }
            }
        }
        // 除中文以外的其余国家连续的返回当前协议语言
        return "$language-$country"
    }

    /**
     * 获取真实语言
     *
     * @param isShowZhTw true:谷歌的国家码
     * @return 语言
     */
    fun getRealLanguage(isShowZhTw: Boolean): String {
        if (LocaleList.getDefault().isEmpty) {
            return ""
        }
        val locale = LocaleList.getDefault()[0]
        if (!isShowZhTw) {
            // Only the country is lower-cased here, so en-GB becomes en-gb.
            return locale!!.language + "-" + locale.country.lowercase(Locale.getDefault())
        }
        val tag = locale!!.toLanguageTag()
        if (tag.startsWith("zh-Hans")) {
            return "zh-CN"
        }
        if (tag == "zh-Hant-CN") {
            return "zh-HK"
        }
        if (tag == "zh-Hant-TW") {
            return "zh-TW"
        }
        if (tag == "zh-Hant-HK") {
            return "zh-HK"
        }
        // Every English tag except en-GB collapses to en-US; for example, en-AU gives en-US.
        if (tag == "en-US" || (tag.startsWith("en") && tag != "en-GB")) {
            return "en-US"
        }
        if (tag == "en-GB") {
            return "en-GB"
        }
        if (tag.startsWith("bo")) {
            return "bo"
        }
        // Any tag not matched above, such as fr-FR, yields zh-CN rather than an English tag.
        return if (tag.startsWith("ug")) {
            "ug"
        } else "zh-CN"
    }

    val language: String
        get() = getRealLanguage(true)

    /**
     * 配置语言国家
     */
    val country: String
        get() {
            // Unlike defaultLanguage, this uses the configuration locale instead of
            // Locale.getDefault.
            val country = WalletContext.sContext.resources.configuration.locale.country
            return country
        }
}
