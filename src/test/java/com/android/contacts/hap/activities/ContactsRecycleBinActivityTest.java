package com.android.contacts.hap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.hap.MagicFeatureManager;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.manager.ProviderCompatibilityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class ContactsRecycleBinActivityTest {
    private Application app;
    private ContentResolver resolver;

    /** A phone of the China region (read when the app starts), where the recycle bin is offered. */
    @BeforeClass
    public static void chinaPhone() {
        SystemPropertiesEx.set("ro.product.locale.region", "CN");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        resolver = app.getContentResolver();
        // the provider's features are read once per process
        ReflectionHelpers.setStaticField(ProviderCompatibilityManager.class, "sHashMapFeatrues", null);
    }

    @After
    public void tearDown() {
        SystemPropertiesEx.set("ro.contacts.recycle_mode", null);
    }

    private ContactsRecycleBinActivity deleteAndOpenTheBin(String... names) {
        for (String name : names) {
            long rawId = ContactsRecycleActivityTest.insertContact(resolver, name);
            resolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId), null, null);
        }
        ContactsRecycleBinActivity activity = Phone.show(ContactsRecycleBinActivity.class, new Intent()).get();
        ListView list = activity.findViewById(R.id.recycle_items);
        ContactsRecycleActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return activity;
    }

    @Test
    public void datesShowHowManyContactsWereDeletedThatDay() {
        ListView list = deleteAndOpenTheBin("Ann", "Ben", "Cat").findViewById(R.id.recycle_items);
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.recycle_list_item_count);
        assertEquals(app.getResources().getQuantityString(R.plurals.contacts_recently_deleted_total, 3, 3),
                count.getText().toString());
    }

    /**
     * Where the phone's contacts provider keeps deleted contacts by date (mode 1), a date opens its
     * detail screen, which that mode lets in, and the syncing bin's screen does not.
     */
    @Test
    public void aDateOpensItsScreenWhenThePhoneKeepsThemByDate() {
        SystemPropertiesEx.set("ro.contacts.recycle_mode", "1");
        ContactsRecycleBinActivity bin = deleteAndOpenTheBin("Ann");
        ListView dates = bin.findViewById(R.id.recycle_items);
        dates.performItemClick(dates.getAdapter().getView(0, null, dates), 0, 0);
        Intent next = shadowOf(bin).getNextStartedActivity();
        assertEquals(ContactsRecycleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MagicFeatureManager.isSupportRecycle(bin));
        assertFalse(MagicFeatureManager.isSupportSyncRecycle(bin));
    }
}
