/*
 * Shares side safe-area handling between activities through default interface methods and
 * process-wide state in the companion object. An activity installs the listener on its decor view.
 * Each insets pass that carries a side region stores the safe insets, notifies and drops the
 * registered padding listeners, and then calls both onWindowInsetsChange variants. The view
 * helpers read the stored horizontal padding and apply it only on curved-side devices in portrait,
 * falling back to plain values otherwise. All activities read and write the same stored values.
 */
package com.android.contacts.activities

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import com.android.contacts.hap.MagicFeatureManager
import com.hihonor.android.view.WindowManagerEx
import com.hihonor.contacts.R
import com.hihonor.contacts.standardlib.ThemeUtils
import org.jetbrains.anko.horizontalPadding

interface BaseWindow {
    /**
     * Does nothing for null params or on devices without a curved side.
     */
    fun setDisplaySideMode(params: WindowManager.LayoutParams?, mode: Int) {
        if (params != null && (MagicFeatureManager.IS_CURVED_SIDE)) {
            WindowManagerEx.LayoutParamsEx(params).setDisplaySideMode(mode)
        }
    }

    fun setOnApplyWindowInsetsListener(decorView: View) {
        // Setting a listener replaces the view's own insets handling, so the lambda ends by
        // calling onApplyWindowInsets itself and returns that result.
        decorView.setOnApplyWindowInsetsListener { v: View?, insets: WindowInsets ->
            val sideRegionParams =
                WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets)
            // Without a side region the stored insets stay as they were and only the WindowInsets
            // callback runs.
            if (sideRegionParams != null) {
                setSafeInsets(sideRegionParams.safeInsets)
                notifySafePaddingChange()
                // Passes the freshly stored insets, after the padding listeners have been told.
                onWindowInsetsChange(getSafeInsets())
            }
            onWindowInsetsChange(insets)

            var consumed = insets
            if (v != null) {
                consumed = v.onApplyWindowInsets(insets);
            }
            consumed
        }
    }

    /**
     * 侧边安全区变化时回调
     *
     * @param shown 侧边安全区
     */
    fun onWindowInsetsChange(shown: Rect?)
    fun onWindowInsetsChange(insets: WindowInsets)

    /**
     * Receives the horizontal safe padding once and is then removed.
     */
    interface SafePaddingListener {
        fun onSafePaddingChange(safePadding: Int)
    }

    companion object {
        /**
         * Process-wide, shared by every BaseWindow; the last reported side safe insets.
         */
        private var safeInsets: Rect? = null
        /**
         * Left safe inset in pixels, kept across reports whose left inset is zero.
         */
        private var horizontalSafePadding = 0
        private val safePaddingListenerList: MutableList<SafePaddingListener> = ArrayList()

        /**
         * Ignored unless the context is currently in portrait on a curved-side device; after one
         * notification the listener must register again.
         */
        @Synchronized
        fun addSafePaddingListener(context: Context?, listener: SafePaddingListener) {
            context?.let {
                val newConfig = it.resources.configuration
                if (isConstrainedBySafeRegion(newConfig)) {
                    safePaddingListenerList.add(listener)
                }
            }
        }

        /**
         * Returns 0 for a null context or when not constrained by the safe region.
         */
        fun getHorizontalSafePadding(context: Context?): Int {
            context?.let {
                val newConfig = it.resources.configuration
                if (isConstrainedBySafeRegion(newConfig)) {
                    return horizontalSafePadding
                }
            }
            return 0
        }

        /**
         * Example: a left inset of 48 stores 48; a later left of 0 keeps 48; null resets it to 0.
         * The stored Rect is always replaced.
         */
        @Synchronized
        internal fun setSafeInsets(safeInsets: Rect?) {
            //左侧安全区为0时保留原有的水平安全边距
            if (!(safeInsets != null && safeInsets.left == 0)) {
                horizontalSafePadding = safeInsets?.left ?: 0
            }
            BaseWindow.safeInsets = safeInsets
        }

        @Synchronized
        fun getSafeInsets(): Rect? {
            return safeInsets
        }

        /**
         * True only on a curved-side device in portrait.
         */
        private fun isConstrainedBySafeRegion(newConfig: Configuration): Boolean {
            return MagicFeatureManager.IS_CURVED_SIDE && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        /**
         * Adds the padding on top of the current start and end padding, so each call adds it
         * again.
         */
        fun addSideRegionSafePadding(target: View?): View? {
            target?.let { view ->
                val newConfig = target.resources.configuration
                if (isConstrainedBySafeRegion(newConfig)) {
                    view.setPaddingRelative(
                        view.paddingStart + horizontalSafePadding, view.paddingTop,
                        view.paddingEnd + horizontalSafePadding, view.paddingBottom
                    )
                }
            }
            return target
        }

        /**
         * Sets left and right padding to the safe padding, replacing earlier values instead of
         * adding to them.
         */
        fun setSideRegionSafePadding(target: View?): View? {
            target?.let { view ->
                val newConfig = view.resources.configuration
                if (isConstrainedBySafeRegion(newConfig)) {
                    view.horizontalPadding = horizontalSafePadding
                }
            }
            return target
        }

        /**
         * Sets the end margin to the theme margin plus the safe padding, only when the params
         * support margins; reassigning layoutParams applies the change.
         */
        fun updateFabMargin(fab: View?): View? {
            fab?.let { view ->
                val newConfig = view.resources.configuration
                if (isConstrainedBySafeRegion(newConfig)) {
                    val layoutParams = view.layoutParams
                    val marginLayout =
                        if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
                    marginLayout?.let {
                        //系统主题资源id
                        val margin = ThemeUtils.getDimensionPixelOffset(
                            view.resources,
                            view.context.theme,
                            33620170
                        )
                        it.marginEnd = margin + horizontalSafePadding
                        view.layoutParams = it
                    }
                }
            }
            return fab
        }

        /**
         * Clears the list after notifying, so each listener hears one change.
         */
        @Synchronized
        private fun notifySafePaddingChange() {
            for (listener in safePaddingListenerList) {
                listener.onSafePaddingChange(horizontalSafePadding)
            }
            safePaddingListenerList.clear()
        }

        /**
         * Pushes the decor view's current root insets into view; does nothing when the window is
         * null, the decor is detached, or no insets exist.
         */
        fun dispatchApplyWindowInsets(window: Window?, view: View?) {
            if (window == null) return
            val decorView = window.decorView
            if (decorView == null || !decorView.isAttachedToWindow) {
                return
            }
            val windowInsets = decorView.rootWindowInsets
            if (windowInsets != null) {
                if (view != null) view.dispatchApplyWindowInsets(windowInsets)
            }
        }

        /**
         * 侧边开启时收窄Scrollbar的点击执行区域
         *
         * @param view 需要设置的view
         * @return 设置后的view
         */
        fun setScrollbarHotZoneMinWidth(view: View?): View? {
            // Uses the surface-width minimum when constrained, and the plain minimum otherwise.
            view?.let {
                view.minimumWidth = if (isConstrainedBySafeRegion(view.resources.configuration)) view.resources.getDimensionPixelSize(
                    R.dimen.scrollbar_hot_zone_save_min_width_with_surface
                ) else view.resources.getDimensionPixelSize(
                    R.dimen.scrollbar_hot_zone_save_min_width
                )
            }
            return view
        }

        /**
         * 搜索类页面需要在搜索框两侧添加padding
         */
        fun setSearchViewPadding(view: View?): View? {
            // Both sides start from the same theme dimension; when constrained, each side adds
            // R.dimen.surface_with. Top and bottom padding stay as they are.
            view?.let {
                //系统主题资源id
                val constPaddingStart =
                    ThemeUtils.getDimensionPixelSize(view.resources, view.context.theme, 33620167)
                val constPaddingEnd =
                    ThemeUtils.getDimensionPixelSize(view.resources, view.context.theme, 33620167)
                val paddingStart: Int
                val paddingEnd: Int
                if (isConstrainedBySafeRegion(view.resources.configuration)) {
                    paddingStart = constPaddingStart + view.resources.getDimensionPixelSize(R.dimen.surface_with)
                    paddingEnd = constPaddingEnd + view.resources.getDimensionPixelSize(R.dimen.surface_with)
                } else {
                    paddingStart = constPaddingStart
                    paddingEnd = constPaddingEnd
                }
                view.setPaddingRelative(paddingStart, view.paddingTop, paddingEnd, view.paddingBottom)
            }
            return view
        }

        fun getSearchViewPaddingStart(context: Context?): Int {
            // A null context throws here.
            context!!
            //系统主题资源id
            val constPaddingStart =
                ThemeUtils.getDimensionPixelSize(context.resources, context.theme, 33620167)
            val paddingStart: Int
            // Gives the same start padding that setSearchViewPadding applies.
            if (isConstrainedBySafeRegion(context.resources.configuration)) {
                paddingStart = constPaddingStart + context.resources.getDimensionPixelSize(R.dimen.surface_with)
            } else {
                paddingStart = constPaddingStart
            }
            return paddingStart
        }
    }
}
