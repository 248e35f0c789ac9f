/*
 * Denies the wrapped WebView permission request when invoked, ignoring the list of denied
 * permissions.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.webkit.PermissionRequest

internal class DeniedCallback(private val request: PermissionRequest) :
    (List<String>) -> Unit {
    override fun invoke(deniedPermissions: List<String>) {
        request.deny()
    }
}
