package com.android.contacts.hap.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class ContactsRecycleBinActivityTest {
    @Test
    public void datesShowHowManyContactsWereDeletedThatDay() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG);
        Providers.register(app);
        ContentResolver resolver = app.getContentResolver();
        for (String name : new String[] {"Ann", "Ben", "Cat"}) {
            long rawId = ContactsRecycleActivityTest.insertContact(resolver, name);
            resolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId), null, null);
        }

        ContactsRecycleBinActivity activity =
                Robolectric.buildActivity(ContactsRecycleBinActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recycle_items);
        ContactsRecycleActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.recycle_list_item_count);
        assertEquals(app.getResources().getQuantityString(R.plurals.contacts_recently_deleted_total, 3, 3),
                count.getText().toString());
    }
}
