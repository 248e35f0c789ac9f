// Stand-in for the parts of Anko (org.jetbrains.anko, not served by any registry) that the code calls:
// the layout DSL.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TableRow
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
            init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
            init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    /**
     * Anko's _ScrollView also offers lparams forms that take a FrameLayout.LayoutParams init
     * block; this stub has only the width and height form.
     */
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        layoutParams = LayoutParams(width, height)
        return this
    }
}

open class _TableRow(ctx: Context) : TableRow(ctx) {
    /**
     * Anko's _TableRow also offers lparams forms with a TableRow.LayoutParams init block; this
     * stub has only the width and height form.
     */
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        layoutParams = TableRow.LayoutParams(width, height)
        return this
    }
}

fun Context.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout = _RelativeLayout(this).apply(init)

fun Context.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    _LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }.apply(init)

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    _LinearLayout(AnkoInternals.getContext(this)).apply(init).also { AnkoInternals.addView(this, it) }

fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    TextView(AnkoInternals.getContext(this)).apply(init).also { AnkoInternals.addView(this, it) }
