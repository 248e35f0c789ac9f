/*
 * Wraps one data row's values. createFrom chooses the class by the row's MIME type: a
 * PhoneDataItem for phone rows, a GroupMembershipDataItem for group membership rows, and a plain
 * DataItem for any other or a missing type.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

/**
 * One data row of a raw contact, as read from the provider.
 */
public class DataItem {
    private final ContentValues mValues;

    protected DataItem(ContentValues values) {
        mValues = values;
    }

    /** The item of the row's MIME type. */
    public static DataItem createFrom(ContentValues values) {
        String mimetype = values.getAsString(Data.MIMETYPE);
        if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
            return new PhoneDataItem(values);
        }
        if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
            return new GroupMembershipDataItem(values);
        }
        return new DataItem(values);
    }

    public ContentValues getContentValues() {
        return mValues;
    }

    public long getId() {
        Long id = mValues.getAsLong(Data._ID);
        // A row without an id gives 0 instead of null.
        return id == null ? 0 : id;
    }

    public String getMimeType() {
        return mValues.getAsString(Data.MIMETYPE);
    }

    public boolean isSuperPrimary() {
        Integer primary = mValues.getAsInteger(Data.IS_SUPER_PRIMARY);
        // A missing flag counts as not super primary, as does 0; any other value counts as set.
        return primary != null && primary != 0;
    }
}
