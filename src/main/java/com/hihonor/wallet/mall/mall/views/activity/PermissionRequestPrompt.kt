/*
 * Maps permission outcomes onto WebView permission requests. Granting everything grants all
 * resources of the first request, and no handler is set for an explanation.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.webkit.PermissionRequest
import com.hihonor.cloud.activity.permission.MultiplePermissionCallback
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX

class PermissionRequestPrompt(
    private val grantRequest: PermissionRequest,
    private val denyRequest: PermissionRequest
) : (MultiplePermissionCallback) -> Unit {
    override fun invoke(permissions: MultiplePermissionCallback) {
        permissions.allGranted = {
            LogX.i(permissions.TAG, "requestMultiplePermissions allGranted")
            grantRequest.grant(grantRequest.resources)
        }
        // Denial goes to the second request, which need not be the granted one.
        permissions.denied = {
            denyRequest.deny()
        }
    }
}
