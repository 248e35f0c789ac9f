/*
 * Session data for a logged-in user; all defaults are empty or zero, and only preUserId can be
 * reassigned.
 */
package com.hihonor.wallet.user.model

import androidx.annotation.Keep

@Keep
data class WalletUserInfo(
    val userDetailInfo: UserDetailInfo = UserDetailInfo(),
    val sessionId: String = "",
    val deviceId: String = "",
    val accessToken: String = "",
    val lastAtTime: Long = 0L,
    var preUserId: String = "",
    val hcsAppKey: String = "",
    val udid: String = ""
)
