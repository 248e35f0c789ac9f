/*
 * Tests of the review screen for contacts picked for sharing. setUp seeds three contacts and keeps
 * the contact ids of Ann and Bob. start passes only those two as selected_contacts, so the list
 * should show 2 rows and not 3. loadedList and firstLoad poll the list while idling the main
 * looper, because the rows can arrive after setup returns. The tests check the result of sharing,
 * the result of leaving the review, and an empty selection.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.clone.CloneProviderTest;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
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
public class ContactSelectedActivityTest {
    /**
     * These are contact ids, not the data ids that insertContact returns; contactOf converts one
     * to the other.
     */
    private long mAnn;
    private long mBob;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        mAnn = contactOf(CloneProviderTest.insertContact(RuntimeEnvironment.getApplication().getContentResolver(),
                "Ann", "111"));
        mBob = contactOf(CloneProviderTest.insertContact(RuntimeEnvironment.getApplication().getContentResolver(),
                "Bob", "222"));
        // Cid is inserted but never selected, so each list is expected to count 2.
        CloneProviderTest.insertContact(RuntimeEnvironment.getApplication().getContentResolver(), "Cid", "333");
    }

    /**
     * Maps a data row id, as returned by insertContact, to its contact id by reading CONTACT_ID
     * from that data row's uri.
     */
    static long contactOf(long dataId) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(Data.CONTENT_URI, dataId), new String[] {Data.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Waits for the list to show its rows and lays them out.
     */
    static RecyclerView loadedList(Activity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.contact_list);
        // Polls up to 3000 times, 10 ms apart, for about 30 s in all, and idles the main looper
        // each round so posted work runs. It stops once the adapter has at least the given number
        // of rows. If the limit passes, it returns anyway and the caller's assertions decide.
        for (int i = 0; i < 3000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < rows); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying the list out at 1000 by 2000 attaches the row views, so getChildAt
        // can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Waits for the list's first load, whatever its number of rows.
     */
    static RecyclerView firstLoad(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.contact_list);
        // This waits for the adapter's cursor rather than a row count. With rows at 0, loadedList
        // would stop as soon as an adapter exists, even before the load has finished.
        for (int i = 0; i < 3000 && (list.getAdapter() == null
                || ((ContactEntryRecyclerAdapter) list.getAdapter()).getCursor() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private ContactSelectedActivity start() {
        // Ann and Bob's contact ids are passed as a list of Longs.
        Intent intent = new Intent("hihonor.intent.action.HAP_PICK_CONTACTS_FOR_SHARE")
                .putExtra("selected_contacts", new ArrayList<>(Arrays.asList(mAnn, mBob)));
        return Robolectric.buildActivity(ContactSelectedActivity.class, intent).setup().get();
    }

    @Test
    public void sharePickerReturnsThePickedContactsUris() throws Exception {
        ContactSelectedActivity activity = start();
        RecyclerView list = loadedList(activity, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Clicking the second row, Bob, leaves only Ann in the share result, as the checks below
        // show.
        list.getChildAt(1).performClick();
        // The tool bar's button reads its action.
        Toolbar toolbar = activity.findViewById(R.id.hwtoolbar);
        // The toolbar is laid out before its action view is looked up and clicked.
        toolbar.measure(0, 0);
        toolbar.layout(0, 0, 1000, toolbar.getMeasuredHeight());
        TextView share = toolbar.findViewById(R.id.menu_action_operation);
        assertEquals("Share", share.getText().toString());
        assertTrue(share.performClick());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Uri ann = ContentUris.withAppendedId(Contacts.CONTENT_URI, mAnn);
        // Ann's contact uri must come back in three ways: as the array list extra, as the single
        // clip data item, and with the read uri permission flag set.
        assertEquals(Arrays.asList(ann), result.getParcelableArrayListExtra("SelItemData_KeyValue"));
        assertEquals(ann, result.getClipData().getItemAt(0).getUri());
        assertEquals(1, result.getClipData().getItemCount());
        assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void leavingTheReviewReturnsTheRemainingPicksUnfinished() throws Exception {
        ContactSelectedActivity activity = start();
        // Clicking Ann's row, without sharing, sets a result that is checked below.
        loadedList(activity, 2).getChildAt(0).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        // Bob's id comes back as a string, unlike the Longs that were passed in. The default of
        // true for is_finish_activity means a missing extra would fail the check.
        assertEquals(Arrays.asList(String.valueOf(mBob)), result.getSerializableExtra("selected_contacts"));
        assertFalse(result.getBooleanExtra("is_finish_activity", true));
    }

    @Test
    public void aReviewOfNoPicksListsNoContacts() throws Exception {
        Intent intent = new Intent("hihonor.intent.action.HAP_PICK_CONTACTS_FOR_SHARE")
                .putExtra("selected_contacts", new ArrayList<Long>());
        ContactSelectedActivity activity = Robolectric.buildActivity(ContactSelectedActivity.class, intent)
                .setup().get();
        // firstLoad is used here because loadedList would not wait for a load that yields zero
        // rows.
        assertEquals(0, firstLoad(activity).getAdapter().getItemCount());
    }
}
