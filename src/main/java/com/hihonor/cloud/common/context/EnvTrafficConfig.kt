/*
 * Immutable pair of strings; @Keep keeps the class and its member names through shrinking.
 */
package com.hihonor.cloud.common.context

import androidx.annotation.Keep

@Keep
data class EnvTrafficConfig(
        val WALLET_TRAFFIC_CARD_PUBLICKEY: String,
        val WALLET_TRAFFIC_CARD_CITY_WEB_URL: String
)
