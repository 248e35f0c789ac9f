/*
 * Loads rows of a single MIME type from the contacts Data table, each with its contact's name,
 * value and contact id. The loader is given the projection, a selection built from mDataFilter,
 * and a sort by the primary or alternative sort key. Binding shows the name and value, and marks a
 * row activated when the context is a ContactMultiSelectionActivity whose selectedDataUris holds
 * that row's data uri.
 */
package com.android.contacts.hap.list;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Data;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.hap.activities.ContactMultiSelectionActivity;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Data rows of one kind (numbers or addresses) with their contacts' names, by name; a row is shown
 * ticked while the picking screen holds its uri.
 */
public class DataListAdapter extends ContactEntryRecyclerAdapter {
    /**
     * These four indexes follow the PROJECTION order below; changing one without the other
     * misreads columns.
     */
    public static final int DATA_ID_COLUMN_INDEX = 0;
    public static final int DISPLAY_NAME_COLUMN_INDEX = 1;
    public static final int DATA_COLUMN_INDEX = 2;
    public static final int CONTACT_ID_COLUMN_INDEX = 3;
    private static final String[] PROJECTION = {
            Data._ID, Data.DISPLAY_NAME_PRIMARY, Data.DATA1, Data.CONTACT_ID
    };

    /**
     * A MIME type such as Phone.CONTENT_ITEM_TYPE; it must be set before the loader is configured.
     */
    protected String mDataFilter;

    public DataListAdapter(Context context, boolean isMultiSelect) {
        super(context, isMultiSelect);
    }

    /**
     * @param dataFilter the MIME type of the rows listed
     */
    public void setDataFilter(String dataFilter) {
        mDataFilter = dataFilter;
    }

    @Override
    public void configureLoader(CursorLoader loader, long directoryId) {
        loader.setUri(Data.CONTENT_URI);
        loader.setProjection(PROJECTION);
        configureSelection(loader, directoryId);
        // A sort order of 1 sorts by the primary key; any other value sorts by the alternative
        // key.
        loader.setSortOrder(getSortOrder() == 1 ? Data.SORT_KEY_PRIMARY : Data.SORT_KEY_ALTERNATIVE);
    }

    /**
     * Starts from an empty clause, so whatever setSelectionAndSelectionArgsForMessaging writes
     * becomes the whole selection.
     */
    protected void configureSelection(CursorLoader loader, long directoryId) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        // Subclasses can override this to add conditions together with their arguments.
        setSelectionAndSelectionArgsForMessaging(selection, selectionArgs);
        loader.setSelection(selection.toString());
        loader.setSelectionArgs(selectionArgs.toArray(new String[0]));
    }

    /**
     * Limits the rows to the MIME type of the data filter.
     */
    protected void setSelectionAndSelectionArgsForMessaging(StringBuilder builder, List<String> selectionArgs) {
        // A bound argument rather than inline text, so the MIME type needs no quoting.
        builder.append(Data.MIMETYPE).append("=?");
        selectionArgs.add(mDataFilter);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int partition, Cursor cursor, int position) {
        if (viewHolder.itemView instanceof ContactListItemView) {
            ((ContactListItemView) viewHolder.itemView).showDisplayName(cursor, DISPLAY_NAME_COLUMN_INDEX);
            ((ContactListItemView) viewHolder.itemView).showData(cursor, DATA_COLUMN_INDEX);
        }
        // Outside a ContactMultiSelectionActivity, no row is ever shown ticked.
        viewHolder.itemView.setActivated(mContext instanceof ContactMultiSelectionActivity
                && ((ContactMultiSelectionActivity) mContext).selectedDataUris.contains(
                ContentUris.withAppendedId(Data.CONTENT_URI, cursor.getLong(DATA_ID_COLUMN_INDEX))));
    }
}
