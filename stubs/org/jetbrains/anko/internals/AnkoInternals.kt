// Stand-in for the parts of Anko (org.jetbrains.anko, not served by any registry) that the code calls:
// the helpers its generated layout code uses.
package org.jetbrains.anko.internals

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

object AnkoInternals {
    fun <T : View> addView(manager: ViewManager, view: T) {
        if (manager is ViewGroup) {
            manager.addView(view)
        } else {
            manager.addView(view, view.layoutParams)
        }
    }

    /** A view built for a bare context has no parent to go in. */
    fun <T : View> addView(ctx: Context, view: T) {
    }

    fun getContext(manager: ViewManager): Context = when (manager) {
        is View -> manager.context
        else -> throw IllegalArgumentException("$manager is no View")
    }

    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme != 0) ContextThemeWrapper(ctx, theme) else ctx
}
