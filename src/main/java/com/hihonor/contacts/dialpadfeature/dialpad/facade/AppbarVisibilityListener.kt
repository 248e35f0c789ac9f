package com.hihonor.contacts.dialpadfeature.dialpad.facade

/**
 * Implementations receive each change; true means the appbar is now visible.
 */
interface AppbarVisibilityListener {
    /**
     * The visibility of appbar has changed.
     * @param isVisible true if the appbar is visible, false otherwise
     */
    fun onAppbarVisibilityChanged(isVisible: Boolean)
}
