/*
 * Checks how the receiver for SIM data changes treats predefined contacts. A broadcast with update
 * type "cota" loads the contact from the global setting into the contacts provider, only once
 * across repeats, while another type adds nothing. numbers() reads back every phone row, so its
 * string shows both which contacts were written and how many.
 */
package com.android.contacts.cfg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class HnCarrierConfigReceiverTest {
    private Application mApp;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A name and a number separated by a comma; the tests expect it to become one contact
        // named Hotline with number 10086.
        Settings.Global.putString(mApp.getContentResolver(), "hn_predefined_contacts", "Hotline,10086");
    }

    private String numbers() {
        StringBuilder numbers = new StringBuilder();
        try (Cursor cursor = mApp.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Rows are joined with no separator, so one row gives "Hotline:10086" and a
                // duplicate would give "Hotline:10086Hotline:10086".
                numbers.append(cursor.getString(0)).append(':').append(cursor.getString(1));
            }
        }
        return numbers.toString();
    }

    private void send(String updateType) {
        mApp.sendBroadcast(new Intent("com.hihonor.settingsprovider.sim_data_changed")
                .putExtra("data_update_type", updateType));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // caller reads the provider.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void otaUpdateOfSimDataLoadsThePredefinedContacts() {
        send("cota");
        assertEquals("Hotline:10086", numbers());
        // A second identical update must not insert the contact again.
        send("cota");
        assertEquals("Hotline:10086", numbers());
    }

    @Test
    public void otherSimDataUpdatesOnlyRefreshTheCaches() {
        send("hw_defaults");
        // An empty string means no phone rows were written at all.
        assertEquals("", numbers());
    }
}
