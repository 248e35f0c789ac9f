/*
 * Limits the multi-select contact data list to the rows whose data id appears in a set of selected
 * data URIs. It does this by appending a parameterized `_ID IN (...)` clause to whatever selection
 * the parent builds for messaging, then handing the full selection and its arguments to the
 * loader.
 */
package com.android.contacts.hap.list;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactDataSelectedAdapter extends ContactDataMultiselectAdapter {

    /**
     * Holds the same set object passed to setSelectedDataUris, so changes the owner makes to that
     * set show up in the next query.
     */
    public Set<Uri> selectedDataUris = new HashSet<>();

    public ContactDataSelectedAdapter(Context context, RecyclerView recyclerView,
            boolean multiSelectionEnabled) {
        super(context, recyclerView, multiSelectionEnabled);
    }

    /**
     * Takes each URI's last path segment as the data id, so ".../data/42" gives "42"; null sets,
     * null URIs and URIs without a last segment add nothing.
     */
    public List<String> getContactDataIds(Set<Uri> uris) {
        List<String> ids = new ArrayList<>();
        if (uris == null) return ids;
        for (Uri uri : uris) {
            if (uri == null) continue;
            String dataId = uri.getLastPathSegment();
            if (dataId != null) ids.add(dataId);
        }
        return ids;
    }

    @Override
    protected void configureSelection(final CursorLoader loader, long directoryId) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        setSelectionAndSelectionArgsForMessaging(selection, selectionArgs);

        loader.setSelection(selection.toString());
        loader.setSelectionArgs(selectionArgs.toArray(new String[0]));
    }

    @Override
    protected void setSelectionAndSelectionArgsForMessaging(StringBuilder builder,
            List<String> selectionArgs) {
        super.setSelectionAndSelectionArgsForMessaging(builder, selectionArgs);
        // " AND " is added only when the parent wrote a condition, so the clause never starts with
        // a dangling AND.
        if (builder.length() > 0) {
            builder.append(" AND ");
        }
        List<String> dataIds = getContactDataIds(selectedDataUris);
        builder.append(ContactsContract.Data._ID);
        builder.append(" IN (");
        // With no ids the clause becomes "_id IN (NULL)", which matches no rows because a
        // comparison with NULL is never true.
        builder.append(dataIds.isEmpty() ? "NULL" : makePlaceholders(dataIds.size()));
        builder.append(")");
        // Ids are added after the parent's arguments in the same order as the placeholders they
        // fill.
        selectionArgs.addAll(dataIds);
    }

    /**
     * Called only with len of at least 1; for len 3 it builds "?,?,?", exactly the 2*3-1 = 5
     * characters reserved.
     */
    private String makePlaceholders(int len) {
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    public void setSelectedDataUris(Set<Uri> selectedDataUris) {
        this.selectedDataUris = selectedDataUris;
    }

}
