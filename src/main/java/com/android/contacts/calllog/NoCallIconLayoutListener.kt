/*
 * One-shot layout listener. On the first global layout where the view has a positive height and
 * the fragment is not in landscape, it asks the fragment to reposition the no-call icon and then
 * unregisters itself. Until then it rechecks on every layout.
 */
package com.android.contacts.calllog

import android.view.View
import android.view.ViewTreeObserver

class NoCallIconLayoutListener internal constructor(
    private val view: View,
    private val fragment: CallLogFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (view.height > 0 && !fragment.mIsLandscape) {
            fragment.adjustNoCallIconPosition()
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
