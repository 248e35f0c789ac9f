package com.android.contacts;

import com.android.contacts.model.Contact;

/**
 * Hands one loaded contact over to the detail screen that opens next, so it need not load it
 * again.
 */
public class ContactStorage {
    private static Contact sContact;

    private ContactStorage() {
    }

    public static synchronized void setContact(Contact contact) {
        sContact = contact;
    }

    /** The contact kept, if it has this id. */
    public static synchronized Contact getContact(long contactId) {
        return sContact != null && sContact.getId() == contactId ? sContact : null;
    }

    public static synchronized void resetContact() {
        sContact = null;
    }
}
