/*
 * Checks that a contact and a missed call written into the phone's providers come back through
 * ContactInfoHelper.lookupNumber and CallLogQueryHandler.fetchCalls. stubs.Providers.register is
 * called with the application before any provider is touched. The contact is written as one batch,
 * and the call carries three extra mark columns. The lookup returns its result at once, while
 * fetchCalls hands a cursor to a listener later, so the test polls the main looper until rows
 * arrive.
 */
package com.hihonor.carcontact.dial.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

/** A contact and a call put into the phone's providers are found again by the car dialer's own queries. */
@RunWith(RobolectricTestRunner.class)
public class ContactAndCallLookupTest {
    @Test
    public void contactAndCallAreReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Providers.register(app);
        ContentResolver resolver = app.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact is the first operation. Both data rows take its id through a back
        // reference to result 0, so one applyBatch links the name and the number to it.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, "Mei").withValue(StructuredName.FAMILY_NAME, "Lin").build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, "138 0013 8000").withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13800138000");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        call.put(CallLog.Calls.DATE, 1700000000000L);
        call.put(CallLog.Calls.DURATION, 0);
        // The mark columns are not CallLog.Calls constants. They are put in by raw name and are
        // expected back on the looked-up contact.
        call.put("mark_type", "brand");
        call.put("mark_content", "Lin's shop");
        call.put("is_cloud_mark", 1);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);

        // Both the helper and the lookup get the region "CN", which applies to the "+86" number.
        ContactInfo contact = new ContactInfoHelper(app, "CN").lookupNumber("+86 138-0013-8000", "CN");
        assertNotNull(contact);
        // The given name and the family name are expected to be joined as "Mei Lin".
        assertEquals("Mei Lin", contact.getNameNew());
        assertEquals(Phone.TYPE_MOBILE, contact.getType());
        // the number's marks come with the lookup
        assertEquals("brand/Lin's shop/1", contact.getMarkType() + "/" + contact.getMarkContent() + "/" + contact.getIsCloudMark());

        List<String> numbers = new ArrayList<>();
        // The handler holds its listener weakly, so the test keeps it reachable until the rows came.
        CallLogFetchListener listener = new CallLogFetchListener() {
            @Override
            public void onCallsFetched(Cursor cursor) {
                while (cursor.moveToNext()) {
                    // Columns are read by position. The expected value shows column 1 as the
                    // number and column 4 as the call type.
                    numbers.add(cursor.getString(1) + "/" + cursor.getInt(4));
                }
            }

            @Override
            public void onVoiceMailStatusFetched(Cursor cursor) {
            }
        };
        new CallLogQueryHandler(resolver, listener).fetchCalls(-1);
        // Up to 500 rounds of a 20 ms sleep and a looper idle, about 10 s, ending once the
        // listener has added a row.
        for (int i = 0; i < 500 && numbers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Reference.reachabilityFence(listener);
        // Exactly one call, the missed one, with its number as stored.
        assertEquals(List.of("13800138000/" + CallLog.Calls.MISSED_TYPE), numbers);
    }
}
