/*
 * Side safe-area helpers for windows and fragments on curved-side devices. The companion keeps one
 * process-wide horizontal padding, which setSafeInsets takes from the left safe inset. The
 * padding, fab-margin and scrollbar helpers apply it only when isConstrainedBySafeRegion holds,
 * meaning a curved-side device in portrait. Otherwise views keep their values or get the normal
 * dimension. Implementors may override onWindowInsetsChange, which has an empty default.
 */
package com.hihonor.contacts.dialpadfeature.dialpad

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.hihonor.contacts.dialpadfeature.R
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager
import com.hihonor.contacts.standardlib.ThemeUtils
import java.util.ArrayList
import org.jetbrains.anko.horizontalPadding

/**
 * 适配侧边安全区
 */
interface BaseWindow {
    /**
     * The default body is empty; implementors that need inset changes override it.
     */
    fun onWindowInsetsChange(safeInsets: Rect?) {
    }

    companion object {
        private val safePaddingListenerList = ArrayList<Any?>()

        /**
         * Lives in the interface's companion, so every implementor shares it. It is 0 until
         * setSafeInsets supplies a non-zero left inset.
         */
        private var horizontalSafePadding = 0

        private var safeInsets: Rect? = null

        /**
         * Returns 0 for a null context or when the region is not constrained, otherwise the stored
         * padding.
         */
        fun getHorizontalSafePadding(context: Context?): Int {
            var padding = 0
            if (context != null) {
                val config = context.resources.configuration
                if (isConstrainedBySafeRegion(config)) {
                    padding = horizontalSafePadding
                }
            }
            return padding
        }

        @Synchronized fun setSafeInsets(insets: Rect?) {
            // Null insets reset the padding to 0, while insets whose left is 0 keep the previous
            // padding; for example, left 80 then left 0 leaves 80.
            if (insets == null || insets.left != 0) {
                horizontalSafePadding = insets?.left ?: 0
            }

            safeInsets = insets
        }

        /**
         * 判断当前是否为侧边屏幕
         */
        private fun isConstrainedBySafeRegion(config: Configuration): Boolean {
            // Both conditions must hold; a curved device in landscape returns false.
            return MagicFeatureManager.IS_CURVED_SIDE && config.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        /**
         * 设置view的左右padding值
         */
        fun setSideRegionSafePadding(view: View?): View? {
            if (view != null) {
                val config = view.resources.configuration
                if (isConstrainedBySafeRegion(config)) {
                    // Anko's horizontalPadding sets the left and right padding to the same value,
                    // keeping top and bottom.
                    view.horizontalPadding = horizontalSafePadding
                }
            }
            return view
        }

        /**
         * 设置fab左右margin值
         */
        fun updateFabMargin(view: View?): View? {
            if (view != null) {
                val config = view.resources.configuration
                if (isConstrainedBySafeRegion(config)) {
                    val layoutParams = view.layoutParams
                    val outparams = layoutParams as? ViewGroup.MarginLayoutParams
                    if (outparams != null) {
                        // The start margin is the theme dimension plus the safe padding.
                        // Reassigning layoutParams makes the view lay out again. Views whose
                        // params are not MarginLayoutParams are left unchanged.
                        outparams.marginStart = (
                            ThemeUtils.getDimensionPixelOffset(
                                view.resources,
                                view.context.theme,
                                33620168,
                            ) + horizontalSafePadding
                            )
                        view.layoutParams = outparams
                    }
                }
            }
            return view
        }

        /**
         * 给window decorView 重新配置insets
         */
        fun dispatchApplyWindowInsets(window: Window?, v: View?) {
            val decorView = window?.decorView
            if (decorView != null) {
                // rootWindowInsets is only available once the view is attached, so a detached
                // decor view skips the re-dispatch.
                if (decorView.isAttachedToWindow) {
                    val insets = decorView.rootWindowInsets
                    if (insets != null && v != null) {
                        v.dispatchApplyWindowInsets(insets)
                    }
                }
            }
        }

        /**
         * 设置滚动热区最小宽度
         */
        fun setScrollbarHotZoneMinWidth(view: View?): View? {
            if (view != null) {
                val config = view.resources.configuration
                // A non-null view always gets a minimum width; the surface dimension is used only
                // when the region is constrained.
                view.minimumWidth =
                    if (isConstrainedBySafeRegion(config)) {
                        view.resources.getDimensionPixelSize(
                            R.dimen.scrollbar_hot_zone_save_min_width_with_surface,
                        )
                    } else {
                        view.resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width)
                    }
            }
            return view
        }
    }
}
