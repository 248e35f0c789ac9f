/*
 * Binds contact rows and marks each one activated when its contact uri is in a selection set
 * handed in by the owning fragment.
 */
package com.android.contacts.hap.list;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.list.ContactRecyclerAdapter;

import java.util.Set;

/**
 * The contacts of a multi-select list, each row shown ticked (activated) while its contact is
 * selected.
 */
public class ContactMultiselectionAdapter extends ContactRecyclerAdapter {
    protected int mMissingItemsIndex;
    /**
     * The caller's set itself, so changes made elsewhere show up on the next bind; while it is
     * null, no row is ticked.
     */
    private Set<Uri> mSelectedContacts;

    public ContactMultiselectionAdapter(Context context, boolean isMultiSelect) {
        super(context, isMultiSelect);
    }

    public void setSelectedContacts(Set<Uri> selectedContacts) {
        mSelectedContacts = selectedContacts;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int partition, Cursor cursor, int position) {
        super.bindView(viewHolder, partition, cursor, position);
        // Builds the contact uri from the base adapter's contact-id column and checks whether the
        // set holds it.
        viewHolder.itemView.setActivated(mSelectedContacts != null && mSelectedContacts.contains(
                ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(CONTACT_ID_COLUMN_INDEX))));
    }
}
