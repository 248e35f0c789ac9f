/*
 * One login flag; LocalLoginState() with no argument means logged out.
 */
package com.hihonor.wallet.user.model

import androidx.annotation.Keep

@Keep
data class LocalLoginState(val isLogin: Boolean = false)
