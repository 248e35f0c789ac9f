/*
 * Holds one raw contact's values and its data items. ContactLoader builds it from the raw
 * contact's first entity row and adds each data row through addDataItem, which only this package
 * can call.
 */
package com.android.contacts.model;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.dataitem.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A raw contact of a loaded contact: its account and its data rows.
 */
public class RawContact {
    /**
     * Kept as given, not copied, so getValues hands out the same mutable values.
     */
    private final ContentValues mValues;
    private final List<DataItem> mDataItems = new ArrayList<>();

    public RawContact(ContentValues values) {
        mValues = values;
    }

    public ContentValues getValues() {
        return mValues;
    }

    public Long getId() {
        return mValues.getAsLong(RawContacts._ID);
    }

    public String getAccountName() {
        return mValues.getAsString(RawContacts.ACCOUNT_NAME);
    }

    public String getAccountTypeString() {
        return mValues.getAsString(RawContacts.ACCOUNT_TYPE);
    }

    public String getDataSet() {
        return mValues.getAsString(RawContacts.DATA_SET);
    }

    public AccountType getAccountType(Context context) {
        // Resolves the type by account type string and data set together; either is null when its
        // column is absent.
        return AccountTypeManager.getInstance(context).getAccountType(getAccountTypeString(), getDataSet());
    }

    public List<DataItem> getDataItems() {
        return mDataItems;
    }

    void addDataItem(ContentValues values) {
        mDataItems.add(DataItem.createFrom(values));
    }
}
