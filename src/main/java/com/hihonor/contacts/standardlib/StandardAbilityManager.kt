/*
 * Caches device and settings capabilities in a companion object that the whole process shares. The
 * plain vals are read once, from system properties and the user manager, when the companion is
 * first used. Each Int flag uses -1 for "not read yet", 1 for yes and 2 for no. Each is or get
 * method loads its flag on first use through the matching init or load method, and later calls
 * return the cached value without using the context. The set methods overwrite cached values
 * directly, while checkApkExist asks the package manager on every call.
 */
package com.hihonor.contacts.standardlib

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.UserManager
import android.text.TextUtils

import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF
import com.hihonor.contacts.standardlib.hwsdk.UserManagerF
import com.hihonor.contacts.standardlib.telephony.TelephonyManagerUtils
import com.hihonor.contacts.standardlib.util.SettingsWrapper

/**
 * 功能描述：判断能力接口管理类
 */
class StandardAbilityManager {

    /**
     1.判断系统及自身功能
     2.提供获取常量或全局变量的入口
     */


    companion object {

        /**
         * 添加context，供对外接口使用
         */
        @SuppressLint("StaticFieldLeak")
        var baseContext: Context? = null

        /**
         * 判断是否具有电话能力标识，初始化默认为-1
         */
        private var IS_VOICE_CAPABLE = -1

        /**
         * 判断是否具有短信能力标识，初始化默认为-1
         */
        private var IS_SMS_CAPABLE = -1

        /**
         * 判断是否支持自定义号码相关功能标识，初始化默认为-1
         */
        private var IS_CUSTOM_NUMBER_RELEVANCE_FEATURE_ENABLED = -1

        /**
         * sCustomNumberRelevanceFeatureFlag
         */
        private var sCustomNumberRelevanceFeatureFlag: String? = ""

        /**
         * IS_CUSTOM_NUMBER_SEARCHE_ENABLE
         */
        private var IS_CUSTOM_NUMBER_SEARCHE_ENABLE = -1

        /**
         * sCustomNumberPrefix
         */
        private var sCustomNumberPrefix: String? = ""

        /**
         * IS_CUSTOM_NUMBER_RELEVANCE_PREFIX_ENABLED
         */
        private var IS_CUSTOM_NUMBER_RELEVANCE_PREFIX_ENABLED = -1

        /**
         * sCustomNumberLength
         */
        private var sCustomNumberLength: String? = ""

        /**
         * IS_CUSTOM_NUMBER_RELEVANCE_LENGTH
         */
        private var IS_CUSTOM_NUMBER_RELEVANCE_LENGTH = -1

        /**
         * IS_NEED_SPLIT_SCREEN 是否需要分屏
         */
        private var IS_NEED_SPLIT_SCREEN = -1

        /**
         * 是否为中国地区
         */
        val isChinaArea: Boolean =
            "CN".equals(
                SystemPropertiesF.get(
                    "ro.product.locale.region",
                    ""
                ), true
            )

        /**
         * isSupportMultiUsers
         */
        private val isSupportMultiUsers: Boolean = UserManager.supportsMultipleUsers()

        /**
         * 判断当前用户是否是owner
         *
         * @return 当前用户是否是owner
         */
        val isCurrentUserOwner: Boolean = !isSupportMultiUsers || UserManagerF.isOwnerUser

        /**
         * isProductCustFeatureEnabled 是否为产品化定制特性
         */
        val isProductCustFeatureEnabled: Boolean =
            SystemPropertiesF.getBoolean(
                "contact.config.prod_cust.enable",
                true
            )

        /**
         * isSupportMultSub
         */
        @SuppressLint("PrivateApi")
        private val isSupportMultSub: Boolean =
            SystemPropertiesF.getBoolean("persist.test.sub.hihonordesign", false)

        /**
         * 判断系统是否有电话识别
         *
         * @param context 上下文
         * @return 是否具有电话识别
         */
        fun isSystemVoiceCapable(context: Context?): Boolean {
            // A flag of 1 or 2 is returned as cached, so the context passed on later calls is
            // ignored. Only a direct call to initSystemVoiceCapableFlag reads the value again.
            if (IS_VOICE_CAPABLE == -1) {
                initSystemVoiceCapableFlag(context)
            }
            return IS_VOICE_CAPABLE == 1
        }

        /**
         * 初始化电话能力标识
         *
         * @param context 上下文
         */
        fun initSystemVoiceCapableFlag(context: Context?) {
            // Always leaves the flag at 1 or 2. If no telephony manager is returned,
            // isVoiceCapable gives false and 2 is cached for later calls.
            IS_VOICE_CAPABLE = if (isVoiceCapable(context)) 1 else 2
        }

        /**
         * 判断系统是否具有电话能力
         *
         * @param context 上下文
         * @return 是否具有电话能力
         */
        private fun isVoiceCapable(context: Context?): Boolean {
            val telephonyManager = TelephonyManagerUtils.getTelephonyManager(context)
            return telephonyManager?.isVoiceCapable ?: false
        }

        /**
         * 初始化系统是否有短信识别
         *
         * @param context 上下文
         */
        fun initSystemSMSCapableFlag(context: Context?) {
            // Uses the same scheme as the voice flag: 1 when the telephony manager reports SMS
            // support, otherwise 2, including when no manager is returned.
            IS_SMS_CAPABLE = if (isSmsCapable(context)) 1 else 2
        }

        /**
         * 判断系统是否具有短信能力
         *
         * @param context 上下文
         * @return 返回判断结果
         */
        fun isSystemSMSCapable(context: Context?): Boolean {
            if (IS_SMS_CAPABLE == -1) {
                initSystemSMSCapableFlag(context)
            }
            return IS_SMS_CAPABLE == 1
        }

        /**
         * 判断系统是否具有短信能力
         *
         * @param context 上下文
         * @return 返回判断结果
         */
        private fun isSmsCapable(context: Context?): Boolean {
            val telephonyManager = TelephonyManagerUtils.getTelephonyManager(context)
            return telephonyManager?.isSmsCapable ?: false
        }

        /**
         * 加载获取信的自定义相关的标识
         *
         * @param context 上下文
         */
        fun loadCustomNumberRelevanceFeatureFlag(context: Context?) {
            // Returning here leaves the flag at -1, so the next call with a context still tries to
            // load it.
            if (context == null) {
                return
            }
            sCustomNumberRelevanceFeatureFlag = SettingsWrapper.getString(
                context.contentResolver, "hn_CustomNumberRelevance"
            )
            // A null or empty setting counts as disabled (2). Any non-empty value enables the
            // feature, and the raw string stays available through
            // customNumberRelevanceFeatureFlag.
            IS_CUSTOM_NUMBER_RELEVANCE_FEATURE_ENABLED =
                if (TextUtils.isEmpty(sCustomNumberRelevanceFeatureFlag)
                ) 2 else 1
        }

        /**
         * 判断是否支持自定义号码相关功能
         *
         * @param context 上下文
         * @return 返回判断结果
         */
        fun isSupportCustomNumberRelevance(context: Context?): Boolean {
            // A null context gives false without touching the cached flag.
            if (context == null) {
                return false
            }
            if (IS_CUSTOM_NUMBER_RELEVANCE_FEATURE_ENABLED == -1) {
                loadCustomNumberRelevanceFeatureFlag(context)
            }
            return IS_CUSTOM_NUMBER_RELEVANCE_FEATURE_ENABLED == 1
        }

        /**
         * 返回 CustomNumberRelevance 标识
         */
        val customNumberRelevanceFeatureFlag: String?
            get() = sCustomNumberRelevanceFeatureFlag

        /**
         * 初始化自定义号码搜索使能
         *
         * @param context 上下文
         */
        fun initCustomNumberSearchEnabled(context: Context?) {
            if (context == null) {
                return
            }
            // Only the exact string "true" enables search. Null, empty or any other value, such as
            // "TRUE", caches 2.
            IS_CUSTOM_NUMBER_SEARCHE_ENABLE = if ("true" == SettingsWrapper.getString(
                    context.contentResolver, "enable_CustomNumberRelevance"
                )
            ) 1 else 2
        }

        /**
         * 设置是否支持自定义号码搜索
         *
         * @param enabled 是否支持自定义号码搜索
         */
        fun setCustomNumberSearchEnabled(enabled: Boolean) {
            // Because this leaves the flag at 1 or 2, isCustomNumberSearchEnabled stops reading
            // the setting until initCustomNumberSearchEnabled is called again.
            IS_CUSTOM_NUMBER_SEARCHE_ENABLE = if (enabled) 1 else 2
        }

        /**
         * 判断是否支持自定义号码搜索
         *
         * @param context 上下文
         * @return 是否支持自定义号码搜索
         */
        fun isCustomNumberSearchEnabled(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            if (IS_CUSTOM_NUMBER_SEARCHE_ENABLE == -1) {
                initCustomNumberSearchEnabled(context)
            }
            return IS_CUSTOM_NUMBER_SEARCHE_ENABLE == 1
        }

        /**
         * 设置自定义号码前缀
         *
         * @param customNumberPrefix 参数
         */
        fun setCustomNumberPrefix(customNumberPrefix: String?) {
            // Only the string is replaced and the prefix flag is left alone. If that flag is still
            // -1, the next getCustomNumberPrefix with a non-null context overwrites this value
            // from settings.
            sCustomNumberPrefix = customNumberPrefix
        }

        /**
         * 获取自定义号码前缀
         *
         * @param context 上下文
         * @return 自定义号码前缀
         */
        fun getCustomNumberPrefix(context: Context?): String? {
            // With a null context the init returns early, so the current string (initially empty)
            // is returned and the flag stays -1 for a later attempt.
            if (IS_CUSTOM_NUMBER_RELEVANCE_PREFIX_ENABLED == -1) {
                initCustomNumberPrefix(context)
            }
            return sCustomNumberPrefix
        }

        /**
         * 初始化自定义号码前缀标识
         *
         * @param context 上下文
         */
        fun initCustomNumberPrefix(context: Context?) {
            if (context == null) {
                return
            }
            sCustomNumberPrefix = SettingsWrapper.getString(
                context.contentResolver, "enable_CustomNumberPrefixList"
            )
            // The flag only records that a load has happened: 2 for a null or empty value,
            // otherwise 1. In both cases the loaded value is what getCustomNumberPrefix returns
            // from then on.
            IS_CUSTOM_NUMBER_RELEVANCE_PREFIX_ENABLED =
                if (TextUtils.isEmpty(sCustomNumberPrefix)) 2
                else 1
        }

        /**
         * 设置自定义号码长度
         *
         * @param customNumberLength 参数
         */
        fun setCustomNumberLength(customNumberLength: String?) {
            // Like setCustomNumberPrefix, this leaves IS_CUSTOM_NUMBER_RELEVANCE_LENGTH alone, so
            // a first load that has not yet happened will still replace the value.
            sCustomNumberLength = customNumberLength
        }

        /**
         * 获取自定义号码长度
         *
         * @param context 上下文
         * @return 自定义号码长度
         */
        fun getCustomNumberLength(context: Context?): String? {
            if (IS_CUSTOM_NUMBER_RELEVANCE_LENGTH == -1) {
                initCustomNumberLength(context)
            }
            return sCustomNumberLength
        }

        /**
         * 初始化自定义号码长度标识
         *
         * @param context 上下文
         */
        fun initCustomNumberLength(context: Context?) {
            if (context == null) {
                return
            }
            sCustomNumberLength = SettingsWrapper.getString(
                context.contentResolver, "enable_CustomNumberLength"
            )
            // A null or empty setting gives 2, otherwise 1. Either way the flag stops further
            // reads from settings.
            IS_CUSTOM_NUMBER_RELEVANCE_LENGTH =
                if (TextUtils.isEmpty(sCustomNumberLength)) 2
                else 1
        }

        /**
         * 初始化是否需要分屏
         *
         * @param context 系统上下文
         */
        fun initNeedSplitScreenFlag(context: Context?) {
            // The device size is computed only when the system property is false. A size of 8.0 or
            // more enables split screen; for example, 7.9 with the property false caches 2.
            IS_NEED_SPLIT_SCREEN =
                if (SystemPropertiesF.getBoolean("ro.config.enable_split", false)
                    || ContactSplitUtils.calculateDeviceSize(context) >= 8.0
                ) 1
                else 2
        }

        /**
         * 是否需要分屏
         *
         * @param context 系统上下文
         * @return true表示需要分屏
         */
        fun isNeedSplitScreen(context: Context?): Boolean {
            if (IS_NEED_SPLIT_SCREEN == -1) {
                initNeedSplitScreenFlag(context)
            }
            return IS_NEED_SPLIT_SCREEN == 1
        }

        /**
         * 检查Apk文件是否安装
         *
         * @param context     上下文
         * @param packageName 包名
         * @return 是否安装
         */
        fun checkApkExist(context: Context?, packageName: String?): Boolean {
            var isExist = false
            // A null context or a null or empty package name returns false before the package
            // manager is called.
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false
            }
            try {
                val packageManager = context.packageManager
                // This call only checks that the package is installed: it throws
                // NameNotFoundException otherwise, which makes the method return false. The
                // returned info is not used.
                packageManager.getApplicationInfo(packageName!!, 0)
                val flag = packageManager.getApplicationEnabledSetting(packageName)
                // Default and enabled states count as present. Any disabled state leaves isExist
                // false, so a disabled app is reported as absent.
                if (PackageManager.COMPONENT_ENABLED_STATE_DEFAULT == flag || PackageManager.COMPONENT_ENABLED_STATE_ENABLED == flag) {
                    isExist = true
                }
            } catch (ne: PackageManager.NameNotFoundException) {
                isExist = false
            } catch (ie: IllegalArgumentException) {
                // getApplicationEnabledSetting throws IllegalArgumentException when the package
                // does not exist.
                return false
            }
            return isExist
        }

        /**
         * 初始化
         *
         * @param context 上下文
         */
        fun init(context: Context) {
            // Keeps the context in the static baseContext for outside callers. None of the
            // capability checks here read it; each takes its own context.
            baseContext = context
        }
    }
}
