/*
 * Drives the group list screen against registered provider stubs. Fixtures are built with the
 * group and detail test helpers, and rendered rows are read back as text. Each test inserts
 * groups, starts the screen with startGroupList, and compares textsOf output or the menus shown.
 * System properties set by a test are cleared in tearDown so they do not carry into the next one.
 * The second argument to startGroupList equals the number of rows the test then expects.
 */
package com.android.contacts.activities;

import static com.android.contacts.group.GroupTestData.PHONE_ACCOUNT;
import static com.android.contacts.group.GroupTestData.addMember;
import static com.android.contacts.group.GroupTestData.insertGroup;
import static com.android.contacts.group.GroupTestData.textsOf;
import static com.android.contacts.group.GroupTestData.startGroupList;
import static com.android.contacts.detail.DetailTestData.waitUntil;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;
import android.provider.ContactsContract.Groups;


import com.android.contacts.group.SmartGroupUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class GroupBrowserActivityTest {
    @Before
    public void setUp() {
        // Installs the stub providers on the application before any group or raw contact is
        // inserted.
        Providers.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the region and carrier properties set below, so a test that sets none sees none.
        SystemPropertiesEx.clear();
    }

    /** The groups screen lists the provider's groups account by account, each with its member count; deleted ones not. */
    @Test
    public void listsTheGroupsOfEachAccount() throws Exception {
        // The id is kept so two members can be attached to this group below.
        long family = insertGroup(PHONE_ACCOUNT, "Phone", "Family");
        insertGroup(PHONE_ACCOUNT, "Phone", "Work");
        insertGroup("com.example.sync", "ann@example.com", "Club");
        // The Old group is inserted and then deleted through its Groups URI, so its absence from
        // the list checks that deleted rows are filtered.
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                ContentUris.withAppendedId(Groups.CONTENT_URI, insertGroup(PHONE_ACCOUNT, "Phone", "Old")), null, null);
        addMember(family, insertRawContact("Ann Lee", "5551234"));
        addMember(family, insertRawContact("Bob Roe", "5555678"));

        // Five rows: two account headers, then Family, Work and Club.
        GroupBrowserActivity activity = startGroupList(null, 5);
        HwRecyclerView list = activity.findViewById(R.id.group_list);

        // textsOf flattens each row's texts in order, so one row can add several entries. A group
        // adds its title and member count. The second account's header adds its heading and
        // account name.
        assertEquals(Arrays.asList("GROUPS IN PHONE", "Family", "2 members", "Work", "0 members",
                "GROUPS IN COM.EXAMPLE.SYNC", "ann@example.com", "Club", "0 members"), textsOf(list));
    }

    /**
     * Where smart groups are offered (China), the list starts with them; a tap on one opens the smart
     * group list of its kind.
     */
    @Test
    public void startsWithTheSmartGroupsWhereOffered() throws Exception {
        // Set before the screen starts so it is read during creation.
        SystemPropertiesEx.set("ro.product.locale.region", "CN");
        insertGroup(PHONE_ACCOUNT, "Phone", "Family");
        // Six rows: the smart-groups header, three smart kinds, the phone header and Family.
        GroupBrowserActivity activity = startGroupList(null, 6);
        HwRecyclerView list = activity.findViewById(R.id.group_list);

        assertEquals(Arrays.asList("Smart groups", "By company", "By location", "By last contact time",
                "GROUPS IN PHONE", "Family", "0 members"), textsOf(list));
        // Position 2 is the second smart kind, after the header at 0 and company at 1. The started
        // screen must therefore receive the location kind.
        list.performItemClick(list.findViewHolderForAdapterPosition(2).itemView);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartGroupBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SmartGroupUtil.SMART_GROUPS_LOCATION, started.getStringExtra(SmartGroupUtil.SMART_GROUP_TYPE_EXTRA));
    }

    /** On an AT&T build, a group of the AT&T address book is offered no renaming. */
    @Test
    public void offersNoRenamingForTheAttAddressBook() throws Exception {
        // These two properties are set before start so the screen reads them during creation.
        SystemPropertiesEx.set("msc.config.opta", "07");
        SystemPropertiesEx.set("msc.config.optb", "840");
        insertGroup(PHONE_ACCOUNT, "Phone", "Family");
        insertGroup("com.att.aab", "ann@att.net", "Team");
        // Four rows: phone header, Family, second account header, Team.
        GroupBrowserActivity activity = startGroupList(null, 4);
        HwRecyclerView list = activity.findViewById(R.id.group_list);

        // Long-pressing the phone group at position 1 shows its popup with the first item visible.
        // The same press on Team at position 3 must hide that item.
        assertTrue(list.performItemLongClick(list.findViewHolderForAdapterPosition(1).itemView));
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).isVisible());
        assertTrue(list.performItemLongClick(list.findViewHolderForAdapterPosition(3).itemView));
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).isVisible());

        // The tap opens Team's detail asynchronously, so waitUntil polls until the title view
        // exists and reads Team.
        list.performItemClick(list.findViewHolderForAdapterPosition(3).itemView);
        waitUntil(() -> activity.findViewById(R.id.group_title) != null
                && "Team".equals(((TextView) activity.findViewById(R.id.group_title)).getText().toString()));
        // The options menu is created and prepared by calling the panel callbacks directly on a
        // fresh menu. The rename item's visibility therefore reflects the preparation for the open
        // group.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(R.id.menu_rename_group).isVisible());
    }
}
