/*
 * Keeps the ticked contacts of a multi-select contact list as a set of contact uris, alongside a
 * matching set of id strings. Both sets are toggled together on each click. The uri set is the
 * same object the adapter reads when binding, so a changed row only needs rebinding to show its
 * new state. The selection can be seeded from the caller's intent, and it survives recreation by
 * being saved as uri strings and parsed back in onCreate. After each change the listener is told,
 * and the action item's enabled state and the host's action-bar count are refreshed. The action
 * item either hands the set to the listener for sharing or falls through to onclickAddButton.
 */
package com.android.contacts.hap.list;

import android.app.ActionBar;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.activities.BaseActivity;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactEntryRecyclerFragment;
import com.android.contacts.list.ContactListItemView;
import com.android.contacts.list.ContactRecyclerAdapter;
import com.android.contacts.list.ContactsRequest;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A contact list where the user ticks several contacts; the action item at the top acts on the
 * ticked ones (doOperation) and is enabled only while some are ticked.
 */
public class ContactMultiSelectionFragment extends ContactEntryRecyclerFragment<ContactEntryRecyclerAdapter> {
    /**
     * Bundle key for the ticked uris, saved as a list of strings.
     */
    private static final String KEY_SELECTED = "selected_contacts";
    /**
     * The column order matters: the list's bindView reads index 0 as the contact id and index 1 as
     * the display name.
     */
    private static final String[] PROJECTION = {Contacts._ID, Contacts.DISPLAY_NAME_PRIMARY, Contacts.LOOKUP_KEY};

    protected Context context;
    /**
     * Insertion order keeps the ticks in click order, and that order carries into the saved state
     * and the share handoff. The field is final because the adapter holds this very set; replacing
     * it would leave the rows reading a stale selection.
     */
    protected final Set<Uri> selectedContacts = new LinkedHashSet<>();
    protected MenuItem actionMenu;
    protected boolean mIsPhotoLoaderEnabled = true;
    protected RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
    };
    /**
     * The ids (as strings) of the ticked contacts, beside their uris.
     */
    protected final LinkedHashSet selectedContactsId = new LinkedHashSet<String>();
    /**
     * Contacts the caller had picked before; handed back with the result.
     */
    protected final LinkedHashSet<String> preselectedContactsId = new LinkedHashSet<>();
    /**
     * Read from the intent extra "extra_disable_selected_contacts" and false when that extra is
     * absent.
     */
    protected boolean mIfNeedDisableSelectedContacts;
    /**
     * The caller's maximum selection count, read from the intent; it is 0 when the extra is
     * absent.
     */
    protected int mMaxLimit;
    protected int mMissingItemIndex = -1;
    /**
     * The full picker's selected-count line and banner; the lists here show neither, so they stay
     * null.
     */
    protected TextView mSelectedCount;
    protected View mPickerBannerNotification;
    protected View mContactsSearchView;
    protected ActionBar actionBar;
    protected HwToolbar hnToolbar;
    /**
     * Navigation click: finishes the hosting activity through HelpUtils.
     */
    protected View.OnClickListener mActionBarListener = view -> HelpUtils.finishActivitySafely(getActivity());
    private ContactPhotoManager mPhotoManager;
    /**
     * Decides whether the action item shares or adds; while it is null the add path is taken.
     */
    private ContactsRequest mRequest;
    /**
     * May stay null; every call to it is guarded.
     */
    private MultiSelectListener mListener;

    /**
     * Told of each tick, and of the share of the ticked contacts.
     */
    public interface MultiSelectListener {
        /**
         * Called after every click with the uri just toggled, whether it was ticked or unticked.
         */
        void onSelectionChanged(Uri uri);

        /**
         * Receives the fragment's own selection set, not a separate list.
         */
        void onPickContactsForShareAction(Set<Uri> uris);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for subclasses, which may need the context before the view exists.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the action item is never added.
        setHasOptionsMenu(true);
        // Restores the ticks saved by onSaveInstanceState, replacing anything selected so far.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(KEY_SELECTED) != null) {
            setSelectedContact(savedInstanceState.getStringArrayList(KEY_SELECTED));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A Uri is not stored as a string list, so each one is turned into its string;
        // setSelectedContact parses them back and rebuilds the id set from them.
        ArrayList<String> selected = new ArrayList<>();
        for (Uri uri : selectedContacts) {
            selected.add(uri.toString());
        }
        outState.putStringArrayList(KEY_SELECTED, selected);
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        super.onCreateView(inflater, container);
        mContactsSearchView = mView.findViewById(R.id.contact_search_view);
        // This is null when the activity has no framework action bar.
        actionBar = requireActivity().getActionBar();
        hnToolbar = requireActivity().findViewById(R.id.hwtoolbar);
        // Shows the count right away, which is non-zero after a restore.
        updateActionBarStatus();
    }

    @Override
    protected ContactRecyclerAdapter createRecyclerAdapter() {
        // The selection set is handed to the adapter by reference, so later clicks need no further
        // wiring.
        ContactRecyclerAdapter adapter = getRecyclerAdapter();
        if (adapter instanceof ContactMultiselectionAdapter) {
            ((ContactMultiselectionAdapter) adapter).setSelectedContacts(selectedContacts);
        }
        return adapter;
    }

    protected ContactRecyclerAdapter getRecyclerAdapter() {
        // Lists every contact, ordered by the primary sort key.
        return new ContactMultiselectionAdapter(getContext(), true) {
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
        // Toggle: remove returns false when the uri was not there, and the uri is then added. A
        // first click on contact 42 ticks it and a second click unticks it.
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        if (!selectedContacts.remove(uri)) {
            selectedContacts.add(uri);
        }
        // The id set is toggled on its own. It stays in step with the uri set only as long as both
        // held the same contacts before the click.
        if (!selectedContactsId.remove(String.valueOf(id))) {
            selectedContactsId.add(String.valueOf(id));
        }
        if (mListener != null) {
            mListener.onSelectionChanged(uri);
        }
        // Runs after both sets have changed, so the row, the menu and the count all show the new
        // selection.
        handleItemClick(position);
    }

    protected void handleItemClick(int position) {
        // Only the clicked row is rebound.
        getAdapter().notifyItemChanged(position);
        updateActionMenu();
        updateActionBarStatus();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Named by what doOperation does: share the ticked contacts, or add them.
        boolean share = mRequest != null && mRequest.getActionCode() == ContactsRequest.ACTION_PICK_CONTACTS_FOR_SHARE;
        actionMenu = menu.add(Menu.NONE, R.id.menu_action_operation, Menu.NONE,
                share ? R.string.contact_detail_share : R.string.add_label);
        // The item always shows in the bar, never in the overflow.
        actionMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The menu is created after the selection may already exist, so its enabled state is set
        // here too.
        updateActionMenu();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_action_operation) {
            // getView() can be null here; doOperation does not read its argument.
            doOperation(getView());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateActionMenu() {
        if (actionMenu != null) {
            // Enabled while at least one contact is ticked; an empty selection disables it.
            actionMenu.setEnabled(!selectedContacts.isEmpty());
        }
    }

    /**
     * Acts on the ticked contacts: a share request hands them to the listener; else the add button.
     */
    protected void doOperation(View view) {
        // A share request without a listener also falls through to onclickAddButton.
        if (mListener != null && mRequest != null
                && mRequest.getActionCode() == ContactsRequest.ACTION_PICK_CONTACTS_FOR_SHARE) {
            mListener.onPickContactsForShareAction(selectedContacts);
        } else {
            onclickAddButton();
        }
    }

    /**
     * Confirms the ticked contacts; nothing by default.
     */
    protected void onclickAddButton() {
    }

    protected void updateActionBarStatus() {
        updateActionBarStatus(selectedContacts.size());
    }

    protected void updateActionBarStatus(int count) {
        // The count is forwarded only when the host is a BaseActivity; other hosts show nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).updateActionBarStatus(count);
        }
    }

    public void setListener(MultiSelectListener listener) {
        mListener = listener;
    }

    /**
     * Ticks the contacts whose ids the caller passed ("selected_contacts") and reads the caller's
     * earlier picks and limit, which go back with the result.
     */
    protected void getSelectedContactsFromIntent(Intent intent) {
        // A null intent leaves the selection as it is.
        if (intent == null) {
            return;
        }
        // Adds to the current selection without clearing it. Each id may be a number or a string,
        // since it goes through String.valueOf and Long.parseLong; text that is not a number
        // throws NumberFormatException.
        for (Object id : asCollection(intent.getSerializableExtra("selected_contacts"))) {
            selectedContactsId.add(String.valueOf(id));
            selectedContacts.add(ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(String.valueOf(id))));
        }
        // Earlier picks are only recorded; they are not ticked.
        for (Object id : asCollection(intent.getSerializableExtra("extra_preselected_contacts"))) {
            preselectedContactsId.add(String.valueOf(id));
        }
        mIfNeedDisableSelectedContacts = intent.getBooleanExtra("extra_disable_selected_contacts", false);
        // A missing extra gives 0.
        mMaxLimit = intent.getIntExtra("com.hihonor.community.action.MAX_SELECT_COUNT", 0);
        // Enables the action item when the intent ticked anything.
        updateActionMenu();
    }

    private static Collection<?> asCollection(Serializable extra) {
        // A missing extra, or one that is not a Collection, becomes an empty list, so the loops
        // simply do nothing.
        return extra instanceof Collection ? (Collection<?>) extra : new ArrayList<>();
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
        // Replaces the whole selection; a null list leaves it empty.
        selectedContacts.clear();
        selectedContactsId.clear();
        if (selected != null) {
            for (String uri : selected) {
                Uri contactUri = Uri.parse(uri);
                selectedContacts.add(contactUri);
                // The id is the last path segment of the uri, so ".../contacts/42" gives "42".
                selectedContactsId.add(String.valueOf(ContentUris.parseId(contactUri)));
            }
        }
        updateActionMenu();
    }
}
