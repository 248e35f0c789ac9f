/*
 * Reacts to a parsing-failure event: it sends local info, then forwards the failure to the web
 * page as an onMessage JSON event that carries the mobile number.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import com.hihonor.wallet.mall.mall.event.ParsingFailEvent

internal class ParsingFailHandler(private val fragment: MallWebFragment) {
    suspend operator fun invoke(any: Any?) {
        // Values of any other type are ignored.
        if (any !is ParsingFailEvent) return
        // runCatching catches any exception from these steps, so a failing event does not
        // propagate out of invoke.
        runCatching {
            LogX.i("MallWebFragment", "find ParsingFailEvent =$any")
            fragment.sendLocalInfo()
            // 组装返回的 JSON 对象
            val resultJson =
                hashMapOf(
                    "event" to "parsingFail",
                    "data" to
                        hashMapOf(
                            "mobileNo" to any.mobileNo,
                        ),
                ).toJson()
            LogX.i(
                "MallWebFragment",
                "ParsingFailEvent resultJson: $resultJson",
            )
            // When the wrapper is null, the event is dropped.
            fragment.webViewWrapper?.notifyJsEvent(
                "onMessage",
                resultJson,
            )
        }
    }
}
