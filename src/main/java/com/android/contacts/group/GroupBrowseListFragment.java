/*
 * Loads every undeleted group from the contacts provider with a CursorLoader and hands the cursor
 * to a GroupBrowseListAdapter shown in a recycler list. A tap on a smart row starts the smart
 * group browser with that row's type. A tap on a group replaces this fragment with the detail
 * fragment, passing the group URI as its intent, and pushes the change on the back stack. A long
 * press on a group offers renaming through GroupDetailFragment's static dialog. The loader starts
 * once the view exists and restarts on each new intent.
 */
package com.android.contacts.group;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Groups;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.contacts.activities.HwCustGroupBrowserActivity;
import com.android.contacts.activities.SmartGroupBrowserActivity;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * The groups of all accounts, from the contacts provider; a tap opens the group's detail (or a smart
 * group list), a long press offers renaming it.
 */
public class GroupBrowseListFragment extends HnBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /** The columns GroupListAdapter reads, in its order. */
    static final String[] GROUP_PROJECTION = {Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE, Groups.DATA_SET,
        Groups._ID, Groups.TITLE, Groups.SUMMARY_COUNT, Groups.GROUP_IS_READ_ONLY, Groups.TITLE_RES,
        Groups.RES_PACKAGE, Groups.SYNC1};

    /**
     * One id for both initLoader and restartLoader, so a restart replaces the same load.
     */
    private static final int LOADER_GROUPS = 1;

    private final HwCustGroupBrowserActivity mCust =
            (HwCustGroupBrowserActivity) HwCustUtilsF.createObj(HwCustGroupBrowserActivity.class);
    private GroupBrowseListAdapter mAdapter;
    private View mEmptyView;

    /** The groups that are not deleted, account by account. */
    static CursorLoader createGroupListLoader(Context context) {
        // Sorting by account type, name and data set keeps each account's groups together, with
        // titles in order within each account.
        return new CursorLoader(context, Groups.CONTENT_SUMMARY_URI, GROUP_PROJECTION, Groups.DELETED + "=0", null,
                Groups.ACCOUNT_TYPE + ", " + Groups.ACCOUNT_NAME + ", " + Groups.DATA_SET + ", " + Groups.TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_browse_list_fragment, container, false);
        HwRecyclerView list = view.findViewById(R.id.group_list);
        mEmptyView = view.findViewById(R.id.group_list_empty);
        mAdapter = new GroupBrowseListAdapter(requireContext(), null);
        mAdapter.setActivity(getActivity());
        mAdapter.setRecyclerView(list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((itemView, position, id) -> {
            // The smart type is checked first because getItem gives null for smart rows.
            String smartGroupType = mAdapter.getSmartGroupType(position);
            if (smartGroupType != null) {
                startActivity(new Intent(getContext(), SmartGroupBrowserActivity.class)
                        .putExtra(SmartGroupUtil.SMART_GROUP_TYPE_EXTRA, smartGroupType));
                return true;
            }
            GroupListItem item = mAdapter.getItem(position);
            // Returns false for rows that are neither a smart entry nor a group, such as account
            // titles.
            if (item == null || item.isGroupAccountTitle()) {
                return false;
            }
            openGroup(item.getGroupId());
            return true;
        });
        list.setOnItemLongClickListener((itemView, position, id) -> {
            GroupListItem item = mAdapter.getItem(position);
            if (item == null || item.isGroupAccountTitle()) {
                return false;
            }
            PopupMenu popup = new PopupMenu(requireContext(), itemView);
            popup.getMenu().add(R.string.contacts_group_rename);
            mCust.customizeContextMenu(popup.getMenu(), true, item.getAccountType(), getContext());
            // The listener ignores which item was chosen, so any entry in the menu opens the
            // rename dialog.
            popup.setOnMenuItemClickListener(menuItem -> {
                GroupDetailFragment.showRenameDialog(requireContext(),
                        ContentUris.withAppendedId(Groups.CONTENT_URI, item.getGroupId()), item.getTitle());
                return true;
            });
            popup.show();
            return true;
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLoader reuses a loader that survived a configuration change instead of querying
        // again.
        LoaderManager.getInstance(this).initLoader(LOADER_GROUPS, null, this);
    }

    /** The host got a new intent: the list is read again. */
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        // Before the fragment is added, onViewCreated's initLoader will do the first load.
        if (isAdded()) {
            // restartLoader drops the old result and queries again, where initLoader would reuse
            // it.
            LoaderManager.getInstance(this).restartLoader(LOADER_GROUPS, null, this);
        }
    }

    private void openGroup(long groupId) {
        Fragment detail = GroupFeatureUtil.getFragment("com.android.contacts.group.GroupDetailFragment");
        // If the detail fragment is missing or of another type, the list stays in place and
        // nothing is shown.
        if (!(detail instanceof HnBaseFragment)) {
            return;
        }
        ((HnBaseFragment) detail).setIntent(
                new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Groups.CONTENT_URI, groupId)));
        // The intent is set before the commit because the detail fragment reads its group URI from
        // it in onCreate; addToBackStack lets Back return to this list.
        getParentFragmentManager().beginTransaction().replace(getId(), detail).addToBackStack(null).commit();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createGroupListLoader(requireContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.setCursor(data);
        // The count includes smart rows, so the empty view shows only when there are neither
        // groups nor smart entries.
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor before the loader closes it.
        mAdapter.setCursor(null);
    }
}
