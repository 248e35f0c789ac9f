// Stand-in for the visual voicemail app's greetings provider (authority com.android.dialer.greeting,
// which a phone with visual voicemail has and Robolectric doesn't): an SQLite table greetings of
// recorded greetings (_id, phone_account_id, display_name, active), answering query, insert, update
// and delete on content://com.android.dialer.greeting/greetings.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class GreetingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.dialer.greeting";
    private static final String TABLE = "greetings";

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE greetings (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phone_account_id TEXT, display_name TEXT, active INTEGER NOT NULL DEFAULT 0)");
        return true;
    }

    private static void check(Uri uri) {
        if (!TABLE.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        check(uri);
        Cursor cursor = mDb.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        check(uri);
        Uri row = ContentUris.withAppendedId(uri, mDb.insertOrThrow(TABLE, null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        int count = mDb.update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        int count = mDb.delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
