/*
 * Decodes image files at a reduced size and deletes the picture and post-call voice files that
 * call-log rows point to. The two public delete overloads build a selection on the call-log `_ID`
 * column, either one id or an `IN` list. That selection goes to deleteRcsMediaResource, which
 * queries the call log for the two path columns and passes each path to deleteFile. Bitmap
 * decoding is a two-pass read: the first pass reads only the bounds, calculateInSampleSize picks a
 * divisor from them, and the second pass decodes at that divisor.
 */
package com.android.contacts.hap.rcs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.CallLog.Calls;

import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;

import java.io.File;

public class RcsCommonUtils {
    private static final String TAG = "RcsCommonUtils";

    /**
     * Column order is relied on: deleteRcsMediaResource reads index 0 as the picture path and
     * index 1 as the voice path.
     */
    private static final String[] PROJECTION = {
            "picture",
            "post_call_voice"
    };

    private RcsCommonUtils() {
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth and
        // outHeight for calculateInSampleSize.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null when the file is missing or cannot be decoded, as BitmapFactory.decodeFile
        // does.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * deleteRcsMapAndPicture
     *
     * @param contentResolver ContentResolver
     * @param rowId long
     */
    public static void deleteRcsMapAndPicture(ContentResolver contentResolver, long rowId) {
        if (contentResolver == null) {
            return;
        }
        // A single id gives a selection such as "_id=5".
        final String inSelection = Calls._ID + "=" + rowId;
        deleteRcsMediaResource(contentResolver, inSelection);

    }

    /**
     * deleteRcsMapAndPicture
     *
     * @param contentResolver ContentResolver
     * @param rowIds StringBuilder
     */
    public static void deleteRcsMapAndPicture(ContentResolver contentResolver,
            StringBuilder rowIds) {

        if (contentResolver == null || rowIds == null) {
            return;
        }
        // rowIds is inserted verbatim, so the caller must supply a comma-separated id list;
        // "3,7,9" becomes "_id IN (3,7,9)".
        final String inSelection = new StringBuilder().append(Calls._ID).append(" IN (").
                append(rowIds).append(")").toString();
        deleteRcsMediaResource(contentResolver, inSelection);
    }

    private static void deleteRcsMediaResource(ContentResolver contentResolver, String inSelection) {
        if (contentResolver == null || inSelection == null) {
            return;
        }
        Cursor cursor = null;
        // Query failures are only logged, which leaves cursor null so the check below ends the
        // method.
        try {
            HwLog.authPrintf("RcsCommonUtils","deleteRcsMediaResource", "读取通话记录");
            cursor = contentResolver.query(Calls.CONTENT_URI, PROJECTION,
                    inSelection, null,
                    Calls.DEFAULT_SORT_ORDER);
        } catch (SQLException e) {
            com.android.contacts.util.HwLog.e(TAG, false,
                    "Exception during query, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            com.android.contacts.util.HwLog.e(TAG, false, "Exception during query.");
        }
        if (cursor == null) {
            com.android.contacts.util.HwLog.e(TAG, "the cursor of deleteRcsMediaResource is null");
            return;
        }
        try {
            // Every matching row can hold both a picture and a voice file, and both are deleted; a
            // missing column value comes back as the given default.
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                String pictureString = CursorHelperKt.getStringSafely(cursor, 0, "");
                String voiceString = CursorHelperKt.getStringSafely(cursor, 1, "");
                deleteFile(pictureString);
                deleteFile(voiceString);
            }
        } catch (SQLiteException e) {
            com.android.contacts.util.HwLog.e(TAG, false,
                    "deleteRcsMediaResource "+ ExceptionMapping.getMappedException("SQLiteException"));
        } catch (Exception e) {
            com.android.contacts.util.HwLog.e(TAG, false, "deleteRcsMediaResource exception");
        } finally {
            // Closed in finally so the cursor is released even when iteration throws partway
            // through the rows.
            cursor.close();
        }
    }

    /**
     * Only existing regular files are removed, so directories and stale paths are ignored; a
     * failed delete is silent and only success is logged.
     */
    private static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        final File file = new File(path);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                com.android.contacts.util.HwLog.d(TAG, path + " : is deletd");
            }
        }
    }

    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images no larger than the request in either dimension keep a divisor of 1.
        if (height > reqHeight || width > reqWidth) {
            // Grow the sample size while both scaled dimensions stay above the requested ones
            while (height / inSampleSize > reqHeight && width / inSampleSize > reqWidth) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
}
