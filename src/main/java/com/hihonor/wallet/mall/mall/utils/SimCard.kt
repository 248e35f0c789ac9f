/*
 * Immutable description of one SIM slot. As a data class it gets equality, copy and toString over
 * all seven properties, and only slotId must be given.
 */
package com.hihonor.wallet.mall.mall.utils

data class SimCard(
    /**
     * 卡槽号
     */
    val slotId: Int,

    /**
     * 运营商
     */
    val carrier: String? = "",

    /**
     * 真实运营商名
     */
    val realCarrier: String? = "",

    /**
     * 手机号
     */
    val mobileNo: String? = "",

    /**
     * IMSI
     */
    val imsi: String? = "",

    /**
     * 归属地
     */
    val location: String? = "",

    /**
     * 是否是数据流量卡
     */
    val isDataSim: Boolean? = false,
) {

}
