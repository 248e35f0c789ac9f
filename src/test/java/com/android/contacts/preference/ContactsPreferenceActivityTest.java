/*
 * Tests the contacts settings screens from end to end. The display options page stores sortOrder
 * and displayOrder, and a fresh contact list follows them. The extra settings page opens the
 * manage and organize screens. The default account is picked from a dialog. Business switches ask
 * for confirmation before turning off, even across recreation. A locked user closes the screen.
 * Helpers idle the main looper, fetch the fragment in the preference container, drive
 * list-preference dialogs, insert contacts and read the names a PeopleActivity list shows.
 */
package com.android.contacts.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.camcard.AboutActivity;
import com.android.contacts.interactions.ManageContactsActivity;
import com.android.contacts.list.ContactListItemView;
import com.android.contacts.list.DefaultContactBrowseListFragment;
import com.android.contacts.model.account.AccountWithDataSet;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsPreferenceActivityTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        start.Phone.setUp(mApp);
    }

    private static void idle() {
        // Fragment commits, dialogs and clicks posted to the main looper only take effect once it
        // runs, so each step that expects them idles first.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferenceFragmentCompat page(ContactsPreferenceActivity activity) {
        idle();
        // Idling first lets a pending fragment commit land, so the lookup finds the page being
        // shown.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.preference_content);
    }

    /** Picks the entry of a list preference through its dialog, as a tap does. */
    private static void choose(ListPreference preference, int index) {
        preference.performClick();
        idle();
        // The newest dialog is the one performClick just opened. Clicking its row at index picks
        // that entry, which is then stored.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(index);
        idle();
    }

    private void insertContact(String given, String family) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact insert is operation 0; the name row takes that operation's new id
        // through the back reference.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, given).withValue(StructuredName.FAMILY_NAME, family).build());
        // Both rows go in one batch, so the back reference can resolve to the raw contact created
        // in that same batch.
        mApp.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private static List<String> names(PeopleActivity people) {
        RecyclerView list = ((DefaultContactBrowseListFragment) people.getCurrentFragment()).getRecyclerView();
        // The RecyclerView is measured and laid out by hand at 1000x4000 so its children exist
        // without a window. The tall layout gives each of the few test contacts a child view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads each child's name text in screen order, so the list compares as ordered.
            names.add(((ContactListItemView) list.getChildAt(i)).getNameTextView().getText().toString());
        }
        return names;
    }

    @Test
    public void sortAndDisplayOrderChosenInSettingsAreStoredAndUsedByTheList() throws Exception {
        insertContact("Alice", "Smith");
        insertContact("Bob", "Jones");
        insertContact("Charlie", "Brown");
        PeopleActivity launcher = start.Phone.show(PeopleActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        idle();
        // By default the list sorts by given name and shows the given name first.
        assertEquals(Arrays.asList("Alice Smith", "Bob Jones", "Charlie Brown"), names(launcher));
        // The settings menu item starts OpenContactsPreferenceActivity, and that same intent is
        // then used to build the settings screen.
        shadowOf(launcher).clickMenuItem(R.id.menu_contacts_settings);
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OpenContactsPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        ContactsPreferenceActivity activity =
                Robolectric.buildActivity(OpenContactsPreferenceActivity.class, settings).setup().get();
        PreferenceFragmentCompat page = page(activity);
        assertTrue(page instanceof DisplayOptionsPreferenceFragment);
        assertEquals(activity.getString(R.string.contactsList), activity.getTitle().toString());

        // Index 1 in the sort list stores "2". A new PeopleActivity then sorts by family name
        // (Brown, Jones, Smith) while still showing the given name first.
        choose(page.findPreference("sortOrder"), 1);
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(mApp).getString("sortOrder", null));
        PeopleActivity sorted = start.Phone.show(PeopleActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        idle();
        assertEquals(Arrays.asList("Charlie Brown", "Bob Jones", "Alice Smith"), names(sorted));

        // Index 1 in the display list stores "2". A new list then shows the family name first,
        // after a comma, and keeps the family-name sort.
        choose(page.findPreference("displayOrder"), 1);
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(mApp).getString("displayOrder", null));
        PeopleActivity renamed = start.Phone.show(PeopleActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        idle();
        assertEquals(Arrays.asList("Brown, Charlie", "Jones, Bob", "Smith, Alice"), names(renamed));
    }

    @Test
    public void importExportAndOrganizeContactsOpenTheirScreens() {
        ContactsPreferenceActivity activity = Robolectric.buildActivity(ExtraContactsPreferenceActivity.class,
                new Intent()).setup().get();
        PreferenceFragmentCompat page = page(activity);
        // Not opened from the system settings: no app-details entry; no LinkedIn app: no LinkedIn entry.
        assertNull(page.findPreference("key_app_detail"));
        assertNull(page.findPreference("social_account_linkedin"));

        // The import/export entry's intent is handed to PeopleActivity, which must start
        // ManageContactsActivity from it.
        page.findPreference("menu_import_export").performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        PeopleActivity launcher = Robolectric.buildActivity(PeopleActivity.class, manage).setup().get();
        assertEquals(ManageContactsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Organize starts ContactsPreferenceActivity flagged isFromSetting. Built from that
        // intent, it shows OrganizeContactsFragment under its own title.
        page.findPreference("menu_organize_contacts").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsPreferenceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSetting", false));
        ContactsPreferenceActivity organize = Robolectric.buildActivity(ContactsPreferenceActivity.class, next)
                .setup().get();
        assertTrue(page(organize) instanceof OrganizeContactsFragment);
        assertEquals(activity.getString(R.string.contacts_organize_contacts), organize.getTitle().toString());
    }

    @Test
    public void defaultAccountIsPickedAmongTheAccountsAndAboutOpens() {
        // A syncable account of a different type is added, so the default-account dialog has a row
        // for it to pick.
        Account work = new Account("ann@work", "com.example.work");
        shadowOf(AccountManager.get(mApp)).addAccount(work);
        ContentResolver.setIsSyncable(work, ContactsContract.AUTHORITY, 1);
        ContactsPreferenceActivity activity =
                Robolectric.buildActivity(OpenContactsPreferenceActivity.class).setup().get();
        PreferenceFragmentCompat page = page(activity);

        page.findPreference("menu_default_account").performClick();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // This dialog is an appcompat AlertDialog, unlike the platform dialog handled in choose.
        // Picking row 1 makes the added account, with no data set, the stored default.
        shadowOf(((androidx.appcompat.app.AlertDialog) dialog).getListView()).performItemClick(1);
        idle();
        assertEquals(new AccountWithDataSet("ann@work", "com.example.work", null),
                ContactsPreferences.getInstance(mApp).getDefaultAccount(null));

        page.findPreference("contacts_about").performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens ContactsPreferenceActivity on ExpandBusinessFragment through the show-fragment and
     * title extras.
     */
    private Intent businessIntent() {
        return new Intent(mApp, ContactsPreferenceActivity.class)
                .putExtra(":android:show_fragment", ExpandBusinessFragment.class.getName())
                .putExtra(":android:show_fragment_title", R.string.expand_business);
    }

    @Test
    public void turningABusinessSwitchOffNeedsConfirmation() {
        // The share setting starts on, so the first click is an attempt to turn it off.
        MagicFeatureManager.setShareContactsMarkEnable(mApp, true);
        ContactsPreferenceActivity activity =
                Robolectric.buildActivity(ContactsPreferenceActivity.class, businessIntent()).setup().get();
        SwitchPreference share = page(activity).findPreference("menu_share_contacts");
        assertTrue(share.isChecked());

        // The click alone leaves the switch on while the confirmation shows; only the positive
        // button turns off both the switch and the stored setting.
        share.performClick();
        idle();
        assertTrue(share.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(share.isChecked());
        assertFalse(MagicFeatureManager.isShareContactsEnable(mApp));

        // Turning the switch back on takes effect at once, without a dialog.
        share.performClick();
        assertTrue(MagicFeatureManager.isShareContactsEnable(mApp));
    }

    @Test
    public void businessSwitchConfirmedAfterTheScreenIsRebuiltTurnsOff() {
        MagicFeatureManager.setShareContactsMarkEnable(mApp, true);
        ActivityController<ContactsPreferenceActivity> controller =
                Robolectric.buildActivity(ContactsPreferenceActivity.class, businessIntent()).setup();
        // The confirmation is opened on the first instance of the screen, before it is rebuilt.
        page(controller.get()).findPreference("menu_share_contacts").performClick();
        idle();
        // The screen is rebuilt (a rotation, say) while the confirmation shows.
        controller.recreate();
        // The switch is looked up again on the rebuilt page, because the earlier reference belongs
        // to the page that was torn down.
        SwitchPreference share = page(controller.get()).findPreference("menu_share_contacts");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog after recreation turns off both the new page's switch and the
        // stored setting.
        assertFalse(share.isChecked());
        assertFalse(MagicFeatureManager.isShareContactsEnable(mApp));
    }

    @Test
    public void lockedUserLeavesTheSettings() {
        // With the user marked as locked, building the settings activity leaves it finishing.
        shadowOf((UserManager) mApp.getSystemService(Context.USER_SERVICE)).setUserUnlocked(false);
        ActivityController<OpenContactsPreferenceActivity> controller =
                Robolectric.buildActivity(OpenContactsPreferenceActivity.class).setup();
        assertTrue(controller.get().isFinishing());
    }
}
