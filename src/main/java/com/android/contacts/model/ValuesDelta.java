package com.android.contacts.model;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;

/**
 * One row being edited: the values as read from the provider (null for a new row) and the
 * changes made to them since.
 */
public class ValuesDelta {
    private final ContentValues mBefore;
    private final ContentValues mAfter = new ContentValues();

    private ValuesDelta(ContentValues before) {
        mBefore = before;
    }

    /** A row read from the provider. */
    public static ValuesDelta fromBefore(ContentValues before) {
        return new ValuesDelta(before);
    }

    /** A new row with these values. */
    public static ValuesDelta fromAfter(ContentValues after) {
        ValuesDelta values = new ValuesDelta(null);
        values.mAfter.putAll(after);
        return values;
    }

    public boolean isInsert() {
        return mBefore == null;
    }

    public String getAsString(String key) {
        if (mAfter.containsKey(key)) {
            return mAfter.getAsString(key);
        }
        return mBefore == null ? null : mBefore.getAsString(key);
    }

    public Long getAsLong(String key) {
        if (mAfter.containsKey(key)) {
            return mAfter.getAsLong(key);
        }
        return mBefore == null ? null : mBefore.getAsLong(key);
    }

    public Long getId() {
        return getAsLong(BaseColumns._ID);
    }

    public String getMimetype() {
        return getAsString(Data.MIMETYPE);
    }

    public void put(String key, String value) {
        mAfter.put(key, value);
    }

    public void put(String key, long value) {
        mAfter.put(key, value);
    }

    public void putNull(String key) {
        mAfter.putNull(key);
    }

    public void setGroupRowId(long groupId) {
        put(GroupMembership.GROUP_ROW_ID, groupId);
    }

    /** The changes to write: all values of a new row, only the changed ones of an existing row. */
    public ContentValues getAfter() {
        return mAfter;
    }
}
