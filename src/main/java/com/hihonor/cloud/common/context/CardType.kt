package com.hihonor.cloud.common.context

import androidx.annotation.Keep

/**
 * 卡片类型
 */
@Keep
enum class CardType {
    /**
     *门禁卡
     */
    CARD_TYPE_ACCESS,

    /**
     *交通卡
     */
    CARD_TYPE_TRAFFIC,

    /**
     *车钥匙
     */
    CARD_TYPE_CAR_KEY
}
