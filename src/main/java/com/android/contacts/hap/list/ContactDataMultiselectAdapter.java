package com.android.contacts.hap.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The data rows a multi-select picker offers, for the list it fills.
 */
public class ContactDataMultiselectAdapter extends DataListAdapter {
    public ContactDataMultiselectAdapter(Context context, RecyclerView recyclerView, boolean isMultiSelect) {
        super(context, isMultiSelect);
    }
}
