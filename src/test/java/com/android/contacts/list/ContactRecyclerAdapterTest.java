/*
 * Tests ContactRecyclerAdapter and ContactListFilterController. configureLoader sets a
 * CursorLoader's URI, projection, sort order and selection from the adapter's search, sort,
 * display-order and filter settings. Section indexes are built from the cursor's display names.
 * The controller stores a filter and notifies its listeners. The same loader is reconfigured three
 * times, and each step checks the values its call overwrote.
 */
package com.android.contacts.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import androidx.loader.content.CursorLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactRecyclerAdapterTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void loaderFollowsSearchFilterAndOrders() {
        ContactRecyclerAdapter adapter = new ContactRecyclerAdapter(mContext, false);
        CursorLoader loader = new CursorLoader(mContext);
        adapter.configureLoader(loader, 0);
        // Outside search, the URI asks for the address-book index, the sort uses the primary sort
        // key and column 1 of the projection is the primary display name.
        assertEquals("true", loader.getUri().getQueryParameter(Contacts.EXTRA_ADDRESS_BOOK_INDEX));
        assertEquals(Contacts.SORT_KEY_PRIMARY, loader.getSortOrder());
        assertEquals(Contacts.DISPLAY_NAME_PRIMARY, loader.getProjection()[1]);
        assertNull(loader.getSelection());

        adapter.setSearchMode(true);
        adapter.setQueryString("ann 5");
        // Value 2 for sort order and for name order selects the alternative sort key and the
        // alternative display name, as the asserts below show.
        adapter.setSortOrder(2);
        adapter.setContactNameDisplayOrder(2);
        adapter.setFilter(ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_STARRED));
        adapter.configureLoader(loader, 0);
        // In search mode, the query string is appended to the filter URI as a single path segment,
        // space included.
        assertEquals(Contacts.CONTENT_FILTER_URI.buildUpon().appendPath("ann 5").build(), loader.getUri());
        assertEquals(Contacts.SORT_KEY_ALTERNATIVE, loader.getSortOrder());
        assertEquals(Contacts.DISPLAY_NAME_ALTERNATIVE, loader.getProjection()[1]);
        // The starred filter becomes a selection that requires STARRED to be non-zero.
        assertEquals(Contacts.STARRED + "!=0", loader.getSelection());

        adapter.setSearchMode(false);
        // An account filter is carried by the URI's account-name query parameter instead of a
        // selection, which stays null.
        adapter.setFilter(ContactListFilter.createAccountFilter("com.example", "me", null));
        adapter.configureLoader(loader, 0);
        assertEquals("me", loader.getUri().getQueryParameter(RawContacts.ACCOUNT_NAME));
        assertNull(loader.getSelection());
    }

    @Test
    public void sectionsStartAtEachNewInitial() {
        ContactRecyclerAdapter adapter = new ContactRecyclerAdapter(mContext, false);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "lookup", "photo_id"});
        // Five rows: two names starting with A, one with B, one starting with a digit and one
        // empty, the last two both under #.
        for (String name : new String[] {"alice", "Anna", "bob", "123", ""}) {
            cursor.addRow(new Object[] {1, name, "k", 0});
        }
        adapter.changeCursor(cursor);
        assertArrayEquals(new Object[] {"A", "B", "#"}, adapter.getSections());
        // Row 1 is in section 0 (A) and section 1 (B) starts at row 2. Row 4, the empty name, is
        // in the # section, which starts at row 3. Section index 3 does not exist and gives -1.
        assertEquals(0, adapter.getSectionForPosition(1));
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(3, adapter.getPositionForSection(adapter.getSectionForPosition(4)));
        assertEquals(-1, adapter.getPositionForSection(3));
    }

    @Test
    public void filterControllerKeepsAndReportsTheFilter() {
        ContactListFilterController controller = ContactListFilterController.getInstance(mContext);
        assertEquals(ContactListFilter.FILTER_TYPE_ALL_ACCOUNTS, controller.getFilter().filterType);
        int[] calls = new int[1];
        controller.addListener(() -> calls[0]++);
        ContactListFilter custom = ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_CUSTOM);
        controller.setContactListFilter(custom, true);
        // Setting a second custom filter built the same way does not notify again, so two sets
        // count as one call.
        controller.setContactListFilter(ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_CUSTOM), true);
        assertEquals(1, calls[0]);
        // With true as the second argument, the filter is written to the default preferences in
        // device-protected storage, and restoring from them gives an equal filter.
        assertEquals(custom, ContactListFilter.restoreFromPreferences(PreferenceManager
                .getDefaultSharedPreferences(mContext.createDeviceProtectedStorageContext())));
        assertTrue(custom.equals(controller.getFilter()));
    }
}
