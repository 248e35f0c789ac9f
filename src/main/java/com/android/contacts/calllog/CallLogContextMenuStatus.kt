/*
 * Mutable holder for one call log entry's context menu state: the entry's details and contact
 * info, the menu title, display flags for each menu item, the adapter position, and blacklist and
 * mark text. It contains no logic.
 */
package com.android.contacts.calllog

import com.android.contacts.PhoneCallDetails

class CallLogContextMenuStatus {
    var phoneCallDetails: PhoneCallDetails? = null

    var menuTitle: String? = null

    var isDisplaySaveToExistContact: Boolean = false

    var isDisplayNewContact: Boolean = false

    var isDisplayCopyNumber: Boolean = false

    var isDisplayEditBeforeCall: Boolean = false

    var isDisplaySendMsg: Boolean = false

    var isDisplayDeleteEntry: Boolean = false

    var isDisplayBlackList: Boolean = false

    var adapterPos: Int = 0

    var isDisplayMarkAs: Boolean = false

    /**
     * An Int, unlike the String menuTitle, and 0 until it is set.
     */
    var blackListMenuTitle: Int = 0

    var mContactInfo: ContactInfo? = null

    var mOriginMarkInfo: String? = null

    /**
     * Private, unlike the other flags, so it is read and written only through the explicit getter
     * and setter below.
     */
    private var isDisplayCallWithNote: Boolean = false

    var blackListOnlyName: String? = null

    fun setDisplayCallWithNote(isDisplayCallWithNote: Boolean) {
        this.isDisplayCallWithNote = isDisplayCallWithNote
    }

    fun isDisplayCallWithNote(): Boolean {
        return isDisplayCallWithNote
    }
}
