// Stand-in for the device's call log provider (authority call_log), which a phone has and
// Robolectric doesn't: an SQLite "calls" table with the CallLog.Calls columns and the maker's extra
// ones (deleted, subscription, privacy_tag, the number-mark columns, the CNAP mark, picture,
// post_call_voice), answering calls, calls/# and calls/filter/<number> with the limit and offset
// parameters.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallLogProvider extends ContentProvider {
    public static final String AUTHORITY = CallLog.AUTHORITY;

    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;
    private static final int CALLS_FILTER = 3;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calls", CALLS);
        MATCHER.addURI(AUTHORITY, "calls/#", CALLS_ID);
        MATCHER.addURI(AUTHORITY, "calls/filter/*", CALLS_FILTER);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " presentation INTEGER NOT NULL DEFAULT 1, post_dial_digits TEXT NOT NULL DEFAULT '',"
                + " via_number TEXT NOT NULL DEFAULT '', date INTEGER, duration INTEGER, data_usage INTEGER,"
                + " type INTEGER, features INTEGER NOT NULL DEFAULT 0, subscription_component_name TEXT,"
                + " subscription_id TEXT, phone_account_address TEXT, phone_account_hidden INTEGER NOT NULL DEFAULT 0,"
                + " sub_id INTEGER DEFAULT -1, add_for_all_users INTEGER NOT NULL DEFAULT 1, new INTEGER, name TEXT,"
                + " numbertype INTEGER, numberlabel TEXT, countryiso TEXT, voicemail_uri TEXT, is_read INTEGER,"
                + " geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT, normalized_number TEXT,"
                + " photo_id INTEGER NOT NULL DEFAULT 0, photo_uri TEXT, formatted_number TEXT, transcription TEXT,"
                + " transcription_state INTEGER NOT NULL DEFAULT 0, last_modified INTEGER DEFAULT 0,"
                + " call_screening_component_name TEXT, call_screening_app_name TEXT, block_reason INTEGER DEFAULT 0,"
                + " missed_reason INTEGER DEFAULT 0, priority INTEGER DEFAULT 0, subject TEXT, location TEXT,"
                + " composer_photo_uri TEXT, is_business_call INTEGER DEFAULT 0, asserted_display_name TEXT,"
                + " deleted INTEGER NOT NULL DEFAULT 0, subscription INTEGER DEFAULT -1, privacy_tag INTEGER DEFAULT 0,"
                + " mark_type TEXT, mark_content TEXT, mark_count INTEGER DEFAULT 0, is_cloud_mark INTEGER DEFAULT 0,"
                + " cnap_mark TEXT,"
                + " picture TEXT, post_call_voice TEXT, is_encrypt_call INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CALLS:
            case CALLS_FILTER:
                return CallLog.Calls.CONTENT_TYPE;
            case CALLS_ID:
                return CallLog.Calls.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        switch (MATCHER.match(uri)) {
            case CALLS:
                break;
            case CALLS_ID:
                where.add("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            case CALLS_FILTER:
                where.add("PHONE_NUMBERS_EQUAL(number, ?, 0)");
                args.add(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (!TextUtils.isEmpty(selection)) {
            where.add("(" + selection + ")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        String limit = uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY);
        String offset = uri.getQueryParameter(CallLog.Calls.OFFSET_PARAM_KEY);
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM calls"
                + (where.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", where))
                + " ORDER BY " + (sortOrder == null ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder)
                + (limit != null && limit.matches("\\d+") ? " LIMIT " + limit
                        + (offset != null && offset.matches("\\d+") ? " OFFSET " + offset : "") : "");
        Cursor cursor = mDb.rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues initial) {
        if (MATCHER.match(uri) != CALLS) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        ContentValues values = new ContentValues(initial);
        String number = values.getAsString(CallLog.Calls.NUMBER);
        if (number != null && !values.containsKey(CallLog.Calls.CACHED_NORMALIZED_NUMBER)) {
            values.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER, PhoneNumberUtils.normalizeNumber(number));
        }
        values.put(CallLog.Calls.LAST_MODIFIED, System.currentTimeMillis());
        long id = mDb.insertOrThrow("calls", "number", values);
        changed();
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues own = new ContentValues(values);
        own.put(CallLog.Calls.LAST_MODIFIED, System.currentTimeMillis());
        int count;
        switch (MATCHER.match(uri)) {
            case CALLS:
                count = mDb.update("calls", own, selection, selectionArgs);
                break;
            case CALLS_ID:
                count = mDb.update("calls", own, where("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update " + uri);
        }
        if (count > 0) {
            changed();
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (MATCHER.match(uri)) {
            case CALLS:
                count = mDb.delete("calls", selection, selectionArgs);
                break;
            case CALLS_ID:
                count = mDb.delete("calls", where("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete " + uri);
        }
        if (count > 0) {
            changed();
        }
        return count;
    }

    private static String where(String idClause, String selection) {
        return TextUtils.isEmpty(selection) ? idClause : idClause + " AND (" + selection + ")";
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null, false);
    }
}
