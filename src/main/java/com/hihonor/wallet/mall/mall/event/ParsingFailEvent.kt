package com.hihonor.wallet.mall.mall.event

/**
 * User get the mobile info failure
 *
 * @param mobileNo
 */
data class ParsingFailEvent(val mobileNo: String)
