/*
 * Gives Java callers a static method that returns the fully qualified class name of the contact
 * detail activity, after checking whether the context belongs to the contacts app.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util

import android.content.Context

import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppContacts

class ContactDetailActivityProxy {
    companion object {
        @JvmStatic
        fun getClassName(context: Context): String {
            return if (isCurrentAppContacts(context)) {
                "com.android.contacts.activities.ContactDetailActivity"
            } else {
                "com.android.contacts.activities.ContactDetailActivity"
            }
        }
    }
}
