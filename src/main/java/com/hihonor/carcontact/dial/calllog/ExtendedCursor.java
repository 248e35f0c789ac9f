/*
 * Wraps a call-log cursor and adds a column carrying the given value through
 * ExtendedColumnCursor.extendColumn.
 */
package com.hihonor.carcontact.dial.calllog;

import android.database.Cursor;

import com.hihonor.carcontact.dial.utils.QueryUtil;

/**
 * extended Cursor
 */
public class ExtendedCursor extends ExtendedColumnCursor {
    ExtendedCursor(Cursor cursor, String columnName, Object value) {
        super(cursor);
        String[] columnNames;
        Object[] values;
        // When QueryUtil.isContainColumn is false for the cursor's columns, a SUBSCRIPTION_NAME
        // column valued 0 is added before the requested one.
        if (QueryUtil.isContainColumn(cursor.getColumnNames())) {
            columnNames = new String[]{columnName};
            values = new Object[]{value};
        } else {
            columnNames = new String[]{CallLogQuery.SUBSCRIPTION_NAME, columnName};
            values = new Object[]{0, value};
        }
        extendColumn(columnNames, values);
    }
}
