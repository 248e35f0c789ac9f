/*
 * Connects the three outcomes of a permission request to the WebView geolocation callback for one
 * origin. Only the all-granted outcome allows access, and no answer is retained.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.webkit.GeolocationPermissions
import com.hihonor.cloud.activity.permission.MultiplePermissionCallback

class GeolocationPermissionPrompt(
    private val callback: GeolocationPermissions.Callback?,
    private val origin: String
) : (MultiplePermissionCallback) -> Unit {
    override fun invoke(permissions: MultiplePermissionCallback) {
        permissions.allGranted = {
            callback?.invoke(origin, true, false)
        }
        permissions.denied = {
            callback?.invoke(origin, false, false)
        }
        // Even after an explanation is shown, the origin is refused.
        permissions.explained = {
            callback?.invoke(origin, false, false)
        }
    }
}
