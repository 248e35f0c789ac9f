/*
 * Tests ContactDataSelectedActivity, the review screen of a multiple pick. setUp installs the stub
 * contacts provider and inserts three contacts, keeping data uris for the first two. One test
 * picks two numbers, unpicks the second and confirms. Another picks a phone uri and an email uri
 * under the email type and expects one row. A third passes an empty pick and expects no rows.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Data;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.clone.CloneProviderTest;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactDataSelectedActivityTest {
    /**
     * Data uris built from the ids that insertContact returns. The third contact, Cid, is never
     * picked.
     */
    private Uri mAnn;
    private Uri mBob;

    @Before
    public void setUp() throws Exception {
        // Installs the stub provider under the contacts authority before any insert.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        mAnn = ContentUris.withAppendedId(Data.CONTENT_URI,
                CloneProviderTest.insertContact(RuntimeEnvironment.getApplication().getContentResolver(), "Ann", "111"));
        mBob = ContentUris.withAppendedId(Data.CONTENT_URI,
                CloneProviderTest.insertContact(RuntimeEnvironment.getApplication().getContentResolver(), "Bob", "222"));
        CloneProviderTest.insertContact(RuntimeEnvironment.getApplication().getContentResolver(), "Cid", "333");
    }

    @Test
    public void dataPickerReturnsTheNumbersStillPicked() throws Exception {
        // The uris and the numbers are given in the same order, so the first uri goes with "111"
        // and the second with "222".
        Intent intent = new Intent("com.hihonor.community.action.MULTIPLE_PICK")
                .putParcelableArrayListExtra("selected_contact_uris", new ArrayList<>(Arrays.asList(mAnn, mBob)))
                .putExtra("selected_contact_data", new ArrayList<>(Arrays.asList("111", "222")));
        ContactDataSelectedActivity activity = Robolectric.buildActivity(ContactDataSelectedActivity.class, intent)
                .setup().get();
        RecyclerView list = ContactSelectedActivityTest.loadedList(activity, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the second row unpicks Bob. The confirm menu then returns only Ann's uri and
        // "111" and finishes the activity.
        list.getChildAt(1).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_action_operation);

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList(mAnn), result.getParcelableArrayListExtra("selected_contact_uris"));
        assertEquals(Arrays.asList("111"), result.getSerializableExtra("selected_contact_data"));
        assertTrue(result.getBooleanExtra("is_finish_activity", false));
    }

    @Test
    public void anEmailPickListsOnlyThePickedAddresses() throws Exception {
        ContentValues values = new ContentValues();
        // The email row is added to raw contact id 1.
        values.put(Data.RAW_CONTACT_ID, 1);
        values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        values.put(Email.ADDRESS, "ann@example.com");
        Uri email = RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, values);
        // The email type is set, and both Ann's phone uri and the email uri are passed. One row is
        // expected, and after that row is tapped the result holds only Ann's uri.
        Intent intent = new Intent("com.hihonor.community.action.MULTIPLE_PICK").setType(Email.CONTENT_TYPE)
                .putParcelableArrayListExtra("selected_contact_uris", new ArrayList<>(Arrays.asList(mAnn, email)));
        ContactDataSelectedActivity activity = Robolectric.buildActivity(ContactDataSelectedActivity.class, intent)
                .setup().get();
        RecyclerView list = ContactSelectedActivityTest.loadedList(activity, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList(mAnn),
                shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selected_contact_uris"));
    }

    @Test
    public void aReviewOfNoPickedDataListsNoRows() throws Exception {
        // An empty uri list, with no selected_contact_data extra.
        Intent intent = new Intent("com.hihonor.community.action.MULTIPLE_PICK")
                .putParcelableArrayListExtra("selected_contact_uris", new ArrayList<Uri>());
        ContactDataSelectedActivity activity = Robolectric.buildActivity(ContactDataSelectedActivity.class, intent)
                .setup().get();
        assertEquals(0, ContactSelectedActivityTest.firstLoad(activity).getAdapter().getItemCount());
    }
}
