package com.hihonor.contacts.dialpadfeature.dialpad.util.notch

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.Surface
import android.view.View
import com.hihonor.android.widget.HwCutoutUtil
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonNotchMethods
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog
import java.util.Observable
import java.util.Observer

/**
 * inset info observer
 * @param activity activity
 * @param view  hold the view
 */
class InsetsObserver private constructor(private val activity: Activity?, private val view: View?) :
    Observable() {
    companion object {
        private const val TAG = "InsetsObserver"

        /**
         * create a instance of InsetsObserver
         * @param activity activity
         * @param view  hold the view
         * @return instance of InsetsObserver
         */
        fun create(activity: Activity?, view: View?): InsetsObserver? {
            // Only the view is required, because every bound and inset is computed from it. A null
            // activity is accepted but then the notch bound is never written.
            return if (view != null) {
                InsetsObserver(activity, view)
            } else {
                null
            }
        }

        /**
         * whether the digging status is open
         * @param [context] context
         * @return boolean
         */
        fun isDiggingStatusOpen(context: Context?): Boolean {
            return context != null &&
                    CommonNotchMethods.isNotchScreen() &&
                    CommonNotchMethods.isDiggingStatusOpen(context)
        }
    }

    /**
     * Only left and right are ever set, so top and bottom stay 0.
     */
    private val mInset = Rect(0, 0, 0, 0)

    private val mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(view?.context)

    /**
     * Holds the view's horizontal span on screen: x is the left edge, y is the right edge. For
     * example, left 100 and width 500 give (100, 600).
     */
    private val mViewBound = Point(0, 0)

    /**
     * Holds the notch's horizontal span in the same x..y form. It stays (0, 0) until insets are
     * applied with digging status open.
     */
    private val mNotchBound = Point(0, 0)

    /**
     * Starts true so the first doCalcOnce call computes without waiting for an inset dispatch.
     */
    private var mIsChanged = true

    init {
        // Each inset dispatch marks the data dirty and refreshes the notch bound. The insets are
        // returned unchanged.
        view?.setOnApplyWindowInsetsListener { _, insets ->
            mIsChanged = true
            writeNotchInfo()
            insets
        }
    }

    /**
     * attach observer
     * @param o observer
     */
    @Synchronized
    override fun addObserver(o: Observer?) {
        if (o != null) {
            super.addObserver(o)
        } else {
            HwLog.d(TAG, false, "observer should not be null")
        }
    }

    /**
     * do calculate once if did not calculate yet.
     */
    fun doCalcOnce() {
        // Repeated calls do nothing until the next inset dispatch sets mIsChanged again.
        if (mIsChanged) {
            mIsChanged = false
            // Must run before calcInset, which reads mViewBound through isNotchInView.
            calcViewBound()
            calcInset()
        }
    }

    /**
     * calculate mViewBound
     */
    private fun calcViewBound() {
        if (view != null) {
            val position = IntArray(2)
            view.getLocationOnScreen(position)
            mViewBound.set(position[0], position[0] + view.width)
            HwLog.d(TAG, false, "view: $view, mViewBound: $mViewBound")
        } else {
            HwLog.d(TAG, false, "parent view is null")
        }
    }

    /**
     * calculate mInset
     */
    private fun calcInset() {
        val context = view?.context ?: return
        val rotate = HwCutoutUtil.getDisplayRotate(context)
        when (rotate) {
            Surface.ROTATION_90 -> {
                // At ROTATION_90 the notch is on the left, so the left side is padded by the
                // status bar height, but only when the notch lies within the view.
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

    /**
     * check the notchBound is in the viewBound
     * @return boolean
     */
    private fun isNotchInView(): Boolean {
        // True only when a non-empty notch span lies entirely inside the view span.
        return mNotchBound.x < mNotchBound.y &&
                mViewBound.x <= mNotchBound.x && mViewBound.y >= mNotchBound.y
    }

    /**
     * get mInset
     * @param rect contains mInset value
     */
    fun getInset(rect: Rect?) {
        rect?.set(mInset)
    }

    /**
     * save the notchInfo
     */
    private fun writeNotchInfo() {
        val tmpActivity = activity ?: return

        if (!isDiggingStatusOpen(tmpActivity)) {
            HwLog.d(TAG, false, "not notch screen or digging status not open.")
            return
        }
        val barHeight =
            CommonNotchMethods.getStatusBarHeight(tmpActivity.getApplicationContext())
        val rotate = HwCutoutUtil.getDisplayRotate(tmpActivity)
        when (rotate) {
            Surface.ROTATION_90 -> {
                // At ROTATION_90 the notch occupies 0..barHeight from the left screen edge.
                mNotchBound.set(0, barHeight)
            }
            Surface.ROTATION_270 -> {
                val displayInfo = tmpActivity.getDisplayInfo()
                // At ROTATION_270 the notch sits at the right edge. For example, width 2400 and
                // bar 100 give (2300, 2400). Other rotations keep the previous bound.
                mNotchBound.set(displayInfo.first - barHeight, displayInfo.first)
            }
            else -> {
            }
        }
    }
}
