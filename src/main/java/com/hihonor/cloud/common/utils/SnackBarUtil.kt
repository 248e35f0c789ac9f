/*
 * Shows a toast-like message through a Snackbar. The Snackbar's own text and action are hidden,
 * and a custom layout with the message is added on a transparent background. The view is sized to
 * wrap its content and centred at the bottom. With an anchor view, the bottom margin goes on that
 * anchor and the Snackbar sits above it. Without one, the margin goes on the Snackbar itself. Any
 * failure is logged at info level, and nothing is shown.
 */
package com.hihonor.cloud.common.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.hihonor.cloud.common.ext.getTAG
import com.hihonor.cloud.common.log.LogX

object SnackBarUtil {
    fun showSnackbarToast(
        coordinatorLayout: CoordinatorLayout,
        @StringRes messageRes: Int,
        context: Context,
        duration: Int = Snackbar.LENGTH_SHORT,
        @DrawableRes backgroundRes: Int = com.hihonor.cloud.walletCommon.R.drawable.honor_wallet_snackbar_bg,
        backgroundColor: Int = Color.BLACK,
        @DimenRes bottomMarginRes: Int = com.hihonor.cloud.walletCommon.R.dimen.honor_wallet_snackbar_margin_bottom,
        view: View? = null,
    ) {
        try {
            val snackbar: Snackbar =
                Snackbar.make(coordinatorLayout, "", duration)
            val snackbarLayout = snackbar.view as ViewGroup
            // 设置其包裹的容器无padding影响
            snackbarLayout.setPadding(0, 0, 0, 0)
            val snackbarTextId =
                com.google.android.material.R.id.snackbar_text
            val textView = snackbarLayout.findViewById(snackbarTextId) as TextView?
            textView?.visibility = View.INVISIBLE
            val snackbarActionId =
                com.google.android.material.R.id.snackbar_action
            val actionView = snackbarLayout.findViewById(snackbarActionId) as View?
            actionView?.visibility = View.INVISIBLE
            val inflater = LayoutInflater.from(context)
            // Inflated with no parent, so the layout's root parameters are dropped and addView
            // supplies default ones.
            val TextEntryView: View = inflater.inflate(
                com.hihonor.cloud.walletCommon.R.layout.honor_wallet_toast_layout,
                null
            )

            val text = TextEntryView.findViewById<TextView>(
                com.hihonor.cloud.walletCommon.R.id.tv_toast
            )
            text?.setText(context.getString(messageRes))

            // Transparent, so only the inflated layout's own background shows.
            snackbar.view.setBackgroundColor(Color.TRANSPARENT)
            (snackbar.view as? ViewGroup)?.addView(TextEntryView)

            // This cast needs the Snackbar's parent to be the CoordinatorLayout; if it is not, the
            // ClassCastException is caught below.
            val params: CoordinatorLayout.LayoutParams = snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
            params.width = CoordinatorLayout.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER or Gravity.BOTTOM

            snackbar.view.layoutParams = params


            // Example: with an anchor, only the anchor's bottom margin changes, and only when its
            // params are CoordinatorLayout.LayoutParams.
            if (view != null) {
                (view.layoutParams as? CoordinatorLayout.LayoutParams)?.let { layoutParams ->
                    layoutParams.bottomMargin =
                        context.resources.getDimensionPixelSize(bottomMarginRes)
                    view.layoutParams = layoutParams
                }
                snackbar.setAnchorView(view)
            } else {
                // The gesture-navigation inset is ignored, so the configured margin alone sets the
                // offset from the bottom.
                snackbar.setGestureInsetBottomIgnored(true)
                val marginParams: ViewGroup.MarginLayoutParams =
                    snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
                marginParams.bottomMargin = context.resources.getDimensionPixelSize(bottomMarginRes)
                snackbar.view.layoutParams = marginParams
            }

            snackbar.show()

        } catch (e: Exception) {
            LogX.i(getTAG(), "showSnackbarToast e msg: ${e.message}")
        }
    }
}
