@file:JvmName("CursorHelperKt")

package com.hihonor.contacts.standardlib

import android.database.Cursor
import android.database.StaleDataException
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException
import com.hihonor.contacts.standardlib.log.ExceptionMapping
import com.hihonor.contacts.standardlib.log.HwLog
import java.io.Serializable

private const val TAG = "CursorHelper"

/**
 * check the cursor is alive
 * @param cursor the Cursor to detect
 * @return true if cursor is alive
 */
fun Cursor?.isAlive(): Boolean {
    // A null or closed cursor is reported dead without touching it.
    return if (this == null || this.isClosed) {
        false
    } else try {
        // Reading extras is only a probe; any runtime failure here is treated as a dead cursor.
        this.extras
        true
    } catch (e: DeadObjectException) {
        HwLog.w(TAG, "remote cursor dead")
        false
    } catch (e: StaleDataException) {
        HwLog.w(TAG, "remote cursor closed")
        false
    } catch (e: RuntimeException) {
        HwLog.w(TAG, "remote cursor runtime")
        false
    }
}

/**
 * get extras in safe mode
 * @param cursor the Cursor to get Extras
 * @return Bundle the Bundle of Extras
 */
fun Cursor?.getExtrasSafely(): Bundle? {
    // A null or closed cursor gives an empty Bundle, but a failed read returns null, so callers
    // must handle both.
    return if (this == null || this.isClosed) {
        Bundle()
    } else {
        var extras: Bundle? = null
        try {
            extras = this.extras
        } catch (e: RemoteException) {
            HwLog.w(TAG, "Failed to getExtras due to remote exception.")
        } catch (e: IllegalStateException) {
            HwLog.w(TAG, "Failed to getExtras due to illegal state exception")
        } catch (e: RuntimeException) {
            HwLog.w(TAG, false, "getExtrasSafely remote process probably died")
        }
        extras
    }
}

/**
 * get Short in safe mode
 * @param cursor the Cursor to get Short
 * @param columnIndex the index of Short
 * @param defaultValue the default value
 * @return short result
 */
fun Cursor?.getShortSafely(columnIndex: Int, defaultValue: Short): Short {
    // The default is returned for a null or closed cursor and for any runtime failure while
    // reading.
    var value: Short = defaultValue
    if (this != null && !this.isClosed) {
        try {
            value = this.getShort(columnIndex)
        } catch (e: NumberFormatException) {
            // The Throwable is created inside this function, so frame 1 of its stack is this
            // function's caller, which is the frame that gets logged.
            HwLog.w(TAG, "Failed to getShort due to NumberFormatException. " + getNearestTrace(Throwable()))
        } catch (e: IllegalStateException) {
            // The narrower catches must stay before RuntimeException, which would otherwise take
            // them first.
            HwLog.w(TAG, "Failed to getShort due to illegal state exception")
        } catch (e: RuntimeException) {
            HwLog.w(TAG, false, "getShortSafely remote process probably died")
        }
    }
    return value
}

/**
 * get Int in safe mode
 * @param cursor the Cursor to get Int
 * @param columnIndex the index of Int
 * @param defaultValue the default value
 * @return int result
 */
fun Cursor?.getIntSafely(columnIndex: Int, defaultValue: Int): Int {
    var value = defaultValue
    if (this != null && !this.isClosed) {
        try {
            value = this.getInt(columnIndex)
        } catch (e: NumberFormatException) {
            HwLog.w(TAG, "Failed to getInt due to NumberFormatException. " + getNearestTrace(Throwable()))
        } catch (e: IllegalStateException) {
            HwLog.w(TAG, "Failed to getInt due to illegal state exception")
        } catch (e: RuntimeException) {
            HwLog.w(TAG, false, "getIntSafely remote process probably died")
        }
    }
    return value
}

/**
 * get long in safe mode
 * @param cursor the Cursor to get long
 * @param columnIndex the index of long
 * @param defaultValue the default value
 * @return long result
 */
fun Cursor?.getLongSafely(columnIndex: Int, defaultValue: Long): Long {
    var value = defaultValue
    if (this != null && !this.isClosed) {
        try {
            value = this.getLong(columnIndex)
        } catch (e: NumberFormatException) {
            HwLog.w(TAG, "Failed to getLong due to NumberFormatException. " + getNearestTrace(Throwable()))
        } catch (e: IllegalStateException) {
            HwLog.w(TAG, "Failed to getLong due to illegal state exception")
        } catch (e: RuntimeException) {
            HwLog.w(TAG, false, "getLongSafely remote process probably died")
        }
    }
    return value
}

/**
 * get Float in safe mode
 * @param cursor the Cursor to get Float
 * @param columnIndex the index of Float
 * @param defaultValue the default value
 * @return float result
 */
fun Cursor?.getFloatSafely(columnIndex: Int, defaultValue: Float): Float {
    var value = defaultValue
    if (this != null && !this.isClosed) {
        try {
            value = this.getFloat(columnIndex)
        } catch (e: NumberFormatException) {
            HwLog.w(TAG, "Failed to getFloat due to NumberFormatException. " + getNearestTrace(Throwable()))
        } catch (e: IllegalStateException) {
            HwLog.w(TAG, "Failed to getFloat due to illegal state exception")
        } catch (e: RuntimeException) {
            HwLog.w(TAG, false, "getFloatSafely remote process probably died")
        }
    }
    return value
}

/**
 * get Double in safe mode
 * @param cursor the Cursor to get Double
 * @param columnIndex the index of Double
 * @param defaultValue the default value
 * @return Double result
 */
fun Cursor?.getDoubleSafely(columnIndex: Int, defaultValue: Double): Double {
    var value = defaultValue
    if (this != null && !this.isClosed) {
        try {
            value = this.getDouble(columnIndex)
        } catch (e: NumberFormatException) {
            HwLog.w(TAG, "Failed to getDouble due to NumberFormatException. " + getNearestTrace(Throwable()))
        } catch (e: IllegalStateException) {
            HwLog.w(TAG, "Failed to getDouble due to illegal state exception")
        } catch (e: RuntimeException) {
            HwLog.w(TAG, false, "getDoubleSafely remote process probably died")
        }
    }
    return value
}

/**
 * get String in safe mode
 * @param cursor the Cursor to get String
 * @param columnIndex the index of String
 * @param defaultValue the default value
 * @return String result
 */
fun Cursor?.getStringSafely(columnIndex: Int, defaultValue: String? = ""): String? {
    // The default applies only when nothing was read. A SQL NULL makes getString return null,
    // which replaces the default.
    var value = defaultValue
    if (this != null && !this.isClosed) {
        try {
            value = this.getString(columnIndex)
        } catch (e: SQLiteException) {
            HwLog.w(
                TAG,
                "Failed to getString due to ${ExceptionMapping.getMappedException("SQLiteException")}. " +
                        getNearestTrace(Throwable())
            )
        } catch (e: IllegalStateException) {
            HwLog.w(TAG, "Failed to getString due to illegal state exception")
        } catch (e: RuntimeException) {
            HwLog.w(TAG, false, "getStringSafely remote process probably died")
        }
    }
    return value
}

private fun getNearestTrace(throwable: Throwable, index: Int = 1): Serializable {
    val stackTrace = throwable.stackTrace
    // Returns an empty string when the stack has no frame at that index.
    return if (index >= stackTrace.size) {
        ""
    } else stackTrace[index]
}

/**
 * Move a cursor in safe mode
 * @param offset The offset to be moved
 * @return boolean
 */
fun Cursor?.moveSafely(offset: Int): Boolean {
    var result = false
    if (this != null && !this.isClosed) {
        try {
            // Both a false result from move and any exception leave this at false.
            result = this.move(offset)
        } catch (e: IllegalStateException) {
            HwLog.w(
                TAG, false,
                "moveSafely: move failed, UNKNOWN type, offset:$offset"
            )
        } catch (e: SQLiteException) {
            HwLog.w(
                TAG, false,
                "moveSafely: move failed, ${ExceptionMapping.getMappedException("SQLiteException")}, offset:$offset"
            )
        } catch (e: Exception) {
            HwLog.w(
                TAG, false,
                "moveSafely: move failed, exception, offset:$offset"
            )
        }
    }
    return result
}

/**
 * Move a cursor to Position in safe mode
 * @param position The Position to be moved
 * @return boolean
 */
fun Cursor?.moveToPositionSafely(position: Int): Boolean {
    var result = false
    if (this != null && !this.isClosed) {
        try {
            // Returns false when the cursor is null or closed, when moveToPosition rejects the
            // position, or when the move throws.
            result = this.moveToPosition(position)
        } catch (e: IllegalStateException) {
            HwLog.w(
                TAG, false,
                "moveToPositionSafely: move failed, UNKNOWN type, position:$position"
            )
        } catch (e: SQLiteException) {
            HwLog.w(
                TAG, false,
                "moveToPositionSafely: move failed, ${ExceptionMapping.getMappedException("SQLiteException")}, position:$position"
            )
        } catch (e: Exception) {
            HwLog.w(
                TAG, false,
                "moveToPositionSafely: move failed, exception, position:$position"
            )
        }
    }
    return result
}

/**
 * move to next
 * @return boolean
 */
fun Cursor?.moveToNextSafely(): Boolean {
    var result = false
    if (this != null && !this.isClosed) {
        try {
            // Returns false at the end of the rows and on any failure, so a loop over it stops
            // without throwing.
            result = this.moveToNext()
        } catch (e: IllegalStateException) {
            HwLog.w(
                TAG, false,
                "moveToNextSafely: move failed, UNKNOWN type."
            )
        } catch (e: SQLiteException) {
            HwLog.w(
                TAG, false,
                "moveToNextSafely: move failed, ${ExceptionMapping.getMappedException("SQLiteException")}"
            )
        } catch (e: Exception) {
            HwLog.w(
                TAG, false,
                "moveToNextSafely: move failed, exception."
            )
        }
    }
    return result
}
