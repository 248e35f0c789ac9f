package com.hihonor.wallet.mall.mall.model

import androidx.annotation.Keep

// 协议签署请求参数实体类
@Keep
data class AgreementReq(
    var signId: String = "",
    val signInfos: List<SignInfo> = emptyList(),
    val deviceInfo: DeviceInfo
)
