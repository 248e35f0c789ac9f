/*
 * Exposes two tables of the app's database through a content provider, where a URI's path picks
 * the table by its position in TABLES. Each operation resolves the table with getTable and then
 * calls the database helper directly. Writes notify observers of the URI they were given, and each
 * query registers its cursor for those notifications, so open cursors learn of later changes.
 */
package com.android.contacts.hap.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * Serves the tables of ContactsAppDatabaseHelper under content://com.hihonor.contacts.app/<table>.
 */
public class ContactsAppProvider extends ContentProvider {
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * A table's index here is its UriMatcher code, so getTable turns a match straight back into a
     * name; for example, a path of card_widget matches code 1 and yields TABLES[1].
     */
    private static final String[] TABLES = {"speed_dial", "card_widget"};

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // The path has no wildcard, so only the bare table URI matches; a URI with a row id
            // appended, like the one insert returns, gives NO_MATCH.
            URI_MATCHER.addURI(ContactsAppDatabaseHelper.AUTHORITY, TABLES[i], i);
        }
    }

    private ContactsAppDatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = ContactsAppDatabaseHelper.getInstance(getContext());
        return true;
    }

    private static String getTable(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // Rejecting the URI here keeps every operation from reaching the database with an
            // unregistered path.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        // A later notifyChange on this same URI from insert, update or delete reaches observers of
        // this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // replace first deletes any row that conflicts on a unique key, so an insert can overwrite
        // an existing entry; it returns -1 on failure, which the check below turns into an
        // SQLException.
        long rowId = mOpenHelper.getWritableDatabase().replace(getTable(uri), null, values);
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The result looks like the table URI plus /7, which getTable itself would not match.
        return Uri.withAppendedPath(uri, String.valueOf(rowId));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
        // Observers are told only when at least one row changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
