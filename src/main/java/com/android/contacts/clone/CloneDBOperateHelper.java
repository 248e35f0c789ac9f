/*
 * Gives query, insert and update access to the speed_dial and card_widget tables of the
 * ContactsAppDatabaseHelper database, choosing the table by matching the URI against a static
 * UriMatcher. One lazily created instance is shared, and the database helper is fetched on the
 * first call to any of the three methods. For card_widget, insert and update also maintain card
 * flags through CardFlagUtil when MagicFeatureManager reports custom card notify support. Update
 * collects the affected rows before writing and passes them on afterwards. Any URI the matcher
 * does not know throws IllegalArgumentException.
 */
package com.android.contacts.clone;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.android.common.content.ProjectionMap;
import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.provider.ContactsAppDatabaseHelper;
import com.android.contacts.util.CardFlagUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.util.HashMap;

public class CloneDBOperateHelper {
    /**
     * Maps each card_widget column to itself; query hands this map to SQLiteQueryBuilder.
     */
    private static final ProjectionMap CARD_WIDGET_PROJECTION_MAP = ProjectionMap.builder().add("_id", "_id").add("card_index_key", "card_index_key").add("data_id", "data_id").add("widget_id", "widget_id").add("card_type", "card_type").add("card_info_type", "card_info_type").add("contact_data", "contact_data").build();
    /**
     * "number" is added by name alone, unlike the other two columns, which are given explicit
     * source names.
     */
    private static final ProjectionMap SPEED_DIAL_PROJECTION_MAP = ProjectionMap.builder().add("key_number", "key_number").add("phone_data_id", "phone_data_id").add("number").build();
    /**
     * Evaluates to 241, while URI_WIDGET_CARD is 3 + 241 = 244; the two codes only need to differ
     * from each other and from UriMatcher.NO_MATCH.
     */
    private static final int URI_SPEED_DIAL = 1 + 240;
    private static final int URI_WIDGET_CARD = 3 + 241;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CloneDBOperateHelper mInstance = null;
    /**
     * Null until the first query, insert or update fetches it from ContactsAppDatabaseHelper.
     */
    private ContactsAppDatabaseHelper mOpenHelper;
    /**
     * Holds the context from the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Context mContext;

    private CloneDBOperateHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking takes the class lock only while no instance exists; after that the
     * existing instance is returned as is.
     */
    public static CloneDBOperateHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CloneDBOperateHelper.class) {
                if (mInstance == null) {
                    mInstance = new CloneDBOperateHelper(context);
                }
            }
        }
        return mInstance;
    }

    static {
        URI_MATCHER.addURI("com.hihonor.contacts.app", "speed_dial", URI_SPEED_DIAL);
        URI_MATCHER.addURI("com.hihonor.contacts.app", "card_widget", URI_WIDGET_CARD);
    }

    /**
     * The optional "groupby" query parameter of the URI becomes the GROUP BY clause, and HAVING is
     * always null.
     */
    public Cursor query(Uri uri, String[] projectionIn, String selection, String[] selectionArgs, String orderBy) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String groupby = HelpUtils.getSafeQueryParameter(uri, "groupby");
        switch (URI_MATCHER.match(uri)) {
            case URI_SPEED_DIAL:
                qb.setTables("speed_dial");
                qb.setProjectionMap(SPEED_DIAL_PROJECTION_MAP);
                break;
            case URI_WIDGET_CARD:
                qb.setTables("card_widget");
                qb.setProjectionMap(CARD_WIDGET_PROJECTION_MAP);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (this.mOpenHelper == null) {
            this.mOpenHelper = ContactsAppDatabaseHelper.getInstance(this.mContext);
        }
        // Reads go through the readable database, while insert and update use the writable one.
        return qb.query(this.mOpenHelper.getReadableDatabase(), projectionIn, selection, selectionArgs, groupby, null, orderBy);
    }

    /**
     * Writes with replace, so a row that conflicts on a unique constraint is replaced rather than
     * rejected. A caught SQLiteException returns null, while replace returning a non-positive id
     * (it returns -1 on error) throws SQLException below.
     */
    public Uri insert(Uri uri, ContentValues initialValues) {
        String table;
        long rowId = 0;
        int match = URI_MATCHER.match(uri);
        if (this.mOpenHelper == null) {
            this.mOpenHelper = ContactsAppDatabaseHelper.getInstance(this.mContext);
        }
        SQLiteDatabase db = this.mOpenHelper.getWritableDatabase();
        switch (match) {
            case URI_SPEED_DIAL:
                table = "speed_dial";
                try {
                    // The break sits inside the try, so the exception path returns null and never
                    // reaches the row id check.
                    rowId = db.replace(table, "phone_data_id", initialValues);
                    break;
                } catch (SQLiteException e) {
                    HwLog.e("CloneDBOperateHelper", "speed dialer " + ExceptionMapping.getMappedException("SQLiteException"));
                    return null;
                }
            case URI_WIDGET_CARD:
                table = "card_widget";
                try {
                    rowId = db.replace(table, "_id", initialValues);
                    // Card flags are written only for a positive row id and only when custom card
                    // notify is supported, using the application-level context from
                    // getValidContext.
                    if (rowId > 0 && MagicFeatureManager.isSupportCardCustomNotify(getValidContext())) {
                        CardFlagUtil.insertCardFlagIfNeed(getValidContext(), initialValues, rowId);
                    }
                } catch (SQLiteException e) {
                    HwLog.e("CloneDBOperateHelper", "card widget " + ExceptionMapping.getMappedException("SQLiteException"));
                    return null;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // The new row id is appended as a path segment, e.g. row id 7 on ".../card_widget" gives
        // ".../card_widget/7".
        return Uri.withAppendedPath(uri, String.valueOf(rowId));
    }

    /**
     * Returns the number of rows db.update changed. For card_widget, it gathers the rows the
     * selection matches before the write, then updates card flags from them afterwards.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (this.mOpenHelper == null) {
            this.mOpenHelper = ContactsAppDatabaseHelper.getInstance(this.mContext);
        }
        SQLiteDatabase db = this.mOpenHelper.getWritableDatabase();
        int count = 0;
        String table = null;
        HashMap<Long, Long> cardChangeIdMap = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_SPEED_DIAL:
                table = "speed_dial";
                break;
            case URI_WIDGET_CARD:
                table = "card_widget";
                if (MagicFeatureManager.isSupportCardCustomNotify(getValidContext())) {
                    cardChangeIdMap = new HashMap<>();
                    // Runs before db.update so it sees the rows the selection matches before their
                    // values are changed.
                    CardFlagUtil.queryCardRawContacts(db, selection, selectionArgs, cardChangeIdMap);
                    break;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        count = db.update(table, values, selection, selectionArgs);
        // Card flags are updated only when at least one row changed, the URI is card_widget, rows
        // were collected and the feature is still supported.
        if (count > 0 && URI_MATCHER.match(uri) == URI_WIDGET_CARD && cardChangeIdMap != null && cardChangeIdMap.size() > 0 && MagicFeatureManager.isSupportCardCustomNotify(getValidContext())) {
            CardFlagUtil.updateCardFlagIfNeed(getValidContext(), db, cardChangeIdMap);
        }
        return count;
    }

    /**
     * Prefers the application context of mContext, then ContactsApplication.getContext(), and
     * falls back to mContext itself, which may be null, when both are unavailable.
     */
    private Context getValidContext() {
        Context context = this.mContext;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                return applicationContext;
            }
        }
        Context contactsAppContext = ContactsApplication.getContext();
        if (contactsAppContext == null) {
            return this.mContext;
        }
        return contactsAppContext;
    }
}
