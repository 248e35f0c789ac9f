/*
 * Supplies the hosts as a new ArrayList on each call, filled from the array parsed out of the
 * asset JSON.
 */
package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.utils.getAssetsFileStr
import com.hihonor.cloud.common.utils.toList

// Reads the list of internal hosts from the bundled asset file.
object InternalHostLoader : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        val internalHostJson = getAssetsFileStr("internal_host.json")
        val internalHostList = internalHostJson.toList(Array<String>::class.java)
        return ArrayList<String>().also {
            // If the parse result is null, the returned list stays empty, so callers never receive
            // null.
            if (internalHostList != null) {
                it.addAll(internalHostList)
            }
        }
    }
}
