/*
 * Appends a text report to contact-deletedReport.txt in a directory the caller gives. The report
 * holds a header with database creation time, corruption flag and two cloud sync switch states,
 * then up to 2500 recycled raw contact rows, newest first, then the key log from ContactsKeyLog.
 * createDeletedRawContactsRecordFile checks its arguments and provider support first, then writes
 * the three parts in that order to one stream. Each query helper catches its own failures and
 * returns empty defaults, so a failed query leaves an empty section instead of stopping the file.
 */
package com.hihonor.contacts.logCollect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.log.ContactsKeyLog;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.hihonor.contacts.standardlib.util.CloseUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = "LogUtil";
    private static final String CHARSET_UTF8 = "UTF-8";
    /**
     * Caps how many recycled rows one report writes; with 3000 rows in the provider, only the 2500
     * most recently deleted appear.
     */
    private static final int MAX_RECORD_COUNT = 2500;
    private static final String DELETED_RECORD_NAME = "contact-deletedReport.txt";
    private static final String LINE_SEPARATOR = System.lineSeparator();
    private static final Uri URI_DELETED_RAW_CONTACTS =
            Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "recycle");
    private static final Uri URI_DEBUG_INFO =
            Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "database_debug_info");
    /**
     * The order matters: buildDeletedRawContactsRecordString reads columns by index 0 to 5 and
     * prints these names as labels in the same positions.
     */
    private static final String[] PROJECTION_DELETED_RAW_CONTACTS = new String[]{
            "raw_contact_id",
            "delete_time",
            "delete_package",
            "sync1",
            "action",
            "delete_account",
    };

    public LogUtil() {}

    /**
     * Appends the database info and the deleted raw contacts records to the report file
     * in the given directory.
     *
     * @param context Context
     * @param reportFilePath report file directory
     * @return 0 when the report was attempted, -1 when it could not be started
     */
    static int createDeletedRawContactsRecordFile(Context context, String reportFilePath) {
        HwLog.d(TAG, false, "createDeletedRawContactsRecordFile()");
        // A missing context or path, an unsupported provider or a directory that cannot be created
        // are the only cases that return -1.
        if (context == null || reportFilePath == null) {
            HwLog.e(TAG, false, "Illegal arguments!");
            return -1;
        }

        if (!isSupportLogCollect(context)) {
            HwLog.w(TAG, false, "Contacts provider doesn't support log collect!");
            return -1;
        }

        BufferedWriter writer = null;
        FileOutputStream outputStream = null;
        try {
            File reportFileDir = new File(reportFilePath);
            // An existing directory is reused as is; mkdirs also creates any missing parent
            // directories.
            if (!reportFileDir.exists()) {
                if (!reportFileDir.mkdirs()) {
                    HwLog.e(TAG, false, "Cannot create file path: " + reportFilePath);
                    return -1;
                }
            }
            File recordFile = new File(reportFilePath, DELETED_RECORD_NAME);
            // Append mode means repeated reports pile up in the same file instead of replacing it.
            outputStream = new FileOutputStream(recordFile, true);
            // The header is written before the deleted rows because it ends with the heading those
            // rows belong under.
            byte[] dbSavedInfo = collectDbSavedInfo(context).getBytes(CHARSET_UTF8);
            outputStream.write(dbSavedInfo);
            outputStream.write(getDeletedRawContactsRecord(context));
            // The writer wraps the same stream, so the key log lands after the bytes already
            // written.
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, CHARSET_UTF8));
            ContactsKeyLog.getInstance(context).getKeyLogFile(writer);
            // Write failures below are only logged and still return 0, so callers cannot tell a
            // partial file from a full one.
            return 0;
        } catch (FileNotFoundException exception) {
            HwLog.e(TAG, false, "Got exception FileNotFound.");
        } catch (IOException exception) {
            HwLog.e(TAG, false, "Got exception IOException.");
        } finally {
            // The writer is closed first so its buffered key log text reaches the stream; the
            // stream is closed separately for the case where the writer was never created.
            CloseUtils.closeQuietly(TAG, writer);
            CloseUtils.closeQuietly(TAG, outputStream);
        }
        return 0;
    }

    /**
     * collect db saved info
     *
     * @param context Context
     * @return info
     */
    private static String collectDbSavedInfo(Context context) {
        // The Hi Cloud line reports isOldCloudSyncStateEnabled and the Hn Cloud line reports
        // isSyncStateEnabled.
        StringBuilder info = new StringBuilder();
        DbInfo dbInfo = getDatabaseInfo(context);
        HwLog.i(TAG, false, "DbInfo time: " + dbInfo.mCreateTime + ", corrupted: "
                + dbInfo.mHasCorrupted);
        info.append("[Contacts Database]").append(LINE_SEPARATOR)
                .append("created time:").append(dbInfo.mCreateTime).append(LINE_SEPARATOR)
                .append("has corrupted database:").append(dbInfo.mHasCorrupted)
                .append(LINE_SEPARATOR)
                .append("[Hi Cloud]").append(LINE_SEPARATOR)
                .append("is hi cloud switch on:")
                .append(CommonUtil.isOldCloudSyncStateEnabled(context)).append(LINE_SEPARATOR)
                .append("[Hn Cloud]").append(LINE_SEPARATOR)
                .append("is hn cloud switch on:")
                .append(CommonUtil.isSyncStateEnabled(context)).append(LINE_SEPARATOR)
                .append("[Deleted Records]").append(LINE_SEPARATOR);
        return info.toString();
    }

    private static boolean isSupportLogCollect(Context context) {
        return ProviderCompatibilityManager.isSupportLogCollect(context);
    }

    private static DbInfo getDatabaseInfo(Context context) {
        Cursor cursor = null;
        // Returned with empty strings when the resolver is missing, the cursor is empty or any
        // exception is caught.
        DbInfo dbInfo = new DbInfo();
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return dbInfo;
        }
        try {
            cursor = contentResolver.query(URI_DEBUG_INFO,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int createTimeIndex = cursor.getColumnIndex("database_time_created");
                int hasCorruptedColumn = cursor.getColumnIndex("db_corrupted");

                // An empty string default is passed, so a missing column is meant to give an empty
                // value.
                String databaseCreateTime = CursorHelperKt.getStringSafely(cursor,
                        createTimeIndex, "");
                // The stored value is read as milliseconds since the epoch and formatted in the
                // device's default time zone.
                if (databaseCreateTime != null && !databaseCreateTime.isEmpty()) {
                    dbInfo.mCreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            .format(new Date(Long.parseLong(databaseCreateTime)));
                } else {
                    // An empty or null value is kept as it is, without formatting.
                    dbInfo.mCreateTime = databaseCreateTime;
                }
                dbInfo.mHasCorrupted = CursorHelperKt.getStringSafely(cursor,
                        hasCorruptedColumn, "");
            }
        } catch (NumberFormatException exception) {
            HwLog.e(TAG, false, "getDatabaseCreatedTime parse value to long exception");
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord IllegalArgumentException");
        } catch (SQLException exception) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord catch query exception");
        } catch (SecurityException exception) {
            HwLog.e(TAG, false, "SecurityException: NO PERMISSIONS");
        } catch (Exception exception) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord catch exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return dbInfo;
    }

    private static byte[] getDeletedRawContactsRecord(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return new byte[0];
        }
        Cursor cursor = null;
        try {
            // Sorting by delete_time descending is what makes the row cap keep the most recent
            // deletions.
            cursor = contentResolver.query(URI_DELETED_RAW_CONTACTS,
                    PROJECTION_DELETED_RAW_CONTACTS, null, null,
                    "delete_time DESC");
            StringBuilder record = new StringBuilder();
            // A null cursor gives an empty section rather than an error.
            if (cursor == null) {
                return new byte[0];
            }
            HwLog.i(TAG, false, "Cursor count: " + cursor.getCount());
            int index = 0;
            // The move is done before the count check, so after the 2500th row the cursor is moved
            // once more but that row is not written.
            while (CursorHelperKt.moveToNextSafely(cursor) && index < MAX_RECORD_COUNT) {
                buildDeletedRawContactsRecordString(record, cursor);
                index++;
            }
            return record.toString().getBytes(CHARSET_UTF8);
        } catch(SQLException exception) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (UnsupportedEncodingException exception) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord UnsupportedEncodingException");
        } catch (OutOfMemoryError error) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord "
                    + ExceptionMapping.getMappedException("OutOfMemoryError"));
        } catch (SecurityException exception) {
            HwLog.e(TAG, false, "SecurityException: NO PERMISSIONS");
        } catch (Exception exception) {
            HwLog.e(TAG, false, "SecurityException catch exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return new byte[0];
    }

    /**
     * Writes one line per row as name:value pairs separated by two spaces. A missing raw id prints
     * -1, and a missing delete_time falls back to -1 and still goes through the date formatter.
     * Missing text columns print as empty.
     */
    private static void buildDeletedRawContactsRecordString(StringBuilder record, Cursor cursor) {
        String[] projection = PROJECTION_DELETED_RAW_CONTACTS;
        record.append(projection[0]).append(":")
                .append(CursorHelperKt.getIntSafely(cursor, 0, -1)).append("  ")
                .append(projection[1]).append(":")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(CursorHelperKt.getLongSafely(cursor, 1, -1L)))).append("  ")
                .append(projection[2]).append(":")
                .append(CursorHelperKt.getStringSafely(cursor, 2, "")).append("  ")
                .append(projection[3]).append(":")
                .append(CursorHelperKt.getStringSafely(cursor, 3, "")).append("  ")
                .append(projection[4]).append(":")
                .append(CursorHelperKt.getStringSafely(cursor, 4, "")).append("  ")
                .append(projection[5]).append(":")
                .append(CursorHelperKt.getStringSafely(cursor, 5, "")).append(LINE_SEPARATOR);
    }

    /**
     * Holds the two database facts for the report header; both start empty so a failed lookup
     * still prints its labels.
     */
    private static class DbInfo {
        private String mCreateTime = "";
        private String mHasCorrupted = "";
    }
}
