package com.hihonor.wallet.mall.mall.views.activity

import android.app.Activity

import com.hihonor.cloud.common.utils.ScreenUtils

fun Activity.getStatusBarHeight(): Int {
    val resources = this.resources
    val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the resource is absent, so the height falls back to 0.
    return if (resourceId == 0) {
        0
    } else {
        resources.getDimensionPixelSize(resourceId)
    }
}

/**
 * The height reaches the callback synchronously instead of being returned.
 */
inline fun Activity.getNavigationBarHeight(callback: (Int) -> Unit) {
    val resources = this.resources
    callback.invoke(ScreenUtils.getNavigationBarHeight(this))
}
