/*
 * Configures a MultiplePermissionCallback for a web permission request: allGranted gets an
 * AllGrantedCallback built with grantRequest, and denied calls deny on denyRequest.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.webkit.PermissionRequest
import com.hihonor.cloud.activity.permission.MultiplePermissionCallback
import com.hihonor.wallet.mall.mall.views.activity.AllGrantedCallback

internal class PermissionCallbackAction(
    private val grantRequest: PermissionRequest,
    private val denyRequest : PermissionRequest,
) : (MultiplePermissionCallback) -> Unit {
    override fun invoke(callback: MultiplePermissionCallback) {
        with(callback) {
            allGranted = AllGrantedCallback(callback, grantRequest)
            // The two requests are held separately, so granting and denying can act on different
            // PermissionRequest objects.
            denied = {
                denyRequest.deny()
            }
        }
    }
}
