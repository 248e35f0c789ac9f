/*
 * Creates and opens the app's own SQLite file, contacts_app.db, with two tables: speed-dial keys
 * and card-widget contacts. One process-wide instance is shared through getInstance, created
 * lazily on the application context. The two contract uris build content uris under the app's
 * authority for those tables.
 */
package com.android.contacts.hap.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own database behind the provider com.hihonor.contacts.app: the speed-dial keys of the
 * dial pad and the contacts shown on the card widgets.
 */
public class ContactsAppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Both contract uris are built from this authority.
     */
    public static final String AUTHORITY = "com.hihonor.contacts.app";
    private static final String DATABASE_NAME = "contacts_app.db";
    /**
     * Stays at 1, so onUpgrade never runs; a schema change needs this raised.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * volatile makes the double-checked locking in getInstance safe, so a second thread never sees
     * a half-built instance.
     */
    private static volatile ContactsAppDatabaseHelper sInstance;

    public interface SpeedDialContract {
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/speed_dial");
    }

    public interface CardWidgetContract {
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/card_widget");
    }

    private ContactsAppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The lock is taken only while no instance exists yet; later calls return without locking.
     */
    public static ContactsAppDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ContactsAppDatabaseHelper.class) {
                if (sInstance == null) {
                    // The application context keeps the shared helper from holding on to an
                    // activity.
                    sInstance = new ContactsAppDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One number per key: assigning a key again replaces its row.
        db.execSQL("CREATE TABLE speed_dial (key_number INTEGER PRIMARY KEY, phone_data_id INTEGER, number TEXT)");
        // One row per card entry, keyed by an auto-incremented id; nothing else is unique, so
        // repeated inserts add rows.
        db.execSQL("CREATE TABLE card_widget (_id INTEGER PRIMARY KEY AUTOINCREMENT, card_index_key INTEGER,"
                + " widget_id INTEGER, data_id INTEGER, card_type INTEGER, card_info_type INTEGER, contact_data TEXT,"
                + " raw_contact_id INTEGER, contact_data1 TEXT, contact_data2 TEXT)");
    }

    /**
     * With the version at 1 this never runs, and the body is empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
