package com.hihonor.wallet.mall.mall.infra.bean

/**
 * Indicate where the red dot request come from.
 */
enum class RedDotSource {
    /**
     * No explicit codes, so reordering changes each constant's ordinal.
     */
    FROM_BALANCE, FROM_FLOW
}
