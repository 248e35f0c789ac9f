@file:JvmName("InsetsObserverKt")

package com.hihonor.contacts.dialpadfeature.dialpad.util.notch

import android.app.Activity
import android.util.DisplayMetrics

/**
 * get the real screen size of activity
 * @return first is width, second is height
 */
fun Activity?.getDisplayInfo(): Pair<Int, Int> {
    // A null activity yields (0, 0).
    val tmpActivity = this ?: return Pair(0, 0)

    val metrics = DisplayMetrics()
    // If there is no display, metrics keep their zero fields and (0, 0) is returned.
    tmpActivity.getDisplay()?.getRealMetrics(metrics)
    return Pair(metrics.widthPixels, metrics.heightPixels)
}

fun <T> pick(flag: Boolean, forTrue: T, forFalse: T): T {
    return if (flag) {
        forTrue
    } else {
        forFalse
    }
}
