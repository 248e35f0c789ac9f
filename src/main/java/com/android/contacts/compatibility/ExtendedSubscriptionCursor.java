/*
 * Wraps a cursor and appends one extra integer column, named subscription, after its own columns;
 * each row's value is subscription_id parsed as a number. Column lookups, names, types and getters
 * are all routed so that the extra index reaches getSubscription and every other index reaches the
 * wrapped cursor.
 */
package com.android.contacts.compatibility;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A call log cursor without the "subscription" (SIM slot) column, given one: the slot is read from
 * subscription_id, -1 where that is absent or not a number.
 */
public class ExtendedSubscriptionCursor extends CursorWrapper {
    private static final String SUBSCRIPTION = "subscription";
    private final int mExtraIndex;
    private final int mIdIndex;

    public ExtendedSubscriptionCursor(Cursor cursor) {
        super(cursor);
        // The extra column takes the first index past the wrapped ones: a cursor of 5 columns (0
        // to 4) gets the extra one at 5.
        mExtraIndex = cursor.getColumnCount();
        // This is -1 when the wrapped cursor has no subscription_id column, and getSubscription
        // then reports -1 for every row.
        mIdIndex = cursor.getColumnIndex("subscription_id");
    }

    @Override
    public int getColumnCount() {
        return mExtraIndex + 1;
    }

    @Override
    public String[] getColumnNames() {
        String[] names = super.getColumnNames();
        String[] all = new String[names.length + 1];
        System.arraycopy(names, 0, all, 0, names.length);
        all[names.length] = SUBSCRIPTION;
        return all;
    }

    @Override
    public int getColumnIndex(String columnName) {
        return SUBSCRIPTION.equals(columnName) ? mExtraIndex : super.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        return SUBSCRIPTION.equals(columnName) ? mExtraIndex : super.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnIndex == mExtraIndex ? SUBSCRIPTION : super.getColumnName(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        return columnIndex == mExtraIndex ? FIELD_TYPE_INTEGER : super.getType(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        // The extra column is never null, because getSubscription falls back to -1 instead.
        return columnIndex != mExtraIndex && super.isNull(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return columnIndex == mExtraIndex ? (int) getSubscription() : super.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return columnIndex == mExtraIndex ? getSubscription() : super.getLong(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return columnIndex == mExtraIndex ? String.valueOf(getSubscription()) : super.getString(columnIndex);
    }

    private long getSubscription() {
        // A stored value such as "12" gives 12; a null, a missing column or a non-numeric value
        // such as "abc" gives -1.
        if (mIdIndex < 0 || super.isNull(mIdIndex)) {
            return -1;
        }
        try {
            return Long.parseLong(super.getString(mIdIndex));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
