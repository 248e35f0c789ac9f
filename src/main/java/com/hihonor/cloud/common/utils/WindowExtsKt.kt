/*
 * Positions and sizes a dialog window. It is centered on large screens or in landscape and pinned
 * to the bottom otherwise. Its width comes from GridUtil, and its height stays unchanged.
 */
@file:JvmName("WindowExtsKt")

package com.hihonor.cloud.common.utils

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window

fun Window.setDialogGridLayout(isQuickDismiss: Boolean = false, block: () -> Unit = { this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }) {
    if (HnSystemUtil.isLargeScreenLayout(context) || context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        setGravity(Gravity.CENTER)
    } else {
        setGravity(Gravity.BOTTOM)
    }
    setLayout(GridUtil.calculateGridDialogWidth(context, isQuickDismiss), attributes.height)
    // A 16dp vertical offset is applied only when y is still 0, so a value set earlier is kept.
    if (attributes.y == 0) {
        attributes.y = 16.getDp2px().toInt()
    }
    // Runs last; the default block makes the background transparent, and passing any other block
    // replaces that.
    block()
}
