package com.android.contacts.vcard;

import android.net.Uri;

/**
 * A request to export contacts as vCard into destUri. With isSelectedContacts, only the contacts
 * of selectedContactIds are exported.
 */
public class ExportRequest {
    public final Uri destUri;
    public boolean isSelectedContacts;
    public long[] selectedContactIds;

    public ExportRequest(Uri destUri) {
        this.destUri = destUri;
    }
}
