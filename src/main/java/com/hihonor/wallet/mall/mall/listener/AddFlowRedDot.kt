/*
 * Records a red dot for a phone number and timestamp, tagged with the flow source, through
 * SmsLocalDataManager.
 */
package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.infra.bean.RedDotSource

internal fun addFlowRedDot(timestamp: Long, phoneNumber: String) {
    SmsLocalDataManager.addRedDot(timestamp, phoneNumber, RedDotSource.FROM_FLOW)
}
