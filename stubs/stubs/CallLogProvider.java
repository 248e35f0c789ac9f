// Stand-in for the device's call log provider (authority call_log), which a phone has and
// Robolectric doesn't: an SQLite "calls" table with the CallLog.Calls columns and the maker's extra
// ones (deleted, subscription, privacy_tag, the number-mark columns, the CNAP mark, picture,
// post_call_voice), answering calls, calls/# and calls/filter/<number> with the limit and offset
// parameters. Under the voicemail authority (com.android.voicemail) it answers the voicemail rows of
// the same table (voicemail, voicemail/#) and the voicemail sources' status (status, status/#).
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.VoicemailContract;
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
    private static final int VOICEMAILS = 4;
    private static final int VOICEMAILS_ID = 5;
    private static final int STATUS = 6;
    private static final int STATUS_ID = 7;
    private static final String VOICEMAIL_ROWS = "type = " + CallLog.Calls.VOICEMAIL_TYPE;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calls", CALLS);
        MATCHER.addURI(AUTHORITY, "calls/#", CALLS_ID);
        MATCHER.addURI(AUTHORITY, "calls/filter/*", CALLS_FILTER);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "voicemail", VOICEMAILS);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "voicemail/#", VOICEMAILS_ID);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "status", STATUS);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "status/#", STATUS_ID);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so every call and voicemail row is lost with this
        // provider object, whereas a phone's call log provider keeps its rows in a file across
        // restarts.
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
                + " picture TEXT, post_call_voice TEXT, is_encrypt_call INTEGER DEFAULT 0,"
                + " source_package TEXT, source_data TEXT, has_content INTEGER DEFAULT 0, mime_type TEXT, _data TEXT,"
                + " dirty INTEGER DEFAULT 0, backed_up INTEGER DEFAULT 0, restored INTEGER DEFAULT 0,"
                + " archived INTEGER DEFAULT 0, is_omtp_voicemail INTEGER DEFAULT 0, state INTEGER DEFAULT 0)");
        mDb.execSQL("CREATE VIEW voicemails AS SELECT * FROM calls WHERE type = " + CallLog.Calls.VOICEMAIL_TYPE);
        mDb.execSQL("CREATE TABLE voicemail_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_package TEXT,"
                + " phone_account_component_name TEXT, phone_account_id TEXT, settings_uri TEXT,"
                + " voicemail_access_uri TEXT, configuration_state INTEGER, data_channel_state INTEGER,"
                + " notification_channel_state INTEGER, quota_occupied INTEGER DEFAULT -1,"
                + " quota_total INTEGER DEFAULT -1, source_type TEXT)");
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
            case VOICEMAILS:
                return VoicemailContract.Voicemails.DIR_TYPE;
            case VOICEMAILS_ID:
                return VoicemailContract.Voicemails.ITEM_TYPE;
            case STATUS:
                return VoicemailContract.Status.DIR_TYPE;
            case STATUS_ID:
                return VoicemailContract.Status.ITEM_TYPE;
            default:
                return null;
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        int match = MATCHER.match(uri);
        String table = match == VOICEMAILS || match == VOICEMAILS_ID ? "voicemails"
                : match == STATUS || match == STATUS_ID ? "voicemail_status" : "calls";
        // Every row goes to any caller in this stub. Android's call log provider leaves voicemail
        // rows (type 4) out of calls queries for a caller without voicemail read access. Its
        // voicemail provider shows such a caller only the voicemails of its own package.
        switch (match) {
            case CALLS:
            case VOICEMAILS:
            case STATUS:
                break;
            case CALLS_ID:
            case VOICEMAILS_ID:
            case STATUS_ID:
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
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM " + table
                + (where.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", where))
                + " ORDER BY " + (sortOrder != null ? sortOrder : table.equals("voicemail_status") ? "_id"
                        : CallLog.Calls.DEFAULT_SORT_ORDER)
                + (limit != null && limit.matches("\\d+") ? " LIMIT " + limit
                        + (offset != null && offset.matches("\\d+") ? " OFFSET " + offset : "") : "");
        Cursor cursor = mDb.rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), table.equals("calls") ? CallLog.Calls.CONTENT_URI
                : table.equals("voicemails") ? VoicemailContract.Voicemails.CONTENT_URI : VoicemailContract.Status.CONTENT_URI);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues initial) {
        int match = MATCHER.match(uri);
        if (match == STATUS) {
            long id = mDb.insertOrThrow("voicemail_status", "source_package", initial);
            getContext().getContentResolver().notifyChange(VoicemailContract.Status.CONTENT_URI, null, false);
            return ContentUris.withAppendedId(VoicemailContract.Status.CONTENT_URI, id);
        }
        if (match != CALLS && match != VOICEMAILS) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        ContentValues values = new ContentValues(initial);
        // source_package stays exactly as the caller gave it, even when missing, while Android's
        // voicemail provider fills in the calling package when the value is not set.
        if (match == VOICEMAILS) {
            values.put(CallLog.Calls.TYPE, CallLog.Calls.VOICEMAIL_TYPE);
        }
        String number = values.getAsString(CallLog.Calls.NUMBER);
        if (number != null && !values.containsKey(CallLog.Calls.CACHED_NORMALIZED_NUMBER)) {
            values.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER, PhoneNumberUtils.normalizeNumber(number));
        }
        values.put(CallLog.Calls.LAST_MODIFIED, System.currentTimeMillis());
        long id = mDb.insertOrThrow("calls", "number", values);
        Uri inserted = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
        if (match == VOICEMAILS) {
            // a voicemail is a call log row of the voicemail type that names its own uri
            inserted = ContentUris.withAppendedId(VoicemailContract.Voicemails.CONTENT_URI, id);
            mDb.execSQL("UPDATE calls SET voicemail_uri = ? WHERE _id = ?", new Object[] {inserted.toString(), id});
        }
        changed();
        return inserted;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == STATUS || match == STATUS_ID) {
            int count = mDb.update("voicemail_status", values, match == STATUS ? selection
                    : where("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
            getContext().getContentResolver().notifyChange(VoicemailContract.Status.CONTENT_URI, null, false);
            return count;
        }
        ContentValues own = new ContentValues(values);
        own.put(CallLog.Calls.LAST_MODIFIED, System.currentTimeMillis());
        int count;
        switch (match) {
            case CALLS:
                count = mDb.update("calls", own, selection, selectionArgs);
                break;
            case CALLS_ID:
                count = mDb.update("calls", own, where("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
                break;
            case VOICEMAILS:
                count = mDb.update("calls", own, where(VOICEMAIL_ROWS, selection), selectionArgs);
                break;
            case VOICEMAILS_ID:
                count = mDb.update("calls", own, where(VOICEMAIL_ROWS + " AND _id = " + ContentUris.parseId(uri),
                        selection), selectionArgs);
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
            case VOICEMAILS:
                count = mDb.delete("calls", where(VOICEMAIL_ROWS, selection), selectionArgs);
                break;
            case VOICEMAILS_ID:
                count = mDb.delete("calls", where(VOICEMAIL_ROWS + " AND _id = " + ContentUris.parseId(uri), selection),
                        selectionArgs);
                break;
            case STATUS:
                return mDb.delete("voicemail_status", selection, selectionArgs);
            case STATUS_ID:
                return mDb.delete("voicemail_status", where("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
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
        getContext().getContentResolver().notifyChange(VoicemailContract.Voicemails.CONTENT_URI, null, false);
    }
}
