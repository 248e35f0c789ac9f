/*
 * Reads the number and normalized number of a phone data row; each is null when the row lacks that
 * column.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * A phone number row.
 */
public class PhoneDataItem extends DataItem {
    PhoneDataItem(ContentValues values) {
        super(values);
    }

    public String getNumber() {
        return getContentValues().getAsString(Phone.NUMBER);
    }

    public String getNormalizedNumber() {
        return getContentValues().getAsString(Phone.NORMALIZED_NUMBER);
    }
}
