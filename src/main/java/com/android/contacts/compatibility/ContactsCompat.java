package com.android.contacts.compatibility;

import android.net.Uri;
import android.provider.ContactsContract;

import com.hihonor.contacts.dialpadfeature.dialpad.compactbility.CompatUtils;

public class ContactsCompat {

    /**
     * Built once as Contacts.CONTENT_URI with the "filter_enterprise" segment appended.
     */
    private static final Uri ENTERPRISE_CONTENT_FILTER_URI = Uri.withAppendedPath(
            ContactsContract.Contacts.CONTENT_URI, "filter_enterprise");

    private ContactsCompat() {
    }

    /**
     * Obtain content uri for enterprise contacts.
     *
     * @return The content uri for enterprise contacts
     */
    public static Uri getContentUri() {
        return ENTERPRISE_CONTENT_FILTER_URI;
    }

    /**
     * Check if a contact ID is enterprise contact ID. To be compatible with
     * different implementations, use this wrapper instead of using
     * android.provider.ContactsContract.Contacts.isEnterpriseContactId
     *
     * @param contactId The ID for the contact
     * @return true if the ID is an enterprise contact ID, false otherwise
     */
    public static boolean isEnterpriseContactId(long contactId) {
        // On Lollipop and later the platform check decides. Earlier releases use the fixed
        // half-open range below, so 1000000005 counts as enterprise and 42 does not.
        if (CompatUtils.isLollipopCompatible()) {
            return android.provider.ContactsContract.Contacts.isEnterpriseContactId(contactId);
        } else {
            // Enterprise contact IDs lie in [ENTERPRISE_CONTACT_ID_BASE, ENTERPRISE_CONTACT_ID_MAX)
            final long ENTERPRISE_CONTACT_ID_BASE = 1000000000L;
            final long ENTERPRISE_CONTACT_ID_MAX = 9223372034707292160L;
            return contactId >= ENTERPRISE_CONTACT_ID_BASE
                    && contactId < ENTERPRISE_CONTACT_ID_MAX;
        }
    }
}
