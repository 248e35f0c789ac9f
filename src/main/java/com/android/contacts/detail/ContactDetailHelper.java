package com.android.contacts.detail;

import com.android.contacts.model.Contact;

/**
 * Facts about the contact shown in the detail screen.
 */
public class ContactDetailHelper {
    private ContactDetailHelper() {
    }

    /** The contact joins more than one raw contact. */
    public static boolean isContactJoined(Contact contact) {
        return contact != null && contact.getRawContacts().size() > 1;
    }
}
