package com.hihonor.cloud.common.utils

import android.app.Activity

object ScreenUtils {
    /** Height of the navigation bar in pixels, 0 when the system has none. */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int {
        val resources = activity.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId == 0) 0 else resources.getDimensionPixelSize(resourceId)
    }
}
