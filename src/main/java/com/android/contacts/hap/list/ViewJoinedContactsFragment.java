/*
 * Shows, one line per raw contact, the raw contacts that make up the contact in the activity's
 * data uri. Each line is the raw contact's name plus its account in parentheses. The list is
 * rebuilt on every resume and whenever the contact save service reports a join or split. It first
 * resolves the uri to a contact id, then reads that contact's raw contacts that are not marked
 * deleted.
 */
package com.android.contacts.hap.list;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hihonor.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the raw contacts joined into the contact the activity was opened with (its data uri), each
 * with the account it comes from.
 */
public class ViewJoinedContactsFragment extends Fragment {
    /**
     * Created in onCreateView; reload does nothing until it exists.
     */
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with the standard list id, so no layout file is needed.
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while the screen was hidden.
        reload();
    }

    /**
     * A join or split finished in the contact save service: the list is read again.
     */
    public void onServiceCompleted(Intent callbackIntent) {
        reload();
    }

    private void reload() {
        // Skips a reload before the view exists or after the fragment has left its activity.
        if (mAdapter == null || getActivity() == null) {
            return;
        }
        mAdapter.clear();
        // The old rows are cleared first so a reload replaces the list instead of adding to it.
        mAdapter.addAll(queryJoinedContacts(getActivity().getIntent().getData()));
    }

    private List<String> queryJoinedContacts(Uri contactUri) {
        List<String> rows = new ArrayList<>();
        // With no data uri, the list is shown empty.
        if (contactUri == null) {
            return rows;
        }
        // Stays -1 when the uri matches no contact; the second query then asks for contact id -1.
        long contactId = -1;
        try (Cursor cursor = requireContext().getContentResolver().query(contactUri,
                new String[] {ContactsContract.Contacts._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
            }
        }
        // deleted=0 leaves out raw contacts that are only marked for deletion; rows come in raw
        // contact id order.
        try (Cursor cursor = requireContext().getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.DISPLAY_NAME_PRIMARY, RawContacts.ACCOUNT_NAME},
                RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=0",
                new String[] {String.valueOf(contactId)}, RawContacts._ID)) {
            while (cursor != null && cursor.moveToNext()) {
                // An empty or null name shows the missing-name text instead.
                String name = TextUtils.isEmpty(cursor.getString(0)) ? getString(R.string.missing_name)
                        : cursor.getString(0);
                String account = cursor.getString(1);
                // Name "Ann" with account "work" gives "Ann (work)"; with no account it gives just
                // "Ann".
                rows.add(TextUtils.isEmpty(account) ? name : name + " (" + account + ")");
            }
        }
        return rows;
    }
}
