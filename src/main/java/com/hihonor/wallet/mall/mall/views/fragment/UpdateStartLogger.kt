/*
 * Logs the package name when a download task starts; a null name is logged as "null".
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX

object UpdateStartLogger : (String?) -> Unit {
    override fun invoke(pkg: String?) {
        LogX.i("MallWebFragment", "startDownloadTask onStart, pkg = $pkg")
    }
}
