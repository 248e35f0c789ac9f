/*
 * Null-tolerant helpers that set bottom margins, set the hardware-acceleration window flag, read
 * the real display size, check the notch digging status, and widen or clear a view's touch target
 * with a TouchDelegate on its parent. Each helper returns quietly when its receiver, parent or
 * needed params are missing. The touch helpers post their work to the parent, and each call
 * replaces the parent's single delegate.
 */
package com.android.contacts.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.android.contacts.hap.CommonNotchMethods

fun ViewGroup?.layoutBottomMargin(bottomMargin: Int) {
    if (this == null) {
        return
    }
    // Only MarginLayoutParams have a bottom margin, and assigning layoutParams again makes the
    // view lay out with the new value.
    val params = this.layoutParams
    if (params !is ViewGroup.MarginLayoutParams) {
        return
    }
    params.bottomMargin = bottomMargin
    this.layoutParams = params
}

fun ViewGroup?.layoutBottomMarginOfParent(bottomMargin: Int) {
    if (this == null) {
        return
    }
    // The margin goes on the parent's own params, which is its spacing inside the grandparent, not
    // this view's margin.
    val parent = this.parent as? ViewGroup ?: return
    val params = parent.layoutParams
    if (params !is ViewGroup.MarginLayoutParams) {
        return
    }
    params.bottomMargin = bottomMargin
    parent.layoutParams = params
}

fun Activity?.enableHardwareAccelerated() {
    if (this == null) {
        return
    }
    if (this.window == null) {
        return
    }
    // Passing the flag as both value and mask sets only that bit.
    val accelerated = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
    this.window.setFlags(accelerated, accelerated)
}

fun Activity?.getDisplayInfo():Pair<Int, Int> {
    if (this == null) {
        return Pair(0, 0)
    }
    // A null display skips getRealMetrics, so the zeroed metrics give (0, 0), the same result as a
    // null activity.
    val displayMetrics = DisplayMetrics()
    this?.display?.getRealMetrics(displayMetrics)
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels
    return Pair(width, height)
}

fun Context?.isDiggingStatusOpen(): Boolean {
    // On a non-notch screen this is false, and the nullable receiver is passed on as it is.
    return if (CommonNotchMethods.isNotchScreen()) {
        CommonNotchMethods.isDiggingStatusOpen(this)
    } else {
        false
    }
}

/**
 * 增加View的点击热区
 */
fun View?.expandTouchArea() {
    if (this == null) return
    val parent = this.parent as View? ?: return
    parent.post {
        val rect = Rect()
        //获取当前View的可视区域，并扩展其点击区域
        this.getHitRect(rect)
        val width = rect.right - rect.left
        //获取父布局的可视区域
        val rootRect = Rect()
        parent.getHitRect(rootRect)
        val rootWidth = rootRect.right - rootRect.left
        //将目标View的可视区域向中心靠拢，并覆盖父布局
        val extendWidth = (rootWidth - width) / 2
        rect.left -= extendWidth
        rect.top = rootRect.top
        rect.right += extendWidth
        rect.bottom = rootRect.bottom
        //给父布局设置触摸代理
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * 增加View的点击热区,高度变化
 */
fun View?.expandTouchAreaToRootHeight(root: View?) {
    if (this == null) return
    val parent = this.parent as View? ?: return
    if (root == null) return
    // Posting waits for the parent's queue, so bounds are read after the pending layout pass.
    parent.post {
        val rect = Rect()
        //获取当前View的可视区域，并扩展其点击区域
        this.getHitRect(rect)
        // The target keeps the view's horizontal bounds and runs vertically from 0 to root's
        // measured height, which is 0 if root has not been measured.
        val rootHeight = root?.measuredHeight ?: 0
        //将目标View的点击区域在竖直方向扩展到根布局高度
        rect.left = rect.left
        rect.top = 0
        rect.right = rect.right
        rect.bottom = rootHeight
        //给父布局设置触摸代理
        parent.touchDelegate = null
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * 增加View的点击热区,高度变化，宽度变化
 */
fun View?.expandTouchAreaToRootHeight(root: View?, dialpadParent: View?) {
    if (this == null) return
    val parent = this.parent as View? ?: return
    if (root == null) return
    if (dialpadParent == null) return
    parent.post {
        val rect = Rect()
        //获取当前View的可视区域，并扩展其点击区域
        this.getHitRect(rect)
        val rootHeight = root?.measuredHeight ?: 0
        val dialpadParentWidth = dialpadParent.measuredWidth?: 0
        //将目标View的可视区域向中心靠拢，并覆盖父布局
        var mPadding = rect.right - rect.left - dialpadParentWidth
        mPadding = mPadding / 2
        rect.left = rect.left + mPadding
        rect.top = 0
        rect.right = rect.right - mPadding
        rect.bottom = rootHeight
        //给父布局设置触摸代理
        parent.touchDelegate = null
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * 清除热区
 */
fun View?.clearTouchArea() {
    if (this == null) return
    val parent = this.parent as? View ?: return
    // This removes any delegate the parent holds, including one set for a sibling.
    parent.touchDelegate = null
}

/**
 * 条件为真时返回第一个值，否则返回第二个值
 */
fun <T> pick(condition: Boolean, trueValue: T, falseValue: T): T {
    return if (condition) trueValue else falseValue
}
