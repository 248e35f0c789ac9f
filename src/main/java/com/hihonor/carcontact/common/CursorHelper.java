package com.hihonor.carcontact.common;

import android.database.Cursor;

/**
 * Cursor helper.
 */

public class CursorHelper {
    private static final String TAG = "CursorHelper";

    /**
     * getIntSafely
     *
     * @param cursor   cursor
     * @param key      column index
     * @param fallback fallback
     * @return int
     */
    public static int getIntSafely(Cursor cursor, int key, int fallback) {
        if (cursor == null) {
            LogUtils.w(TAG, "getIntSafely cursor is null");
            return fallback;
        }
        try {
            // Only NumberFormatException maps to fallback. Other exceptions propagate to the
            // caller.
            return cursor.getInt(key);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "getIntSafely NumberFormatException");
            return fallback;
        }
    }

    /**
     * closeCursor
     *
     * @param cursor cursor
     */
    public static void closeCursor(Cursor cursor) {
        // No-op for null or an already closed cursor, so repeated calls are harmless.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
