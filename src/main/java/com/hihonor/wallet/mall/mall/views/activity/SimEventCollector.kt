/*
 * Handles values from the SIM event flow. For a SimEvent it refreshes
 * MallCookieManager.simCardInfo from the current SIM list, then sends the page an onMessage JS
 * event whose JSON data has event SimCardChange. Other values are ignored. Any exception inside is
 * caught by runCatching and dropped.
 */
package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import com.hihonor.wallet.mall.mall.event.SimEvent
import com.hihonor.wallet.mall.mall.infra.web.MallCookieManager
import com.hihonor.wallet.mall.mall.utils.getSimList

class SimEventCollector(private val activity: MallMainActivity) :
    suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        if (value is SimEvent) {
            with(activity) {
                runCatching {
                    LogX.i(TAG, "find SimEvent =${value.state}")
                    val data = hashMapOf<String, String>()
                    data["event"] = "SimCardChange"
                    MallCookieManager.simCardInfo = getSimList(baseContext)
                    webViewWrapper.notifyJsEvent("onMessage", data.toJson())

                }
            }

        }
    }
}
