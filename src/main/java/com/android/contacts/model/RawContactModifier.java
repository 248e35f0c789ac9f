package com.android.contacts.model;

import android.content.ContentValues;
import android.provider.ContactsContract.Data;

import com.android.contacts.model.dataitem.DataKind;

/**
 * Changes to a raw contact being edited.
 */
public class RawContactModifier {
    private RawContactModifier() {
    }

    /** Adds a new, empty data row of the kind to the raw contact and returns it. */
    public static ValuesDelta insertChild(RawContactDelta state, DataKind kind) {
        ContentValues after = new ContentValues();
        after.put(Data.MIMETYPE, kind.mimeType);
        return state.addEntry(ValuesDelta.fromAfter(after));
    }
}
