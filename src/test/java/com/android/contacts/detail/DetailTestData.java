package com.android.contacts.detail;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Contacts written to the stand-in provider, and the wait for the pages that load them. */
public final class DetailTestData {
    private DetailTestData() {
    }

    /** A raw contact without account, with its name and numbers; returns its id. */
    public static long insertRawContact(String name, String... numbers) {
        ContentValues values = new ContentValues();
        values.putNull(RawContacts.ACCOUNT_NAME);
        long rawContactId = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, values));
        insertData(rawContactId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        for (String number : numbers) {
            insertData(rawContactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number);
        }
        return rawContactId;
    }

    private static void insertData(long rawContactId, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(column, value);
        resolver().insert(Data.CONTENT_URI, values);
    }

    public static long contactIdOf(long rawContactId) {
        try (Cursor cursor = resolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                rawContactId), new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    public static int count(Uri uri, String selection) {
        try (Cursor cursor = resolver().query(uri, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /** The pages load on worker threads and show on the main looper: up to 50 s on a loaded machine. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
