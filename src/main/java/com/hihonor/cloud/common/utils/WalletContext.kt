/*
 * Process-wide Context holder; reading it before assignment throws.
 */
package com.hihonor.cloud.common.utils

import android.content.Context

object WalletContext {
    @Volatile
    lateinit var sContext: Context
}
