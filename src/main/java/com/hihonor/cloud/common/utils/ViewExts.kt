/*
 * Small view and value helpers: a tag built from the class name, and setters for a view's width
 * and its top or bottom margin.
 */
package com.hihonor.cloud.common.utils

import android.view.View
import android.view.ViewGroup

fun getTAG(any: Any): String = any.javaClass.simpleName

val Int.dp2px: Float
    get() = getDp2px()

val Float.dp2px: Float
    get() = getDp2px()

val packageName: String
    get() = getPackageName()

val deviceOsVersion: String
    get() = getDeviceOsVersion()

fun View.setWidth(width: Int) {
    // A view without layout params gets new ones with this width and a wrap-content height;
    // assigning the params back makes the view lay out again.
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        .also { it.width = width }
}

fun View.setMarginTop(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.topMargin = margin
        layoutParams = it
    }
}

fun View.setMarginBottom(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.bottomMargin = margin
        layoutParams = it
    }
}
