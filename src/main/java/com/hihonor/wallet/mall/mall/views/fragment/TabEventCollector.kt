/*
 * On a TabEvent, reads the isSingAgreement preference (false when unset) and, only when it is
 * false, posts a NoAgreementSignedRunnable to the activity UI thread; the tab state is only
 * logged.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.wallet.mall.mall.event.TabEvent

private const val TAG = "MallWebFragment"

/**
 * TAB事件收集器
 */
class TabEventCollector(
    private val fragment: MallWebFragment,
) {
    fun collect(value: Any?) {
        if (value !is TabEvent) return
        runCatching {
            LogX.i(TAG, "find TabEvent =${value.state}")
            val isSingAgreement: Boolean = SPUtil.get("isSingAgreement", false)
            if (!isSingAgreement) {
                fragment.requireActivity().runOnUiThread(NoAgreementSignedRunnable(fragment))
            }
        }
    }
}
