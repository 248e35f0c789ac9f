/*
 * Tests the main contacts screen: the sorted list, search, the settings menu, sort order, every
 * way into the dial tab, favourites and the permission redirect. setUp prepares the phone
 * environment through start.Phone and inserts three account-less contacts, with only Alice
 * starred. start shows the activity through that helper and then settles, and settle pumps the
 * main looper while background work runs. names lays out a RecyclerView and reads each row's name.
 * Tests assert on the current tab index, the current fragment, view visibility and intents the
 * activity started.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MenuItem;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.list.ContactListItemView;
import com.android.contacts.list.DefaultContactBrowseListFragment;
import com.android.contacts.list.FavoritesFragment;
import com.android.contacts.preference.OpenContactsPreferenceActivity;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {

    /**
     * Context for the resolver, system service shadows and shared preferences used across the
     * tests.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        start.Phone.setUp(mApp);
        // The insertion order matches neither given-name nor family-name order, so the list
        // assertions prove the list sorts rather than keeping insertion order.
        insertContact("Charlie", "Brown", "5550003", false);
        insertContact("Alice", "Smith", "5550001", true);
        insertContact("Bob", "Jones", "5550002", false);
    }

    /**
     * Builds one batch of three inserts: a raw contact with a null account and the starred flag as
     * 0 or 1, then a name row and a mobile number row. Each data row takes its raw contact id by
     * back reference to operation 0, so it joins a raw contact whose id is only known when the
     * batch runs.
     */
    private void insertContact(String given, String family, String number, boolean starred) throws Exception {
        ContentResolver resolver = mApp.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.STARRED, starred ? 1 : 0).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, given).withValue(StructuredName.FAMILY_NAME, family).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        // applyBatch throws checked remote and operation exceptions, which is why the helper and
        // setUp declare throws Exception.
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private PeopleActivity start(Intent intent) {
        // The shared helper builds and shows the activity; settling before return lets its loaders
        // deliver first.
        PeopleActivity activity = start.Phone.show(PeopleActivity.class, intent).get();
        settle();
        return activity;
    }

    /**
     * Twenty rounds each idle the main looper and then sleep 20 ms, giving background threads
     * about 400 ms to post results that the next idle runs. The last idle drains whatever arrived
     * during the final sleep. An interrupt only restores the thread's flag and the loop goes on.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 1000 by 4000 layout box is tall enough for all three rows to be bound as children. Every
     * child is cast to ContactListItemView, so the list must show nothing but contact rows.
     */
    private static List<String> names(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((ContactListItemView) list.getChildAt(i)).getNameTextView().getText().toString());
        }
        return names;
    }

    @Test
    public void launcherListsContactsInSortOrderAndSearchNarrowsThem() {
        PeopleActivity activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(ActionBarAdapter.TabState.getDefaultTabIndex(), activity.getCurrentTab());
        DefaultContactBrowseListFragment fragment = (DefaultContactBrowseListFragment) activity.getCurrentFragment();
        // Given-name order, even though Charlie was inserted first.
        assertEquals(Arrays.asList("Alice Smith", "Bob Jones", "Charlie Brown"), names(fragment.getRecyclerView()));

        // Child 1 is Bob. The tap must open the detail screen with VIEW and a lookup URI, compared
        // by prefix only.
        fragment.getRecyclerView().getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        assertTrue(detail.getData().toString().startsWith(ContactsContract.Contacts.CONTENT_LOOKUP_URI.toString()));

        SearchView search = fragment.getView().findViewById(R.id.contact_search_view);
        // setQuery without submit triggers filtering, and settle lets the filtered load finish
        // before the rows are read.
        search.setQuery("bo", false);
        settle();
        assertTrue(fragment.isSearchMode());
        assertEquals(Arrays.asList("Bob Jones"), names(fragment.getRecyclerView()));
        // The bottom navigation hides while search mode is active.
        assertEquals(android.view.View.GONE, activity.getmBottomNavigationView().getVisibility());

        // A query of digits matches Charlie's stored number, not just names.
        search.setQuery("5550003", false);
        settle();
        assertEquals(Arrays.asList("Charlie Brown"), names(fragment.getRecyclerView()));

        // Clearing the query leaves search, so all three rows return and the bottom navigation
        // shows again.
        search.setQuery("", false);
        settle();
        assertEquals(3, names(fragment.getRecyclerView()).size());
        assertEquals(android.view.View.VISIBLE, activity.getmBottomNavigationView().getVisibility());
    }

    /** The launcher's tool bar is its action bar: its menu holds Settings, which opens the settings. */
    @Test
    public void launcherMenuOpensTheSettings() {
        PeopleActivity activity = start.Phone.show(PeopleActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        settle();
        Toolbar toolbar = activity.findViewById(R.id.hwtoolbar);
        // Matching titles on the action bar and the toolbar show the toolbar serves as the action
        // bar.
        assertEquals(activity.getTitle(), activity.getActionBar().getTitle());
        assertEquals(activity.getTitle(), toolbar.getTitle());
        MenuItem settings = toolbar.getMenu().findItem(R.id.menu_contacts_settings);
        assertEquals("Settings", settings.getTitle().toString());

        // performIdentifierAction runs the item through the menu callbacks as a tap would, and
        // returns true only when it was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_contacts_settings, 0));
        assertEquals(OpenContactsPreferenceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sorted by family name (as the display options save it), the section letters are the family names'. */
    @Test
    public void sortedByFamilyNameTheSectionLettersFollowIt() {
        // Written before start so the list reads it on creation. With family-name order the rows
        // become Brown, Jones, Smith and the sections B, J, S.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("sortOrder", "2").apply();
        PeopleActivity activity = start(new Intent(Intent.ACTION_MAIN));
        DefaultContactBrowseListFragment fragment = (DefaultContactBrowseListFragment) activity.getCurrentFragment();
        assertEquals(Arrays.asList("Charlie Brown", "Bob Jones", "Alice Smith"), names(fragment.getRecyclerView()));
        assertEquals(Arrays.asList("B", "J", "S"), Arrays.asList(fragment.getAdapter().getSections()));
    }

    @Test
    public void telDialIntentOpensDialerWithTheDigits() {
        // A tel: URI must open the dial tab with its digits. The activity also marks its own
        // intent with filled_from_intent.
        PeopleActivity activity = start(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:5550002")));
        assertEquals(ActionBarAdapter.TabState.getDialerTabIndex(), activity.getCurrentTab());
        DialpadFragment dialer = (DialpadFragment) activity.getCurrentFragment();
        // Non-digits are stripped because the dialer may format the number with separators.
        assertEquals("5550002", dialer.getDigitsText().replaceAll("[^0-9]", ""));
        assertTrue(activity.getIntent().getBooleanExtra("filled_from_intent", false));

        // A second activity instance checks the custom dial action, which carries the number in
        // the extra_is_number extra.
        PeopleActivity wifiPad = start(new Intent("hihonor.intent.action.ACTION_WIFI_PAD_DIAL_SERVICE")
                .putExtra("extra_is_number", "5550003"));
        assertEquals("5550003", ((DialpadFragment) wifiPad.getCurrentFragment()).getDigitsText()
                .replaceAll("[^0-9]", ""));

        // A MAIN intent to the running dial-tab activity returns it to the default tab. The dialer
        // fragment captured earlier must then be hidden, not replaced.
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN));
        settle();
        assertEquals(ActionBarAdapter.TabState.getDefaultTabIndex(), activity.getCurrentTab());
        assertTrue(dialer.isHidden());
    }

    /**
     * With a SIM in the phone, the dial tab stays up while its loopers run ten seconds (the
     * voicemail numbers of the SIMs are read then), shows the first digit typed, and the call
     * button calls it.
     */
    @Test
    public void dialTabStaysUpShowsTheFirstDigitAndCallsIt() {
        // Slot 0 is marked ready before start so the activity sees a SIM during creation.
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        PeopleActivity activity = start(new Intent(Intent.ACTION_DIAL));
        // This advances the main looper clock by ten seconds, running every task due in that time.
        // The activity must still be alive and on the dial tab afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(activity.isFinishing());
        assertEquals(ActionBarAdapter.TabState.getDialerTabIndex(), activity.getCurrentTab());

        View five = activity.findViewById(R.id.contacts_dialpad_five_layout);
        // A down and an up 50 ms apart at point 1,1 inside the five key form one tap. A single
        // digit is shown unformatted as "5".
        long now = SystemClock.uptimeMillis();
        five.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        five.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertEquals("5", ((DialpadFragment) activity.getCurrentFragment()).getDigitsText());
        activity.findViewById(R.id.dialButton).performClick();
        settle();
        // The telecom shadow records the last placed call, whose address must be the tel: URI of
        // the typed digit.
        assertEquals("tel:5", shadowOf(mApp.getSystemService(TelecomManager.class)).getLastOutgoingCall()
                .address.toString());
    }

    @Test
    public void dialWithAPhoneItemFillsItsNumber() {
        long phoneId;
        // Looks up the phone row id of Bob's number, needed to build the legacy phones URI below.
        try (android.database.Cursor c = mApp.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone._ID}, Phone.NUMBER + " = ?", new String[] {"5550002"}, null)) {
            assertTrue(c.moveToFirst());
            phoneId = c.getLong(0);
        }
        Intent dial = new Intent(Intent.ACTION_DIAL).setDataAndType(
                android.net.Uri.parse("content://contacts/phones/" + phoneId), "vnd.android.cursor.item/phone");
        // Resolution is restricted to this package so the assertion checks this app's own filter
        // for the legacy phone item type.
        android.content.pm.ResolveInfo answer = mApp.getPackageManager().resolveActivity(
                new Intent(dial).setPackage(mApp.getPackageName()), 0);
        assertEquals(PeopleActivity.class.getName(), answer.activityInfo.name);
        PeopleActivity activity = start(dial);
        assertEquals("5550002", ((DialpadFragment) activity.getCurrentFragment()).getDigitsText()
                .replaceAll("[^0-9]", ""));
    }

    @Test
    public void searchIntentOpensTheListSearching() {
        // The SEARCH_MODE extra and query "Ch" must open the list already searching, with only
        // Charlie matching.
        PeopleActivity activity = start(new Intent(Intent.ACTION_SEARCH).putExtra("SEARCH_MODE", true)
                .putExtra(android.app.SearchManager.QUERY, "Ch"));
        assertEquals(ActionBarAdapter.TabState.getDefaultTabIndex(), activity.getCurrentTab());
        DefaultContactBrowseListFragment fragment = (DefaultContactBrowseListFragment) activity.getCurrentFragment();
        assertTrue(fragment.isSearchMode());
        assertEquals(Arrays.asList("Charlie Brown"), names(fragment.getRecyclerView()));
    }

    @Test
    public void favouritesTabListsStarredContacts() {
        PeopleActivity activity = start(new Intent(Intent.ACTION_MAIN));
        HwBottomNavigationView nav = (HwBottomNavigationView) activity.getmBottomNavigationView();
        // The last bottom navigation item is the favourites tab, which lists only starred
        // contacts, here Alice alone.
        nav.getItemView(nav.getItemCount() - 1).performClick();
        settle();
        assertEquals(ActionBarAdapter.TabState.getFavorOrYellowPageTabIndex(), activity.getCurrentTab());
        FavoritesFragment favorites = (FavoritesFragment) activity.getCurrentFragment();
        assertEquals(Arrays.asList("Alice Smith"), names(favorites.getRecyclerView()));
    }

    @Test
    public void missingPermissionSendsUserToRequestPermissions() {
        // With READ_CALL_LOG denied, create alone must redirect to the permission screen and
        // finish, before start or resume run.
        shadowOf(mApp).denyPermissions(android.Manifest.permission.READ_CALL_LOG);
        PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class,
                new Intent(Intent.ACTION_MAIN)).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
