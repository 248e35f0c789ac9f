/*
 * Walks the settings screens from the main settings page to organize contacts, then to the recycle
 * bin, then to one day's deleted contacts, and checks at each hop which activity the previous
 * screen started. Each screen is built from the intent captured from the screen before it, so the
 * steps only work in this order. Before the walk, a raw contact is inserted and deleted so that
 * the bin has one deletion to show.
 */
package com.android.contacts.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.android.contacts.detail.DetailTestData;
import com.android.contacts.hap.activities.ContactsRecycleBinActivity;
import com.android.contacts.hap.activities.ContactsRecycleDetailActivity;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrganizeContactsFragmentTest {
    /**
     * A phone sold in China whose contacts provider keeps deleted contacts by date: recycle mode 1,
     * which the stand-in provider reports as its is_support_recycle feature.
     */
    @BeforeClass
    public static void byDateRecyclePhone() {
        // Set once for the whole class, before any test builds an activity, so every screen the
        // test opens reads the same region and recycle mode.
        SystemPropertiesEx.set("ro.product.locale.region", "CN");
        SystemPropertiesEx.set("ro.contacts.recycle_mode", "1");
    }

    private static PreferenceFragmentCompat page(ContactsPreferenceActivity activity) {
        // Runs the fragment transaction queued while the activity was set up; without this, the
        // lookup below can find no fragment in the preference container.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.preference_content);
    }

    /** Settings, recently deleted: the by-date bin opens; a date opens the contacts deleted that day. */
    @Test
    public void recentlyDeletedOpensTheByDateBin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Phone.setUp(app);
        long rawContactId = DetailTestData.insertRawContact("Ann Lee", "5551234");
        // Deleting by the raw contact's URI is what the test expects to put the contact in the
        // bin, under a single date.
        app.getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId), null, null);

        ContactsPreferenceActivity settings = Robolectric.buildActivity(ExtraContactsPreferenceActivity.class,
                new Intent()).setup().get();
        // The click starts the organize screen; its intent is then taken from the settings
        // activity's shadow and used to build that screen.
        page(settings).findPreference("menu_organize_contacts").performClick();
        ContactsPreferenceActivity organize = Robolectric.buildActivity(ContactsPreferenceActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        page(organize).findPreference("contacts_recycle_bin").performClick();
        Intent bin = shadowOf(organize).getNextStartedActivity();
        assertEquals(ContactsRecycleBinActivity.class.getName(), bin.getComponent().getClassName());

        ContactsRecycleBinActivity dates = Robolectric.buildActivity(ContactsRecycleBinActivity.class, bin)
                .setup().get();
        ListView list = dates.findViewById(R.id.recycle_items);
        // The bin fills its list asynchronously, so this polls; a count of 1 means one date row
        // for the one deletion above.
        DetailTestData.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicks the first and only row, which is that deletion's date.
        list.performItemClick(null, 0, 0);
        Intent day = shadowOf(dates).getNextStartedActivity();
        assertEquals(ContactsRecycleDetailActivity.class.getName(), day.getComponent().getClassName());

        ContactsRecycleDetailActivity detail = Robolectric.buildActivity(ContactsRecycleDetailActivity.class, day)
                .setup().get();
        // A detail screen that finishes at once would mean it did not accept the intent the bin
        // built for that day.
        assertFalse(detail.isFinishing());
        ListView deleted = detail.findViewById(R.id.recycle_list);
        DetailTestData.waitUntil(() -> deleted.getAdapter() != null && deleted.getAdapter().getCount() > 0);
        // Builds the first row straight from the adapter, so the check does not depend on the list
        // having laid out its children.
        View row = deleted.getAdapter().getView(0, null, deleted);
        assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.list_item)).getText().toString());
    }
}
