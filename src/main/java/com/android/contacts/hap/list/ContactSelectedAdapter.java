/*
 * Loads only the contacts whose ids are in a given set, using an `_ID IN (?, ...)` selection over
 * the contacts URI. configureLoader first lets the parent set up the loader, then replaces the
 * projection, URI, selection and sort order with its own. Results are sorted by the primary or the
 * alternative sort key.
 */
package com.android.contacts.hap.list;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Directory;

import androidx.loader.content.CursorLoader;

import com.android.contacts.list.ContactListFilter;
import com.android.contacts.list.ContactRecyclerAdapter;
import com.android.contacts.util.PhoneCapabilityTester;

import java.util.LinkedHashSet;

public class ContactSelectedAdapter extends ContactMultiselectionAdapter {
    /**
     * Keeps the set object it was given; its iteration order decides the argument order, but row
     * order comes from the sort key.
     */
    protected LinkedHashSet<String> mSelectedContactsId;

    public ContactSelectedAdapter(Context context, int resultLimit,boolean multi) {
        super(context, multi);
        // resultLimit is stored in the inherited mMissingItemsIndex.
        mMissingItemsIndex = resultLimit;
    }

    public void setSelectedContactsId(LinkedHashSet<String> contacts) {
        mSelectedContactsId = contacts;
    }

    @Override
    public void configureLoader(CursorLoader loader, long directoryId) {
        super.configureLoader(loader, directoryId);
        // Set after the parent's setup so this projection replaces any projection the parent
        // chose.
        loader.setProjection(getProjection());

        final ContactListFilter filter = getFilter();
        configureUri(loader, directoryId, filter);
        configureSelection(loader, directoryId, filter);

        String sortOrder;
        // 1 is the primary sort order
        if (getSortOrder() == 1) {
            sortOrder = Contacts.SORT_KEY_PRIMARY;
        } else {
            sortOrder = Contacts.SORT_KEY_ALTERNATIVE;
        }

        loader.setSortOrder(sortOrder);
    }

    /**
     * The default directory gets the section-indexer URI; when only-sync-my-contacts is on and a
     * filter whose type is not -3 is present, directory=DEFAULT is appended as a query parameter,
     * and a null filter adds nothing.
     */
    private void configureUri(CursorLoader loader, long directoryId, ContactListFilter filter) {
        Uri uri = Contacts.CONTENT_URI;
        if (directoryId == Directory.DEFAULT){
            uri = ContactRecyclerAdapter.buildSectionIndexerUri(uri);
        }
        if (PhoneCapabilityTester.isOnlySyncMyContactsEnabled(mContext)){
            if (filter != null && filter.filterType != -3) {
                uri = uri.buildUpon()
                        .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(Directory.DEFAULT))
                        .build();
            }
        }
        loader.setUri(uri);
    }

    @Override
    protected void configureSelection(final CursorLoader loader, long directoryId, final ContactListFilter filter) {
        // With no IDs, the selection matches no rows rather than building an empty IN
        // () clause.
        if (mSelectedContactsId == null || mSelectedContactsId.isEmpty()) {
            loader.setSelection("1=0");
            // Null arguments match the selection, which has no placeholders.
            loader.setSelectionArgs(null);
            return;
        }
        StringBuilder placeholdersInIN = new StringBuilder();
        // One "?" per id with commas between them: 3 ids give "?,?,?" and the selection "_id IN
        // (?,?,?)".
        for (int i = 0; i < mSelectedContactsId.size(); i++) {
            placeholdersInIN.append("?");
            if (i < mSelectedContactsId.size() - 1) {
                placeholdersInIN.append(",");
            }
        }
        loader.setSelection(Contacts._ID + " IN (" + placeholdersInIN.toString() + ")");
        // The array has exactly as many entries as there are placeholders, in the set's iteration
        // order.
        loader.setSelectionArgs(mSelectedContactsId.toArray(new String[0]));
    }
}
