package com.android.contacts.hap.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

/**
 * The traces a contact leaves: how often it was contacted. "Erase traces" clears them.
 */
public class EraseContactMarkUtils {
    private EraseContactMarkUtils() {
    }

    /** The contact's row when it was contacted at least once. */
    public static Cursor getDataUsageState(Context context, long contactId) {
        return context.getContentResolver().query(Contacts.CONTENT_URI, new String[] {Contacts._ID},
                Contacts._ID + " = ? AND " + Contacts.TIMES_CONTACTED + " > 0",
                new String[] {String.valueOf(contactId)}, null);
    }

    /** Clears how often the contact was contacted; true when the contact was there. */
    public static boolean isSuccessEraseContactTimes(Context context, long contactId) {
        ContentValues values = new ContentValues();
        values.put(Contacts.TIMES_CONTACTED, 0);
        values.put(Contacts.LAST_TIME_CONTACTED, 0);
        return context.getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                values, null, null) > 0;
    }
}
