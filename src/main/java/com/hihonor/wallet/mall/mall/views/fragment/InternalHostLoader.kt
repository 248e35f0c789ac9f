/*
 * Reads the asset file internal_host.json, parses it as an array of strings and returns them as a
 * new mutable list.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.utils.getAssetsFileStr
import com.hihonor.cloud.common.utils.toList

/**
 * 加载内部host
 * */
object InternalHostLoader : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        val str = getAssetsFileStr("internal_host.json")
        val gatewayHost = str.toList(Array<String>::class.java)
        return arrayListOf<String>().apply {
            // A null parse result leaves the returned list empty instead of failing.
            gatewayHost?.let(::addAll)
        }
    }
}
