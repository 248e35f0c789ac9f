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
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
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
        long rawContactId = ContentUris.parseId(
                mApp.getContentResolver().insert(RawContacts.CONTENT_URI, rawContactValues()));
        insertData(rawContactId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Ann Lee");
        insertData(rawContactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "5551234");
        insertData(rawContactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "5556789");
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5556789");
        call.put(Calls.TYPE, Calls.MISSED_TYPE);
        call.put(Calls.DATE, 1000L);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        long contactId = contactIdOf(rawContactId);

        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        waitFor(activity, R.id.contact_detail_calls, 1);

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

    private int count(Uri uri, String selection) {
        try (android.database.Cursor cursor = mApp.getContentResolver().query(uri, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void callLogEntryWithoutContactShowsItsNumber() throws Exception {
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("EXTRA_CALL_LOG_NUMBER", "5550000")).setup().get();
        waitFor(activity, R.id.contact_detail_numbers, 1);
        assertEquals("5550000", ((TextView) activity.findViewById(R.id.contact_detail_name)).getText().toString());
    }

    private void insertData(long rawContactId, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(column, value);
        mApp.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    private long contactIdOf(long rawContactId) {
        try (android.database.Cursor cursor = mApp.getContentResolver().query(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private static void waitFor(Activity activity, int groupId, int children) throws InterruptedException {
        for (int i = 0; i < 3000 && ((ViewGroup) activity.findViewById(groupId)).getChildCount() < children; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ContentValues rawContactValues() {
        ContentValues values = new ContentValues();
        values.putNull(RawContacts.ACCOUNT_NAME);
        return values;
    }
}
