package com.android.contacts.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.ContactSaveService;
import com.android.contacts.activities.ContactDetailActivity;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoSplitScreenFragmentTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        Providers.register(mApp);
    }

    @Test
    public void splitPageShowsTheContactAndItsStarSavesTheFavourite() throws Exception {
        long contactId = contactIdOf(insertRawContact("Eve Stone", "5556666"));
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.TranslucentActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        View star = activity.findViewById(R.id.btnStarred);
        waitUntil(() -> star.getVisibility() == View.VISIBLE);

        assertEquals("Eve Stone", ((TextView) activity.findViewById(R.id.contact_detail_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnsave).getVisibility());
        assertTrue(!star.isSelected());

        star.performClick();
        assertTrue(star.isSelected());
        Intent save = shadowOf(mApp).getNextStartedService();
        assertEquals(ContactSaveService.ACTION_SET_STARRED, save.getAction());
        Robolectric.buildIntentService(ContactSaveService.class, save).handleIntent();
        assertEquals(1, starredOf(contactId));
    }

    @Test
    public void numberWithoutContactOffersToSaveIt() throws Exception {
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.TranslucentActivity.class,
                new Intent().putExtra("EXTRA_CALL_LOG_NUMBER", "5557777")).setup().get();
        View create = activity.findViewById(R.id.btnCreate);
        waitUntil(() -> create.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btnStarred).getVisibility());

        create.performClick();
        Intent insert = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("5557777", insert.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
    }

    private long insertRawContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.putNull(RawContacts.ACCOUNT_NAME);
        long rawContactId = ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, values));
        insertData(rawContactId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        insertData(rawContactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number);
        return rawContactId;
    }

    private void insertData(long rawContactId, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(column, value);
        mApp.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    private long contactIdOf(long rawContactId) {
        try (Cursor cursor = mApp.getContentResolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                rawContactId), new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private int starredOf(long contactId) {
        try (Cursor cursor = mApp.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI,
                contactId), new String[] {Contacts.STARRED}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
