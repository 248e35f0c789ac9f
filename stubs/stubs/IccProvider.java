// Stand-in for the device's SIM phone book provider (authority icc), which a phone has and
// Robolectric doesn't: the ADN records of the SIM (name, number, emails, additional numbers) in
// record slots 1..250 of file 0x6F3A, under content://icc/adn and content://icc/adn/subId/<id>.
// Like the phone's, it takes "tag" for the name on insert and update, and a where clause of
// key='value' pairs joined by AND (keys tag, number, emails, efid, index) on update and delete.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class IccProvider extends ContentProvider {
    public static final String AUTHORITY = "icc";
    public static final int EF_ADN = 0x6F3A;
    /**
     * Every SIM here gets 250 slots, whereas a real card's ADN file holds as many records as that
     * card was made with. Once slots 1..250 are all taken, insert answers null.
     */
    public static final int RECORD_COUNT = 250;

    private static final String[] COLUMNS = {"name", "number", "emails", "anrs", "_id", "efid", "index"};

    /** sub id to (record index to {name, number, emails, anrs}). */
    private final Map<Integer, TreeMap<Integer, String[]>> mSims = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private TreeMap<Integer, String[]> records(Uri uri) {
        int subId = 0;
        int at = uri.getPathSegments().indexOf("subId");
        if (at >= 0 && at + 1 < uri.getPathSegments().size()) {
            subId = Integer.parseInt(uri.getPathSegments().get(at + 1));
        }
        if (uri.getPathSegments().isEmpty() || !"adn".equals(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Records live only in this map, for as long as this provider object does; a phone's
        // provider writes them to the SIM card, where they outlast the app and the provider.
        return mSims.computeIfAbsent(subId, k -> new TreeMap<>());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Map.Entry<Integer, String[]> record : records(uri).entrySet()) {
            String[] r = record.getValue();
            cursor.addRow(new Object[] {r[0], r[1], r[2], r[3], record.getKey(), EF_ADN, record.getKey()});
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        TreeMap<Integer, String[]> records = records(uri);
        for (int index = 1; index <= RECORD_COUNT; index++) {
            if (!records.containsKey(index)) {
                records.put(index, new String[] {values.getAsString("tag"), values.getAsString("number"),
                    values.getAsString("emails"), values.getAsString("anrs")});
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, String.valueOf(index));
            }
        }
        return null;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Map<String, String> where = new HashMap<>();
        where.put("tag", values.getAsString("tag"));
        where.put("number", values.getAsString("number"));
        if (values.containsKey("index")) {
            where.put("index", values.getAsString("index"));
        }
        int count = 0;
        for (Map.Entry<Integer, String[]> record : records(uri).entrySet()) {
            if (matches(record, where)) {
                String[] r = record.getValue();
                r[0] = values.containsKey("newTag") ? values.getAsString("newTag") : r[0];
                r[1] = values.containsKey("newNumber") ? values.getAsString("newNumber") : r[1];
                r[2] = values.containsKey("newEmails") ? values.getAsString("newEmails") : r[2];
                r[3] = values.containsKey("newAnrs") ? values.getAsString("newAnrs") : r[3];
                count++;
                break;
            }
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Map<String, String> where = new HashMap<>();
        if (!TextUtils.isEmpty(selection)) {
            for (String pair : selection.split("(?i)\\s+AND\\s+")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    where.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim().replaceAll("^'|'$", ""));
                }
            }
        }
        int count = 0;
        TreeMap<Integer, String[]> records = records(uri);
        for (Map.Entry<Integer, String[]> record : records.entrySet()) {
            if (matches(record, where)) {
                records.remove(record.getKey());
                count++;
                break;
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** A record matches when every given key has its value (the index and efid included). */
    private static boolean matches(Map.Entry<Integer, String[]> record, Map<String, String> where) {
        String[] r = record.getValue();
        for (Map.Entry<String, String> clause : where.entrySet()) {
            String value = clause.getValue();
            switch (clause.getKey()) {
                case "tag":
                case "name":
                    if (!TextUtils.equals(emptyToNull(value), emptyToNull(r[0]))) {
                        return false;
                    }
                    break;
                case "number":
                    if (!TextUtils.equals(emptyToNull(value), emptyToNull(r[1]))) {
                        return false;
                    }
                    break;
                case "index":
                    if (value != null && !value.equals(String.valueOf(record.getKey()))) {
                        return false;
                    }
                    break;
                case "efid":
                    if (value != null && !value.equals(String.valueOf(EF_ADN))) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sim-contact";
    }
}
