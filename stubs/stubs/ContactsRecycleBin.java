// Stand-in for the maker's recycle bin inside the device's contacts provider: raw contacts the
// user deletes are kept (with their data rows) for 30 days under content://com.android.contacts/recycle,
// can be put back through the provider's call "recycle_restore", whose progress is read from
// content://com.android.contacts/restore_progress?trid=, and can be deleted for good.
package stubs;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ContactsRecycleBin {
    static final String RECYCLE = "recycle";
    static final String RESTORE_PROGRESS = "restore_progress";
    private static final String RESTORE_DONE = "3";

    private static int sLastTrid;
    private static final List<String[]> PROGRESS = new ArrayList<>();

    private ContactsRecycleBin() {
    }

    static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recycle (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " display_name TEXT, action INTEGER NOT NULL DEFAULT 0, backup INTEGER NOT NULL DEFAULT 0,"
                + " delete_time INTEGER, deleted INTEGER NOT NULL DEFAULT 0, delete_package TEXT,"
                + " delete_account TEXT, date TEXT, sync1 TEXT)");
        db.execSQL("CREATE TABLE recycle_raw_contacts AS SELECT * FROM raw_contacts WHERE 0");
        db.execSQL("CREATE TABLE recycle_data AS SELECT * FROM data WHERE 0");
    }

    /** Keeps a copy of a raw contact the user deletes, before the provider removes it. */
    static void keep(SQLiteDatabase db, long rawId, String callingPackage) {
        String id = String.valueOf(rawId);
        db.execSQL("DELETE FROM recycle_raw_contacts WHERE _id = ?", new Object[] {id});
        db.execSQL("DELETE FROM recycle_data WHERE raw_contact_id = ?", new Object[] {id});
        db.execSQL("INSERT INTO recycle_raw_contacts SELECT * FROM raw_contacts WHERE _id = ?", new Object[] {id});
        db.execSQL("INSERT INTO recycle_data SELECT * FROM data WHERE raw_contact_id = ?", new Object[] {id});
        long now = System.currentTimeMillis();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(now));
        db.execSQL("DELETE FROM recycle WHERE raw_contact_id = ?", new Object[] {id});
        db.execSQL("INSERT INTO recycle (raw_contact_id, display_name, delete_time, delete_package,"
                + " delete_account, date, sync1) SELECT _id, display_name, ?, ?, account_name, ?, sync1 FROM raw_contacts"
                + " WHERE _id = ?", new Object[] {now, callingPackage, date, id});
    }

    static Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (RESTORE_PROGRESS.equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"trid", "current", "total", "status"});
            String trid = uri.getQueryParameter("trid");
            synchronized (PROGRESS) {
                for (String[] row : PROGRESS) {
                    if (row[0].equals(trid)) {
                        cursor.addRow(row);
                    }
                }
            }
            return cursor;
        }
        purgeExpired(db);
        String groupBy = uri.getQueryParameter("group_by");
        return db.query(RECYCLE, projection, selection, selectionArgs, groupBy, null, sortOrder);
    }

    /** Deletes entries for good. */
    static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        List<String> ids = rawIds(db, selection, selectionArgs);
        for (String id : ids) {
            forget(db, id);
        }
        return ids.size();
    }

    /**
     * Puts back the raw contacts of one deletion date, or of the given raw contact ids (quoted for
     * an SQL list: 1','2'). Answers the transaction id and its status.
     */
    static Bundle restore(SQLiteDatabase db, String arg) {
        List<String> ids;
        if (arg != null && arg.matches("[0-9', ]+")) {
            ids = new ArrayList<>();
            for (String id : arg.split(",")) {
                ids.add(id.replace("'", "").trim());
            }
        } else {
            ids = rawIds(db, "date = ? AND deleted = 0", new String[] {arg});
        }
        int restored = 0;
        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            db.execSQL("INSERT OR REPLACE INTO raw_contacts SELECT * FROM recycle_raw_contacts WHERE _id = ?",
                    new Object[] {id});
            db.execSQL("UPDATE raw_contacts SET deleted = 0, dirty = 1, contact_id = NULL WHERE _id = ?",
                    new Object[] {id});
            db.execSQL("INSERT OR REPLACE INTO data SELECT * FROM recycle_data WHERE raw_contact_id = ?",
                    new Object[] {id});
            if (forget(db, id)) {
                restored++;
            }
        }
        String trid;
        synchronized (PROGRESS) {
            trid = String.valueOf(++sLastTrid);
            PROGRESS.add(new String[] {trid, String.valueOf(restored), String.valueOf(ids.size()), RESTORE_DONE});
        }
        Bundle result = new Bundle();
        result.putString("status", RESTORE_DONE);
        result.putString("trid", trid);
        return result;
    }

    private static boolean forget(SQLiteDatabase db, String rawId) {
        int count = db.delete(RECYCLE, "raw_contact_id = ?", new String[] {rawId});
        db.delete("recycle_raw_contacts", "_id = ?", new String[] {rawId});
        db.delete("recycle_data", "raw_contact_id = ?", new String[] {rawId});
        return count > 0;
    }

    private static List<String> rawIds(SQLiteDatabase db, String selection, String[] selectionArgs) {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = db.query(RECYCLE, new String[] {"raw_contact_id"}, selection, selectionArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    /** Entries are kept for 30 days. */
    private static void purgeExpired(SQLiteDatabase db) {
        long limit = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        for (String id : rawIds(db, "delete_time < ?", new String[] {String.valueOf(limit)})) {
            forget(db, id);
        }
    }
}
