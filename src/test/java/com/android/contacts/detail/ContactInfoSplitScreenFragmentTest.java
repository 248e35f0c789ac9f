/*
 * Covers the detail page in its translucent split-screen activity for two inputs. A saved
 * contact's star button marks it a favourite through ContactSaveService. A bare call-log number
 * instead offers to create a contact with it. Both tests wait for the button they need before
 * asserting, as the page loads asynchronously.
 */
package com.android.contacts.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.ContactSaveService;
import com.android.contacts.activities.ContactDetailActivity;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoSplitScreenFragmentTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        Providers.register(mApp);
    }

    @Test
    public void splitPageShowsTheContactAndItsStarSavesTheFavourite() throws Exception {
        long contactId = contactIdOf(insertRawContact("Eve Stone", "5556666"));
        // The contact URI given as data selects an existing contact for the page.
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.TranslucentActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        View star = activity.findViewById(R.id.btnStarred);
        waitUntil(() -> star.getVisibility() == View.VISIBLE);

        assertEquals("Eve Stone", ((TextView) activity.findViewById(R.id.contact_detail_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnsave).getVisibility());
        // A newly inserted contact is not starred, so the button starts unselected.
        assertTrue(!star.isSelected());

        star.performClick();
        // The button turns selected at once, before the save has run.
        assertTrue(star.isSelected());
        Intent save = shadowOf(mApp).getNextStartedService();
        assertEquals(ContactSaveService.ACTION_SET_STARRED, save.getAction());
        // Started services are only recorded, not run, so the test runs the save intent itself;
        // afterwards the provider must report starred as 1.
        Robolectric.buildIntentService(ContactSaveService.class, save).handleIntent();
        assertEquals(1, starredOf(contactId));
    }

    @Test
    public void numberWithoutContactOffersToSaveIt() throws Exception {
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.TranslucentActivity.class,
                new Intent().putExtra("EXTRA_CALL_LOG_NUMBER", "5557777")).setup().get();
        View create = activity.findViewById(R.id.btnCreate);
        waitUntil(() -> create.getVisibility() == View.VISIBLE);
        // Without a contact there is nothing to star, so the star stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnStarred).getVisibility());

        create.performClick();
        Intent insert = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The number reaches the insert intent in the standard phone extra.
        assertEquals("5557777", insert.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
    }

    private int starredOf(long contactId) {
        // Reads the aggregate contact's STARRED column, which is 1 for a favourite.
        try (Cursor cursor = mApp.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI,
                contactId), new String[] {Contacts.STARRED}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
