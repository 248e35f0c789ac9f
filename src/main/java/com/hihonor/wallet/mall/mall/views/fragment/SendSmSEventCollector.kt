/*
 * Passes on only SendSmSEvent values, logging their isActive flag and posting a
 * SendSmSEventRunnable for the event to the fragment's activity UI thread.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.mall.mall.event.SendSmSEvent

private const val TAG = "MallWebFragment"

/**
 * 发送短信事件收集器
 */
class SendSmSEventCollector(
    private val fragment: MallWebFragment,
) {
    fun collect(value: Any?) {
        if (value !is SendSmSEvent) return
        // requireActivity throws when the fragment is detached, and runCatching drops that
        // failure.
        runCatching {
            LogX.i(TAG, "find SendSmSEvent isActive: " + value.isActive)
            fragment.requireActivity().runOnUiThread(SendSmSEventRunnable(value, fragment))
        }
    }
}
