/*
 * Lets the user change which groups one contact belongs to. Two loaders run side by side: one
 * fills the adapter with every group, the other reads the contact's group-membership data rows.
 * The first membership result is copied into mOriginalGroups and mSelectedGroups, and
 * mSelectedGroups is handed to the adapter for its checkmarks. Taps toggle ids in mSelectedGroups.
 * The done button passes copies of both lists to a pool thread that inserts and deletes membership
 * rows, while the activity finishes at once with RESULT_OK.
 */
package com.android.contacts.group;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of one contact (the intent's data, a contact URI): its groups are checked; on OK the
 * contact is added to the groups checked since and taken out of those unchecked.
 */
public class GroupMultiSelectionFragment extends HnBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_GROUPS = 1;
    private static final int LOADER_MEMBERSHIPS = 2;
    /**
     * Used both by the membership loader and by the delete in saveMemberships. Its two arguments
     * always come in this order: the membership mimetype, then the contact id.
     */
    private static final String MEMBERSHIP_SELECTION = Data.MIMETYPE + "=? AND " + Data.CONTACT_ID + "=?";

    private GroupMultiSelectionAdapter mAdapter;
    private long mContactId;
    /**
     * Filled once, from the first non-null membership result, and read by saveMemberships as the
     * starting state.
     */
    private final List<Integer> mOriginalGroups = new ArrayList<>();
    /**
     * Stays null until the memberships have loaded. While it is null, taps are ignored and
     * saveAndFinish writes nothing.
     */
    private ArrayList<Integer> mSelectedGroups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The intent's data URI must end in a numeric contact id, because parseId reads that last
        // path segment.
        mContactId = ContentUris.parseId(getIntent().getData());
        View view = inflater.inflate(R.layout.group_multi_selection_fragment, container, false);
        HwRecyclerView list = view.findViewById(R.id.group_list);
        mAdapter = new GroupMultiSelectionAdapter(requireContext());
        mAdapter.setActivity(getActivity());
        mAdapter.setRecyclerView(list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        // Returns false for rows it ignores and true once a group's check state has been toggled.
        list.setOnItemClickListener((itemView, position, id) -> {
            int groupId = mAdapter.getGroupItemId(position);
            // Rows are skipped when the memberships have not loaded yet, when the row's view type
            // is 1, or when the adapter reports -1 as the group id.
            if (mSelectedGroups == null || mAdapter.getItemViewType(position) == 1 || groupId == -1) {
                return false;
            }
            // Integer.valueOf makes this remove(Object), which removes by value. Passing the int
            // directly would call remove(int) and drop the element at that index instead. If
            // nothing was removed, the group was unchecked, so it is added.
            if (!mSelectedGroups.remove(Integer.valueOf(groupId))) {
                mSelectedGroups.add(groupId);
            }
            mAdapter.notifyItemChanged(position);
            return true;
        });
        view.findViewById(R.id.group_multi_done).setOnClickListener(v -> saveAndFinish());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both loaders start together and may finish in either order, so the group rows and the
        // selection can reach the adapter in either order.
        LoaderManager.getInstance(this).initLoader(LOADER_GROUPS, null, this);
        LoaderManager.getInstance(this).initLoader(LOADER_MEMBERSHIPS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_GROUPS) {
            return GroupBrowseListFragment.createGroupListLoader(requireContext());
        }
        // The projection has a single column, so onLoadFinished reads the group row id with
        // getInt(0).
        return new CursorLoader(requireContext(), Data.CONTENT_URI, new String[] {GroupMembership.GROUP_ROW_ID},
                MEMBERSHIP_SELECTION, new String[] {GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(mContactId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_GROUPS) {
            mAdapter.setCursor(data);
        } else if (mSelectedGroups == null && data != null) {
            // The contact's groups as they were when the screen opened; the user's choice is kept over reloads.
            while (data.moveToNext()) {
                mOriginalGroups.add(data.getInt(0));
            }
            // A separate list, so toggling never changes mOriginalGroups and saveMemberships can
            // still compare against the starting state.
            mSelectedGroups = new ArrayList<>(mOriginalGroups);
            mAdapter.setSelectionItems(mSelectedGroups);
            mAdapter.notifyAdapter();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void saveAndFinish() {
        Activity activity = requireActivity();
        if (mSelectedGroups != null) {
            ContentResolver resolver = activity.getContentResolver();
            // Snapshots are taken on the UI thread, so the background job works on fixed lists
            // that later taps cannot change while it runs.
            List<Integer> selected = new ArrayList<>(mSelectedGroups);
            List<Integer> original = new ArrayList<>(mOriginalGroups);
            long contactId = mContactId;
            ContactsThreadPool.getInstance().execute(() -> saveMemberships(resolver, contactId, original, selected));
        }
        // The activity finishes without waiting for the writes. If the memberships never loaded,
        // nothing is written and RESULT_OK is still returned.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private static void saveMemberships(ContentResolver resolver, long contactId, List<Integer> original,
            List<Integer> selected) {
        List<Long> rawContactIds = new ArrayList<>();
        // Collects the contact's raw contacts, leaving out those marked deleted. A new membership
        // needs one data row per raw contact.
        try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=0",
                new String[] {String.valueOf(contactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                rawContactIds.add(cursor.getLong(0));
            }
        }
        // Example: original [3, 5] and selected [5, 7]. Group 7 gets one inserted row for each raw
        // contact, group 5 is left alone, and group 3 is removed by the loop below.
        for (Integer groupId : selected) {
            if (original.contains(groupId)) {
                continue;
            }
            for (Long rawContactId : rawContactIds) {
                ContentValues values = new ContentValues();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                values.put(GroupMembership.GROUP_ROW_ID, groupId);
                resolver.insert(Data.CONTENT_URI, values);
            }
        }
        for (Integer groupId : original) {
            if (!selected.contains(groupId)) {
                // Deletes by contact id rather than by raw contact, so the membership rows of
                // every raw contact of the contact in that group are removed, including raw
                // contacts marked deleted.
                resolver.delete(Data.CONTENT_URI, MEMBERSHIP_SELECTION + " AND " + GroupMembership.GROUP_ROW_ID + "=?",
                        new String[] {GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(contactId), String.valueOf(groupId)});
            }
        }
    }
}
