package com.hihonor.contacts.standardlib.util;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.widget.CursorAdapter;

import com.hihonor.contacts.standardlib.log.HwLog;

import java.io.Closeable;
import java.io.IOException;

/**
 * Close helpers that accept null and log IOException instead of throwing it.
 */
public class CloseUtils {
    private static final String TAG = "CloseUtils";

    /**
     * To close cursor
     *
     * @param cursor Cursor
     */
    public static void closeQuietly(Cursor cursor) {
        // Cursor.close declares no checked exception, so nothing is caught here and runtime
        // exceptions still reach the caller.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * To close assetFileDescriptor
     *
     * @param assetFileDescriptor AssetFileDescriptor
     */
    public static void closeQuietly(AssetFileDescriptor assetFileDescriptor) {
        if (assetFileDescriptor != null) {
            try {
                assetFileDescriptor.close();
            } catch (IOException e) {
                HwLog.w(TAG, "close exception!");
            }
        }
    }

    /**
     * Close Closeable interface object quietly
     *
     * @param msg       log print information
     * @param closeable Closeable
     */
    public static void closeQuietly(String msg, Closeable closeable) {
        // msg is passed as the log tag, not as message text.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HwLog.w(msg, "io exception when close.");
            }
        }
    }

    /**
     * Close quietly, including io exceptions
     *
     * @param msg       exception information printing
     * @param autoCloseable The Closeable interface object that needs to be closed
     */
    public static void closeAutoQuietly(String msg, AutoCloseable autoCloseable) {
        // Catches every Exception, runtime ones included, since AutoCloseable.close may throw any
        // of them.
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (IOException e) {
                HwLog.w(msg, "io exception when close.");
            } catch (Exception e) {
                HwLog.w(msg, "io Exception when close.");
            }
        }
    }

    /**
     * CursorAdapter closes to prevent memory leaks
     *
     * @param cursorAdapter CursorAdapter
     */
    public static void closeCursorAdapter(CursorAdapter cursorAdapter) {
        if (cursorAdapter == null) {
            return;
        }
        // changeCursor closes the previous cursor; with null the adapter is left with no data.
        cursorAdapter.changeCursor(null);
    }
}
