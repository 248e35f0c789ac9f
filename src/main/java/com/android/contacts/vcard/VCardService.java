/*
 * Runs contact exports on a single-thread executor, so requests queue and run one after another.
 * handleExportRequest resets the flags and submits a job. The job builds one VCard per selected
 * contact id from the Data table, reports progress through the messenger the bound screen
 * registered, and writes all cards as vCard 3.0 to the destination URI. A screen binds through
 * MyBinder and must call setIncomingExportMessenger and setUpdateExportProgressDialog to receive
 * messages; cancelCurrentWorking stops the work. The flags are volatile because the caller's
 * thread and the worker thread both use them.
 */
package com.android.contacts.vcard;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import com.android.contacts.util.HwLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;

/**
 * Exports contacts as vCard files, one request at a time on a worker thread. The screen bound to
 * it gets the progress through its messenger: 6 with obj = show (Boolean), arg1 = contacts done
 * and arg2 = total, and 7 when the file is complete.
 */
public class VCardService extends Service {
    private static final String TAG = "VCardService";

    private static final int MSG_SHOW_EXPORT_PROGRESS_DIALOG = 6;
    private static final int MSG_EXPORT_COMPLETE = 7;

    /**
     * buildVCard reads these columns by index: 0 is the mimetype, 1 the main value, and 2 and 3
     * the kind-specific extras (given and family name, or a phone or email type in 2).
     */
    private static final String[] PROJECTION = {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3};

    private final MyBinder mBinder = new MyBinder();
    /**
     * With one worker thread, a second request waits for the first; shutdown in onDestroy still
     * lets queued jobs run but accepts no new ones.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private volatile Messenger mIncomingExportMessenger;
    private volatile boolean mUpdateExportProgressDialog;
    private volatile boolean mRunning;
    private volatile boolean mCanceled;

    public class MyBinder extends Binder {
        public VCardService getService() {
            return VCardService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not restarted if it is killed; work arrives only through the binder.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Setting the cancel flag makes a running export stop before its next contact.
        mCanceled = true;
        mExecutor.shutdown();
        super.onDestroy();
    }

    public void setIncomingExportMessenger(Messenger messenger) {
        mIncomingExportMessenger = messenger;
    }

    public boolean isServiceRunning() {
        return mRunning;
    }

    public void setUpdateExportProgressDialog(boolean update) {
        mUpdateExportProgressDialog = update;
    }

    /**
     * Stops the running export; the partly written file is left as it is.
     */
    public void cancelCurrentWorking(int type) {
        HwLog.i(TAG, "cancelCurrentWorking type: " + type);
        // The type is only logged. A running export stops before its next contact and ends without
        // the failure callback.
        mCanceled = true;
    }

    public synchronized void handleExportRequest(ExportRequest request,
            NotificationImportExportListener listener) {
        // Both flags are set on the caller's thread before the job is queued.
        mRunning = true;
        mCanceled = false;
        mExecutor.execute(() -> {
            try {
                // Success sends the completion message. A failure after a cancel stays silent;
                // otherwise the listener shows the error.
                if (export(request)) {
                    send(MSG_EXPORT_COMPLETE, null, 0, 0);
                } else if (!mCanceled && listener != null) {
                    listener.onExportFailed(request);
                }
            } finally {
                // Whatever the outcome, the progress dialog is told to hide and the service stops
                // itself; stopSelf takes effect only once no client is bound.
                mRunning = false;
                send(MSG_SHOW_EXPORT_PROGRESS_DIALOG, Boolean.FALSE, 0, 0);
                stopSelf();
            }
        });
    }

    private boolean export(ExportRequest request) {
        long[] ids = request.selectedContactIds;
        // Only an export of selected contacts is handled; a request without isSelectedContacts, a
        // destination or ids fails.
        if (request.destUri == null || !request.isSelectedContacts || ids == null) {
            return false;
        }
        ContentResolver resolver = getContentResolver();
        List<VCard> cards = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // The cancel flag is checked before each contact, so a cancel takes effect within one
            // contact's query.
            if (mCanceled) {
                return false;
            }
            VCard card = buildVCard(resolver, ids[i]);
            if (card != null) {
                cards.add(card);
            }
            // Progress counts attempted contacts. For example, after the third of 10 ids it sends
            // arg1 3 and arg2 10, even if that contact gave no card.
            send(MSG_SHOW_EXPORT_PROGRESS_DIALOG, Boolean.TRUE, i + 1, ids.length);
        }
        // If no id produced a card, nothing is written and the export counts as failed.
        if (cards.isEmpty()) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(request.destUri)) {
            if (out == null) {
                return false;
            }
            // All cards stay in memory and are written in one go, so the file is opened only after
            // every contact is read; prodId(false) leaves out the PRODID line.
            Ezvcard.write(cards).version(VCardVersion.V3_0).prodId(false).go(out);
            return true;
        } catch (IOException | SecurityException e) {
            HwLog.e(TAG, "export failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    private VCard buildVCard(ContentResolver resolver, long contactId) {
        // One query per contact returns all of its data rows.
        try (Cursor cursor = resolver.query(Data.CONTENT_URI, PROJECTION, Data.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            VCard card = new VCard();
            do {
                String mimeType = cursor.getString(0);
                String value = cursor.getString(1);
                // Rows without a mimetype or main value are skipped; continue in a do-while jumps
                // to the moveToNext condition.
                if (mimeType == null || value == null) {
                    continue;
                }
                switch (mimeType) {
                    case StructuredName.CONTENT_ITEM_TYPE:
                        // A later name row replaces the formatted and structured name set by an
                        // earlier one.
                        card.setFormattedName(value);
                        ezvcard.property.StructuredName name = new ezvcard.property.StructuredName();
                        name.setGiven(cursor.getString(2));
                        name.setFamily(cursor.getString(3));
                        card.setStructuredName(name);
                        break;
                    case Phone.CONTENT_ITEM_TYPE:
                        card.addTelephoneNumber(value, phoneType(cursor.getInt(2)));
                        break;
                    case Email.CONTENT_ITEM_TYPE:
                        // Work and home map to their vCard types; any other email type becomes
                        // INTERNET.
                        card.addEmail(value, cursor.getInt(2) == Email.TYPE_WORK ? EmailType.WORK
                                : cursor.getInt(2) == Email.TYPE_HOME ? EmailType.HOME : EmailType.INTERNET);
                        break;
                    case Organization.CONTENT_ITEM_TYPE:
                        card.setOrganization(value);
                        break;
                    case Nickname.CONTENT_ITEM_TYPE:
                        card.setNickname(value);
                        break;
                    case Note.CONTENT_ITEM_TYPE:
                        card.addNote(value);
                        break;
                    case StructuredPostal.CONTENT_ITEM_TYPE:
                        Address address = new Address();
                        // Only the main value, the formatted address, is kept, and it goes in the
                        // street line.
                        address.setStreetAddress(value);
                        card.addAddress(address);
                        break;
                    default:
                        break;
                }
            } while (cursor.moveToNext());
            // A contact whose rows are all skipped still yields an empty card.
            return card;
        } catch (RuntimeException e) {
            HwLog.e(TAG, "query contact failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    private static TelephoneType phoneType(int type) {
        // Mobile, home and work map to their vCard types; any other type becomes VOICE.
        switch (type) {
            case Phone.TYPE_MOBILE:
                return TelephoneType.CELL;
            case Phone.TYPE_HOME:
                return TelephoneType.HOME;
            case Phone.TYPE_WORK:
                return TelephoneType.WORK;
            default:
                return TelephoneType.VOICE;
        }
    }

    private void send(int what, Object obj, int arg1, int arg2) {
        Messenger messenger = mIncomingExportMessenger;
        // Nothing is sent without a registered messenger. Progress messages, including the final
        // hide, also need the dialog flag, while completion needs only the messenger.
        if (messenger == null || (what == MSG_SHOW_EXPORT_PROGRESS_DIALOG && !mUpdateExportProgressDialog)) {
            return;
        }
        try {
            // Message.obtain fills what, arg1, arg2 and obj in that order; a dead receiver only
            // logs a warning.
            messenger.send(Message.obtain(null, what, arg1, arg2, obj));
        } catch (RemoteException e) {
            HwLog.w(TAG, "send message failed: " + what);
        }
    }
}
