package com.hihonor.wallet.mall.mall.views.fragment

import android.webkit.PermissionRequest
import com.hihonor.cloud.activity.permission.MultiplePermissionCallback
import com.hihonor.cloud.common.log.LogX

/**
 * Full success and denial can target different requests.
 */
internal class PermissionCallbackAction(
    private val grantRequest: PermissionRequest,
    private val denyRequest : PermissionRequest,
) : (MultiplePermissionCallback) -> Unit {
    override fun invoke(callback: MultiplePermissionCallback) {
        with(callback) {
            allGranted = {
                LogX.i("MallWebFragment", "requestMultiplePermissions allGranted")
                grantRequest.grant(grantRequest.resources)
            }
            denied = {
                denyRequest.deny()
            }
        }
    }
}
