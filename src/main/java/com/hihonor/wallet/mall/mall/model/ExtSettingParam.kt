package com.hihonor.wallet.mall.mall.model

import androidx.annotation.Keep

// 个性化设置扩展参数实体类
@Keep
data class ExtSettingParam(
    var personalRecommendation: Int
)
