/*
 * Holds four boolean flags and two strings, all required, kept from shrinking by @Keep.
 */
package com.hihonor.wallet.mall.mall.infra.entry

import androidx.annotation.Keep

@Keep
data class LoanEntryInfo(
    val wallet: Boolean,
    val hnid: Boolean,
    val wealth: Boolean,
    val yoyo: Boolean,
    val hcsAppKey: String,
    val loanUrl: String
)
