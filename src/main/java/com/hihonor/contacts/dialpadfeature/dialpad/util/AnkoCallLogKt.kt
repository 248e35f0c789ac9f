/*
 * Builds call-log tab views in code with Anko, and swaps a ViewStub for a view that is already
 * built, placing it where the stub was.
 */
@file:JvmName("AnkoCallLogKt")

package com.hihonor.contacts.dialpadfeature.dialpad.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import com.hihonor.contacts.dialpadfeature.R

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

/**
 * Returns a RelativeLayout whose only child is a LinearLayout with the filter container id, full
 * width and wrapped height, which holds the inflated call-log subtab layout.
 */
fun createCallLogTabContainer(context: Context): View {
    return context.relativeLayout {
        linearLayout {
            id = R.id.call_log_filter_container
            orientation = 0
            gravity = 1
            // Inflate with this container as parent for layout params, then attach explicitly
            val inflater = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            AnkoInternals.addView(this, inflater.inflate(R.layout.contacts_calllog_subtab, this, false))
        }.lparams(matchParent, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

fun replaceViewSubWithView(viewStub: ViewStub, view: View) {
    // A stub that was already inflated or replaced no longer has a parent, so this throws
    // IllegalStateException instead of adding the view.
    val parent = viewStub.parent as? ViewGroup ?: throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
    // When the stub has an inflatedId, that id is copied onto the view, so lookups by that id find
    // the replacement.
    if (viewStub.inflatedId != View.NO_ID) {
        view.id = viewStub.inflatedId
    }
    replaceWithView(viewStub, view, parent)
}

private fun replaceWithView(stub: ViewStub, view: View, parent: ViewGroup) {
    // The index is read before the stub is removed, so the view takes the stub's slot: a stub at
    // index 2 leaves the view at index 2.
    val index = parent.indexOfChild(stub)
    parent.removeView(stub)
    val layoutParams = stub.layoutParams
    if (layoutParams != null) {
        parent.addView(view, index, layoutParams)
    } else {
        // Without stub params, the view keeps its own layout params or gets the parent's defaults.
        parent.addView(view, index)
    }
}
