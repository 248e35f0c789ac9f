/*
 * Holds the result of a phone number location lookup as four nullable strings. Its equals,
 * hashCode and toString are written by hand but do what a data class would generate.
 */
package com.hihonor.wallet.mall.mall.utils

class NumberLocation(

    /**
     * 电话号码
     */
    val number: String? = "",

    /**
     * 归属地
     */
    val geoLocation: String? = "",

    /**
     * 所在区号
     */
    val areaCode: String? = "",

    /**
     * 是否是虚拟号
     */
    val isVirtual: String?  = ""
) {

    /**
     * Fields are compared with ==, so two nulls are equal, while null and "" are not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NumberLocation) return false

        if (number != other.number) return false
        if (geoLocation != other.geoLocation) return false
        if (areaCode != other.areaCode) return false
        if (isVirtual != other.isVirtual) return false
        return true
    }

    /**
     * hashCode on a null String? gives 0. The fields are combined with factor 31 in the same order
     * as equals, which keeps the two consistent.
     */
    override fun hashCode(): Int {
        var result = number.hashCode()
        result = 31 * result + geoLocation.hashCode()
        result = 31 * result + areaCode.hashCode()
        result = 31 * result + isVirtual.hashCode()
        return result
    }

    override fun toString(): String {
        return "NumberLocation(number=$number, geoLocation=$geoLocation, areaCode=$areaCode, isVirtual=$isVirtual)"
    }
}
