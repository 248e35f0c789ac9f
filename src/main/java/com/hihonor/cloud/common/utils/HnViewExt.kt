/*
 * Extensions for a row of two buttons with a middle view between them. isTextCutoff tells whether
 * a button's label overflows; cutoffSwitchLine and showOneLine rebuild the row vertically or
 * horizontally. Both rebuilds act only when the row has exactly three children, and they keep
 * those children in their original order.
 */
package com.hihonor.cloud.common.utils

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.hihonor.uikit.hwbutton.widget.HwButton

/**
 * 按钮文案是否被裁切
 *
 */
fun HwButton.isTextCutoff(linearLayout: LinearLayoutCompat): Boolean {
    val textLen = paint.measureText(this.text as String)
    // A button as wide as the row is judged against half the row. For example, a 300 px label with
    // 24 px padding on each side needs 348 px, which exceeds a 320 px half, so the label counts as
    // cut off.
    val btnMaxW = if (this.width == linearLayout.width) {
        linearLayout.width / 2
    } else {
        this.width
    }
    // Before layout the width is zero, so nothing is reported as cut off.
    if (btnMaxW <= 0) return false
    return textLen + paddingStart + paddingEnd > btnMaxW
}

/**
 * 按钮内容被裁切后竖排修改
 *
 */
fun LinearLayoutCompat.cutoffSwitchLine() {
    if (childCount == 3) {
        val firstView = getChildAt(0)
        val middleView = getChildAt(1)
        // The middle view is hidden and kept in place, so only the two buttons are stacked.
        middleView.visibility = View.GONE
        val secondView = getChildAt(2)
        removeAllViews()
        firstView?.setWidth(-1)
        secondView?.setWidth(-1)
        orientation = LinearLayoutCompat.VERTICAL
        addView(firstView)
        addView(middleView)
        addView(secondView)
    }
}

/**
 * 按钮内容被裁切后横排修改
 *
 */
fun LinearLayoutCompat.showOneLine() {
    if (childCount == 3) {
        val firstView = getChildAt(0)
        val middleView = getChildAt(1)
        val secondView = getChildAt(2)
        removeAllViews()

        // Each button gets half of the row's current width, so the row must already be laid out.
        firstView?.setWidth(width / 2)
        secondView?.setWidth(width / 2)
        orientation = LinearLayoutCompat.HORIZONTAL
        middleView?.visibility = View.VISIBLE
        addView(firstView)
        addView(middleView)
        addView(secondView)
    }
}
