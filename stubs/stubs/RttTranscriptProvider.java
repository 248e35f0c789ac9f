// Stand-in for the phone app's RTT transcript provider (authority "rtt", which a phone with RTT
// calling has and Robolectric doesn't): an SQLite table rtt_transcript of transcripts (a protocol
// buffer blob each) keyed by rtt_transcript_id, answering rtt_transcript with query, insert, delete.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class RttTranscriptProvider extends ContentProvider {
    public static final String AUTHORITY = "rtt";
    private static final String TABLE = "rtt_transcript";

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE rtt_transcript (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " rtt_transcript_id TEXT, transcript_data BLOB)");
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
        return mDb.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        check(uri);
        return ContentUris.withAppendedId(uri, mDb.insertOrThrow(TABLE, null, values));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        return mDb.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Transcripts are not edited");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
