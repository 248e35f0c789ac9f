/*
 * Looks up a package's release version with getMarketReleaseVersion, wraps it under
 * marketReleaseVersion in a new JSON object and hands that to impl.callbackSuccess, logging the
 * start time and elapsed time around the work.
 */
package com.hihonor.wallet.mall.mall.core

import com.hihonor.cloud.common.utils.getTAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.mall.mall.utils.getMarketReleaseVersion
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

suspend fun CoroutineScope.releaseVersionFromMarket(param: JSONObject, impl: WalletMallJSImpl) {
    val now1 = System.currentTimeMillis()
    LogX.i(getTAG(this), "getReleaseVersionFromMarket time1: $now1")
    with(param) {
        // A missing packageName becomes an empty string, which is still passed to the lookup.
        val packageName = optString("packageName", "")
        val appReleaseVersion = getMarketReleaseVersion(impl.context, packageName)
        LogX.i(getTAG(this@releaseVersionFromMarket), "getReleaseVersionFromMarket packageName: $packageName, appReleaseVersion = $appReleaseVersion")
        val result = JSONObject().apply {
            put("marketReleaseVersion", appReleaseVersion)
        }
        LogX.i(getTAG(this@releaseVersionFromMarket), "getReleaseVersionFromMarket packageName: $packageName, result: $result")
        impl.callbackSuccess(result)
        val now2 = System.currentTimeMillis()
        // Milliseconds from entry until after the callback; for example, 1000 then 1250 logs 250.
        LogX.i(getTAG(this@releaseVersionFromMarket), "getReleaseVersionFromMarket time2-time1: ${now2 - now1}")
    }
}
