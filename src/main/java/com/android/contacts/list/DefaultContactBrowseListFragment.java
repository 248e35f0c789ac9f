/*
 * Shows the contact list under the current global filter, with a search field and a count header.
 * It registers with ContactListFilterController in onCreate and unregisters in onDestroy; on each
 * filter change it pushes the new filter into the adapter and reloads. Typing switches search mode
 * when the text turns empty or non-empty and passes non-empty text on as the query. The host
 * activity is told of mode changes when it listens for them.
 */
package com.android.contacts.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.contacts.activities.ActionBarAdapter;
import com.hihonor.contacts.R;

/**
 * The launcher's contacts tab: every contact of the current list filter, searchable by name and
 * number; a tap opens the contact's detail screen.
 */
public class DefaultContactBrowseListFragment extends ContactEntryRecyclerFragment<ContactRecyclerAdapter>
        implements ContactListFilterController.ContactListFilterListener {

    /**
     * The detail screen is named by class string and started explicitly inside this app's package.
     */
    private static final String DETAIL_ACTIVITY = "com.android.contacts.activities.ContactDetailActivity";

    private SearchView mSearchView;
    private TextView mHeaderView;
    private ContactListFilterController mFilterController;
    /**
     * Holds a query from a startSearch call made before the search view exists; onCreateView
     * applies it and then clears it.
     */
    private String mPendingQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // createRecyclerAdapter reads the controller, so the controller is fetched before the base
        // class's onCreate runs.
        mFilterController = ContactListFilterController.getInstance(requireContext());
        super.onCreate(savedInstanceState);
        mFilterController.addListener(this);
    }

    @Override
    protected ContactRecyclerAdapter createRecyclerAdapter() {
        ContactRecyclerAdapter adapter = new ContactRecyclerAdapter(requireContext(), false);
        adapter.setFilter(mFilterController.getFilter());
        return adapter;
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        super.onCreateView(inflater, container);
        mHeaderView = mView.findViewById(R.id.contact_list_header);
        mSearchView = mView.findViewById(R.id.contact_search_view);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                boolean searchMode = !TextUtils.isEmpty(newText);
                // The mode is set only when it flips, so the keystrokes within one search do not
                // call setSearchMode again.
                if (searchMode != isSearchMode()) {
                    setSearchMode(searchMode);
                    if (getActivity() instanceof ActionBarAdapter.Listener) {
                        ((ActionBarAdapter.Listener) getActivity()).onSearchModeChanged(searchMode);
                    }
                }
                // Cleared text keeps the last query; the list leaves search mode instead.
                if (searchMode) {
                    setQueryString(newText);
                }
                return true;
            }
        });
        if (mPendingQuery != null) {
            startSearch(mPendingQuery);
            mPendingQuery = null;
        }
    }

    /**
     * Shows the search field with the query, as a search started from outside asks.
     */
    public void startSearch(String query) {
        if (mSearchView != null) {
            mSearchView.setQuery(query, false);
            mSearchView.requestFocus();
        } else {
            mPendingQuery = query;
        }
    }

    @Override
    public void setSearchMode(boolean searchMode) {
        super.setSearchMode(searchMode);
        // Leaving search mode from elsewhere also clears the field; the emptiness check skips the
        // call when there is nothing to clear.
        if (!searchMode && mSearchView != null && !TextUtils.isEmpty(mSearchView.getQuery())) {
            mSearchView.setQuery(null, false);
        }
    }

    @Override
    public void handleEmptyList(int count) {
        super.handleEmptyList(count);
        // The header is refreshed whenever the base class reports the list's count.
        reloadHeaderView();
    }

    /**
     * Updates the header above the list: the number of contacts listed.
     */
    public void reloadHeaderView() {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        mHeaderView.setText(getResources().getQuantityString(R.plurals.contact_list_count, count, count));
        // The header is hidden when the list is empty or while searching; its count text is set in
        // both cases.
        mHeaderView.setVisibility(count > 0 && !isSearchMode() ? View.VISIBLE : View.GONE);
    }

    public void showTipsView() {
        reloadHeaderView();
    }

    @Override
    public void onContactListFilterChanged() {
        // The adapter holds its own filter reference, so it must be updated before reloadData
        // builds the new query.
        mAdapter.setFilter(mFilterController.getFilter());
        reloadData();
    }

    @Override
    protected void onItemClick(int position, long id) {
        Uri uri = mAdapter.getContactUri(position);
        // There is no row at that position, so nothing opens.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(requireContext(), DETAIL_ACTIVITY);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFilterController.removeListener(this);
    }
}
