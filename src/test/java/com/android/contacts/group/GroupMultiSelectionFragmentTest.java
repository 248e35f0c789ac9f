/*
 * Checks the multi-selection mode of the groups screen, which is started with a contact URI as the
 * intent data. The test seeds two groups and puts the contact in one of them. It waits for that
 * membership to show as checked, swaps the checks by tapping both rows, and confirms with the done
 * button. It then polls the GroupMembership rows until the membership has moved.
 */
package com.android.contacts.group;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.group.GroupTestData.PHONE_ACCOUNT;
import static com.android.contacts.group.GroupTestData.addMember;
import static com.android.contacts.group.GroupTestData.insertGroup;
import static com.android.contacts.group.GroupTestData.membersOf;
import static com.android.contacts.group.GroupTestData.textsOf;
import static com.android.contacts.detail.DetailTestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.widget.CheckBox;

import com.android.contacts.activities.GroupBrowserActivity;
import com.hihonor.contacts.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class GroupMultiSelectionFragmentTest {
    @Before
    public void setUp() {
        Providers.register(RuntimeEnvironment.getApplication());
    }

    /**
     * Lays the list out through textsOf first, so a view holder is bound at the position before
     * its group_multi_checkbox is read. If no holder exists at that position, the call throws a
     * NullPointerException.
     */
    private static boolean isChecked(HwRecyclerView list, int position) {
        textsOf(list);
        return ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.group_multi_checkbox)).isChecked();
    }

    /**
     * Started for a contact, the screen checks the contact's groups; on OK the contact is added to the
     * newly checked group (a GroupMembership row) and taken out of the unchecked one.
     */
    @Test
    public void writesTheMembershipsOfTheCheckedGroups() throws Exception {
        long family = insertGroup(PHONE_ACCOUNT, "Phone", "Family");
        long work = insertGroup(PHONE_ACCOUNT, "Phone", "Work");
        long ann = insertRawContact("Ann Lee", "5551234");
        addMember(family, ann);
        // The contact URI built from contactIdOf(ann) is the intent data that starts the screen
        // for that contact.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBrowserActivity.class)
                .setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactIdOf(ann)));
        GroupBrowserActivity activity = Robolectric.buildActivity(GroupBrowserActivity.class, intent).setup().get();
        HwRecyclerView list = activity.findViewById(R.id.group_list);
        // Three rows for two groups. Family's checked state at row 1 is part of the wait condition
        // instead of an assertion made as soon as the rows appear.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && isChecked(list, 1));
        assertFalse(isChecked(list, 2));

        // Taps Work at row 2 and then Family at row 1, so each checkbox toggles once.
        list.performItemClick(list.findViewHolderForAdapterPosition(2).itemView);
        list.performItemClick(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(isChecked(list, 2));
        assertFalse(isChecked(list, 1));
        activity.findViewById(R.id.group_multi_done).performClick();
        // Waits for both the removal from Family and the addition to Work, since either write may
        // be seen first.
        waitUntil(() -> membersOf(family).isEmpty() && !membersOf(work).isEmpty());

        // Work must hold exactly Ann's raw contact id with no duplicate row, and the activity must
        // be finishing after done.
        assertEquals(Collections.singletonList(ann), membersOf(work));
        assertTrue(membersOf(family).isEmpty());
        assertTrue(activity.isFinishing());
    }
}
