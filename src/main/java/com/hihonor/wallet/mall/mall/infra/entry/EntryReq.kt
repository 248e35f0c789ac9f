/*
 * Holds one integer source that defaults to zero; @Keep stops shrinkers renaming it.
 */
package com.hihonor.wallet.mall.mall.infra.entry

import androidx.annotation.Keep

@Keep
data class EntryReq(
    val source: Int = 0
)
