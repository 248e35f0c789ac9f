/*
 * Lets a clone flow export card-widget rows and relink them to contacts after a restore. A query
 * on a contacts_app path first rewrites each widget row's contact_data with the display name and
 * data1 of its Data row, joined by a fixed separator. It then returns the widget rows. An insert
 * marks all existing rows oldData once, stores the incoming row, and looks up its data_id again
 * from that name and data1 text. A backup_recover_complete call clears the once-only flag, and
 * every call is passed on to CloneManager.
 */
package com.android.contacts.clone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.contacts.cardwidget.CardWidgetManager;
import com.android.contacts.hap.provider.ContactsAppDatabaseHelper;
import com.android.contacts.util.HwLog;
import com.google.common.collect.Sets;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.CloseUtils;

import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

public class CloneProvider extends ContentProvider {
    private static final String TAG = "CloneProvider";

    /**
     * Reads and writes the card widget table; it is set in onCreate, so every other method relies
     * on onCreate having run first.
     */
    private CloneDBOperateHelper mDBOperateHelper;
    int INVALID_ID = -1;
    /**
     * Set once markOldContactData has run, so only the first insert after each reset marks
     * existing rows; call with backup_recover_complete clears it.
     */
    private boolean mIsMarkOldData = false;

    @Override
    public boolean onCreate() {
        mDBOperateHelper = CloneDBOperateHelper.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        HwLog.i(TAG, false, "query: " + uri + projection);
        String path = uri.getPath();
        HwLog.i(TAG, false, "query path: " + path);
        List<String> pathSegments = uri.getPathSegments();
        if (!TextUtils.isEmpty(path) && pathSegments != null && !pathSegments.isEmpty()) {
            // Dropping the leading slash leaves contacts_app/x, so the prefix checks below test
            // the first segment.
            String tableName = path.substring(1);
            if (tableName.startsWith("contacts_app")) {
                return queryDb(tableName, pathSegments);
            }
            if (tableName.startsWith("shared_prefs")) {
                HwLog.i(TAG, false, "do nothing");
            } else {
                HwLog.w(TAG, "The uri is not supported");
            }
        }
        // Empty paths, shared_prefs paths and unknown prefixes all return null.
        return null;
    }

    private Cursor queryDb(String tableName, List<String> fields) {
        Cursor cursor = null;
        // Only a two-segment path such as contacts_app/x is served; any other count returns null
        // without touching the rows.
        if (fields.size() != 2) {
            return cursor;
        }
        StringJoiner querySql = new StringJoiner(" ", "select * from ", "")
                .add(fields.get(1));
        // Runs before the read so the returned rows already carry the name and data1 text that a
        // restore needs to find matching Data rows.
        queryID4Info2Save();
        try {
            // The cursor is left open for the caller. Rows marked cloneData are left out, and
            // IFNULL treats a null contact_data as an empty string, so those rows are kept.
            cursor = mDBOperateHelper.query(
                    ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI,
                    CardWidgetManager.CARD_WIDGET_ID_PROJECTIONS_FOR_CLONE,
                    "IFNULL(contact_data,'') != ?",
                    new String[]{"cloneData"},
                    null);
        } catch (SQLException e) {
            HwLog.e(TAG, false, "queryDb, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "queryDb, Exception: " + e);
        }
        return cursor;
    }

    /**
     * Collects positive data_id values from widget rows not marked cloneData and hands them to
     * queryInfoAndSave as an IN selection.
     */
    private void queryID4Info2Save() {
        StringBuilder inCondition = new StringBuilder();
        // The set drops duplicate ids when several widgets point at the same Data row.
        Set<Long> setDataIds = Sets.newHashSet();
        Cursor cursor = null;
        try {
            cursor = mDBOperateHelper.query(
                    ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI,
                    CardWidgetManager.CARD_WIDGET_ID_PROJECTIONS_FOR_CLONE,
                    "IFNULL(contact_data,'') != ?",
                    new String[]{"cloneData"},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 2 of the clone projection is read as data_id; a missing value comes
                    // back as INVALID_ID (-1) and fails the positive check.
                    long dataId = CursorHelperKt.getLongSafely(cursor, 2, INVALID_ID);
                    if (dataId > 0) {
                        setDataIds.add(dataId);
                    }
                } while (CursorHelperKt.moveToNextSafely(cursor));
            } else {
                HwLog.e(TAG, false, "queryID4Info2Save cursor is null.");
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "queryID4LookUp2Save, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "queryID4Info2Save, Exception: " + e);
        } finally {
            // The widget cursor is closed here, before the Data table is queried.
            CloseUtils.closeQuietly(cursor);
        }
        if (!setDataIds.isEmpty()) {
            for (Long dataId : setDataIds) {
                inCondition.append(dataId);
                inCondition.append(",");
            }
            // Removes the trailing comma: for ids 5 and 9 the text becomes 5,9 and the selection
            // becomes _id IN (5,9); the set is non-empty, so there is always a comma to remove.
            inCondition.setLength(inCondition.length() - 1);
            String selection = ContactsContract.Data._ID + " IN (" + inCondition.toString() + ")";
            queryInfoAndSave(selection, setDataIds);
        }
    }

    /**
     * For each Data row matched by the selection, stores name and data1 in contact_data on widget
     * rows with that data_id, then clears any transformData value.
     */
    private void queryInfoAndSave(String selection, Set<Long> setDataIds) {
        if (!setDataIds.isEmpty()) {
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        CardWidgetManager.CARD_WIDGET_DATA_PROJECTIONS, selection, null, null);

                do {
                    // Column 0 is the Data row id and columns 2 and 3 are data1 and the display
                    // name; for name Ann and data1 123 the stored text is Ann, then the separator,
                    // then 123.
                    long dataId = CursorHelperKt.getLongSafely(cursor, 0, 0);
                    String data1 = CursorHelperKt.getStringSafely(cursor, 2, "");
                    String displayName = CursorHelperKt.getStringSafely(cursor, 3, "");
                    String info = displayName + "_2r6tu8dv0u-" + data1;
                    // In a do-while, continue jumps to the loop condition, so an invalid id skips
                    // to the next row rather than ending the loop.
                    if (dataId <= 0) {
                        HwLog.e(TAG, false, "dateId invalid!");
                        continue;
                    }
                    ContentValues cvForUpdate = new ContentValues();
                    cvForUpdate.put("contact_data", info);
                    // Widget rows marked cloneData keep their value.
                    mDBOperateHelper.update(
                            ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI,
                            cvForUpdate,
                            "data_id = ?"
                                    + "AND IFNULL(contact_data,'') != ?",
                            new String[]{String.valueOf(dataId), "cloneData"});
                } while (CursorHelperKt.moveToNextSafely(cursor));
                // After the loop, any widget row whose contact_data is transformData is reset to
                // an empty string.
                ContentValues cv = new ContentValues();
                cv.put("contact_data", "");
                mDBOperateHelper.update(
                        ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI,
                        cv,
                        "contact_data= ?",
                        new String[]{"transformData"});
            } catch (SQLException e) {
                HwLog.e(TAG, false, "queryLookUpAndSave, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "queryInfoAndSave, Exception: " + e);
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        } else {
            HwLog.e(TAG, false, "queryInfoAndSave setDataIds is null.");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null values return the uri without marking rows, setting the preference or storing
        // anything.
        if (values == null) {
            HwLog.e(TAG, false, "insert value is null!");
            return uri;
        }
        if (!mIsMarkOldData) {
            markOldContactData();
        }
        // The isCloning preference is set to true on every insert with non-null values.
        SharePreferenceUtil.setBooleanPref(getContext(), "isCloning", true);
        HwLog.i(TAG, false, "insert-values: " + values.toString());
        try {
            // An insert failure is only logged; the data_id lookup below still runs.
            mDBOperateHelper.insert(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI, values);
        } catch (SQLException e) {
            HwLog.e(TAG, false, "insert, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "insert, Exception: " + e);
        }
        String data = values.getAsString("contact_data");
        // Uses the inserted contact_data text to find the current Data row and rewrite data_id on
        // each widget row that carries the same text.
        queryDataIdAndUpdate(data);
        return uri;
    }

    /**
     * With a null selection, every widget row gets contact_data oldData, so rows present before
     * the restore cannot match restored rows' text. The flag is set even when the update throws.
     */
    private void markOldContactData() {
        try {
            ContentValues cvForUpdate = new ContentValues();
            cvForUpdate.put("contact_data", "oldData");
            mDBOperateHelper.update(
                    ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI, cvForUpdate, null, null);
        } catch (SQLException e) {
            HwLog.e(TAG, false, "markOldContactData, "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "markOldContactData, Exception: " + e);
        }
        mIsMarkOldData = true;
    }

    /**
     * Splitting Ann, the separator and 123 gives [Ann, 123], which fill the two placeholders in
     * order.
     */
    private void queryDataIdAndUpdate(String contactDataInfo) {
        if (!TextUtils.isEmpty(contactDataInfo)) {
            Cursor cursor = null;
            try {
                // contactDataInfo is "<display_name>_2r6tu8dv0u-<data1>"
                cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        CardWidgetManager.CARD_WIDGET_DATA_PROJECTIONS,
                        "display_name = ? AND data1 = ? ",
                        contactDataInfo.split("_2r6tu8dv0u-"), null);
                do {
                    long dataId = CursorHelperKt.getLongSafely(cursor, 0, 0);
                    if (dataId <= 0) {
                        HwLog.e(TAG, false, "dateId invalid!");
                        continue;
                    }
                    ContentValues cvForUpdate = new ContentValues();
                    cvForUpdate.put("data_id", dataId);
                    // Each matching Data row rewrites data_id on all widget rows whose
                    // contact_data equals the full text; when there are several matches, the last
                    // row read wins.
                    mDBOperateHelper.update(
                            ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI,
                            cvForUpdate,
                            "contact_data = ? ",
                            new String[]{contactDataInfo});
                } while (CursorHelperKt.moveToNextSafely(cursor));
            } catch (SQLException e) {
                HwLog.e(TAG, false, "queryCardContactData, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "queryDataIdAndUpdate, Exception: " + e);
            } finally {
               CloseUtils.closeQuietly(cursor);
            }
        } else {
            HwLog.e(TAG, false, "queryDataIdAndUpdate info is null.");
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        HwLog.i(TAG, false, "call method: " + method + ", arg: " + arg + ", extras: " + (extras == null ? "NULL" : extras.toString()));
        if (!TextUtils.isEmpty(method)) {
            // Clearing the flag makes the next insert mark existing rows as oldData again.
            if (method.equals("backup_recover_complete")) {
                mIsMarkOldData = false;
            }
        }
        // Every method, backup_recover_complete included, is still forwarded, and CloneManager's
        // Bundle is returned.
        return CloneManager.processCall(getContext(), method, arg, extras);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }
}
