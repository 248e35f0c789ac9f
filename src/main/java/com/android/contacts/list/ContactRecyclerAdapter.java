/*
 * Builds the contacts query for a CursorLoader and binds each result row to a ContactListItemView.
 * configureLoader picks the URI: the filter URI holding the query in search mode, otherwise the
 * full list with the address book index. It narrows the URI to one account for account filters,
 * then sets the projection, a selection from configureSelection and the sort key. Rows get the
 * display name and, on the first row of each section, a header letter.
 */
package com.android.contacts.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The contacts of the contacts provider, limited by the list filter, matched by name or number in
 * search mode, in the sort and name display order that the display options set.
 */
public class ContactRecyclerAdapter extends ContactEntryRecyclerAdapter {

    private static final String[] PROJECTION_PRIMARY = {
            Contacts._ID, Contacts.DISPLAY_NAME_PRIMARY, Contacts.LOOKUP_KEY, Contacts.PHOTO_ID,
            "phonebook_label", "phonebook_label_alt"
    };
    private static final String[] PROJECTION_ALTERNATIVE = {
            Contacts._ID, Contacts.DISPLAY_NAME_ALTERNATIVE, Contacts.LOOKUP_KEY, Contacts.PHOTO_ID,
            "phonebook_label", "phonebook_label_alt"
    };
    /**
     * These indexes hold for both projections, which differ only in which display name column sits
     * at index 1.
     */
    public static final int CONTACT_ID_COLUMN_INDEX = 0;
    public static final int DISPLAY_NAME_COLUMN_INDEX = 1;
    public static final int LOOKUP_KEY_COLUMN_INDEX = 2;

    private ContactListFilter mFilter;

    public ContactRecyclerAdapter(Context context, boolean isMultiSelect) {
        super(context, isMultiSelect);
    }

    /**
     * Asks the provider for the address book index (the section titles and counts) too.
     */
    public static Uri buildSectionIndexerUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true").build();
    }

    public ContactListFilter getFilter() {
        return mFilter;
    }

    public void setFilter(ContactListFilter filter) {
        mFilter = filter;
    }

    public String[] getProjection() {
        // A name display order of 1 selects the primary display name; any other value selects the
        // alternative one.
        return getContactNameDisplayOrder() == 1 ? PROJECTION_PRIMARY : PROJECTION_ALTERNATIVE;
    }

    @Override
    public void configureLoader(CursorLoader loader, long directoryId) {
        ContactListFilter filter = getFilter();
        Uri uri;
        // Search mode with an empty query still loads the full list, not the filter URI.
        if (isSearchMode() && !TextUtils.isEmpty(getQueryString())) {
            // The query is URI-encoded as one path segment, so "Ann B" becomes "Ann%20B".
            uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(getQueryString()));
        } else {
            uri = buildSectionIndexerUri(Contacts.CONTENT_URI);
        }
        // Account filters act through URI parameters, not through the selection.
        if (filter != null && filter.filterType == ContactListFilter.FILTER_TYPE_ACCOUNT) {
            uri = filter.addAccountQueryParameterToUrl(uri.buildUpon()).build();
        }
        loader.setUri(uri);
        loader.setProjection(getProjection());
        configureSelection(loader, directoryId, filter);
        // A sort order of 1 sorts by the primary sort key; any other value sorts by the
        // alternative one.
        loader.setSortOrder(getSortOrder() == 1 ? Contacts.SORT_KEY_PRIMARY : Contacts.SORT_KEY_ALTERNATIVE);
    }

    protected void configureSelection(CursorLoader loader, long directoryId, ContactListFilter filter) {
        // Without a filter, the loader's selection is left as it was.
        if (filter == null) {
            return;
        }
        List<String> selection = new ArrayList<>();
        switch (filter.filterType) {
            case ContactListFilter.FILTER_TYPE_CUSTOM:
                selection.add(Contacts.IN_VISIBLE_GROUP + "=1");
                break;
            case ContactListFilter.FILTER_TYPE_STARRED:
                selection.add(Contacts.STARRED + "!=0");
                break;
            case ContactListFilter.FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY:
                selection.add(Contacts.HAS_PHONE_NUMBER + "=1");
                break;
            default:
                break;
        }
        // At most one condition is added, so the result is that condition or null; account,
        // all-accounts and the remaining types keep every row the URI returns.
        loader.setSelection(selection.isEmpty() ? null : TextUtils.join(" AND ", selection));
    }

    @Override
    protected String getSectionTitle(Cursor cursor) {
        // getColumnIndex returns -1 when the label column is absent, and the display name is used
        // instead.
        int label = cursor.getColumnIndex(getSortOrder() == 1 ? "phonebook_label" : "phonebook_label_alt");
        String name = cursor.getString(label < 0 ? DISPLAY_NAME_COLUMN_INDEX : label);
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // Working by code point keeps a letter outside the basic plane whole; "émile" gives "É"
        // and "3M" gives "#".
        int first = name.codePointAt(0);
        return Character.isLetter(first)
                ? new String(Character.toChars(first)).toUpperCase(Locale.getDefault()) : "#";
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int partition, Cursor cursor, int position) {
        View itemView = ((ViewHolder) viewHolder).getItemView();
        if (!(itemView instanceof ContactListItemView)) {
            return;
        }
        ContactListItemView view = (ContactListItemView) itemView;
        int section = getSectionForPosition(position);
        // A header shows only on the first row of its section: if section "B" starts at position
        // 5, row 5 shows "B" and row 6 shows none.
        view.setSectionHeader(isSectionHeaderDisplayEnabled() && getPositionForSection(section) == position
                ? (String) getSections()[section] : null);
        view.showDisplayName(cursor, DISPLAY_NAME_COLUMN_INDEX);
    }

    /**
     * The lookup URI of the contact at the position, or null.
     */
    public Uri getContactUri(int position) {
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return null;
        }
        return Contacts.getLookupUri(cursor.getLong(CONTACT_ID_COLUMN_INDEX),
                cursor.getString(LOOKUP_KEY_COLUMN_INDEX));
    }
}
