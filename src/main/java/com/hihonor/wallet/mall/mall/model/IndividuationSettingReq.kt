/*
 * Pairs an extension setting with a source value that defaults to 3.
 */
package com.hihonor.wallet.mall.mall.model

import androidx.annotation.Keep

@Keep
data class IndividuationSettingReq(
    var source: Int = 3,
    var extSetting: ExtSettingParam
)
