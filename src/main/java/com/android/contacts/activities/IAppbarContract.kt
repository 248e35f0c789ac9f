/*
 * Declares two app-bar callbacks for implementers; the interface sets no call order.
 */
package com.android.contacts.activities

interface IAppbarContract {
    /**更新Appbar的状态*/
    fun updateActionbar()

    /**关闭所有Popup menu*/
    fun dismissPopupMenus()
}
