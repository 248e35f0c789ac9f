package com.android.contacts.hap.list;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactEntryRecyclerFragment;
import com.android.contacts.list.ContactListItemView;
import com.android.contacts.list.ContactsRequest;
import com.hihonor.contacts.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A contact list where the user ticks several contacts; the action item at the top acts on the
 * ticked ones (doOperation) and is enabled only while some are ticked.
 */
public class ContactMultiSelectionFragment extends ContactEntryRecyclerFragment<ContactEntryRecyclerAdapter> {
    private static final String KEY_SELECTED = "selected_contacts";
    private static final String[] PROJECTION = {Contacts._ID, Contacts.DISPLAY_NAME_PRIMARY, Contacts.LOOKUP_KEY};

    protected Context context;
    protected final Set<Uri> selectedContacts = new LinkedHashSet<>();
    protected MenuItem actionMenu;
    protected boolean mIsPhotoLoaderEnabled = true;
    protected RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
    };
    private ContactPhotoManager mPhotoManager;
    private ContactsRequest mRequest;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(KEY_SELECTED) != null) {
            setSelectedContact(savedInstanceState.getStringArrayList(KEY_SELECTED));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> selected = new ArrayList<>();
        for (Uri uri : selectedContacts) {
            selected.add(uri.toString());
        }
        outState.putStringArrayList(KEY_SELECTED, selected);
    }

    @Override
    protected ContactEntryRecyclerAdapter createRecyclerAdapter() {
        return new ContactEntryRecyclerAdapter(getContext(), true) {
            @Override
            public void configureLoader(CursorLoader loader, long directoryId) {
                loader.setUri(Contacts.CONTENT_URI);
                loader.setProjection(PROJECTION);
                loader.setSortOrder(Contacts.SORT_KEY_PRIMARY);
            }

            @Override
            protected void bindView(RecyclerView.ViewHolder viewHolder, int partition, Cursor cursor, int position) {
                if (viewHolder.itemView instanceof ContactListItemView) {
                    ((ContactListItemView) viewHolder.itemView).setDisplayName(cursor.getString(1));
                }
                viewHolder.itemView.setActivated(
                        selectedContacts.contains(ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(0))));
            }
        };
    }

    @Override
    protected void onItemClick(int position, long id) {
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        if (!selectedContacts.remove(uri)) {
            selectedContacts.add(uri);
        }
        getAdapter().notifyItemChanged(position);
        updateActionMenu();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionMenu = menu.add(Menu.NONE, R.id.menu_action_operation, Menu.NONE, "");
        actionMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updateActionMenu();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_action_operation) {
            doOperation(getView());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateActionMenu() {
        if (actionMenu != null) {
            actionMenu.setEnabled(!selectedContacts.isEmpty());
        }
    }

    /**
     * Acts on the ticked contacts.
     */
    protected void doOperation(View view) {
    }

    public void setPhotoManager(ContactPhotoManager photoManager) {
        mPhotoManager = photoManager;
    }

    public void setContactsRequest(ContactsRequest request) {
        mRequest = request;
    }

    /**
     * Ticks the contacts of the given uris, as strings.
     */
    public void setSelectedContact(ArrayList<String> selected) {
        selectedContacts.clear();
        if (selected != null) {
            for (String uri : selected) {
                selectedContacts.add(Uri.parse(uri));
            }
        }
        updateActionMenu();
    }
}
