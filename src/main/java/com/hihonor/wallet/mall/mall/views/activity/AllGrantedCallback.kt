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
     * Runs only once every requested permission is granted, then grants the camera and microphone
     * resources the page asked for; a request for neither is denied.
     */
    override fun invoke() {
        LogX.i(callback.TAG, "requestMultiplePermissions allGranted")
        val resources = request.resources.filter {
            it == PermissionRequest.RESOURCE_VIDEO_CAPTURE || it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
        }
        if (resources.isEmpty()) request.deny() else request.grant(resources.toTypedArray())
    }
}
