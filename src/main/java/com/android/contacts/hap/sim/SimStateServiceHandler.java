/*
 * Handles SIM state messages for one slot on the looper it is given. An absent card empties the
 * slot's SIM account; a loaded card empties it and then refills it from the card's phone book. The
 * refill reads every record from the SIM provider and writes raw contacts, with their name and
 * number rows, to the contacts provider in one batch.
 */
package com.android.contacts.hap.sim;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;

import java.util.ArrayList;

/**
 * Keeps the SIM account of one slot in step with its card, on the slot's own thread: the card's
 * phone book is loaded into the account when the card is ready, and the account is emptied when
 * the card goes away.
 */
public class SimStateServiceHandler extends Handler {
    private static final String TAG = "SimStateServiceHandler";
    /**
     * These are compared with the simstate string in the message's data bundle, and any other
     * state is ignored.
     */
    private static final String STATE_LOADED = "LOADED";
    private static final String STATE_ABSENT = "ABSENT";

    private final Context mContext;
    private final int mSlotId;

    public SimStateServiceHandler(Looper looper, Context context, int slotId) {
        super(looper);
        mContext = context;
        mSlotId = slotId;
    }

    @Override
    public void handleMessage(Message msg) {
        String state = msg.getData().getString("simstate");
        if (STATE_ABSENT.equals(state)) {
            SimFactoryManager.removeSimAccount(mContext, mSlotId);
        } else if (STATE_LOADED.equals(state) && SimFactoryManager.removeSimAccount(mContext, mSlotId)) {
            loadSimContacts();
        }
    }

    private void loadSimContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Slot 1 maps to the second SIM account and any other slot to the first, the same mapping
        // removeSimAccount uses, so this fills the account that was just emptied.
        String accountType = mSlotId == 1 ? "com.android.hihonor.secondsim" : "com.android.hihonor.sim";
        try (Cursor cursor = resolver.query(SimFactoryManager.getProviderUri(mSlotId), null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // A cursor without a name or number column throws here; the catch below logs it,
                // and nothing is written because the batch has not been applied yet.
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                // The file id and record index columns are optional, and a missing one is stored
                // as null.
                int efid = cursor.getColumnIndex("efid");
                int index = cursor.getColumnIndex("index");
                // This is the position of this record's raw contact insert in ops; the data rows
                // back-reference it to get the new raw contact id. For example, the first record
                // takes ops 0 to 2, so the second record's raw contact is at 3.
                int back = ops.size();
                // withYieldAllowed lets the provider break the long batch into transactions
                // between records.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build())
                        .withYieldAllowed(true)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
                                SimFactoryManager.getSimCardDisplayLabel(mSlotId))
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                        // Where the record lies on the card, to change or delete it there.
                        .withValue(ContactsContract.RawContacts.SYNC1, efid < 0 ? null : cursor.getString(efid))
                        .withValue(ContactsContract.RawContacts.SYNC2, index < 0 ? null : cursor.getString(index))
                        .build());
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                        .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, name).build());
                // A record without a number gets no phone row, but the name row above is always
                // added, even when the name is null.
                if (!TextUtils.isEmpty(number)) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                            .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                            .withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
                }
            }
            if (!ops.isEmpty()) {
                // All records go in one applyBatch call; if it fails, the account stays empty,
                // since the removal has already run.
                resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            }
        } catch (Exception e) {
            HwLog.e(TAG, "load the contacts of SIM " + mSlotId + " failed");
        }
    }
}
