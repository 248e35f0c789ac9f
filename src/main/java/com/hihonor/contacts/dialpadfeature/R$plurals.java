/*
 * Holds two int constants, 2131886081 and 2131886093, in name order.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$plurals {
    public static final int alreadymark_update = 2131886081;
    public static final int content_description_contacts_call_count = 2131886093;
}
