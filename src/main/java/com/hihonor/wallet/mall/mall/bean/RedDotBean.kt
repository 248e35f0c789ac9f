/*
 * Serializable holder for a timestamp and three boolean flags, compared by value over all four
 * fields.
 */
package com.hihonor.wallet.mall.mall.bean

import java.io.Serializable

/**
 * Equality and hash depend on all four mutable fields, so an instance must stay unchanged while it
 * is a key in a hash-based set or map.
 */
class RedDotBean(var timestamp: Long, var hasShowed: Boolean, var isBalanceRedDot: Boolean, var isFlowRedDot: Boolean) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RedDotBean) return false

        if (timestamp != other.timestamp) return false
        if (hasShowed != other.hasShowed) return false
        if (isBalanceRedDot != other.isBalanceRedDot) return false
        if (isFlowRedDot != other.isFlowRedDot) return false

        return true
    }

    override fun hashCode(): Int {
        // Long.hashCode folds the high and low 32 bits together.
        var result = timestamp.hashCode()
        // Each flag adds 1 or 0; with timestamp hash h and all flags true, the result is
        // ((h*31+1)*31+1)*31+1.
        result = 31 * result + (if (hasShowed) 1 else 0)
        result = 31 * result + (if (isBalanceRedDot) 1 else 0)
        result = 31 * result + (if (isFlowRedDot) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "RedDotBean(timestamp=$timestamp, hasShowed=$hasShowed, isBalanceRedDot=$isBalanceRedDot, isFlowRedDot=$isFlowRedDot)"
    }
}
