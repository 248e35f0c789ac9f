/*
 * Reads the group URI from the host intent in onCreate, then, once the view exists, runs two
 * loaders. One reads the group row's title, account type and data set; the other reads the Data
 * rows that make up the group's members. The first loader fills the title and the account source
 * view and refreshes the options menu; the second feeds a name list and the member count. Without
 * a group URI, neither loader starts. Renaming, here or from the browse list through the static
 * showRenameDialog, writes the new title straight to the group URI.
 */
package com.android.contacts.group;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.contacts.hwsdk.HwCustUtilsF;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;

/**
 * One group (the intent's data, a group URI): its title, its account and its members, with
 * renaming from the options menu.
 */
public class GroupDetailFragment extends HnBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_METADATA = 1;
    private static final int LOADER_MEMBERS = 2;
    /**
     * Read by index in onLoadFinished: 0 title, 1 account type, 2 data set.
     */
    private static final String[] METADATA_PROJECTION = {Groups.TITLE, Groups.ACCOUNT_TYPE, Groups.DATA_SET};
    /**
     * _ID is included because CursorAdapter needs an _id column; indices 1 and 3 are read by the
     * member click.
     */
    private static final String[] MEMBER_PROJECTION = {Data._ID, Data.CONTACT_ID, Data.DISPLAY_NAME, Data.LOOKUP_KEY};
    private static final String DETAIL_ACTIVITY = "com.android.contacts.activities.ContactDetailActivity";

    private HwCustGroupDetailFragment mCust;
    private Uri mGroupUri;
    /**
     * Null until the metadata load finishes; onPrepareOptionsMenu passes on whether it is set.
     */
    private String mGroupTitle;
    private String mAccountType;
    private TextView mTitleView;
    private TextView mSizeView;
    private ViewGroup mSourceContainer;
    private SimpleCursorAdapter mMemberAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mCust = (HwCustGroupDetailFragment) HwCustUtilsF.createObj(HwCustGroupDetailFragment.class);
        // Read here, before onViewCreated starts the loaders that query it.
        mGroupUri = getIntent() == null ? null : getIntent().getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_detail_fragment, container, false);
        mTitleView = view.findViewById(R.id.group_title);
        mSizeView = view.findViewById(R.id.group_size);
        mSourceContainer = view.findViewById(R.id.group_source_view_container);
        mMemberAdapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, null,
                new String[] {Data.DISPLAY_NAME}, new int[] {android.R.id.text1}, 0);
        ListView memberList = view.findViewById(R.id.group_member_list);
        memberList.setAdapter(mMemberAdapter);
        // A member opens its contact's detail, as the contact list does.
        memberList.setOnItemClickListener((parent, itemView, position, id) -> {
            Cursor member = (Cursor) mMemberAdapter.getItem(position);
            // Column 1 is the contact id and column 3 the lookup key, combined into a contact
            // lookup URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Contacts.getLookupUri(member.getLong(1), member.getString(3)));
            // Targets the detail activity by class name within this app's package.
            intent.setClassName(requireContext(), DETAIL_ACTIVITY);
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no URI, nothing is queried, so the title, size and member list stay blank.
        if (mGroupUri != null) {
            LoaderManager.getInstance(this).initLoader(LOADER_METADATA, null, this);
            LoaderManager.getInstance(this).initLoader(LOADER_MEMBERS, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_METADATA) {
            return new CursorLoader(requireContext(), mGroupUri, METADATA_PROJECTION, null, null, null);
        }
        // Selects membership rows whose group row id is this group's id (for a URI ending in
        // /groups/7 the argument is "7"), sorted by display name.
        return new CursorLoader(requireContext(), Data.CONTENT_URI, MEMBER_PROJECTION,
                Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                new String[] {GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(ContentUris.parseId(mGroupUri))},
                Data.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_MEMBERS) {
            mMemberAdapter.swapCursor(data);
            // A null cursor counts as zero members.
            int count = data == null ? 0 : data.getCount();
            mSizeView.setText(getResources().getQuantityString(R.plurals.group_members_count, count, count));
        } else if (data != null && data.moveToFirst()) {
            mGroupTitle = data.getString(0);
            mAccountType = data.getString(1);
            mTitleView.setText(mGroupTitle);
            // Clears the old source view so that a reload does not add a second one.
            mSourceContainer.removeAllViews();
            View sourceView = GroupDetailDisplayUtils.getNewGroupSourceView(getContext());
            GroupDetailDisplayUtils.bindGroupSourceView(getContext(), sourceView, mAccountType, data.getString(2));
            mSourceContainer.addView(sourceView);
            // Makes onPrepareOptionsMenu run again now that the title and account type are known.
            requireActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the member adapter holds a cursor; the metadata was already copied into fields.
        if (loader.getId() == LOADER_MEMBERS) {
            mMemberAdapter.swapCursor(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.group_detail_options, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mCust != null) {
            // The second argument tells the customization whether the metadata has loaded.
            mCust.customizeOptionsMenu(menu, mGroupTitle != null, mAccountType);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_rename_group) {
            return super.onOptionsItemSelected(item);
        }
        // Before the metadata loads, the title is null and the edit field starts empty.
        showRenameDialog(requireContext(), mGroupUri, mGroupTitle);
        return true;
    }

    /** Asks for the group's new title and writes it; an empty one changes nothing. */
    static void showRenameDialog(Context context, Uri groupUri, String groupTitle) {
        EditText editText = new EditText(context);
        editText.setText(groupTitle);
        new AlertDialog.Builder(context).setTitle(R.string.contacts_group_rename).setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Surrounding spaces are trimmed, so "  Work " becomes "Work"; an all-space
                    // entry becomes empty and is not written.
                    String title = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(title)) {
                        ContentValues values = new ContentValues();
                        values.put(Groups.TITLE, title);
                        // Updates the row at the group URI itself, with no selection.
                        context.getContentResolver().update(groupUri, values, null, null);
                    }
                }).show();
    }
}
