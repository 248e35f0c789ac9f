/*
 * Adds an Intent extension that logs each extra as "key:value" under the given tag, one LogX.i
 * line per key, and logs nothing when the Intent has no extras.
 */
package com.hihonor.wallet.commonutil

import android.content.Intent
import com.hihonor.cloud.common.log.LogX

object CommonUtil {
    fun Intent.printData(tag: String) {
        val data = this.extras
        if (data != null) {
            val keys : Set<String> = data.keySet()
            val it: Iterator<String> =  keys.iterator()
            while (it.hasNext()) {
                val key = it.next()
                LogX.i(tag, "Intent data -> $key:${data.get(key)}")
            }
        }
    }
}
