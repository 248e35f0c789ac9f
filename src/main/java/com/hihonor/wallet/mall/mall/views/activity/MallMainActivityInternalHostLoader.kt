/*
 * Reads the internal_host.json asset, parses it as a string array and returns the hosts in a new
 * mutable list, which stays empty when parsing gives null.
 */
package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.utils.getAssetsFileStr
import com.hihonor.cloud.common.utils.toList

/** Load internal host white list from assets configuration. */
internal fun loadInternalHost(): ArrayList<String> {
    val listData: List<String>? = getAssetsFileStr("internal_host.json").toList(Array<String>::class.java)
    val inHosts = ArrayList<String>()
    if (listData != null) {
        inHosts.addAll(listData)
    }
    return inHosts
}
