/*
 * Picks several data rows (numbers, or email addresses when the intent asks for email). All ticks
 * are kept on the hosting ContactMultiSelectionActivity, in four collections: data uris, contact
 * ids, values, and value by data-uri string. Each click updates all four. The adapter gets the
 * activity as its context and reads the ticked data uris from it when binding, so rebinding a row
 * shows its state. The caller's intent can seed the collections before any clicks.
 */
package com.android.contacts.hap.list;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.hap.activities.ContactMultiSelectionActivity;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactEntryRecyclerFragment;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A list of data rows (numbers, or addresses for an email pick) where the user ticks several; the
 * picks live in the hosting ContactMultiSelectionActivity. The action item confirms them.
 */
public class ContactsMultiSelectSearchFragment extends ContactEntryRecyclerFragment<ContactEntryRecyclerAdapter> {
    /**
     * The host activity, kept from onAttach; the action bar, title and adapter all use it.
     */
    protected Activity mParentActivity;
    /**
     * The same host, cast so the shared selection collections can be reached.
     */
    protected ContactMultiSelectionActivity mLocalActivity;
    /**
     * The full picker's selected-count line and banner; the lists here show neither, so they stay
     * null.
     */
    protected TextView mSelectedCount;
    protected View mPickerBannerNotification;
    protected View mContactsSearchView;
    protected ActionBar mActionBar;
    protected HwToolbar mHwToolbar;
    protected View.OnClickListener mActionBarListener = view -> HelpUtils.finishActivitySafely(getActivity());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mParentActivity = requireActivity();
        // Any other host fails here with a ClassCastException as soon as the fragment attaches.
        mLocalActivity = (ContactMultiSelectionActivity) mParentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        super.onCreateView(inflater, container);
        mContactsSearchView = mView.findViewById(R.id.contact_search_view);
        // Runs after the superclass has built the view and found the search view.
        configureActionBar();
        setCustomTitle();
    }

    protected void configureActionBar() {
        // This is null when the host has no framework action bar.
        mActionBar = mParentActivity.getActionBar();
        mHwToolbar = mParentActivity.findViewById(R.id.hwtoolbar);
    }

    protected void setCustomTitle() {
        mParentActivity.setTitle(R.string.contactPickerActivityTitle);
    }

    protected void updateActionBarStatus(int count) {
        if (mParentActivity instanceof BaseActivity) {
            ((BaseActivity) mParentActivity).updateActionBarStatus(count);
        }
    }

    /**
     * The MIME type of the rows offered: email addresses when an email is asked for, else numbers.
     */
    protected String getFilterForRequest() {
        // Only the email directory type picks addresses; any other type, including none, lists
        // phone numbers.
        return Email.CONTENT_TYPE.equals(getIntent().getType()) ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE;
    }

    protected DataListAdapter getRecyclerAdapter() {
        // The host activity is the adapter's context, which is how the adapter finds the ticked
        // data uris.
        DataListAdapter adapter = new ContactDataMultiselectAdapter(mParentActivity, mRecyclerView, true);
        // The filter must be set before the loader is configured, because it becomes the only
        // selection argument.
        adapter.setDataFilter(getFilterForRequest());
        return adapter;
    }

    @Override
    protected ContactEntryRecyclerAdapter createRecyclerAdapter() {
        return getRecyclerAdapter();
    }

    /**
     * Reads the caller's earlier picks: their uris, contact ids, values and value by uri.
     */
    @SuppressWarnings("unchecked")
    protected void getSelectedContactsFromIntent(Intent intent) {
        // Each extra is added to what the activity already holds; an absent extra is skipped.
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra("selected_contact_uris");
        if (uris != null) {
            mLocalActivity.selectedDataUris.addAll(uris);
        }
        Serializable ids = intent.getSerializableExtra("selected_contact_ids");
        // Only the container type is checked here; the elements are not checked.
        if (ids instanceof ArrayList) {
            mLocalActivity.selectedContactId.addAll((ArrayList<Long>) ids);
        }
        Serializable data = intent.getSerializableExtra("selected_contact_data");
        if (data instanceof ArrayList) {
            mLocalActivity.selectedData.addAll((ArrayList<String>) data);
        }
        Serializable map = intent.getSerializableExtra("selected_contact_data_map");
        if (map instanceof Map) {
            mLocalActivity.selectContactData.putAll((Map<String, String>) map);
        }
    }

    /**
     * Ticks or unticks the row's data.
     */
    @Override
    protected void onItemClick(int position, long id) {
        // Returns null when the position has no row; nothing is toggled then.
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        if (cursor == null) {
            return;
        }
        // Ticks are keyed by the data row id, not the contact id, so two numbers of one contact
        // are ticked separately.
        Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, id);
        long contactId = cursor.getLong(DataListAdapter.CONTACT_ID_COLUMN_INDEX);
        String value = cursor.getString(DataListAdapter.DATA_COLUMN_INDEX);
        if (mLocalActivity.selectedDataUris.remove(uri)) {
            mLocalActivity.selectedContactId.remove(Long.valueOf(contactId));
            mLocalActivity.selectedData.remove(value);
            mLocalActivity.selectContactData.remove(uri.toString());
        } else {
            mLocalActivity.selectedDataUris.add(uri);
            mLocalActivity.selectedContactId.add(contactId);
            mLocalActivity.selectedData.add(value);
            mLocalActivity.selectContactData.put(uri.toString(), value);
        }
        // Rebinding makes the adapter read the new state of selectedDataUris.
        mAdapter.notifyItemChanged(position);
        // The count is the number of ticked data rows, not of contacts.
        updateActionBarStatus(mLocalActivity.selectedDataUris.size());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Unlike the contact list, this item is never disabled, even with nothing ticked.
        menu.add(Menu.NONE, R.id.menu_action_operation, Menu.NONE, android.R.string.ok)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_action_operation) {
            // Confirmation is left to onclickAddButton, which does nothing here.
            onclickAddButton();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirms the picks; nothing by default.
     */
    protected void onclickAddButton() {
    }
}
