package com.hihonor.contacts.dialpadfeature.dialpad.base

/**
 * The default is a no-op, so implementers override it only if they show popups.
 */
interface IAppbarContract {
    /**
     * dismiss the popup menus.
     */
    fun dismissPopupMenus() {
        // do nothing
    }

}
