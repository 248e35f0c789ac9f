/*
 * Checks that the recycle bin screen groups contacts deleted on the same day into one row that
 * shows how many there are. Three contacts are inserted and deleted with the shared insertContact
 * helper during the test, so all three fall on one day and the list should settle to a single row.
 */
package com.android.contacts.hap.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class ContactsRecycleBinActivityTest {
    @Test
    public void datesShowHowManyContactsWereDeletedThatDay() {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        ContentResolver resolver = app.getContentResolver();
        for (String name : new String[] {"Ann", "Ben", "Cat"}) {
            long rawId = ContactsRecycleActivityTest.insertContact(resolver, name);
            resolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId), null, null);
        }

        ContactsRecycleBinActivity activity = Phone.show(ContactsRecycleBinActivity.class, new Intent()).get();
        ListView list = activity.findViewById(R.id.recycle_items);
        // Waits until the adapter reports exactly one row, meaning all three deletions were
        // grouped together.
        ContactsRecycleActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built directly with getView instead of reading a laid-out child. Its count
        // label must equal the plural resource for a quantity of 3.
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.recycle_list_item_count);
        assertEquals(app.getResources().getQuantityString(R.plurals.contacts_recently_deleted_total, 3, 3),
                count.getText().toString());
    }
}
