/*
 * Base fragment of the contact lists: a RecyclerView bound to an adapter that a subclass creates,
 * fed by one cursor loader. onCreate makes the adapter, onCreateView attaches it, and onStart
 * starts or restarts the loader. onCreateLoader copies search mode, query, sort order and name
 * display order into the adapter, then lets the adapter configure the query. onLoadFinished swaps
 * in the new cursor and toggles the empty view. setSearchMode and setQueryString reload only after
 * loading has begun.
 */
package com.android.contacts.list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Directory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.activities.IFragmentContract;
import com.android.contacts.activities.IWindowContract;
import com.hihonor.contacts.R;

/**
 * Base of the contact list screens: a recycler list fed by a cursor loader that the adapter sets
 * up, reloaded when the search query changes, with an empty view when nothing matches.
 */
public abstract class ContactEntryRecyclerFragment<T extends ContactEntryRecyclerAdapter> extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, IFragmentContract, IWindowContract {

    /**
     * A loader that takes the search query itself.
     */
    public interface ContactsSearchLoader {
        void setQueryString(String query);

        String getQueryString();
    }

    /**
     * There is one loader id, so restartLoader replaces the single query instead of adding
     * another.
     */
    private static final int LOADER_ID = 0;

    protected T mAdapter;
    protected View mView;
    protected RecyclerView mRecyclerView;
    protected TextView mEmptyView;
    /**
     * Section headers are also turned off while searching; see onCreateLoader.
     */
    protected boolean mIsSectionHeaderDisplayEnabled = true;
    private boolean mSearchMode;
    private String mQueryString;
    private boolean mVisibleScrollbarEnabled = true;
    /**
     * Records whether initLoader has run, so that later loads call restartLoader and query again.
     */
    private boolean mLoadStarted;
    private Intent mIntent;

    protected abstract T createRecyclerAdapter();

    protected abstract void onItemClick(int position, long id);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before createRecyclerAdapter, so settings read here are in place when the adapter
        // is made.
        initConfigProperties();
        mAdapter = createRecyclerAdapter();
        if (mAdapter != null) {
            // Row taps reach the subclass's onItemClick. With a null adapter, startLoading returns
            // early and nothing loads.
            mAdapter.setOnItemClickListener(this::onItemClick);
        }
    }

    /**
     * Reads the list's settings; subclasses change them after calling through.
     */
    protected void initConfigProperties() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreateView(inflater, container);
        return mView;
    }

    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The layout must hold contact_list and contact_list_empty; if either is missing, its
        // field stays null and the code that uses it skips.
        mView = inflateView(inflater, container);
        mRecyclerView = mView.findViewById(R.id.contact_list);
        mEmptyView = mView.findViewById(R.id.contact_list_empty);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVerticalScrollBarEnabled(mVisibleScrollbarEnabled);
        }
        configurePhotoLoader();
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.contact_list_content, container, false);
    }

    protected void configurePhotoLoader() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because loading starts here, every onStart after the first runs the query again.
        startLoading();
    }

    protected void startLoading() {
        if (mAdapter == null) {
            return;
        }
        // restartLoader drops the previous loader and queries with the current state; initLoader
        // is used only the first time.
        if (mLoadStarted) {
            LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
        } else {
            mLoadStarted = true;
            LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        }
    }

    public CursorLoader createCursorLoader(int id) {
        return new CursorLoader(requireContext());
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = createCursorLoader(id);
        // The adapter's state is set before the configure calls below, so those calls see the
        // current search mode, query and orders.
        mAdapter.setSearchMode(mSearchMode);
        mAdapter.setQueryString(mQueryString);
        mAdapter.setSortOrder(readOrderPreference("sortOrder"));
        mAdapter.setContactNameDisplayOrder(readOrderPreference("displayOrder"));
        // Headers show only when they are enabled and the list is not searching.
        mAdapter.setSectionHeaderDisplayEnabled(mIsSectionHeaderDisplayEnabled && !mSearchMode);
        if (mSearchMode) {
            mAdapter.configHwSearchLoader(loader, Directory.DEFAULT);
        } else {
            mAdapter.configureLoader(loader, Directory.DEFAULT);
        }
        // A loader that filters by query itself also receives the query string directly.
        if (loader instanceof ContactsSearchLoader) {
            ((ContactsSearchLoader) loader).setQueryString(mQueryString);
        }
        return loader;
    }

    /**
     * The sort or name display order chosen in the display options: 1 primary, 2 alternative.
     */
    private int readOrderPreference(String key) {
        Object value = PreferenceManager.getDefaultSharedPreferences(requireContext()).getAll().get(key);
        // The stored value is parsed from its string form, so "2" and an Integer 2 both give 2,
        // and a missing key gives 1. A value that is not a number makes parseInt throw.
        return value == null ? 1 : Integer.parseInt(value.toString());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Results that arrive after the fragment is detached, or while its activity is finishing,
        // are dropped.
        if (!isFragmentValid()) {
            return;
        }
        mAdapter.changeCursor(data);
        handleEmptyList(data == null ? 0 : data.getCount());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Clearing the cursor stops the adapter from reading one the loader is about to release.
        mAdapter.changeCursor(null);
    }

    /**
     * Shows the empty view when the list has no rows.
     */
    public void handleEmptyList(int count) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isSearchMode() {
        return mSearchMode;
    }

    public void setSearchMode(boolean searchMode) {
        // An unchanged mode does nothing. Leaving search clears the query, so the next load shows
        // the full list.
        if (mSearchMode != searchMode) {
            mSearchMode = searchMode;
            if (!searchMode) {
                mQueryString = null;
            }
            reloadData();
        }
    }

    public String getQueryString() {
        return mQueryString;
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString;
        // Every call reloads, even when the string is the same.
        reloadData();
    }

    protected void reloadData() {
        // Before the first onStart, or while the fragment is detached, only the fields change, and
        // the next load uses them.
        if (mLoadStarted && isAdded()) {
            startLoading();
        }
    }

    public void setVisibleScrollbarEnabled(boolean enabled) {
        mVisibleScrollbarEnabled = enabled;
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(enabled);
        }
    }

    protected boolean isAlphaIndexerEnabled() {
        return true;
    }

    public boolean isAlphaScrollerVisible() {
        // The alphabet scroller is hidden while searching.
        return isAlphaIndexerEnabled() && !mSearchMode;
    }

    public T getAdapter() {
        return mAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The intent the list answers: the one set, else the activity's.
     */
    public Intent getIntent() {
        // An intent set on the fragment wins over the activity's; the result is null when neither
        // exists.
        if (mIntent == null && getActivity() != null) {
            return getActivity().getIntent();
        }
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    /**
     * What the screen was asked for; the lists that answer a request keep it.
     */
    public void setContactsRequest(ContactsRequest request) {
    }

    @Override
    public boolean isFragmentValid() {
        // The fragment counts as valid while it is attached to an activity that is not finishing.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }
}
