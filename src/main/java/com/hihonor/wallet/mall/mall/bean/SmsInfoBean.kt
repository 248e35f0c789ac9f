/*
 * Immutable Serializable record of six values with value equality over all of them and a string
 * form that lists each one.
 */
package com.hihonor.wallet.mall.mall.bean

import java.io.Serializable

/**
 * infoType is private, so outside code cannot read it, yet it still counts in equals, hashCode and
 * toString.
 */
class SmsInfoBean(private val infoType: String, val amount: String, val phoneNumber: String, val unit: String, val timestamp: Long, val totalFlow: String) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmsInfoBean) return false

        if (infoType != other.infoType) return false
        if (amount != other.amount) return false
        if (phoneNumber != other.phoneNumber) return false
        if (unit != other.unit) return false
        if (timestamp != other.timestamp) return false
        if (totalFlow != other.totalFlow) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same six fields as equals in a 31-multiplier chain, so equal instances always
        // hash alike.
        var result = infoType.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + unit.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + totalFlow.hashCode()
        return result
    }

    override fun toString(): String {
        // Every field is printed, phoneNumber and the private infoType included, so logging an
        // instance logs them all.
        return "SmsInfoBean(infoType=$infoType, amount=$amount, phoneNumber=$phoneNumber, unit=$unit, timestamp=$timestamp, totalFlow=$totalFlow)"
    }
}
