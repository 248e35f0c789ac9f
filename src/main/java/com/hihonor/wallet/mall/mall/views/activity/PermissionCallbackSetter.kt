/*
 * Wires a MultiplePermissionCallback to WebView permission requests. When every runtime permission
 * is granted, grantRequest receives its camera and microphone resources. When permissions are
 * denied, denyRequest is denied.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.webkit.PermissionRequest

import com.hihonor.cloud.activity.permission.MultiplePermissionCallback

internal class PermissionCallbackSetter(
    private val grantRequest: PermissionRequest,
    private val denyRequest: PermissionRequest,
) :
    (MultiplePermissionCallback) -> Unit {
    override fun invoke(requestMultiplePermissions: MultiplePermissionCallback) {
        requestMultiplePermissions.allGranted = AllGrantedCallback(requestMultiplePermissions,grantRequest)
        requestMultiplePermissions.denied = DeniedCallback(denyRequest)
    }
}
