/*
 * Drives ContactDetailActivity, and the services it starts, under Robolectric. Helpers from
 * DetailTestData insert raw contacts, map them to contact ids, collect rows by holder type and
 * count provider rows, and waitUntil waits for the asynchronous loads. Services and chooser
 * activities that the screen starts are run by hand from the recorded intents. openContact opens a
 * contact and waits for its number rows, and menuItemOf finds a context-menu item of a row by its
 * title.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.content.ClipboardManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.telecom.TelecomManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ChooseSubActivity;
import com.android.contacts.ContactSaveService;
import com.android.contacts.calllog.CallLogDetailItemDelegate;
import com.android.contacts.detail.ContactInfoAdapter.CallLogHeaderViewHolder;
import com.android.contacts.detail.ContactInfoAdapter.DetailViewHolder;
import com.android.contacts.detail.ContactInfoAdapter.PhoneCallViewHolder;
import com.android.contacts.hap.copy.CopyContactService;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.ContactsProvider;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.count;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.rows;
import static com.android.contacts.detail.DetailTestData.text;
import static com.android.contacts.detail.DetailTestData.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        start.Phone.setUp(mApp);
    }

    @Test
    public void showsTheContactsNumbersAndCalls() throws Exception {
        // Two numbers are inserted, and the call is a missed call from the second one.
        long rawContactId = insertRawContact("Ann Lee", "5551234", "5556789");
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5556789");
        call.put(Calls.TYPE, Calls.MISSED_TYPE);
        call.put(Calls.DATE, 1000L);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        long contactId = contactIdOf(rawContactId);

        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        // The call log rows load asynchronously, so the test waits for at least one before
        // asserting.
        waitUntil(() -> rows(activity, CallLogDetailItemDelegate.class).size() >= 1);

        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.contact_detail_name)).getText().toString());
        List<DetailViewHolder> numbers = rows(activity, DetailViewHolder.class);
        assertEquals(2, numbers.size());
        assertEquals("5551234", text(numbers.get(0), R.id.data));
        CallLogDetailItemDelegate callRow = rows(activity, CallLogDetailItemDelegate.class).get(0);
        assertTrue(callRow.itemView.findViewById(R.id.call_type_icon).getContentDescription().toString()
                .startsWith("Missed call"));

        // the tap asks the app's SIM chooser, which places the call through telecom
        numbers.get(1).itemView.performClick();
        // The tap on the second number starts an activity that resolves to ChooseSubActivity.
        // Showing it with that intent places the call, and telecom records "tel:5556789".
        Intent started = shadowOf(mApp).getNextStartedActivity();
        ResolveInfo chooser = mApp.getPackageManager().resolveActivity(started, 0);
        assertEquals(ChooseSubActivity.class.getName(), chooser.activityInfo.name);
        start.Phone.show(ChooseSubActivity.class, started);
        assertEquals(Uri.parse("tel:5556789"),
                shadowOf(mApp.getSystemService(TelecomManager.class)).getLastOutgoingCall().address);
    }

    /** Another app's VIEW of a contact resolves to the detail screen, which shows that contact. */
    @Test
    public void viewOfAContactOpensItsDetails() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactIdOf(insertRawContact("Flo", "5554445"))));
        assertEquals(ContactDetailActivity.class.getName(), start.Phone.resolve(mApp, view).activityInfo.name);
        Activity activity = start.Phone.show(ContactDetailActivity.class, view).get();
        waitUntil(() -> rows(activity, DetailViewHolder.class).size() >= 1);
        assertEquals("Flo", ((TextView) activity.findViewById(R.id.contact_detail_name)).getText().toString());
        assertEquals("5554445", text(rows(activity, DetailViewHolder.class).get(0), R.id.data));
    }

    @Test
    public void callLogEntryWithoutContactShowsItsNumber() throws Exception {
        // There is no data uri, only the call-log extras. The name shows the raw number and the
        // row shows the formatted one.
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("EXTRA_CALL_LOG_NUMBER", "5550000")
                        .putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", "555-0000")).setup().get();
        waitUntil(() -> rows(activity, DetailViewHolder.class).size() >= 1);
        assertEquals("5550000", ((TextView) activity.findViewById(R.id.contact_detail_name)).getText().toString());
        assertEquals("555-0000", text(rows(activity, DetailViewHolder.class).get(0), R.id.data));
    }

    /** A contact deleted between the loader's reads of it and of its raw contacts is not found. */
    @Test
    public void contactDeletedWhileItLoadsIsNotFound() {
        // Deletes every raw contact when the entity directory is queried, so the contact
        // disappears between the loader's first read and its read of the raw contacts.
        ContactsProvider provider = new ContactsProvider() {
            @Override
            public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                    String sortOrder) {
                if (uri.getPath().endsWith(Contacts.Entity.CONTENT_DIRECTORY)) {
                    delete(RawContacts.CONTENT_URI, null, null);
                }
                return super.query(uri, projection, selection, selectionArgs, sortOrder);
            }
        };
        // attachInfo readies the provider before it replaces the stub registered under the
        // contacts authority.
        provider.attachInfo(mApp, null);
        ShadowContentResolver.registerProviderInternal(ContactsProvider.AUTHORITY, provider);
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactIdOf(insertRawContact("Hal", "5554446")));
        assertTrue(new ContactLoader(mApp, uri, true, true, true, true).loadInBackground().isNotFound());
    }

    /**
     * Waits until there are at least as many number rows as numbers given.
     */
    private Activity openContact(String name, String... numbers) throws Exception {
        long contactId = contactIdOf(insertRawContact(name, numbers));
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        waitUntil(() -> rows(activity, DetailViewHolder.class).size() >= numbers.length);
        return activity;
    }

    /**
     * Builds the row's context menu and returns the item whose title equals the given string, or
     * null if there is none.
     */
    private static MenuItem menuItemOf(Activity activity, View row, int title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        row.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(title).contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** A contact in a group shows her number and no row for the membership. */
    @Test
    public void groupMembershipShowsNoRow() throws Exception {
        long rawContactId = insertRawContact("Fay", "5554445");
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, "Friends");
        long groupId = ContentUris.parseId(mApp.getContentResolver().insert(Groups.CONTENT_URI, values));
        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        values.put(GroupMembership.GROUP_ROW_ID, groupId);
        mApp.getContentResolver().insert(Data.CONTENT_URI, values);
        Activity activity = start.Phone.show(ContactDetailActivity.class, new Intent().setData(
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactIdOf(rawContactId)))).get();
        waitUntil(() -> rows(activity, DetailViewHolder.class).size() >= 1);
        // Exactly one row means the group membership row adds nothing to the detail list.
        assertEquals(1, rows(activity, DetailViewHolder.class).size());
    }

    /** The menu of a number's row copies the number. */
    @Test
    public void copyFromTheNumbersMenu() throws Exception {
        Activity activity = openContact("Dee", "5554440");
        // FEATURE_CONTEXT_MENU routes the item as a context-menu selection.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU,
                menuItemOf(activity, rows(activity, DetailViewHolder.class).get(0).itemView, R.string.copy_to_label));

        ClipboardManager clipboard = mApp.getSystemService(ClipboardManager.class);
        assertEquals("5554440", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The menu of the second of two numbers makes it the contact's default number. */
    @Test
    public void setDefaultFromTheNumbersMenu() throws Exception {
        Activity activity = openContact("Gus", "5554443", "5554444");
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU,
                menuItemOf(activity, rows(activity, DetailViewHolder.class).get(1).itemView, R.string.set_default));
        // The menu starts ContactSaveService, which the test runs by hand so the flag is written
        // before the counts.
        Robolectric.buildIntentService(ContactSaveService.class, shadowOf(mApp).getNextStartedService()).handleIntent();

        // After the run, only the second number is super primary.
        assertEquals(1, count(Data.CONTENT_URI, Data.IS_SUPER_PRIMARY + " = 1 AND " + Phone.NUMBER + " = '5554444'"));
        assertEquals(0, count(Data.CONTENT_URI, Data.IS_SUPER_PRIMARY + " = 1 AND " + Phone.NUMBER + " = '5554443'"));
    }

    /** The message button of a contact with two numbers asks which one, and texts that one. */
    @Test
    public void messageButtonTextsTheNumberChosen() throws Exception {
        Activity activity = openContact("Eli", "5554441", "5554442");
        rows(activity, PhoneCallViewHolder.class).get(0).itemView.findViewById(R.id.message_out).performClick();

        RecyclerView choices = shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        // Measuring and laying out the popup's list creates its child rows. Index 1 is the second
        // number.
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);
        choices.getChildAt(1).performClick();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals(Uri.parse("smsto:5554442"), started.getData());
    }

    /** The star, then the delete of the call history, which asks first and deletes only her calls. */
    @Test
    public void starAndDeleteCallHistory() throws Exception {
        // The two calls are identical except for the number, and only "5552222" is Bo's.
        long rawContactId = insertRawContact("Bo", "5552222");
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5552222");
        call.put(Calls.TYPE, Calls.INCOMING_TYPE);
        call.put(Calls.DATE, 1000L);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        call.put(Calls.NUMBER, "5553333");
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        long contactId = contactIdOf(rawContactId);
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        waitUntil(() -> rows(activity, CallLogDetailItemDelegate.class).size() >= 1);

        activity.findViewById(R.id.contact_detail_star).performClick();
        // The star starts ContactSaveService, which is run here so STARRED is written.
        Robolectric.buildIntentService(ContactSaveService.class, shadowOf(mApp).getNextStartedService()).handleIntent();
        // the star reloads the page; the user deletes the history once it is shown again
        waitUntil(() -> count(Contacts.CONTENT_URI, Contacts.STARRED + " = 1") > 0);
        // The pause lets the reload begin, so the wait below does not pass on the rows from before
        // the reload.
        Thread.sleep(500);
        waitUntil(() -> rows(activity, CallLogDetailItemDelegate.class).size() >= 1);
        rows(activity, CallLogHeaderViewHolder.class).get(0).itemView.findViewById(R.id.calllog_clean).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both calls still exist while the dialog is open, so nothing is deleted before
        // confirmation.
        assertEquals(2, count(Calls.CONTENT_URI, null));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only Bo's call is removed, and the star set earlier is kept.
        waitUntil(() -> count(Calls.CONTENT_URI, null) == 1);
        assertEquals(1, count(Calls.CONTENT_URI, Calls.NUMBER + " = '5553333'"));
        assertEquals(1, count(Contacts.CONTENT_URI, Contacts.STARRED + " = 1"));
    }

    /** "Copy" of the menu copies the contact into the account the user picks. */
    @Test
    public void copyToAnotherAccount() throws Exception {
        Activity activity = openContact("Alice", "+15550101");
        waitUntil(() -> shadowOf(activity).getOptionsMenu().findItem(R.id.menu_copy).isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_copy));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // she has no account: the picker offers the phone's own
        ListView accounts = picker.getListView();
        // The first account offered is taken, and its type identifies the copy in the query below.
        AccountWithDataSet phone = (AccountWithDataSet) accounts.getAdapter().getItem(0);
        shadowOf(accounts).performItemClick(0);
        // The copy service is started by hand from the recorded intent, with flags 0 and start id
        // 1.
        Robolectric.buildService(CopyContactService.class, shadowOf(mApp).getNextStartedService()).create()
                .startCommand(0, 1);
        String copy = RawContacts.ACCOUNT_TYPE + " = '" + phone.type + "' AND " + Phone.NUMBER + " = '+15550101'";
        waitUntil(() -> count(Data.CONTENT_URI, copy) == 1);
        assertEquals(1, count(Data.CONTENT_URI, copy));
    }
}
