/*
 * Maps the screen width in dp to a grid column count: below 600 gives 4, below 840 gives 8, and
 * anything wider gives 12, so 700dp yields 8.
 */
package com.hihonor.cloud.common.utils

import android.content.res.Resources
import com.hihonor.cloud.common.log.LogX

internal object HnColumnUtils {
    @JvmStatic
    fun getGridSize(resources: Resources): Int {
        val widthDp = resources.configuration.screenWidthDp
        LogX.i("HnColumnUtils", "getGridSize widthDp：$widthDp")
        return when {
            widthDp < 600 -> 4
            widthDp < 840 -> 8
            else -> 12
        }
    }
}
