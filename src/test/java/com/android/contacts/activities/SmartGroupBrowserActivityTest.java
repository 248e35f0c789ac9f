/*
 * Checks the smart-group browser, which groups contacts by company, by the location of their
 * numbers or by the day they were last contacted. setUp grants the required permissions, installs
 * the contacts provider and inserts four contacts; one of them has neither a company nor a number,
 * so every grouping has an unknown bucket. groupsShown opens the activity for a given intent,
 * waits for the list to fill and reduces each group to "title count". Each test compares that
 * list, in order, with the expected one. The intent without a type extra groups by company.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.format.DateUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.group.GroupBrowseListAdapter;
import com.android.contacts.group.GroupListItem;
import com.android.contacts.group.SmartGroupUtil;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class SmartGroupBrowserActivityTest {
    @Before
    public void setUp() throws Exception {
        // REQUIRED_PERMISSIONS are granted before any activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.REQUIRED_PERMISSIONS);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        insert("Ann", "Acme", "+86 10 6552 9988");
        insert("Bob", "Acme", "+86 21 6321 1234");
        insert("Cid", "Globex", "+86 10 8888 1234");
        // Dan has no company and no number, and he is never marked contacted, so he fills the
        // unknown bucket of every grouping.
        insert("Dan", null, null);
    }

    /**
     * Inserts one raw contact with a name row and, optionally, organization and phone rows, all in
     * a single batch.
     */
    private static void insert(String name, String company, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        // withValueBackReference(RAW_CONTACT_ID, 0) takes the id produced by operation 0, the raw
        // contact insert, so every data row must come after it in the list.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        // A null company or number adds no row, which leaves the contact without that kind of
        // data.
        if (company != null) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, company).build());
        }
        if (number != null) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).build());
        }
        // The operations are applied as one batch so that the back references to operation 0
        // resolve.
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** The titles and member counts the screen lists, once loaded. */
    private static List<String> groupsShown(Intent intent) throws InterruptedException {
        SmartGroupBrowserActivity activity = Robolectric.buildActivity(SmartGroupBrowserActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.group_list);
        // Polls up to 500 times with 10 ms sleeps until the adapter has any item; the first
        // non-empty load is read as the final one.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GroupBrowseListAdapter adapter = (GroupBrowseListAdapter) list.getAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            GroupListItem item = adapter.getItem(i);
            // Each group becomes its title and member count, for example "Acme 2" for the two Acme
            // contacts.
            groups.add(item.getTitle() + " " + item.getMemberCount());
        }
        return groups;
    }

    @Test
    public void listsTheContactsGroupedByCompany() throws Exception {
        // Ann and Bob share Acme, Cid is alone at Globex, and Dan falls into the unknown-company
        // group.
        assertEquals(List.of("Acme 2", "Globex 1", "Unknown company 1"),
                groupsShown(new Intent(RuntimeEnvironment.getApplication(), SmartGroupBrowserActivity.class)));
    }

    /** By location: the place of each contact's number; a contact without a number is in no place. */
    @Test
    public void groupsByTheLocationOfTheNumbers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartGroupBrowserActivity.class)
                .putExtra(SmartGroupUtil.SMART_GROUP_TYPE_EXTRA, SmartGroupUtil.SMART_GROUPS_LOCATION);
        // The +86 10 numbers of Ann and Cid give "Beijing 2", Bob's +86 21 number gives "Shanghai
        // 1", and Dan, who has no number, lands in the unknown location.
        assertEquals(List.of("Beijing 2", "Shanghai 1", "Unknown location 1"), groupsShown(intent));
    }

    /** By the day last contacted, the latest day first; contacts never contacted come last. */
    @Test
    public void groupsByTheDayLastContacted() throws Exception {
        long day = 1765000000000L;
        // Ann and Cid are contacted 60 s apart and are expected in one day group of 2. Bob is one
        // day later, so his group of 1 comes first. Dan, never contacted, comes last.
        contacted("Ann", day);
        contacted("Bob", day + DateUtils.DAY_IN_MILLIS);
        contacted("Cid", day + 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartGroupBrowserActivity.class)
                .putExtra(SmartGroupUtil.SMART_GROUP_TYPE_EXTRA, SmartGroupUtil.SMART_GROUPS_LAST_CONTACT_TIME);
        assertEquals(List.of(dayOf(day + DateUtils.DAY_IN_MILLIS) + " 1", dayOf(day) + " 2", "Never contacted 1"),
                groupsShown(intent));
    }

    private static void contacted(String name, long time) {
        ContentValues values = new ContentValues();
        // Only LAST_TIME_CONTACTED is written, and the contact is matched by its display name.
        values.put(Contacts.LAST_TIME_CONTACTED, time);
        RuntimeEnvironment.getApplication().getContentResolver().update(Contacts.CONTENT_URI, values,
                Contacts.DISPLAY_NAME + " = ?", new String[] {name});
    }

    private static String dayOf(long time) {
        // The expected day titles are built with this same date-and-year format, so they follow
        // the current locale just as the screen does.
        return DateUtils.formatDateTime(RuntimeEnvironment.getApplication(), time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
}
