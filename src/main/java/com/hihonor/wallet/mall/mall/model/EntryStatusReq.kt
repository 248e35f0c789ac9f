/*
 * Wraps one mutable integer status; @Keep preserves its field names.
 */
package com.hihonor.wallet.mall.mall.model

import androidx.annotation.Keep

@Keep
data class EntryStatusReq(var status: Int)
