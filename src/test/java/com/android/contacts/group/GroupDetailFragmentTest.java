/*
 * Drives the groups screen from its list into a group's detail and checks what the detail shows
 * and does. Each test seeds groups and members with the GroupTestData and DetailTestData helpers,
 * starts GroupBrowserActivity, and waits for a set row count. It then taps adapter position 1 and
 * waits for the member list or title to appear before asserting. The flows are showing a group's
 * name, account and members, opening a member's contact detail, and renaming through the menu
 * dialog.
 */
package com.android.contacts.group;

import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.group.GroupTestData.PHONE_ACCOUNT;
import static com.android.contacts.group.GroupTestData.addMember;
import static com.android.contacts.group.GroupTestData.insertGroup;
import static com.android.contacts.group.GroupTestData.textsOf;
import static com.android.contacts.group.GroupTestData.startGroupList;
import static com.android.contacts.detail.DetailTestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Groups;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.GroupBrowserActivity;
import com.hihonor.contacts.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailFragmentTest {
    @Before
    public void setUp() {
        // Registered before each test, so inserts made through the resolver and queries made by
        // the screens reach the same providers.
        Providers.register(RuntimeEnvironment.getApplication());
    }

    /** A tap on a group in the list opens its detail: its name, its account and its members. */
    @Test
    public void showsTheMembersOfTheTappedGroup() throws Exception {
        long family = insertGroup(PHONE_ACCOUNT, "Phone", "Family");
        long work = insertGroup(PHONE_ACCOUNT, "Phone", "Work");
        addMember(family, insertRawContact("Bob Roe", "5555678"));
        addMember(family, insertRawContact("Ann Lee", "5551234"));
        addMember(work, insertRawContact("Cy Doe", "5559999"));
        // Three rows are awaited for two groups, and the tap at adapter position 1 is expected to
        // open Family, the first group inserted.
        GroupBrowserActivity activity = startGroupList(null, 3);
        HwRecyclerView list = activity.findViewById(R.id.group_list);

        assertTrue(list.performItemClick(list.findViewHolderForAdapterPosition(1).itemView));
        // The member list may not exist yet right after the tap, so the wait checks for the view
        // before reading its count. A count of 2 means both Family members loaded and Work's Cy
        // Doe did not.
        waitUntil(() -> activity.findViewById(R.id.group_member_list) != null
                && ((ListView) activity.findViewById(R.id.group_member_list)).getCount() == 2);

        // Texts come in view order: title, member count, account name, then the members. Ann Lee
        // is expected before Bob Roe even though Bob was added first.
        assertEquals(Arrays.asList("Family", "2 members", "Phone", "Ann Lee", "Bob Roe"),
                textsOf(activity.findViewById(R.id.group_browser_container)));
    }

    /** A tap on a member opens that contact's detail, as the contact list does. */
    @Test
    public void tappingAMemberOpensTheContact() throws Exception {
        long family = insertGroup(PHONE_ACCOUNT, "Phone", "Family");
        addMember(family, insertRawContact("Ann Lee", "5551234"));
        GroupBrowserActivity activity = startGroupList(null, 2);
        HwRecyclerView list = activity.findViewById(R.id.group_list);
        list.performItemClick(list.findViewHolderForAdapterPosition(1).itemView);
        waitUntil(() -> activity.findViewById(R.id.group_member_list) != null
                && ((ListView) activity.findViewById(R.id.group_member_list)).getCount() == 1);

        ListView members = activity.findViewById(R.id.group_member_list);
        // AdapterView.performItemClick is given a null view, position 0 and that row's id; it
        // returns true only when an item click listener is set.
        assertTrue(members.performItemClick(null, 0, members.getItemIdAtPosition(0)));

        // Robolectric records startActivity calls instead of launching them; the next recorded
        // intent must target the contact detail with ACTION_VIEW.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        // Instead of comparing ids, the intent's data URI is queried and must resolve to a contact
        // named Ann Lee, so any URI form that reaches that contact passes.
        try (Cursor contact = activity.getContentResolver().query(detail.getData(),
                new String[] {Contacts.DISPLAY_NAME}, null, null, null)) {
            assertTrue(contact.moveToFirst());
            assertEquals("Ann Lee", contact.getString(0));
        }
    }

    /** Rename in the detail's menu writes the group's new title, and the detail shows it. */
    @Test
    public void renamesTheGroup() throws Exception {
        long family = insertGroup(PHONE_ACCOUNT, "Phone", "Family");
        GroupBrowserActivity activity = startGroupList(null, 2);
        HwRecyclerView list = activity.findViewById(R.id.group_list);
        list.performItemClick(list.findViewHolderForAdapterPosition(1).itemView);
        // Waits until the detail title reads Family, so the rename menu item is clicked only once
        // the detail is showing.
        waitUntil(() -> activity.findViewById(R.id.group_title) != null
                && "Family".equals(((TextView) activity.findViewById(R.id.group_title)).getText().toString()));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_rename_group));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(" Kin ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The title is polled because the new name is not checked right after the click.
        waitUntil(() -> "Kin".equals(((TextView) activity.findViewById(R.id.group_title)).getText().toString()));

        assertEquals("Kin", ((TextView) activity.findViewById(R.id.group_title)).getText().toString());
        // Reads the group row by id, so a title that changed only on screen and never in the
        // provider would fail.
        try (Cursor cursor = activity.getContentResolver().query(ContentUris.withAppendedId(Groups.CONTENT_URI, family),
                new String[] {Groups.TITLE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Kin", cursor.getString(0));
        }
    }
}
