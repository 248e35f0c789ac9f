/*
 * Keeps a local SQLite table mirroring the provider's phone rows, adds match keys, and answers
 * digit queries against it. updateSmartDialDatabase clears the table and reinserts every row
 * through insertRow in one transaction, while buildNameKey and toLatin turn each name into keypad
 * keys. getMatches then searches the number key by substring and the name keys by prefix. One
 * shared instance comes from getInstance.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.icu.text.Transliterator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.standardlib.pinyin.DialMapConverter;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The smart-dial database of the dial pad: one row per phone number of a contact, with the keys
 * that typed digits are matched against: the digits of the number and the keypad (T9) forms of
 * the name, in letters and, for Chinese names, in pinyin (whole name, initials, and from each
 * word on).
 */
public class DialerDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DialerDatabaseHelper";
    private static final String DATABASE_NAME = "dialer_smartdial.db";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE = "smartdial";
    /**
     * insertRow reads these by position, so reordering this array changes what lands in each table
     * column.
     */
    private static final String[] PHONE_PROJECTION = {
        Phone._ID, Phone.CONTACT_ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.NUMBER,
        Phone.TYPE, Phone.LABEL, Phone.IS_PRIMARY, Phone.NORMALIZED_NUMBER, Phone.PHOTO_ID
    };
    private static DialerDatabaseHelper sInstance;

    private final Context mContext;
    /**
     * The Han-to-pinyin transliterator is created on first need and then reused.
     */
    private Transliterator mTransliterator;

    private DialerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static synchronized DialerDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the shared instance from holding an activity.
            sInstance = new DialerDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (data_id INTEGER PRIMARY KEY, contact_id INTEGER, "
                + "lookup TEXT, display_name TEXT, number TEXT, type INTEGER, label TEXT, "
                + "is_primary INTEGER, normalized_number TEXT, photo_id INTEGER, "
                + "number_key TEXT, name_key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table only mirrors provider data, so the next rebuild restores what is dropped here.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Rebuilds the table from the contacts provider on a pool thread. */
    public void startSmartDialUpdateThread() {
        ContactsThreadPool.getInstance().execute(this::updateSmartDialDatabase);
    }

    /**
     * Synchronized, so rebuilds started from several pool tasks run one after another instead of
     * interleaving.
     */
    public synchronized void updateSmartDialDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, PHONE_PROJECTION,
                null, null, null)) {
            db.beginTransaction();
            try {
                // If an insert throws, endTransaction without success rolls back the delete too,
                // and the previous rows stay; a null provider cursor commits an empty table.
                db.delete(TABLE, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    insertRow(db, cursor);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "smart dial update failed: " + e.getMessage());
        }
    }

    private void insertRow(SQLiteDatabase db, Cursor cursor) {
        String number = cursor.getString(4);
        // A phone row with no number is skipped, since nothing could match it.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("data_id", cursor.getLong(0));
        values.put("contact_id", cursor.getLong(1));
        values.put("lookup", cursor.getString(2));
        values.put("display_name", cursor.getString(3));
        values.put("number", number);
        values.put("type", cursor.getInt(5));
        values.put("label", cursor.getString(6));
        values.put("is_primary", cursor.getInt(7));
        values.put("normalized_number", cursor.getString(8));
        values.put("photo_id", cursor.getLong(9));
        // For "(555) 010-2" the key is "5550102"; a '+' is kept.
        values.put("number_key", number.replaceAll("[^0-9*#+]", ""));
        values.put("name_key", buildNameKey(cursor.getString(3)));
        db.insert(TABLE, null, values);
    }

    /**
     * "|"-separated keypad forms of the name; a typed prefix of any of them matches.
     */
    String buildNameKey(String name) {
        // An empty name gets no keys, so the row can match only by number.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        List<String> words = new ArrayList<>();
        // Each part is transliterated alone; Han output puts a space between pinyin syllables, so
        // the inner split makes each syllable its own word.
        for (String part : name.trim().split("\\s+")) {
            for (String word : toLatin(part).split("\\s+")) {
                // Case and every character but ASCII letters and digits are dropped, and a word
                // left empty is skipped so it adds no initial.
                String letters = word.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
                if (!letters.isEmpty()) {
                    words.add(letters);
                }
            }
        }
        Set<String> keys = new LinkedHashSet<>();
        StringBuilder initials = new StringBuilder();
        // For words [anna, lee] the keys are the keypad forms of "annalee", "lee" and the initials
        // "al". The set keeps first-seen order and drops repeats, as for [a, b], where "ab" comes
        // twice.
        for (int i = 0; i < words.size(); i++) {
            StringBuilder rest = new StringBuilder();
            for (int j = i; j < words.size(); j++) {
                rest.append(words.get(j));
            }
            keys.add(DialMapConverter.convertToDialMap(rest.toString()));
            initials.append(words.get(i).charAt(0));
        }
        keys.add(DialMapConverter.convertToDialMap(initials.toString()));
        // The outer '|' marks let the first and last keys be found by the "|digits" pattern too.
        return "|" + TextUtils.join("|", keys) + "|";
    }

    private String toLatin(String text) {
        for (int i = 0; i < text.length(); i++) {
            // One Han character sends the whole part through Han-Latin; otherwise Latin-ASCII only
            // folds accents, so "José" becomes "Jose".
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                if (mTransliterator == null) {
                    mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                return mTransliterator.transliterate(text);
            }
        }
        return Transliterator.getInstance("Latin-ASCII").transliterate(text);
    }

    /**
     * Rows whose number holds the digits, or whose name has a keypad form starting with them.
     * Columns: data_id, display_name, sort key, photo_id, number, type, label, contact_id,
     * lookup, is_primary, normalized_number.
     */
    public Cursor getMatches(String digits) {
        // A number matches when the digits appear anywhere in its key, but a name only when some
        // key begins with them, because '|' must sit right before the digits.
        String like = "%" + digits + "%";
        return getReadableDatabase().query(TABLE, new String[]{"data_id", "display_name", "name_key",
            "photo_id", "number", "type", "label", "contact_id", "lookup", "is_primary",
            "normalized_number"}, "number_key LIKE ? OR name_key LIKE ?",
            new String[]{like, "%|" + digits + "%"}, null, null, "display_name ASC");
    }
}
