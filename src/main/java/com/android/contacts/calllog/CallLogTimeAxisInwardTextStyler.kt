package com.android.contacts.calllog

import android.view.View
import android.widget.TextView

import org.jetbrains.anko._LinearLayout

// Applies the call log font style to the text views below the given layout.
internal class CallLogTimeAxisInwardTextStyler : (View) -> Unit {
    /**
     * Must be assigned before the first invoke; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var verticalLayout: _LinearLayout

    override fun invoke(view: View) {
        if (view is TextView) {
            setTextViewFontStyle(view, verticalLayout.resources, verticalLayout.context.theme)
        }
    }
}
