/*
 * Works out a dialog width in pixels from the screen width in dp and a column grid, capped at the
 * display's pixel width.
 */
package com.hihonor.cloud.common.utils

import android.content.Context
import android.content.res.Configuration

/**
 * 计算Grid弹窗的宽度
 */
class GridUtil {
    companion object {
        /**
         * Description:计算Grid项目的弹窗Width
         * @param paddingCorrect 非大屏竖屏时，为false则宽度减去24dp，为true则不减。
         */
        fun calculateGridDialogWidth(activity: Context?, paddingCorrect: Boolean): Int {
            // A null context gives width 0.
            if (activity == null) return 0
            val isLargeScreenLayout = HnSystemUtil.isLargeScreenLayout(activity)
            var screenWidthDp = activity.resources.configuration.screenWidthDp
            val defaultGridSize: Int = HnColumnUtils.getGridSize(activity.resources)
            val dialogWidth = if (isLargeScreenLayout
                || activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Example: landscape, not large, width 1024dp, grid 8: (1000 - 84) / 8 = 114 by
                // integer division, then 114*4+48 = 504dp.
                val gridSize = if (defaultGridSize >= 8) defaultGridSize else 8
                screenWidthDp -= 24 //24为弹窗左右padding: 12*2
                val columnWidthDp = (screenWidthDp - ((gridSize - 1) * 12)) / gridSize
                if (isLargeScreenLayout) {
                    columnWidthDp * 5 + 60 //60为弹窗左右padding: 30*2
                } else {
                    columnWidthDp * 4 + 48 //48为弹窗左右padding: 24*2
                }
            } else {
                if (!paddingCorrect) {
                    screenWidthDp - 24
                } else {
                    screenWidthDp
                }
            }
            // The dp width goes through getDp2px and is capped at widthPixels, so the dialog can't
            // be wider than the display.
            return Math.min(activity.resources.displayMetrics.widthPixels, dialogWidth.toFloat().getDp2px().toInt())
        }
    }
}
