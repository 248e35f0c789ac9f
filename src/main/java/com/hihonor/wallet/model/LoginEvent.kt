/*
 * Holds a single mutable flag, false by default, describing a login event.
 */
package com.hihonor.wallet.model

import androidx.annotation.Keep

@Keep
data class LoginEvent(var isNotSupportAccount: Boolean = false)
