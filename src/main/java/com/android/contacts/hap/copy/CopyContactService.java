/*
 * Runs contact copies in the background. Each start intent becomes a CopyContactsRequest, executed
 * on one worker thread so copies run one after another. A request reads either the data rows of
 * given raw contacts or the entries of the listed SIM slots. Each source contact becomes a batch
 * that inserts a raw contact in the target account, followed by its data rows. Each batch is
 * applied on its own, with a progress message after every batch and a finish message at the end,
 * sent through the optional Messenger.
 */
package com.android.contacts.hap.copy;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.android.contacts.hap.sim.SimContact;
import com.android.contacts.hap.sim.SimFactory;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.sim.SimPersistanceManager;
import com.android.contacts.util.HwLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies contacts into an account: the given raw contacts, or the contacts of the loaded SIM cards.
 * The one who started it hears of the progress through the messenger extra.
 */
public class CopyContactService extends Service {
    public static final String EXTRA_RAW_CONTACT_IDS = "rawContactIds";
    public static final String EXTRA_ACCOUNT_NAME = "accountName";
    public static final String EXTRA_ACCOUNT_TYPE = "accountType";
    public static final String EXTRA_DATA_SET = "dataSet";
    public static final String EXTRA_MESSENGER = "messenger";
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FINISHED = 2;
    private static final String TAG = "CopyContactService";

    /**
     * A single thread, so this service's copies never write at the same time and finish in arrival
     * order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static Intent createCopyContactsIntent(Context context, long[] rawContactIds, String accountName,
            String accountType, String dataSet) {
        Intent intent = new Intent(context, CopyContactService.class);
        intent.putExtra(EXTRA_RAW_CONTACT_IDS, rawContactIds);
        intent.putExtra(EXTRA_ACCOUNT_NAME, accountName);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        intent.putExtra(EXTRA_DATA_SET, dataSet);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // There is nothing to copy without an intent, so this start id is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Extras not named by constants are read by literal key. The eighth argument is always
        // passed as null.
        final CopyContactsRequest request = new CopyContactsRequest(
                intent.getBooleanExtra("flag_import_sim_contacts", false),
                intent.getLongArrayExtra(EXTRA_RAW_CONTACT_IDS),
                intent.getIntegerArrayListExtra("sim_ready_list"),
                intent.getIntExtra("total_sim_contacts_count", 0),
                intent.getStringExtra(EXTRA_ACCOUNT_NAME), intent.getStringExtra(EXTRA_ACCOUNT_TYPE),
                intent.getStringExtra(EXTRA_DATA_SET), null,
                (Messenger) intent.getParcelableExtra(EXTRA_MESSENGER),
                intent.getStringExtra("CurrentAccountType"), intent.getBooleanExtra("import_to_sim", false));
        mExecutor.execute(() -> {
            int copied = copy(request);
            send(request.getMessenger(), MSG_FINISHED, copied, total(request));
            // stopSelf with the start id ends the service only when no later start has come in, so
            // a queued request is not cut off.
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    private static int total(CopyContactsRequest request) {
        // For SIM imports the total is the SIM count the caller passed. Otherwise it is the number
        // of raw contact ids, or 0 when they are absent.
        if (request.isLoadSimContacts()) {
            return request.getTotalSimContacts();
        }
        long[] ids = request.getRawContactIds();
        return ids == null ? 0 : ids.length;
    }

    private int copy(CopyContactsRequest request) {
        List<List<ContentProviderOperation>> contacts = request.isLoadSimContacts()
                ? readSimContacts(request) : readRawContacts(request);
        int copied = 0;
        // Taking the larger of the promised count and the count actually read keeps progress
        // within the max. For example, a passed SIM total of 0 with 5 entries read gives 5.
        int total = Math.max(total(request), contacts.size());
        for (List<ContentProviderOperation> contact : contacts) {
            try {
                // One batch per contact, so a failing contact is left out of the count and the
                // rest still go in. applyBatch takes an ArrayList, hence the copy.
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, new ArrayList<>(contact));
                copied++;
            } catch (Exception e) {
                HwLog.e(TAG, "copy a contact failed");
            }
            // Sent after failures too, with arg1 the number copied so far, so the bar may stop
            // short of total.
            send(request.getMessenger(), MSG_PROGRESS, copied, total);
        }
        return copied;
    }

    private List<List<ContentProviderOperation>> readRawContacts(CopyContactsRequest request) {
        List<List<ContentProviderOperation>> contacts = new ArrayList<>();
        long[] ids = request.getRawContactIds();
        if (ids == null) {
            return contacts;
        }
        ContentResolver resolver = getContentResolver();
        for (long id : ids) {
            List<ContentProviderOperation> ops = newContact(request);
            // Reads the data rows of one source raw contact. A raw contact with no rows still gets
            // an empty raw contact inserted.
            try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] {String.valueOf(id)}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    ContentProviderOperation.Builder builder = dataInsert(
                            cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE)));
                    // Only data1 to data15 values that read as strings are copied. Other columns,
                    // and columns of other types including null, are left out.
                    for (int i = 1; i <= 15; i++) {
                        int column = cursor.getColumnIndex("data" + i);
                        if (column >= 0 && cursor.getType(column) == Cursor.FIELD_TYPE_STRING) {
                            builder.withValue("data" + i, cursor.getString(column));
                        }
                    }
                    ops.add(builder.build());
                }
            }
            contacts.add(ops);
        }
        return contacts;
    }

    private List<List<ContentProviderOperation>> readSimContacts(CopyContactsRequest request) {
        List<List<ContentProviderOperation>> contacts = new ArrayList<>();
        List<Integer> slots = request.getLoadedSimList();
        if (slots == null) {
            return contacts;
        }
        for (int slot : slots) {
            SimFactory factory = SimFactoryManager.getSimFactory(slot);
            if (factory == null) {
                continue;
            }
            SimPersistanceManager book = factory.getSimPersistanceManager();
            try (Cursor cursor = book.queryAll()) {
                while (cursor != null && cursor.moveToNext()) {
                    SimContact contact = book.getContact(cursor);
                    String name = contact.name;
                    String number = contact.number;
                    // Entries with neither name nor number are skipped. An entry with only a
                    // number still gets a name row, with an empty or null display name.
                    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(number)) {
                        continue;
                    }
                    List<ContentProviderOperation> ops = newContact(request);
                    ops.add(dataInsert(StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(StructuredName.DISPLAY_NAME, name).build());
                    if (!TextUtils.isEmpty(number)) {
                        ops.add(dataInsert(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
                    }
                    contacts.add(ops);
                }
            } catch (RuntimeException e) {
                // A failure stops reading this slot only. Contacts already read from it are kept,
                // and the next slot is tried.
                HwLog.e(TAG, "read the contacts of SIM " + slot + " failed");
            }
        }
        return contacts;
    }

    /**
     * The raw contact insert must stay first in every list, since dataInsert back-references the
     * result at index 0 for its raw contact id.
     */
    private static List<ContentProviderOperation> newContact(CopyContactsRequest request) {
        List<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, request.getAccountName())
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, request.getAccountType())
                .withValue(ContactsContract.RawContacts.DATA_SET, request.getDataSet()).build());
        return ops;
    }

    private static ContentProviderOperation.Builder dataInsert(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    private static void send(Messenger messenger, int what, int arg1, int arg2) {
        // Callers without a messenger get no reports.
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(Message.obtain(null, what, arg1, arg2));
        } catch (RemoteException e) {
            // The receiver went away; the copy itself goes on.
            HwLog.w(TAG, "the copy progress has no listener any more");
        }
    }
}
