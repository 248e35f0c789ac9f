/*
 * Lists contacts' postal addresses in a RecyclerView, fed by a CursorLoader query on the
 * StructuredPostal data URI. configureLoader sets up the plain list and configHwSearchLoader sets
 * up the search list. Both pick the projection and sort order from the adapter's name-display and
 * sort settings, and the search path also filters the address text by the query string. bindView
 * reads each row through the fixed PostalQuery column indexes and fills a ContactListItemView with
 * its section header, name, photo, labelled address and, in search mode only, company. One
 * DefaultImageRequest object is reused for every row that has no photo.
 */
package com.android.contacts.list;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.Uri.Builder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.util.ContactDisplayUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A cursor adapter for the {@link ContactsContract.CommonDataKinds.StructuredPostal}
 * content URI.
 */
public class PostalAddressListAdapter extends ContactEntryRecyclerAdapter {

    private final CharSequence mUnknownNameText;

    /**
     * Shared by all rows that lack a photo; bindPhoto overwrites its fields on each such call
     * instead of allocating a new request.
     */
    private ContactPhotoManager.DefaultImageRequest mRequest =
            new ContactPhotoManager.DefaultImageRequest();

    public PostalAddressListAdapter(Context context) {
        super(context, false);
        mUnknownNameText = context.getText(android.R.string.unknownName);
    }

    @Override
    public void configureLoader(CursorLoader loader, long directoryId) {
        // With no loader there is nothing to configure, so the adapter's settings are left
        // unapplied.
        if (loader == null) {
            return;
        }

        // REMOVE_DUPLICATE_ENTRIES asks the provider to collapse identical data rows. The
        // address-book index extra, which supplies section counts for headers, is added only when
        // headers are shown.
        Builder builder = StructuredPostal.CONTENT_URI.buildUpon().appendQueryParameter(
                ContactsContract.REMOVE_DUPLICATE_ENTRIES, "true");
        if (isSectionHeaderDisplayEnabled()) {
            builder.appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true");
        }
        loader.setUri(builder.build());

        // A display order of 1 selects the primary display-name column, and any other value
        // selects the alternative one. Both projections put the name at index 6, so bindName works
        // either way.
        if (getContactNameDisplayOrder() == 1) {
            loader.setProjection(PostalQuery.PROJECTION_PRIMARY);
        } else {
            loader.setProjection(PostalQuery.PROJECTION_ALTERNATIVE);
        }

        // A sort order of 1 sorts by the primary sort key, and any other value sorts by the
        // alternative key.
        if (getSortOrder() == 1) {
            loader.setSortOrder(StructuredName.SORT_KEY_PRIMARY);
        } else {
            loader.setSortOrder(StructuredName.SORT_KEY_ALTERNATIVE);
        }
    }

    @Override
    protected void configHwSearchLoader(CursorLoader loader, long directoryId){
        // Each call sets a separate loader property (URI, projection, sort order, selection), so
        // together they describe the complete search query.
        configHwSearchUri(loader, directoryId);
        configHwSearchProjection(loader);
        configHwSearchSortOrder(loader);
        configHwSearchSelection(loader);
    }

    @Override
    protected void configHwSearchSortOrder(CursorLoader loader) {
        if (loader == null) {
            return;
        }

        final int sortOrder = getSortOrder();
        // The primary key is used only when the sort order is 1 and either there is no query text
        // or the default language is not Chinese. For example, sort order 1 with a Chinese locale
        // and query "li" falls through to the alternative key.
        if (sortOrder == 1
                && (TextUtils.isEmpty(getQueryString())
                || !Locale.CHINESE.getLanguage().equals(Locale.getDefault().
                getLanguage()))) {
            loader.setSortOrder(StructuredName.SORT_KEY_PRIMARY);
        } else {
            loader.setSortOrder(StructuredName.SORT_KEY_ALTERNATIVE);
        }
    }

    protected void configHwSearchProjection(CursorLoader loader) {
        if (getContactNameDisplayOrder() == 1) {
            loader.setProjection(PostalQuery.PROJECTION_PRIMARY);
        } else {
            loader.setProjection(PostalQuery.PROJECTION_ALTERNATIVE);
        }
    }

    protected void configHwSearchUri(CursorLoader loader, long directoryId) {
        Builder builder = StructuredPostal.CONTENT_URI.buildUpon().appendQueryParameter(
                ContactsContract.REMOVE_DUPLICATE_ENTRIES, "true");
        if (isSectionHeaderDisplayEnabled()) {
            builder.appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true");
        }
        loader.setUri(builder.build());
    }

    /**
     * Sets the selection and selection arguments for a search on postal address data.
     */
    private void configHwSearchSelection(CursorLoader loader) {
        StringBuilder selection = new StringBuilder();
        final List<String> selectionArgs = new ArrayList<String>();
        // Restricts rows to the postal MIME type and to addresses that contain the query anywhere.
        // For example, the query "Main" is bound as "%Main%" and matches "12 Main St".
        selection.append(Data.MIMETYPE).append(" IN (?)");
        selectionArgs.add(StructuredPostal.CONTENT_ITEM_TYPE);
        selection.append(" AND ").append(StructuredPostal.DATA).append(" LIKE ?");
        selectionArgs.add("%" + getQueryString() + "%");
        loader.setSelection(selection.toString());
        loader.setSelectionArgs(selectionArgs.toArray(new String[0]));
    }

    /**
     * Builds the data {@link Uri} for the entry at the given position.
     *
     * @return The {@link Data} {@link Uri}.
     */
    public Uri getDataUri(int position) {
        // getItem may return something other than a Cursor, in which case a null cursor is passed
        // on.
        Object item = getItem(position);
        Cursor cursorTemp = null;
        if (item instanceof Cursor) {
            cursorTemp = (Cursor) item;
        }
        // Column 1 of either projection holds the data row _ID, so id 42 yields the Data content
        // URI ending in /42.
        long id = CursorHelperKt.getLongSafely(cursorTemp, PostalQuery.DATA_ID_COLUMN_INDEX, -1);
        return ContentUris.withAppendedId(Data.CONTENT_URI, id);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int partition, Cursor cursor, int position) {
        // A missing or closed cursor is rejected before super.bindView so that no binding reads
        // from it.
        if (viewHolder == null || cursor == null || cursor.isClosed()) {
            HwLog.w("PostalAddressListAdapter", false,"viewHolder or cursor is null or cursor.isClosed");
            return;
        }
        super.bindView(viewHolder, partition, cursor, position);

        // The base class has already bound the row. The postal-specific steps run only for this
        // adapter's ViewHolder wrapping a ContactListItemView.
        if (!(viewHolder instanceof ViewHolder)) {
            return;
        }

        final View itemView = ((ViewHolder) viewHolder).getItemView();
        if (!(itemView instanceof ContactListItemView)) {
            return;
        }
        final ContactListItemView contactListItemView = (ContactListItemView) itemView;

        bindSectionHeaderAndDivider(contactListItemView, position);
        bindName(contactListItemView, cursor);
        bindPhoto(contactListItemView, cursor);
        bindPostalAddress(contactListItemView, cursor);

        // The company column has no index constant, so it is looked up by name. Outside search
        // mode it is cleared so that a recycled view does not keep an earlier row's company.
        if (isSearchMode()) {
            contactListItemView.showCompany(cursor,
                    cursor.getColumnIndex("company"), -1);
        } else {
            contactListItemView.setCompany(null);
        }
    }

    protected void bindPostalAddress(ContactListItemView view, Cursor cursor) {
        if (view == null || cursor == null || cursor.isClosed()) {
            return;
        }
        CharSequence label = null;
        // A null type leaves the label null, which clears any label left on a recycled view.
        // getTypeLabel uses the custom label text when the type is the custom type.
        if (!cursor.isNull(PostalQuery.POSTAL_TYPE_COLUMN_INDEX)) {
            final int type = CursorHelperKt.getIntSafely(cursor, PostalQuery.POSTAL_TYPE_COLUMN_INDEX, 0);
            final String customLabel =
                    CursorHelperKt.getStringSafely(cursor, PostalQuery.POSTAL_LABEL_COLUMN_INDEX, "");

            label = StructuredPostal.getTypeLabel(getContext().getResources(), type,
                    customLabel);
        }
        view.setLabel(label);
        view.showData(cursor, PostalQuery.POSTAL_ADDRESS_COLUMN_INDEX);
    }

    private void bindSectionHeaderAndDivider(final ContactListItemView view, int position) {
        if (view == null) {
            HwLog.w("PostalAddressListAdapter", false,"TextView is null");
            return;
        }

        // A header is shown only on the first row of its section. For example, if section 2 starts
        // at position 10, position 10 gets that section's title and position 11 gets null.
        final int section = getSectionForPosition(position);
        if (getPositionForSection(section) == position) {
            final Object title = getSections()[section];
            if (title instanceof String) {
                view.setSectionHeader((String) title);
            }
        } else {
            view.setSectionHeader(null);
        }
    }

    /**
     * Here for override by inheriting classes.
     */
    protected void bindName(final ContactListItemView view, Cursor cursor) {
        if (view == null || cursor == null || cursor.isClosed()) {
            return;
        }

        view.showDisplayName(cursor, PostalQuery.DISPLAY_NAME_COLUMN_INDEX);
    }

    protected void bindPhoto(final ContactListItemView view, Cursor cursor) {
        if (view == null || cursor == null || cursor.isClosed()) {
            return;
        }
        // In simple display mode the photo view is removed and no thumbnail is requested.
        if (ContactDisplayUtils.isSimpleDisplayMode()) {
            view.removePhotoView();
            return;
        }
        // A null photo column leaves photoId at 0.
        long photoId = 0;
        if (!cursor.isNull(PostalQuery.CONTACT_PHOTO_ID_COLUMN_INDEX)) {
            photoId = CursorHelperKt.getLongSafely(cursor, PostalQuery.CONTACT_PHOTO_ID_COLUMN_INDEX, -1);
        }

        ContactPhotoManager.DefaultImageRequest defaultImageRequest = null;
        // Without a positive photo id, the shared request is filled with the contact's name and
        // contact id so that a circular default image can be drawn. With a positive id, null is
        // passed and the photo itself is loaded.
        if (photoId <= 0) {
            mRequest.displayName = CursorHelperKt.getStringSafely(cursor, PostalQuery.DISPLAY_NAME_COLUMN_INDEX, "");
            mRequest.identifier = CursorHelperKt.getStringSafely(cursor, PostalQuery.CONTACT_ID_COLUMN_INDEX, "");
            mRequest.isCircular = true;

            defaultImageRequest = mRequest;
        }

        getPhotoLoader().loadThumbnail(view.getPhotoView(photoId), photoId, false,
                defaultImageRequest);
    }

    /**
     * Query specification for the contacts postal addresses query.
     */
    protected static class PostalQuery {
        /**
         * The two projections differ only in the display-name column. The order of columns must
         * match the index constants below, and "company" at index 7 is read by name instead.
         */
        private static final String[] PROJECTION_PRIMARY = new String[]{
                Data.CONTACT_ID, Data._ID, StructuredPostal.TYPE, StructuredPostal.LABEL,
                StructuredPostal.DATA, Data.PHOTO_ID, Data.DISPLAY_NAME_PRIMARY, "company"
        };

        private static final String[] PROJECTION_ALTERNATIVE = new String[]{
                Data.CONTACT_ID, Data._ID, StructuredPostal.TYPE, StructuredPostal.LABEL,
                StructuredPostal.DATA, Data.PHOTO_ID, Data.DISPLAY_NAME_ALTERNATIVE, "company"
        };

        /**
         * These positions assume the column order of both projections; reordering either array
         * would make bindView read the wrong columns.
         */
        public static final int CONTACT_ID_COLUMN_INDEX = 0;
        public static final int DATA_ID_COLUMN_INDEX = 1;
        public static final int POSTAL_TYPE_COLUMN_INDEX = 2;
        public static final int POSTAL_LABEL_COLUMN_INDEX = 3;
        public static final int POSTAL_ADDRESS_COLUMN_INDEX = 4;
        public static final int CONTACT_PHOTO_ID_COLUMN_INDEX = 5;
        public static final int DISPLAY_NAME_COLUMN_INDEX = 6;
    }
}
