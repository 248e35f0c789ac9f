/*
 * Queues writes to the contacts provider as intents to an IntentService, which handles them one at
 * a time on its worker thread. Callers build an intent with one of the create methods and start it
 * with enqueueWork. onHandleIntent picks the work by action: star and ringtone update the contact
 * found from its lookup URI, the default flag updates one data row, and a save builds a single
 * batch of operations. A save's raw contacts travel in a static field, not in the intent.
 * createSaveContactIntent stores them and onHandleIntent takes them under the class lock.
 */
package com.android.contacts;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.model.RawContactDelta;
import com.android.contacts.model.RawContactDeltaList;
import com.android.contacts.model.ValuesDelta;
import com.android.contacts.util.HwLog;

import java.util.ArrayList;

/**
 * Writes a contact's changes to the contacts provider off the main thread: its star, its
 * ringtone, its default number or email, the new data rows of its raw contacts.
 */
public class ContactSaveService extends IntentService {
    private static final String TAG = "ContactSaveService";
    public static final String ACTION_SAVE_CONTACT = "saveContact";
    public static final String ACTION_SET_STARRED = "setStarred";
    public static final String ACTION_SET_RINGTONE = "setRingtone";
    public static final String ACTION_SET_SUPER_PRIMARY = "setSuperPrimary";
    public static final String EXTRA_CONTACT_URI = "contactUri";
    public static final String EXTRA_CONTACT_STATE = "state";
    public static final String EXTRA_STARRED_FLAG = "starred";
    public static final String EXTRA_CUSTOM_RINGTONE = "customRingtone";
    public static final String EXTRA_CALLBACK_INTENT = "callbackIntent";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_PRIMARY_FLAG = "primary";

    /** The raw contacts being saved, handed over in memory: the list is not parcelable. */
    private static RawContactDeltaList sPendingState;

    public ContactSaveService() {
        super(TAG);
    }

    /**
     * setClass points the intent at this service, whatever component it named before. A null
     * intent starts nothing.
     */
    public static void enqueueWork(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        context.startService(intent.setClass(context, ContactSaveService.class));
    }

    public static Intent createSaveContactIntent(Context context, RawContactDeltaList state, String saveModeExtraKey,
            int saveMode, boolean isProfile, Class<?> callbackActivity, String callbackAction, Bundle updatedPhotos) {
        // The lock pairs with the take in onHandleIntent on the worker thread. A second call
        // before the first save is handled replaces the first list, and the first list is never
        // saved.
        synchronized (ContactSaveService.class) {
            sPendingState = state;
        }
        // The save mode goes into the callback under the key the caller chose, so the caller can
        // read it back with that key.
        Intent callback = new Intent(context, callbackActivity).setAction(callbackAction);
        callback.putExtra(saveModeExtraKey, saveMode);
        return new Intent(context, ContactSaveService.class).setAction(ACTION_SAVE_CONTACT)
                .putExtra(EXTRA_CALLBACK_INTENT, callback);
    }

    public static Intent createSetStarredIntent(Context context, Uri contactUri, boolean starred) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_SET_STARRED)
                .putExtra(EXTRA_CONTACT_URI, contactUri).putExtra(EXTRA_STARRED_FLAG, starred);
    }

    public static Intent createSetRingtone(Context context, Uri contactUri, String ringtone) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_SET_RINGTONE)
                .putExtra(EXTRA_CONTACT_URI, contactUri).putExtra(EXTRA_CUSTOM_RINGTONE, ringtone);
    }

    /** Makes a data row (a number, an email) the default of its kind for its contact, or no longer. */
    public static Intent createSetSuperPrimaryIntent(Context context, long dataId, boolean isPrimary) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_SET_SUPER_PRIMARY)
                .putExtra(EXTRA_DATA_ID, dataId).putExtra(EXTRA_PRIMARY_FLAG, isPrimary);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Read once for every action, but only the star and ringtone branches use it.
        Uri contactUri = intent.getParcelableExtra(EXTRA_CONTACT_URI);
        if (ACTION_SET_STARRED.equals(intent.getAction())) {
            ContentValues values = new ContentValues(1);
            // The column stores 1 or 0. A missing extra counts as unstarred.
            values.put(Contacts.STARRED, intent.getBooleanExtra(EXTRA_STARRED_FLAG, false) ? 1 : 0);
            updateContact(contactUri, values);
        } else if (ACTION_SET_RINGTONE.equals(intent.getAction())) {
            ContentValues values = new ContentValues(1);
            // A missing extra puts null into the column.
            values.put(Contacts.CUSTOM_RINGTONE, intent.getStringExtra(EXTRA_CUSTOM_RINGTONE));
            updateContact(contactUri, values);
        } else if (ACTION_SET_SUPER_PRIMARY.equals(intent.getAction())) {
            // Both flags get the same value, so true gives IS_PRIMARY=1 and IS_SUPER_PRIMARY=1,
            // and false clears both.
            int primary = intent.getBooleanExtra(EXTRA_PRIMARY_FLAG, false) ? 1 : 0;
            ContentValues values = new ContentValues(2);
            values.put(Data.IS_PRIMARY, primary);
            values.put(Data.IS_SUPER_PRIMARY, primary);
            getContentResolver().update(ContentUris.withAppendedId(Data.CONTENT_URI,
                    intent.getLongExtra(EXTRA_DATA_ID, -1)), values, null, null);
        } else if (ACTION_SAVE_CONTACT.equals(intent.getAction())) {
            RawContactDeltaList state;
            // Taking the list and clearing it in one locked step means a state is saved at most
            // once. A later save intent finds null, and saveContact returns without writing.
            synchronized (ContactSaveService.class) {
                state = sPendingState;
                sPendingState = null;
            }
            saveContact(state);
        }
    }

    private void updateContact(Uri contactUri, ContentValues values) {
        // lookupContact turns the lookup URI into the contact's current URI. When it gives null,
        // nothing is updated.
        Uri uri = contactUri == null ? null : Contacts.lookupContact(getContentResolver(), contactUri);
        if (uri != null) {
            getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Inserts the new raw contacts and the new data rows of the raw contacts, and updates the
     * changed ones; the rows of a new raw contact point back at its insert.
     */
    private void saveContact(RawContactDeltaList state) {
        if (state == null) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (RawContactDelta delta : state) {
            // A null id means the raw contact is not in the provider yet, so it needs an insert
            // first.
            Long rawContactId = delta.getValues().getId();
            // The index is read before this raw contact's insert is added, so it is that insert's
            // position in the batch. For example, with 3 operations already queued, the insert
            // sits at 3, and its new data rows refer back to result 3.
            int rawContactIndex = operations.size();
            if (rawContactId == null) {
                operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                        .withValues(delta.getValues().getAfter()).build());
            }
            for (ArrayList<ValuesDelta> entries : delta.getEntries()) {
                for (ValuesDelta entry : entries) {
                    if (entry.isInsert()) {
                        ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValues(entry.getAfter());
                        // Rows of an existing raw contact get its id directly. Rows of a new one
                        // get a back reference, which applyBatch replaces with the id the raw
                        // contact insert returned.
                        operations.add((rawContactId != null ? insert.withValue(Data.RAW_CONTACT_ID, rawContactId)
                                : insert.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex)).build());
                    } else if (!entry.isInsert() && entry.getAfter().size() > 0) {
                        // An existing row with no changed values is skipped. Otherwise it is
                        // updated through its own data URI, built from the row id.
                        operations.add(ContentProviderOperation.newUpdate(
                                ContentUris.withAppendedId(Data.CONTENT_URI, entry.getId()))
                                .withValues(entry.getAfter()).build());
                    }
                }
            }
        }
        try {
            // One applyBatch call is needed so the back references can resolve within the same
            // batch. A failure is only logged and is not reported to the caller.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException e) {
            HwLog.e(TAG, false, "saveContact failed");
        }
    }
}
