package com.hihonor.wallet.user.model

import androidx.annotation.Keep

/**
 * Every field has a default, so UserDetailInfo() is never a child account.
 */
@Keep
data class UserDetailInfo(
        val userId: String = "",
        val accountType: Int = 0,
        val countryCode: String = "",
        val childAcct: Boolean = false  // Child account flag: true-child account; false-is not a child account
)
