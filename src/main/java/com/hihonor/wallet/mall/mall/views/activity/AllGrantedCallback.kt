package com.hihonor.wallet.mall.mall.views.activity

import android.webkit.PermissionRequest

import com.hihonor.cloud.activity.permission.MultiplePermissionCallback
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX

internal class AllGrantedCallback(
    private val callback: MultiplePermissionCallback, private val request: PermissionRequest
) :
    () -> Unit {
    /**
     * Runs only once every requested permission is granted, then grants all resources the page
     * asked for.
     */
    override fun invoke() {
        LogX.i(callback.TAG, "requestMultiplePermissions allGranted")
        request.grant(request.resources)
    }
}
