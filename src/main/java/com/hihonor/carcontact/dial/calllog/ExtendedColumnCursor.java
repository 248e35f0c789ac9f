/*
 * Wraps a cursor and appends extra columns after the base ones; each extra column returns one
 * constant value on every row. Indexes below mBaseCount go to the wrapped cursor, and higher ones
 * map to mExtraNames and mExtraValues at index − mBaseCount. Subclasses set the extra columns
 * through extendColumn.
 */
package com.hihonor.carcontact.dial.calllog;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Arrays;
import java.util.Objects;

/**
 * A cursor with extra columns after the wrapped cursor's, each holding one value on every row.
 */
public class ExtendedColumnCursor extends CursorWrapper {
    /**
     * The base column count is taken once, at construction.
     */
    private final int mBaseCount;
    private String[] mExtraNames = new String[0];
    private Object[] mExtraValues = new Object[0];

    public ExtendedColumnCursor(Cursor cursor) {
        super(cursor);
        mBaseCount = cursor.getColumnCount();
    }

    /**
     * Names and values are parallel arrays, and their clones replace any earlier extra columns.
     * The column count follows names.length.
     */
    protected void extendColumn(String[] names, Object[] values) {
        mExtraNames = names.clone();
        mExtraValues = values.clone();
    }

    private Object extra(int columnIndex) {
        return columnIndex >= mBaseCount ? mExtraValues[columnIndex - mBaseCount] : null;
    }

    @Override
    public int getColumnCount() {
        return mBaseCount + mExtraNames.length;
    }

    @Override
    public String[] getColumnNames() {
        // With 3 base columns and extras {"a", "b"}, the names are the three base names followed
        // by "a" and "b", for 5 in all.
        String[] names = Arrays.copyOf(super.getColumnNames(), getColumnCount());
        System.arraycopy(mExtraNames, 0, names, mBaseCount, mExtraNames.length);
        return names;
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Extra names are searched first, so an extra column named like a base column hides it. In
        // the example above, "b" gives index 3 + 1 = 4.
        for (int i = 0; i < mExtraNames.length; i++) {
            if (mExtraNames[i].equals(columnName)) {
                return mBaseCount + i;
            }
        }
        return super.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int index = getColumnIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("column '" + columnName + "' does not exist");
        }
        return index;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnIndex >= mBaseCount ? mExtraNames[columnIndex - mBaseCount] : super.getColumnName(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        // A null extra value reads as a null string; any other value reads through toString.
        return columnIndex >= mBaseCount ? Objects.toString(extra(columnIndex), null) : super.getString(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return columnIndex >= mBaseCount ? ((Number) extra(columnIndex)).intValue() : super.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return columnIndex >= mBaseCount ? ((Number) extra(columnIndex)).longValue() : super.getLong(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return columnIndex >= mBaseCount ? extra(columnIndex) == null : super.isNull(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        if (columnIndex < mBaseCount) {
            return super.getType(columnIndex);
        }
        Object value = extra(columnIndex);
        // Any Number value, including a floating one, reports as an integer column; any other
        // non-null value reports as a string.
        return value == null ? FIELD_TYPE_NULL : value instanceof Number ? FIELD_TYPE_INTEGER : FIELD_TYPE_STRING;
    }
}
