package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        Providers.register(mApp);
    }

    @Test
    public void showsTheContactsNumbersAndCalls() throws Exception {
        long rawContactId = insertRawContact("Ann Lee", "5551234", "5556789");
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5556789");
        call.put(Calls.TYPE, Calls.MISSED_TYPE);
        call.put(Calls.DATE, 1000L);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        long contactId = contactIdOf(rawContactId);

        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.contact_detail_calls)).getChildCount() >= 1);

        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.contact_detail_name)).getText().toString());
        ViewGroup numbers = activity.findViewById(R.id.contact_detail_numbers);
        assertEquals(2, numbers.getChildCount());
        assertEquals("5551234",
                ((TextView) numbers.getChildAt(0).findViewById(R.id.contact_detail_number)).getText().toString());
        ViewGroup calls = activity.findViewById(R.id.contact_detail_calls);
        assertTrue(((TextView) calls.getChildAt(0)).getText().toString().startsWith("Missed call"));

        numbers.getChildAt(1).performClick();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals(Uri.parse("tel:5556789"), started.getData());
    }

    @Test
    public void callLogEntryWithoutContactShowsItsNumber() throws Exception {
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("EXTRA_CALL_LOG_NUMBER", "5550000")).setup().get();
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.contact_detail_numbers)).getChildCount() >= 1);
        assertEquals("5550000", ((TextView) activity.findViewById(R.id.contact_detail_name)).getText().toString());
    }
}
