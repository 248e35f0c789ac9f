/*
 * Computes left and right padding that keeps a view clear of a display notch in landscape, and
 * notifies registered observers when it changes. writeNotchInfo must run first: it records the
 * notch's horizontal screen range in the shared notchBound, and until then the range stays (0, 0)
 * and every inset is zero. Each instance records the horizontal screen span of its view. A
 * window-insets dispatch marks the instance stale, and the next calcInset recomputes the span and
 * insets, then notifies. When a parent is set, observer registration, calculation and queries all
 * go to the parent. SimpleObserver adds the received inset to the view's original padding.
 */
package com.android.contacts.hap.notch

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.Surface
import android.view.View

import com.android.contacts.hap.CommonNotchMethods
import com.android.contacts.util.HwLog
import com.android.contacts.util.getDisplayInfo
import com.android.contacts.util.isDiggingStatusOpen
import com.android.contacts.util.pick
import com.hihonor.android.widget.HwCutoutUtil

import java.util.Observable
import java.util.Observer

class InsetsObserver private constructor(private val view: View?) : Observable() {

    private var mParentObserver: InsetsObserver? = null
    /**
     * Only left and right are ever written. Top and bottom stay 0.
     */
    private val mInset = Rect(0, 0, 0, 0)
    private val mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(view?.context)
    private val mViewBound = Point(0, 0)
    /**
     * Starts true so that the first calcInset computes. The insets listener sets it again and
     * passes the insets through unchanged.
     */
    private var mIsChanged = true

    init {
        view?.setOnApplyWindowInsetsListener { _, insets ->
            mIsChanged = true
            insets
        }
    }

    @Synchronized
    override fun addObserver(observer: Observer?) {
        // With a parent set, the observer registers on the parent, so the parent's notifications
        // reach it. A null observer is logged and dropped.
        mParentObserver?.addObserver(observer) ?: run {
            if (observer != null) super.addObserver(observer) else HwLog.d(TAG, false, "observer should not be null");
        }
    }

    fun calcInset(rect: Rect) {
        // The rect is filled only when a recomputation happens. If nothing changed since the last
        // call, the rect is left untouched.
        mParentObserver?.run { calcInset(rect) } ?: run {
            if (mIsChanged) {
                mIsChanged = false
                calcViewBound()
                calcInset()
                localNotify()
                getInset(rect)
            }
        }
    }

    /**
     * view bounding in screen coordinate system
     */
    private fun calcViewBound() {
        view?.let {
            val array = IntArray(2)
            view.getLocationOnScreen(array)
            // The Point holds the view's start and end x on screen, not a coordinate pair. A view
            // at x 0 with width 1080 gives (0, 1080).
            mViewBound.set(array[0], array[0] + view.width)
            HwLog.d(TAG, false, "view: $view, bounding: $mViewBound")
        } ?: HwLog.d(TAG, false, "parent view is null")
    }

    private fun calcInset() {
        val context = view?.context ?: return

        // ROTATION_90 pads the left side and ROTATION_270 the right side, each by the status bar
        // height. Any other rotation clears both sides.
        when (HwCutoutUtil.getDisplayRotate(context)) {
            Surface.ROTATION_90 -> {
                mInset.left = pick(isNotchInView(), mStatusBarHeight, 0)
                mInset.right = 0
            }
            Surface.ROTATION_270 -> {
                mInset.left = 0
                mInset.right = pick(isNotchInView(), mStatusBarHeight, 0)
            }
            else -> {
                mInset.left = 0
                mInset.right = 0
            }
        }
    }

    private fun localNotify() {
        setChanged()
        notifyObservers()
    }

    private fun isNotchInView(): Boolean {
        // True when the view covers the whole of a non-empty notch range. For example, view
        // (0, 1080) and notch (0, 80) give true; the default notch (0, 0) gives false.
        return mParentObserver?.isNotchInView()
                ?: (notchBound.x < notchBound.y &&
                mViewBound.x <= notchBound.x && mViewBound.y >= notchBound.y);
    }

    fun getInset(): Rect {
        // Returns the parent's rect, or this instance's own mInset object directly, so callers
        // share it with later calculations.
        mParentObserver?.getInset()?.run { return this }
        return mInset
    }

    fun getInset(rect: Rect?) {
        // The parent's getInset returns Unit, which is non-null, so when a parent exists the local
        // copy into rect is skipped.
        mParentObserver?.getInset(rect) ?: rect?.set(mInset)
    }

    fun setParent(parentObserver: InsetsObserver?) {
        mParentObserver = parentObserver
    }

    class SimpleObserver private constructor(private val view: View, private val useRelativePadding: Boolean) : Observer {
        companion object {
            @JvmOverloads
            fun create(view: View?, useRelativePadding: Boolean = false): SimpleObserver? {
                return view?.run { SimpleObserver(view, useRelativePadding) }
            }
        }

        private val notch = Rect()
        /**
         * The original padding is captured once. Each update adds the inset to these values, so
         * repeated updates do not accumulate.
         */
        private val padding: Rect = Rect().apply {
            left = view.paddingLeft
            top = view.paddingTop
            right = view.paddingRight
            bottom = view.paddingBottom
        }

        override fun update(observable: Observable, o: Any?) {
            (observable as? InsetsObserver)?.run {
                getInset(notch);
                this@SimpleObserver.view.run {
                    if (useRelativePadding) setPaddingRelative(notch.left + padding.left, padding.top, notch.right + padding.right, padding.bottom)
                    else setPadding(notch.left + padding.left, padding.top, notch.right + padding.right, padding.bottom)
                    post { requestLayout() }
                }
            }
        }
    }

    companion object {
        private const val TAG = "InsetsObserver"

        /**
         * Only writeNotchInfo sets this to true, and nothing in this class resets it.
         */
        var isDiggingStatusOpen: Boolean = false
            private set
        /**
         * Shared by every instance and read by isNotchInView.
         */
        val notchBound: Point = Point(0, 0)

        fun isDiggingStatusOpen(context: Context?): Boolean {
            return context?.run { context.isDiggingStatusOpen() } ?: false
        }

        fun writeNotchInfo(activity: Activity) {
            if (!isDiggingStatusOpen(activity)) {
                HwLog.d(TAG, false, "not notch screen or digging status not open.")
                return
            }
            isDiggingStatusOpen = true

            // The notch width is taken as the status bar height.
            val notchHeight = CommonNotchMethods.getStatusBarHeight(activity.applicationContext)
            when (HwCutoutUtil.getDisplayRotate(activity)) {
                Surface.ROTATION_90 -> {
                    notchBound.set(0, notchHeight)
                }
                Surface.ROTATION_270 -> {
                    // The notch ends at the first value from getDisplayInfo. With 2340 and a
                    // height of 80, the bound is (2260, 2340). In other rotations notchBound keeps
                    // its previous value.
                    activity.getDisplayInfo().run {
                        notchBound.set(first - notchHeight, first)
                    }
                }
            }
        }

        fun create(view: View?): InsetsObserver? {
            return view?.run { InsetsObserver(view) }
        }
    }
}
