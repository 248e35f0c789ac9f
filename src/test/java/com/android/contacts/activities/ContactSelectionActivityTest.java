/*
 * Tests the contact picker screen under Robolectric. setUp registers a stub contacts provider,
 * grants the permissions the permission gate checks, and inserts one contact whose data row id
 * goes into mDataId. Each test builds an intent and hands it to pickFirst. pickFirst starts the
 * activity, waits for the list to fill, taps the first row and checks that the activity is
 * finishing. The test then reads either the result intent or the next started activity. With a
 * single contact inserted, the expected number URI is Data.CONTENT_URI with mDataId appended.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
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

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactSelectionActivityTest {
    /**
     * Data row id from the insert helper. The number picks expect it as the last path segment of
     * the result, so id 7 gives Data.CONTENT_URI plus "/7".
     */
    private long mDataId;

    @Before
    public void setUp() throws Exception {
        // This must come before the insert below so that the helper's resolver and the activity's
        // loaders reach the same in-memory store under the contacts authority.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Without these grants the activity would be sent to the permission screen and finish
        // before any list appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.REQUIRED_PERMISSIONS);
        mDataId = CloneProviderTest.insertContact(RuntimeEnvironment.getApplication().getContentResolver(),
                "Ann", "5551234");
    }

    /**
     * Runs the full create, start and resume cycle for the given picker type. It then polls until
     * the list has an adapter holding at least one item, at most 3000 rounds of 10 ms (about 30
     * seconds). The typed parameter lets the bottom-sheet subclass reuse this helper.
     */
    private <T extends ContactSelectionActivity> T pickFirst(Class<T> type, Intent intent)
            throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.contact_list);
        // The sleep gives loaders on background threads time to deliver. Idling the main looper
        // then runs the callbacks they posted; the list fills only when both happen.
        for (int i = 0; i < 3000 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric does no real layout pass, so the list is measured and laid out by hand into
        // a 1000 by 2000 box. Without this there is no child view at index 0 to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        // A finishing activity shows that the tap completed the pick, rather than leaving the
        // picker open.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void numberPickReturnsTheNumbersDataUriAndTheCallersExtras() throws Exception {
        // The speed-dial extra checks that the caller's extras are carried onto the result. It is
        // read back with a default of 0, so a dropped extra fails the assertion.
        Intent intent = new Intent(Intent.ACTION_PICK).setType(Phone.CONTENT_TYPE).putExtra("key_speed_dial", 3);
        ContactSelectionActivity activity = pickFirst(ContactSelectionActivity.class, intent);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(ContentUris.withAppendedId(Data.CONTENT_URI, mDataId), result.getData());
        assertEquals(3, result.getIntExtra("key_speed_dial", 0));
    }

    @Test
    public void contactPickReturnsTheContactsLookupUri() throws Exception {
        ContactSelectionActivity activity = pickFirst(ContactSelectionActivity.class,
                new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI));
        Intent result = shadowOf(activity).getResultIntent();
        // A lookup URI holds a lookup key and id the test cannot predict, so only its prefix is
        // compared.
        assertTrue(result.getData().toString().startsWith(Contacts.CONTENT_LOOKUP_URI.toString()));
    }

    /** Another app's GET_CONTENT of a number or of a contact reaches the picker and gets the pick back. */
    @Test
    public void getContentReturnsThePickedNumberAndContact() throws Exception {
        Intent number = new Intent(Intent.ACTION_GET_CONTENT).setType(Phone.CONTENT_ITEM_TYPE);
        Intent contact = new Intent(Intent.ACTION_GET_CONTENT).setType(Contacts.CONTENT_ITEM_TYPE);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // MATCH_DEFAULT_ONLY resolution checks the manifest filters for both item types before any
        // pick is run.
        assertEquals(ContactSelectionActivity.class.getName(),
                pm.resolveActivity(number, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertEquals(ContactSelectionActivity.class.getName(),
                pm.resolveActivity(contact, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        // The same helper drives both picks, and each one starts a fresh activity from its own
        // intent.
        Intent pickedNumber = shadowOf(pickFirst(ContactSelectionActivity.class, number)).getResultIntent();
        assertEquals(ContentUris.withAppendedId(Data.CONTENT_URI, mDataId), pickedNumber.getData());
        Intent pickedContact = shadowOf(pickFirst(ContactSelectionActivity.class, contact)).getResultIntent();
        assertTrue(pickedContact.getData().toString().startsWith(Contacts.CONTENT_LOOKUP_URI.toString()));
    }

    @Test
    public void insertOrEditOpensTheEditorOnThePickedContact() throws Exception {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(Contacts.CONTENT_ITEM_TYPE)
                .putExtra(ContactsContract.Intents.Insert.PHONE, "222");
        ContactSelectionActivity activity = pickFirst(ContactSelectionActivity.class, intent);
        // Insert-or-edit sets no result. The pick starts the editor instead, which must receive
        // EDIT and the "222" phone extra unchanged.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("222", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void bottomSheetPickerReturnsTheNumberToo() throws Exception {
        // The custom action selects the mimic-window subclass, which must still return the picked
        // number's data URI.
        Intent intent = new Intent("com.hihonor.contacts.action.MIMIC_WINDOW_PICK").setType(Phone.CONTENT_TYPE);
        ContactSelectWithMimicActivity activity = pickFirst(ContactSelectWithMimicActivity.class, intent);
        assertEquals(ContentUris.withAppendedId(Data.CONTENT_URI, mDataId), shadowOf(activity).getResultIntent().getData());
    }
}
