package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;

import com.android.contacts.ContactSaveService;
import com.android.contacts.calllog.CallLogDetailItemDelegate;
import com.android.contacts.detail.ContactInfoAdapter.CallLogHeaderViewHolder;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.count;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.rows;
import static com.android.contacts.detail.DetailTestData.waitUntil;

/** Starring a contact and deleting its call history from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailStarAndDeleteTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        Providers.register(mApp);
    }

    @Test
    public void starAndDeleteCallHistory() throws Exception {
        long rawContactId = insertRawContact("Bo", "5552222");
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5552222");
        call.put(Calls.TYPE, Calls.INCOMING_TYPE);
        call.put(Calls.DATE, 1000L);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        long contactId = contactIdOf(rawContactId);
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        waitUntil(() -> rows(activity, CallLogDetailItemDelegate.class).size() >= 1);

        activity.findViewById(R.id.contact_detail_star).performClick();
        Robolectric.buildIntentService(ContactSaveService.class, shadowOf(mApp).getNextStartedService()).handleIntent();
        // the star reloads the page; the user deletes the history once it is shown again
        waitUntil(() -> count(Contacts.CONTENT_URI, Contacts.STARRED + " = 1") > 0);
        Thread.sleep(500);
        waitUntil(() -> rows(activity, CallLogDetailItemDelegate.class).size() >= 1);
        rows(activity, CallLogHeaderViewHolder.class).get(0).itemView.findViewById(R.id.calllog_clean).performClick();
        waitUntil(() -> count(Calls.CONTENT_URI, null) == 0);
        assertEquals(0, count(Calls.CONTENT_URI, null));
        assertEquals(1, count(Contacts.CONTENT_URI, Contacts.STARRED + " = 1"));
    }
}
