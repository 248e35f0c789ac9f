/*
 * Holds the content URI of the contacts app provider's speed-dial table.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.net.Uri;

public interface ContactsAppDatabaseHelper$SpeedDialContract {
    Uri CONTENT_URI = Uri.parse("content://com.hihonor.contacts.app/speed_dial");
}
