/*
 * Reads feature switches and calls a system AI service. Switch values come from SPUtil storage or
 * Settings.Global, and a missing or unreadable value maps to a fixed answer instead of failing.
 * Both suspend calls pass a provider method name, an argument and a Bundle to one private helper.
 * That helper makes a ContentProvider call on the IO dispatcher and returns the provider's Bundle,
 * or null on failure.
 */
package com.hihonor.wallet.mall.mall.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.LocaleList
import android.provider.Settings
import android.util.Log
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.WalletContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VersionCheckUtil {
    fun checkSwitchCondition(): Boolean {
        val autoSwitch = SPUtil.get("autoSwitch", -1)
        val lowSwitch = SPUtil.get("lowSwitch", -1)
        val cloudSwitch = SPUtil.get("cloudSwitch", -1)
        // A value of -1 means never stored and counts as on. The result needs autoSwitch or
        // lowSwitch on, and cloudSwitch on. For example, auto 0, low -1 and cloud 1 give true,
        // while cloud 0 gives false whatever the others are.
        val isSwitchOpen = ((autoSwitch == 1) || (autoSwitch == -1) ||
                (lowSwitch == 1) || (lowSwitch == -1)) &&
                (((cloudSwitch == 1) || (cloudSwitch == -1)))
        LogX.i(
            "VersionCheckUtil",
            "isSwitchOpen = $isSwitchOpen, " +
                "autoSwitch = $autoSwitch, " +
                "lowSwitch = $lowSwitch, " +
                "cloudSwitch = $cloudSwitch,"
        )
        return isSwitchOpen
    }

    fun isAIBaseServiceOpen(): Boolean {
        return getGlobalSetting("intelliability_enabled") == 1
    }

    fun getGlobalSetting(key: String, defaultValue: Int = 0): Int {
        return try {
            Settings.Global.getInt(WalletContext.sContext.contentResolver, key, defaultValue)
        } catch (error: Throwable) {
            Log.e("VersionCheckUtil","getGlobalSetting errorMsg = ${error.message}")
            // Any failure yields 0 rather than defaultValue, so isAIBaseServiceOpen then sees the
            // service as closed.
            0
        }
    }

    suspend fun openAIBaseService(): Bundle? {
        val uri: Uri = Uri.parse("content://com.hihonor.provider.aipluginengine")
        return operateAIBaseServiceMethod(
            uri = uri,
            method = "operateIntelliSettingSwitch",
            arg = "openIntelliMainSwitch"
        )
    }

    suspend fun getAIBaseServiceAgreementContent(context: Context): Bundle? {
        val uri: Uri = Uri.parse("content://com.hihonor.provider.aipluginengine")
        val bundle = Bundle()
        // Sends the first locale of the device's default list as a BCP 47 tag, for example zh-CN,
        // so the provider can choose the language of the returned text.
        val language = LocaleList.getDefault().get(0)
        val languageTag = language.toLanguageTag()
        bundle.putString("language", languageTag)
        return operateAIBaseServiceMethod(
            context,
            uri,
            "queryIntelliStatementMessage",
            "intelliUsePermissionShortMessage",
            bundle
        )
    }

    private suspend fun operateAIBaseServiceMethod(
        context: Context = WalletContext.sContext,
        uri: Uri,
        method: String,
        arg: String,
        bundle: Bundle? = null
    ): Bundle? {
        return withContext(Dispatchers.IO) {
            try {
                // A null content resolver, a null provider result and any exception caught below
                // all return null; a null bundle is replaced by an empty one.
                WalletContext.sContext.contentResolver?.call(
                    uri,
                    method,
                    arg,
                    bundle ?: Bundle()
                )
            } catch (e: java.lang.Exception) {
                LogX.e(TAG, "openAIBaseService exception:${e.message}")
                null
            }
        }
    }
}
