package com.android.contacts.model;

import android.content.ContentValues;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.model.account.AccountType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A raw contact being edited: its own row and its data rows grouped by MIME type.
 */
public class RawContactDelta {
    private final ValuesDelta mValues;
    private final Map<String, ArrayList<ValuesDelta>> mEntries = new LinkedHashMap<>();

    public RawContactDelta(ValuesDelta values) {
        mValues = values;
    }

    public ValuesDelta getValues() {
        return mValues;
    }

    public AccountType getAccountType(AccountTypeManager manager) {
        return manager.getAccountType(mValues.getAsString(RawContacts.ACCOUNT_TYPE),
                mValues.getAsString(RawContacts.DATA_SET));
    }

    public ValuesDelta addEntry(ValuesDelta entry) {
        String mimetype = entry.getMimetype();
        ArrayList<ValuesDelta> entries = mEntries.get(mimetype);
        if (entries == null) {
            entries = new ArrayList<>();
            mEntries.put(mimetype, entries);
        }
        entries.add(entry);
        return entry;
    }

    /** The data rows, grouped by MIME type. */
    public Collection<ArrayList<ValuesDelta>> getEntries() {
        return mEntries.values();
    }

    /** The data rows of this MIME type, null when there are none. */
    public ArrayList<ValuesDelta> getMimeEntries(String mimetype) {
        return mEntries.get(mimetype);
    }

    /** Adds the data rows of an entity row read from the provider. */
    void addDataRow(ContentValues values) {
        if (values.getAsString(Data.MIMETYPE) != null) {
            addEntry(ValuesDelta.fromBefore(values));
        }
    }
}
