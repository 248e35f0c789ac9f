/*
 * Lets the user pick the active greeting of one phone account. A CursorLoader reads that account's
 * greetings, and onLoadFinished rebuilds two parallel lists: the greeting ids and the adapter's
 * names, with "None" at index 0. mStatusDelta holds both the greeting active in the provider and
 * the user's pick. It is kept across recreation through the saved instance state. onBackPressed
 * writes the pick on a pool thread only when the delta reports a change.
 */
package com.android.dialer.greeting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract.Greetings;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The greetings of one phone account (the activity's data URI and extra phone_account_id), "None"
 * first. The user picks the greeting callers hear; leaving the screen saves a changed pick.
 */
public class GreetingsFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    private static final String KEY_STATUS_DELTA = "greeting_status_delta";
    /** The "None" row: no greeting of the user's, callers hear the default one. */
    private static final long NONE_ID = 0L;

    /**
     * Replaced in onCreate by the saved delta, if there is one, so a pick survives rotation.
     */
    private GreetingStatusDelta mStatusDelta = new GreetingStatusDelta();
    /**
     * Kept index-for-index with mAdapter, so a list position maps straight to a greeting id.
     */
    private final List<Long> mGreetingIds = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            GreetingStatusDelta saved = savedInstanceState.getParcelable(KEY_STATUS_DELTA, GreetingStatusDelta.class);
            if (saved != null) {
                mStatusDelta = saved;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(inflater.getContext());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Intent intent = requireActivity().getIntent();
        // The projection order matters: onLoadFinished reads _id, name and active by index 0, 1
        // and 2. Sorting by _id keeps row positions stable between loads.
        return new CursorLoader(requireContext(), intent.getData(),
                new String[] {BaseColumns._ID, Greetings.DISPLAY_NAME, Greetings.ACTIVE},
                Greetings.PHONE_ACCOUNT_ID + " = ?", new String[] {getPhoneAccountId()}, BaseColumns._ID);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mGreetingIds.clear();
        mAdapter.clear();
        // Because "None" comes first, cursor row k lands at list position k + 1. With greetings 7
        // and 9, the ids become [0, 7, 9].
        mGreetingIds.add(NONE_ID);
        mAdapter.add(getString(R.string.greeting_none));
        long activeId = NONE_ID;
        while (cursor != null && cursor.moveToNext()) {
            mGreetingIds.add(cursor.getLong(0));
            mAdapter.add(cursor.getString(1));
            // If no row is active, activeId stays NONE_ID. If several rows are active, the last
            // one in id order wins.
            if (cursor.getInt(2) == 1) {
                activeId = cursor.getLong(0);
            }
        }
        mStatusDelta.setQueryItem(activeId);
        // A greeting picked before this query and gone now was deleted.
        long selected = mStatusDelta.getSelectItem();
        if (!mGreetingIds.contains(selected)) {
            mStatusDelta.invalidateGreetingId(selected);
        }
        // Checks the row of the current pick, which may be the user's earlier choice rather than
        // the provider's active greeting.
        mListView.setItemChecked(mGreetingIds.indexOf(mStatusDelta.getSelectItem()), true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.clear();
        mGreetingIds.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is turned into a greeting id through the parallel list; for example,
        // position 2 gives the second greeting's id.
        mStatusDelta.setSelectItem(mGreetingIds.get(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_STATUS_DELTA, mStatusDelta);
    }

    /**
     * Saves a changed pick as the account's active greeting and tells the user. Returns true: the
     * activity goes back.
     */
    public boolean onBackPressed() {
        if (mStatusDelta.isChanged() && getActivity() != null) {
            // The resolver, URI, account id and pick are read here on the main thread, because the
            // task may run after the fragment is detached. At that point getPhoneAccountId's
            // requireActivity would throw.
            ContentResolver resolver = getActivity().getContentResolver();
            Uri uri = getActivity().getIntent().getData();
            String phoneAccountId = getPhoneAccountId();
            long selected = mStatusDelta.getSelectItem();
            ContactsThreadPool.getInstance().execute(() -> {
                ContentValues values = new ContentValues();
                // Every greeting of the account is cleared first, so at most one stays active
                // after the second update.
                values.put(Greetings.ACTIVE, 0);
                resolver.update(uri, values, Greetings.PHONE_ACCOUNT_ID + " = ?", new String[] {phoneAccountId});
                // Picking "None" leaves all of the account's greetings inactive.
                if (selected != NONE_ID) {
                    values.put(Greetings.ACTIVE, 1);
                    // The same ContentValues is reused; the put replaces ACTIVE 0 with 1 for this
                    // single row.
                    resolver.update(uri, values, BaseColumns._ID + " = ?", new String[] {String.valueOf(selected)});
                }
            });
            // The toast shows right away, before the background update has run.
            Toast.makeText(getActivity(), R.string.greeting_changed, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private String getPhoneAccountId() {
        return SafetyIntentHelper.getStringExtra(requireActivity().getIntent(), "phone_account_id");
    }
}
