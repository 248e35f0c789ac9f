/*
 * Moves the selected contacts from one contacts space to the other, copying them into the target
 * and then deleting them from the source. A client binds with the contact ids, an exchange type
 * and a Messenger, gets the service through the binder, and calls exchangeContacts. The ids are
 * split into batches of 20 that run on a shared pool; each batch reads raw contacts, data rows and
 * photo URIs from the source, inserts them into the target, and deletes the contacts it copied.
 * Finished batches post to the main handler, which submits the next batch. The shared counters and
 * flags drive progress messages back to the Messenger.
 */
package com.hihonor.privacyspace;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.delete.ExtendedContactSaveService.EfidIndexObject;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.ContactPhotoUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class PrivacyContactsExchangeService extends Service {
    /**
     * Besides the raw contact columns copied into the target, this reads account type and
     * sync1/sync2 so SIM contacts can be found and later deleted from the SIM card.
     */
    private static final String[] PROJECTION_RAWCONTACT_FOR_INSERT = {"_id", "data_set",
            "aggregation_mode", "contact_id", RawContacts.CUSTOM_RINGTONE, RawContacts.ACCOUNT_TYPE,
            RawContacts.SYNC1, RawContacts.SYNC2};
    /**
     * _id is needed to find call-log rows for phone numbers, and raw_contact_id is needed to group
     * rows; both are replaced or removed before insert.
     */
    private static final String[] PROJECTION_DATA_FOR_INSERT = {"_id", "raw_contact_id",
            "mimetype", Data.IS_SUPER_PRIMARY, "data1", "data2", "data3", "data4", "data5",
            "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13",
            "data14", "data15"};
    /**
     * Maps each contact's name raw contact id to its photo URI, giving the key that
     * insertAllRawContact looks up by old raw contact id.
     */
    private static final String[] PROJECTION_PHOTO_URI = {"name_raw_contact_id", Contacts.PHOTO_URI};
    /**
     * Static and shared by every instance; it stays empty until an exchange into the main space
     * puts calls_synced, and updateCalllog runs only when it is non-empty.
     */
    private static final ContentValues CONTENT_VALUES_FOR_CALL_SYNC = new ContentValues();
    private static final int MAX_BATCH_COUNT = 20;
    private static final int MAX_POOL_THREAD = 10;
    private static final int EXCHANGE_THREAD_POOL_SIZE = 5;
    private static final int PROGRESS_MAX = 100;
    private static final String MESSENGER = "messengerToFragment";
    /**
     * Held only while a client is bound; onUnbind clears it.
     */
    private PrivacyContactsExchangeBinder mBinder = null;
    /**
     * Client Messenger from the bind intent; sendMessage drops messages while it is null.
     */
    private Messenger mProgressMessage = null;
    /**
     * Contacts counted as processed, including those that failed to insert or were never reached;
     * only insertContact changes it, under the service monitor.
     */
    private int mFinishedCount = 0;
    private int mProgressValue = 0;
    /**
     * Contacts counted as lost to an unexpected exception; it also makes every later message carry
     * arg2 = 1.
     */
    private int mCountException = 0;
    private int mTotalCount = 0;
    private int mContactExchangeType = -1;
    /**
     * Index in mContactIds of the next id not yet handed to the pool, so all ids before it are in
     * submitted batches.
     */
    private int mCurrenrIndex = 0;
    private long[] mContactIds = null;
    /**
     * Set by stopExchange, or by onUnbind while work remains; queued batches then skip their work
     * and no further batches are submitted.
     */
    private boolean mIsShutDown = false;
    /**
     * Set when inserting hits a full disk; it stops new batches from being queued and makes
     * running ones skip their inserts.
     */
    private boolean mIsSpaceFull = false;
    /**
     * Guards the space-full message so only the first batch that sees the full flag sends it.
     */
    private boolean mIsShowSpaceFullDialog = false;
    /**
     * True once every id is in a submitted batch, so finished batches stop asking the handler for
     * more.
     */
    private boolean mIsAllThreadExecute = false;
    private boolean mIsWorking = false;
    private Context mSourceContext = null;
    private Context mTargetContext = null;
    private Handler mHandler = null;
    /**
     * Static so a new service instance can shut down the pool left by a previous one.
     */
    private static ThreadPoolExecutor sFixedThreadExecutor = null;

    /**
     * The handler binds to the looper of the thread that constructs the service; it is used to
     * submit further batches from that thread.
     */
    public PrivacyContactsExchangeService() {
        mHandler = new InnerHandler(this);
        // Shutting down the old pool lets its queued tasks finish but accepts no new ones, and a
        // fresh five-thread pool replaces it.
        ThreadPoolExecutor oldExecutor = sFixedThreadExecutor;
        if (oldExecutor != null) {
            oldExecutor.shutdown();
        }
        ExecutorService executorService = Executors.newFixedThreadPool(EXCHANGE_THREAD_POOL_SIZE);
        // The pool is kept only if the factory returns a ThreadPoolExecutor; otherwise the field
        // keeps its old value and executeThread may find the old, shut-down pool or null.
        if (executorService instanceof ThreadPoolExecutor) {
            sFixedThreadExecutor = (ThreadPoolExecutor) executorService;
        }
    }

    /**
     * Each bind replaces the Messenger, exchange type and id list, and mTotalCount becomes the
     * number of ids, 0 when the extra is absent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        mProgressMessage = SafetyIntentHelper.getParcelableExtra(intent,
                MESSENGER, Messenger.class);
        HwLog.i("PrivacyContactsExchangeService", false,
                "onBind and mTotalCount is : %{public}d ", mTotalCount);
        mContactExchangeType = SafetyIntentHelper.getIntExtra(intent,
                "contactExchangeType", -1);
        mContactIds = SafetyIntentHelper.getLongArrayExtra(intent,
                "exchangeContactIds");
        mTotalCount = (mContactIds == null) ? 0 : mContactIds.length;
        HwLog.i("PrivacyContactsExchangeService", false,
                "onBind create one new binder");
        mBinder = new PrivacyContactsExchangeBinder();
        return mBinder;
    }

    /**
     * The pool is shut down and detached, so executeThread queues nothing more. If fewer contacts
     * were counted than selected, the shutdown flag makes the batches still queued do no work.
     * Returning false means onRebind is not called on a later bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        HwLog.i("PrivacyContactsExchangeService", "onUnbind service");
        mBinder = null;
        mIsWorking = false;
        ThreadPoolExecutor threadExecutor = sFixedThreadExecutor;
        sFixedThreadExecutor = null;
        if (threadExecutor != null) {
            threadExecutor.shutdown();
        }
        if ((mFinishedCount + mCountException) < mTotalCount) {
            mIsShutDown = true;
        }
        return false;
    }

    /**
     * Starts copying the selected contacts between the main space and this space;
     * the direction depends on the exchange type.
     */
    public void exchangeContacts() {
        // mIsWorking is never cleared after a run except by onUnbind, so a second call on the same
        // binding is refused.
        if (mIsWorking) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for service is exchanging contacts now");
            return;
        }

        if (mContactExchangeType == -1) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for type is -1 and return");
            return;
        }

        mIsWorking = true;

        // Types 0 and 100 copy from the main space into this one; any other type copies this space
        // into the main space.
        if (0 == mContactExchangeType
                || 100 == mContactExchangeType) {
            // copy contacts from the main space into this space
            mSourceContext = PrivacyUtil.getMainSpaceContext(this);
            mTargetContext = this;
        } else {
            // copy contacts from this space into the main space
            CONTENT_VALUES_FOR_CALL_SYNC.put("calls_synced", 2);
            mTargetContext = PrivacyUtil.getMainSpaceContext(this);
            mSourceContext = this;
        }

        exchangeContactsByIds();
    }

    /**
     * Sends the start message with the total count, then submits up to 10 batches of at most 20
     * ids. For 250 ids it submits 0–200, leaving mCurrenrIndex at 200; the handler later submits
     * 200–220, 220–240 and 240–250. For 45 ids it submits 0–20, 20–40 and 40–45 and stops because
     * the index reached 45.
     */
    private void exchangeContactsByIds() {
        if (mTargetContext == null || mSourceContext == null) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for targetContext or sourceContext is null ");
            return;
        }
        if (mContactIds == null) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for contacts selected is null ");
            return;
        }
        // 1: exchange started
        sendMessage(1, mContactIds.length);
        int totalSize = mContactIds.length;

        //start from the first contact
        mCurrenrIndex = 0;
        // With zero ids this is 0, and the loop still submits one empty batch before breaking.
        int endIndex =
                totalSize > MAX_BATCH_COUNT? MAX_BATCH_COUNT : totalSize;

        //submit up to MAX_POOL_THREAD batches, the rest are submitted as batches finish
        int countLoop = 0;
        while (true) {
            long[] currentId = new long[endIndex - mCurrenrIndex];
            System.arraycopy(mContactIds, mCurrenrIndex, currentId, 0, endIndex - mCurrenrIndex);
            mCurrenrIndex = endIndex;
            executeThread(currentId, mSourceContext, mTargetContext);
            countLoop++;

            if (countLoop >= MAX_POOL_THREAD) {
                break;
            }

            // The next end is capped at totalSize, so the last batch may hold fewer than 20 ids.
            endIndex =
                    (mCurrenrIndex + MAX_BATCH_COUNT) > totalSize ? totalSize
                            : (mCurrenrIndex + MAX_BATCH_COUNT);

            if (mCurrenrIndex >= totalSize) {
                break;
            }
        }
        // If it is false, more than 200 ids remain, and each finished batch asks the handler for
        // one more.
        mIsAllThreadExecute = mCurrenrIndex == totalSize;
    }

    /**
     * Queues one batch on the pool. The task rechecks both flags when it starts, because a stop or
     * full disk may happen while it waits in the queue.
     */
    private void executeThread(final long[] currentId, final Context sourceContext, final Context targetContext) {
        ThreadPoolExecutor threadExecutor = sFixedThreadExecutor;
        if (threadExecutor == null || mIsSpaceFull) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for threadExecutor is null or have not enough space");
            return;
        }
        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!mIsShutDown && !mIsSpaceFull) {
                    exchangeContactsBySubIds(currentId, sourceContext, targetContext);
                }
                // Locking on the service orders this check with insertContact, which sets
                // mIsSpaceFull under the same monitor.
                synchronized (PrivacyContactsExchangeService.this) {
                    if (mIsSpaceFull && !mIsShowSpaceFullDialog) {
                        mIsShowSpaceFullDialog = true;
                        // 4: not enough space
                        sendMessage(4, 0);
                    }
                }
            }
        });
    }

    /**
     * Reads all source rows for one batch before writing, then inserts and deletes. Raw contacts
     * are grouped by contact id, data rows by raw contact id, and phone rows a second time by raw
     * contact id. The SIM list starts empty and insertContact fills it with SIM entries of copied
     * contacts. The final handler message is posted even when this batch inserted nothing, so the
     * remaining batches still get submitted.
     */
    public void exchangeContactsBySubIds(long[] subIds, Context sourceContext, Context targetContext) {
        String currentSelectionId = getSelectionByContactIds(subIds);
        // raw contact rows grouped by contact_id
        Map<Long, List<ContentValues>> rawContactMap = new HashMap<Long, List<ContentValues>>();
        Cursor allRawContactsCursor = null;
        Cursor allDataCursor = null;
        ContentValues rawContactData = null;

        Map<Long, String> photoUriMap = null;
        List<EfidIndexObject> simContacts = new ArrayList<EfidIndexObject>();

        try {
            allRawContactsCursor = getAllRawContactsByContactIds(currentSelectionId, sourceContext);
            // A null cursor from a failed query leaves the map empty, and insertContact then
            // counts every id of the batch as finished.
            while (allRawContactsCursor != null && CursorHelperKt.moveToNextSafely(allRawContactsCursor)) {
                rawContactData = fillContentValue(allRawContactsCursor);
                // fillContentValue stores columns as strings, and getAsLong parses them back.
                long contactId = rawContactData.getAsLong(RawContacts.CONTACT_ID);

                if (rawContactMap.containsKey(contactId)) {
                    rawContactMap.get(contactId).add(rawContactData);
                } else {
                    List<ContentValues> values = new ArrayList<ContentValues>();
                    values.add(rawContactData);
                    rawContactMap.put(contactId, values);
                }
            }
            allDataCursor = getAllDataByContactIds(currentSelectionId, sourceContext);
            Map<Long, List<ContentValues>> phoneMap = new HashMap<Long, List<ContentValues>>();
            // dataContentMap: data rows grouped by raw_contact_id
            Map<Long, ArrayList<ContentValues>> dataContentMap = new HashMap<Long, ArrayList<ContentValues>>();
            searchContactData(allDataCursor, phoneMap, dataContentMap);
            photoUriMap = getAllPhotoUriByContactIds(currentSelectionId, sourceContext);

            ContactToBeExchanged contactToBeExchanged = new ContactToBeExchanged(rawContactMap, dataContentMap, photoUriMap, phoneMap, simContacts);
            // The returned string holds the contact ids whose raw contacts all inserted, joined by
            // commas, or null when none did.
            String insertFailIds = insertContact(sourceContext, targetContext, contactToBeExchanged, subIds.length);
            // delete the copied contacts from the source space
            deleteExchangedContact(sourceContext, insertFailIds, simContacts);
        } finally {
            CloseUtils.closeQuietly(allRawContactsCursor);
            CloseUtils.closeQuietly(allDataCursor);
        }

        // Nothing more is posted once all ids are submitted or the exchange is stopped.
        if (mIsAllThreadExecute || mIsShutDown) {
            return;
        }
        // 1: batch finished, submit the next one
        mHandler.sendMessage(mHandler.obtainMessage(1));
    }

    /**
     * Fills both maps from the same ContentValues objects, so a phone row in phoneMap is the same
     * object as in dataContentMap. insertData later edits the dataContentMap rows in place, and
     * findOldRawcontactPhone copies phone rows before changing them.
     */
    private void searchContactData(Cursor allDataCursor,
                                   Map<Long, List<ContentValues>> phoneMap,
                                   Map<Long, ArrayList<ContentValues>> dataContentMap) {
        while (allDataCursor != null && CursorHelperKt.moveToNextSafely(allDataCursor)) {
            // group data rows by raw_contact_id, phone rows are also kept separately
            ContentValues dataContentData = fillContentValue(allDataCursor);
            long rawContactid = dataContentData.getAsLong(Data.RAW_CONTACT_ID);

            if (Phone.CONTENT_ITEM_TYPE.equals(dataContentData.getAsString(Data.MIMETYPE))) {
                if (phoneMap.containsKey(rawContactid)) {
                    phoneMap.get(rawContactid).add(dataContentData);
                } else {
                    List<ContentValues> values = new ArrayList<ContentValues>();
                    values.add(dataContentData);
                    phoneMap.put(rawContactid, values);
                }
            }

            if (dataContentMap.containsKey(rawContactid)) {
                dataContentMap.get(rawContactid).add(dataContentData);
            } else {
                ArrayList<ContentValues> values = new ArrayList<ContentValues>();
                values.add(dataContentData);
                dataContentMap.put(rawContactid, values);
            }
        }
    }

    /**
     * Joins the ids with commas for an SQL IN list; for {3, 7, 9} it gives "3,7,9", and for an
     * empty array it gives an empty string.
     */
    private String getSelectionByContactIds(long[] subIds) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (int i = 0; i <= subIds.length - 1; i++) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }
            sb.append(subIds[i]);
        }
        return sb.toString();
    }

    /**
     * Returns only rows not marked deleted. On a null context or any query exception it returns
     * null, which the caller treats as no rows.
     */
    private Cursor getAllRawContactsByContactIds(String subIds, Context context) {
        Cursor allRawContactsCursor = null;

        if (context == null) {
            return allRawContactsCursor;
        }

        StringBuilder selection = new StringBuilder();
        selection.append(RawContacts.CONTACT_ID).append(" IN (").append(subIds).append(") and  ")
        .append(RawContacts.DELETED).append("=0 ");
        try {
            com.hihonor.contacts.standardlib.log.HwLog.authPrintf("PrivacyContactsExchangeService",
                    "getAllRawContactsByContactIds", "读取电话本数据");
            allRawContactsCursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                PROJECTION_RAWCONTACT_FOR_INSERT, selection.toString(), null, null);
        } catch (SQLException queryException) {
            HwLog.e("PrivacyContactsExchangeService", false, "failed to query raw contacts by query exception.");
        } catch (Exception queryException) {
            HwLog.e("PrivacyContactsExchangeService", false, "failed to query raw contacts by exception.");
        }
        return allRawContactsCursor;
    }

    /**
     * The map is keyed by each contact's name raw contact id and holds an empty string when the
     * photo URI column is null. On IllegalArgumentException the map is replaced by an empty one;
     * on other exceptions the entries read so far are returned.
     */
    private Map<Long, String> getAllPhotoUriByContactIds(String subIds, Context context) {
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        selection.append(RawContacts._ID).append(" IN (").append(subIds).append(") ");

        Map<Long, String> allPhotoUriMap = new HashMap<Long, String>();
        if (context == null) {
            return allPhotoUriMap;
        }
        try {
            com.hihonor.contacts.standardlib.log.HwLog.authPrintf("PrivacyContactsExchangeService",
                    "getAllPhotoUriByContactIds", "读取电话本数据");
            cursor = context.getContentResolver().query(
                Contacts.CONTENT_URI,
                PROJECTION_PHOTO_URI, selection.toString(), null, null);
            while (cursor != null && CursorHelperKt.moveToNextSafely(cursor)) {
                allPhotoUriMap.put(CursorHelperKt.getLongSafely(cursor, 0, 0L),
                        CursorHelperKt.getStringSafely(cursor, 1, ""));
            }

        } catch (IllegalArgumentException queryException) {
            HwLog.e("PrivacyContactsExchangeService", "query and create photo uri map catch illeagal arg exception.");
            allPhotoUriMap = new HashMap<Long, String>();
        } catch (SQLException queryException) {
            HwLog.e("PrivacyContactsExchangeService", "query and create photo uri map catch query exception.");
            return allPhotoUriMap;
        } catch (Exception queryException) {
            HwLog.e("PrivacyContactsExchangeService", "query and create photo uri map catch exception.");
            return allPhotoUriMap;
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return allPhotoUriMap;
    }

    /**
     * Group membership rows and one custom photo MIME type are left out of the copy. Null context
     * or a failed query returns null.
     */
    private Cursor getAllDataByContactIds(String subIds, Context context) {
        Cursor allDataCursor = null;
        if (context == null) {
            return allDataCursor;
        }
        StringBuilder selection = new StringBuilder();
        selection.append(Data.CONTACT_ID).append(" IN (").append(subIds).append(") AND ")
        .append(Data.MIMETYPE).append(" NOT IN ('")
        .append("vnd.android.cursor.item/vnd.com.hihonor.camcard.photo").append("', '")
        .append(GroupMembership.CONTENT_ITEM_TYPE).append("')");
        try {
            com.hihonor.contacts.standardlib.log.HwLog.authPrintf("PrivacyContactsExchangeService",
                    "getAllDataByContactIds", "读取电话本数据");
            allDataCursor = context.getContentResolver().query(Data.CONTENT_URI,
                PROJECTION_DATA_FOR_INSERT, selection.toString(), null, null);
        } catch (SQLException queryException) {
            HwLog.e("PrivacyContactsExchangeService", false, "failed to query contact data by query exception.");
        } catch (Exception queryException) {
            HwLog.e("PrivacyContactsExchangeService", false, "failed to query contact data by exception.");
        }
        return allDataCursor;
    }

    /**
     * Collects the old raw contact ids of every raw contact in this contact and passes them on, so
     * a raw contact without phones can take the phones of its siblings.
     */
    private boolean insertRawContact(Context sourceContext,
                                     Context targetContext,
                                     PrivacyRawContactsDataSet dataSet) throws Exception {
        // After a stop, each remaining contact reports false, so it is counted but not deleted
        // from the source.
        if (mIsShutDown) {
            return false;
        }
        if (sourceContext == null || targetContext == null) {
            return false;
        }

        int size = dataSet.getRawContactList().size();

        List<Long> oldRawContactIds = new ArrayList<Long>();

        for (int i = 0; i < size; i++) {
            ContentValues oldRawContactValues = dataSet.getRawContactList().get(i);
            long oldRawContactId = (oldRawContactValues != null
                    && oldRawContactValues.getAsLong(RawContacts._ID) != null) ? oldRawContactValues.getAsLong(RawContacts._ID) : -1L;
            if (oldRawContactId != -1L) {
                oldRawContactIds.add(oldRawContactValues.getAsLong(RawContacts._ID));
            }
        }
        // Returns false when a raw contact fails to insert, on stop or on a missing context, and
        // then the contact is not deleted from the source.
        return insertAllRawContact(sourceContext, targetContext, dataSet, oldRawContactIds);
    }

    /**
     * Inserts each raw contact and its data into the target. A raw contact that fails to insert,
     * or whose new id cannot be parsed, is skipped and makes the result false, while the others
     * are still copied. Exceptions from insertData or savePhoto go to insertContact, which ends
     * the batch.
     */
    private boolean insertAllRawContact(Context sourceContext,
                                        Context targetContext,
                                        PrivacyRawContactsDataSet dataSet,
                                        List<Long> oldRawContactIds) throws Exception {
        boolean allInserted = true;
        int size = dataSet.getRawContactList().size();
        for (int i = 0; i < size; i++) {
            ContentValues rawContactValues = dataSet.getRawContactList().get(i);
            String ringtone = rawContactValues.getAsString(RawContacts.CUSTOM_RINGTONE);
            // The ringtone must be remapped before insert because a media URI from the source
            // space may not resolve in the target space.
            resetRingTone(ringtone, sourceContext, targetContext, rawContactValues);
            long oldRawContactId = rawContactValues.getAsLong(RawContacts._ID) != null
                    ? rawContactValues.getAsLong(RawContacts._ID) : -1L;
            //get photo uri
            String photoUri = null;

            // Only full-size display photo URIs are copied as files; a thumbnail-only contact
            // keeps its photo data row instead.
            if (oldRawContactId != -1L) {
                if (dataSet.getPhotoUriMap().containsKey(oldRawContactId)
                        && dataSet.getPhotoUriMap().get(oldRawContactId) != null
                        && dataSet.getPhotoUriMap().get(oldRawContactId).startsWith("content://com.android.contacts/display_photo")) {
                    photoUri = dataSet.getPhotoUriMap().get(oldRawContactId);
                }
            }

            Uri newRawContactUri = null;
            //delete _id,contact_id and insert all
            rawContactValues.remove(RawContacts._ID);
            rawContactValues.remove(RawContacts.CONTACT_ID);
            try {
                newRawContactUri = targetContext.getContentResolver().insert(RawContacts.CONTENT_URI, rawContactValues);
            } catch (SQLException insertException) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to insert contact data by query exception");
            } catch (Exception insertException) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to insert contact data by exception");
            }

            if (newRawContactUri == null) {
                allInserted = false;
                continue;
            }

            // The new raw contact id is the last path segment of the returned URI; -1 marks a
            // segment that is not a number.
            long newRawContactId = HelpUtils.formatToLong(newRawContactUri.getLastPathSegment(), -1L);
            //parse failed
            if (newRawContactId == -1L) {
                HwLog.w("PrivacyContactsExchangeService", false, "insertRawContact: parse contactId to long failed.");
                allInserted = false;
                continue;
            }

            List<ContentValues> dataListForCurrentContacts = dataSet.getDataContentMap().get(oldRawContactId);
            if (dataListForCurrentContacts != null) {
                PrivacyRawContactsData privacyRawContactsData =
                        new PrivacyRawContactsData(dataListForCurrentContacts, photoUri, newRawContactId, oldRawContactIds, dataSet.getPhoneMap());
                insertData(targetContext, privacyRawContactsData);
            }
            // The photo is written after the data rows, through the new raw contact's
            // display_photo path.
            if (photoUri != null) {
                savePhoto(photoUri, sourceContext, targetContext, newRawContactId);
            }
        }
        return allInserted;
    }

    /**
     * Replaces the ringtone with a URI valid in the target by going from source URI to file path
     * to target URI. If either step gives nothing, the original value stays.
     */
    private void resetRingTone(String ringtone, Context sourceContext, Context targetContext, ContentValues rawContactValues) {
        if (!TextUtils.isEmpty(ringtone)) {
            ringtone = CommonUtilMethods.getPathFromUri(sourceContext, Uri.parse(ringtone));
            if (!TextUtils.isEmpty(ringtone)) {
                Uri ringtoneUriFromPath = CommonUtilMethods.getRingtoneUriFromPath(targetContext, ringtone);
                if (ringtoneUriFromPath != null) {
                    rawContactValues.put(RawContacts.CUSTOM_RINGTONE, ringtoneUriFromPath.toString());
                }
            }
        }
    }

    /**
     * Rewrites each data row in place to point at the new raw contact and drops its old _id, then
     * inserts them all in one bulkInsert tagged with the exchange type. Types 1 and 101 collect
     * the old ids of phone rows before _id is removed, so call-log rows tied to those ids can be
     * marked.
     */
    private void insertData(Context targetContext, PrivacyRawContactsData privacyRawContactsData)
            throws IOException, SQLiteFullException, Exception {
        if (targetContext == null) {
            return;
        }

        StringBuffer contactsIds = new StringBuffer();
        boolean isContainsPhone = false;

        Iterator<ContentValues> iterable = privacyRawContactsData.getDataContentList().iterator();
        while (iterable.hasNext()) {
            ContentValues dataContentValues = iterable.next();
            //the photo is copied separately when a photo uri exists
            if (privacyRawContactsData.getPhotoUri() != null
                    && Photo.CONTENT_ITEM_TYPE.equals(dataContentValues.getAsString(Data.MIMETYPE))) {
                // Removing it from the iterator also removes it from the shared data list, so the
                // photo is not written twice when savePhoto copies the file.
                iterable.remove();
                continue;
            }
            dataContentValues.put(Data.RAW_CONTACT_ID, privacyRawContactsData.getNewRawContactId());
            if (dataContentValues.getAsString(Data.MIMETYPE) != null
                    && dataContentValues.getAsString(Data.MIMETYPE).equals(Phone.CONTENT_ITEM_TYPE)) {
                //find phone exist
                isContainsPhone = true;
                if (mContactExchangeType == 1
                        || mContactExchangeType == 101) {
                    contactsIds.append(dataContentValues.getAsLong(Data._ID));
                    contactsIds.append(",");
                }
            }
            dataContentValues.remove(Data._ID);
        }

        //take the phones of the other raw contacts of the same contact
        if (!isContainsPhone) {
            // The copied phones are added to the same list, so they go out in the bulkInsert
            // below.
            findOldRawcontactPhone(privacyRawContactsData);
        }

        //multi insert
        targetContext.getContentResolver().bulkInsert(
            addParam(Data.CONTENT_URI),
            privacyRawContactsData.getDataContentList().toArray(new ContentValues[privacyRawContactsData.getDataContentList().size()]));

        updateCalllog(targetContext, contactsIds);
    }

    /**
     * Copies every phone row found under any of the contact's old raw contact ids to the new raw
     * contact. Each row is copied first so the shared phone map keeps its original values for
     * later raw contacts.
     */
    private void findOldRawcontactPhone(PrivacyRawContactsData privacyRawContactsData) {
        int size = privacyRawContactsData.getOldRawContactIds().size();
        for (int j = 0; j < size; j++) {
            List<ContentValues> values =
                    privacyRawContactsData.getPhoneMap().get(privacyRawContactsData.getOldRawContactIds().get(j));
            if (values != null) {
                int subSize = values.size();
                for (int k = 0; k < subSize; k++) {
                    //copy the phone row to the new raw contact
                    ContentValues dataContentValues = new ContentValues(values.get(k));
                    dataContentValues.put(Data.RAW_CONTACT_ID, privacyRawContactsData.getNewRawContactId());
                    dataContentValues.remove(Data._ID);
                    privacyRawContactsData.getDataContentList().add(dataContentValues);
                }
            }
        }
    }

    /**
     * Strips the trailing comma, so "12,15," gives the selection data_id IN (12,15). It then
     * applies the shared call-sync values to the privacy backup rows; update failures are only
     * logged.
     */
    private void updateCalllog(Context targetContext, StringBuffer contactsIds)  {
        String ids  = contactsIds.toString();
        if (!TextUtils.isEmpty(ids) && CONTENT_VALUES_FOR_CALL_SYNC.size() > 0) {
            StringBuffer selectionId = new StringBuffer();
            selectionId.append("data_id")
                    .append(" IN (").append(ids.substring(0, ids.length() - 1)).append(")");
            try {
                targetContext.getContentResolver().update(PrivacyUtil.PRIVACY_CONTACTS_BACKUPS_URI, CONTENT_VALUES_FOR_CALL_SYNC, selectionId.toString(), null);
            } catch (SQLException updateException) {
                HwLog.e("PrivacyContactsExchangeService", false, "updateCalllog catch update exception");
            } catch (Exception updateException) {
                HwLog.e("PrivacyContactsExchangeService", false, "updateCalllog catch exception");
            }
        }
    }

    /**
     * Builds raw_contacts/<newRawContactId>/display_photo in the target and copies the photo bytes
     * from the source URI into it.
     */
    private void savePhoto(String photoUri, Context sourceContext, Context targetContext, long newRawContactId)
            throws IOException, SQLiteFullException, Exception {
        Uri photo = Uri.parse(photoUri);
        Uri contactPhoto = RawContacts.CONTENT_URI;
        contactPhoto = ContentUris.withAppendedId(contactPhoto, newRawContactId);
        contactPhoto = Uri.withAppendedPath(contactPhoto,
            RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        ContactPhotoUtils.savePhotoFromUriToUri(sourceContext, targetContext, photo, contactPhoto);
    }

    /**
     * Holding the service monitor for the whole loop means only one batch inserts at a time,
     * though batches read in parallel. newCount starts at the batch size and drops per contact
     * handled, and whatever is left at the end is added to the finished count. Example: a batch of
     * 20 ids with 18 contacts found ends with newCount 2, so both missing ids are still counted.
     */
    private String insertContact(Context sourceContext,
                                 Context targetContext,
                                 ContactToBeExchanged contactToBeExchanged,
                                 int subSize) {
        Iterator<Map.Entry<Long, List<ContentValues>>> itSub =
                contactToBeExchanged.getRawContactMap().entrySet().iterator();
        StringBuffer contactsIds = new StringBuffer();
        int newCount = subSize;
        synchronized (this) {
            // A batch that starts after the disk filled returns at once without counting its ids.
            if (mIsSpaceFull) {
                return null;
            }
            try {
                while (itSub.hasNext()) {
                    long id = itSub.next().getKey();
                    // Must run before insertRawContact because it reads and then strips the SIM
                    // account columns from the same raw contact values.
                    List<EfidIndexObject> simContactList =
                            generateEfidIndexObject(contactToBeExchanged.getRawContactMap().get(id));
                    //insert raw contact
                    PrivacyRawContactsDataSet dataSet =
                            new PrivacyRawContactsDataSet(contactToBeExchanged.getRawContactMap().get(id),
                                    contactToBeExchanged.getDataContentMap(),
                                    contactToBeExchanged.getPhotoUriMap(),
                                    contactToBeExchanged.getPhoneMap());
                    boolean hasData = insertRawContact(sourceContext, targetContext, dataSet);
                    // Only fully copied contacts go into the deletion list and have their SIM
                    // entries scheduled for deletion.
                    if (hasData) {
                        if (simContactList != null && !simContactList.isEmpty()) {
                            contactToBeExchanged.getSimContacts().addAll(simContactList);
                        }
                        contactsIds.append(id);
                        contactsIds.append(",");
                    }
                    mFinishedCount++;
                    newCount--;
                    updateProgress();
                }
            } catch (IOException ioException) {
                HwLog.e("PrivacyContactsExchangeService", "insertContact IOException");
                mIsSpaceFull = true;
            } catch (SQLiteFullException sqLiteFullException) {
                HwLog.e("PrivacyContactsExchangeService", "insertContact SQLiteFullException ");
                mIsSpaceFull = true;
            } catch (Exception insertException) {
                HwLog.e("PrivacyContactsExchangeService", "insertContact exception ");
                mCountException += newCount;
                newCount = 0;
                updateProgress();
            }
        }
        String ids = contactsIds.toString();

        // Ids the loop never reached are added here so progress still covers the whole batch.
        // Those are ids that had no raw contacts or that came after a full disk ended the loop.
        synchronized (this) {
            if (newCount > 0) {
                mFinishedCount += newCount;
                updateProgress();
            }
        }

        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        return ids.substring(0, ids.length() - 1);
    }

    /**
     * Sends a progress message only when the whole percent rises. With 40 contacts, 3 done gives 7
     * > 0 and sends; 4 done gives 10 > 7 and sends again. A zero total never sends.
     */
    private void updateProgress() {
        HwLog.i("PrivacyContactsExchangeService", false, "updateProgress mFinishedCount is : %{public}d of %{public}d "
                + "and mProgressValue is : %{public}d ", mFinishedCount, mTotalCount, mProgressValue);
        if (mTotalCount != 0 && (mFinishedCount + mCountException) * PROGRESS_MAX / mTotalCount > mProgressValue) {
            // 2: progress update
            sendMessage(2, (mFinishedCount + mCountException));
            mProgressValue = mFinishedCount * PROGRESS_MAX / mTotalCount;
        }
    }

    /**
     * Tags the provider call with transfer_type set to the exchange type.
     */
    private Uri addParam(Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        return builder.appendQueryParameter("transfer_type",
                String.valueOf(mContactExchangeType)).build();
    }

    /**
     * delete exchanged contacts
     * @param deleteSimContacts SIM contacts to delete from the SIM card
     */
    private void deleteExchangedContact(Context sourceContext, String contactsInsertFailed, List<EfidIndexObject> deleteSimContacts) {
        // SIM entries are deleted first, then the contacts whose ids are in the comma-separated
        // string, which insertContact fills with the successfully copied ids. A null or empty
        // string deletes no provider contacts.
        if (sourceContext == null) {
            return;
        }
        //delete sim contacts
        if (deleteSimContacts != null && !deleteSimContacts.isEmpty()) {
            deleteExchangeSimContact(sourceContext, deleteSimContacts);
        }

        if (TextUtils.isEmpty(contactsInsertFailed)) {
            return;
        }
        Uri uri = constructBatchDeleteUri(contactsInsertFailed);
        // at last execute quick delete
        uri = uri.buildUpon().appendQueryParameter("action", "9").build();

        try {
            sourceContext.getContentResolver().delete(uri, null, null);
        } catch (SQLException deleteException) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to delete exchange contact by delete exception");
        } catch (Exception deleteException) {
            HwLog.e("PrivacyContactsExchangeService", false, "failed to delete exchange contact by exception");
        }
    }

    /**
     * Builds an entry for each raw contact on a SIM account: the primary SIM only on single-SIM
     * devices, or either SIM on dual-SIM devices. The account type and sync1/sync2 columns are
     * removed from every row either way, so the copied raw contact is inserted without them.
     */
    private List<EfidIndexObject> generateEfidIndexObject(List<ContentValues> values) {
        // list will be empty if no contact need to generate efid
        List<EfidIndexObject> list = new ArrayList<EfidIndexObject>();
        if (values == null) {
            return list;
        }
        int length = values.size();
        for (int i = 0; i < length; i++) {
            ContentValues curValue = values.get(i);
            if (!SimFactoryManager.isDualSim()) {
                if ("com.android.hihonor.sim".equals(curValue.getAsString(RawContacts.ACCOUNT_TYPE))) {
                    EfidIndexObject eio = new EfidIndexObject();
                    eio.efid = curValue.getAsString(RawContacts.SYNC1);
                    eio.index = curValue.getAsString(RawContacts.SYNC2);
                    eio.accountType = curValue.getAsString(RawContacts.ACCOUNT_TYPE);
                    list.add(eio);
                }
            } else {
                if ("com.android.hihonor.sim".equals(curValue.getAsString(RawContacts.ACCOUNT_TYPE))
                        || "com.android.hihonor.secondsim".equals(curValue.getAsString(RawContacts.ACCOUNT_TYPE))) {
                    EfidIndexObject eio = new EfidIndexObject();
                    eio.efid = curValue.getAsString(RawContacts.SYNC1);
                    eio.index = curValue.getAsString(RawContacts.SYNC2);
                    eio.accountType = curValue.getAsString(RawContacts.ACCOUNT_TYPE);
                    list.add(eio);
                }
            }
            curValue.remove(RawContacts.ACCOUNT_TYPE);
            curValue.remove(RawContacts.SYNC1);
            curValue.remove(RawContacts.SYNC2);
        }
        return list;
    }

    /**
     * Deletes entries one at a time; a failed entry is logged and does not stop the rest.
     */
    private void deleteExchangeSimContact(Context sourceContext, List<EfidIndexObject> deleteSimContacts) {
        int length = deleteSimContacts.size();
        for (int i = 0; i < length; i++) {
            deleteSingleSimContactForMultSelection(deleteSimContacts.get(i), sourceContext);
        }
    }

    /**
     * Needs a non-empty efid and index, a ready SIM in the slot for the account type, and a
     * provider URI; otherwise it returns 0 without deleting. It returns the number of rows the
     * provider reports deleted, or 0 on any exception.
     */
    private int deleteSingleSimContactForMultSelection(EfidIndexObject eio, Context sourceContext) {
        if (sourceContext == null || eio == null
                || TextUtils.isEmpty(eio.efid) || TextUtils.isEmpty(eio.index)) {
            HwLog.i("PrivacyContactsExchangeService", "Efid or index is null therefore cannot delete this contact");
            return 0;
        }
        int slotId = SimFactoryManager.getSlotIdBasedOnAccountType(eio.accountType);
        int simState = SimFactoryManager.getSimState(slotId);
        if (simState != TelephonyManager.SIM_STATE_READY) {
            HwLog.i("PrivacyContactsExchangeService", "sim is not ready , can not delete this contact");
            return 0;
        }
        Uri providerUri = SimFactoryManager.getProviderUri(slotId);
        if (providerUri == null) {
            HwLog.e("PrivacyContactsExchangeService", "sim providerUri is null in deleteSingleSimContactForMultSelection");
            return 0;
        }
        StringBuilder inEfidIndex = new StringBuilder();
        inEfidIndex.append("efid").append("='").append(eio.efid).append("'")
                .append(" AND ").append("index").append("='").append(eio.index).append("'");

        int rows = 0;

        try {
            providerUri = providerUri.buildUpon().appendQueryParameter("action", "9").build();
            rows = sourceContext.getContentResolver().delete(providerUri, inEfidIndex.toString(), null);
        } catch (IllegalArgumentException illegalArgumentException) {
            HwLog.e("PrivacyContactsExchangeService", "deleteSingleSimContactForMultSelection catch illegal arg exception");
            return 0;
        } catch (SQLException deleteException) {
            HwLog.e("PrivacyContactsExchangeService", "deleteSingleSimContactForMultSelection catch delete exception");
            return 0;
        } catch (Exception deleteException) {
            HwLog.e("PrivacyContactsExchangeService", "deleteSingleSimContactForMultSelection catch exception");
            return 0;
        }

        if (rows <= 0) {
            HwLog.e("PrivacyContactsExchangeService", "the returned value is " + rows + " when deleting SIM contact from SIM");
        }
        return rows;
    }

    /**
     * Ids are URI-encoded because the comma-separated list goes into a query parameter.
     */
    private Uri constructBatchDeleteUri(String contactsIds) {
        return Uri.parse("content://com.android.contacts/" + "contacts/batch_delete?contactsIds="
                + Uri.encode(contactsIds));
    }

    /**
     * arg1 carries the count or total for the event, and arg2 is 1 once any contact failed with an
     * exception, otherwise 2. The Messenger is read into a local so a concurrent onBind cannot
     * swap it between the null check and send.
     */
    private void sendMessage(int event, int progress) {
        Message message = Message.obtain();
        message.what = event;
        message.arg1 = progress;
        message.arg2 = mCountException > 0 ? 1 : 2;
        try {
            Messenger progressMessenger = mProgressMessage;
            if (progressMessenger != null) {
                progressMessenger.send(message);
            }
        } catch (RemoteException remoteException) {
            HwLog.e("PrivacyContactsExchangeService", "Fail to send message.");
        }
    }

    /**
     * DatabaseUtils copies blob columns as byte arrays and every other column as a string.
     */
    private ContentValues fillContentValue(Cursor cursor) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        return cv;
    }

    /**
     * Sets the shutdown flag, so queued batches skip their work, running ones stop inserting, and
     * the handler submits nothing more. It then tells the client the exchange stopped.
     */
    public void stopExchange() {
        mIsShutDown = true;
        // 3: exchange stopped
        sendMessage(3, 0);
        HwLog.i("PrivacyContactsExchangeService", "stopExchange");
    }

    public int getFinishedCount() {
        return mFinishedCount;
    }

    /**
     * Holds the service weakly so a pending message cannot keep a destroyed service alive.
     */
    private static final class InnerHandler extends Handler {
        private WeakReference<PrivacyContactsExchangeService> mServiceRef = null;

        InnerHandler(PrivacyContactsExchangeService service) {
            mServiceRef = new WeakReference<PrivacyContactsExchangeService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PrivacyContactsExchangeService service = mServiceRef.get();

            if (service == null || msg == null) {
                HwLog.i("PrivacyContactsExchangeService", false, "Skipping InnerHandler due to service or msg is NULL.");
                return;
            }

            HwLog.i("PrivacyContactsExchangeService", false,
                    "mHandler handleMessage %{public}d %{public}d", service.mCurrenrIndex, service.mContactIds.length);

            //when a batch is finished, the next batch is submitted to the thread pool
            if (msg.what == 1) {
                // Submits one more batch from mCurrenrIndex, at most 20 ids, and marks all
                // submitted once the index reaches the end. With 250 ids and the index at 240 it
                // submits ids 240–250 and sets mIsAllThreadExecute.
                synchronized (this) {
                    if (service.mIsAllThreadExecute || service.mIsShutDown) {
                        return;
                    }
                    int endIndex =
                            (service.mCurrenrIndex + MAX_BATCH_COUNT) > service.mContactIds.length ? service.mContactIds.length
                                    : (service.mCurrenrIndex + MAX_BATCH_COUNT);
                    long[] currentId = new long[endIndex - service.mCurrenrIndex];
                    System.arraycopy(service.mContactIds, service.mCurrenrIndex, currentId, 0, endIndex - service.mCurrenrIndex);
                    service.executeThread(currentId, service.mSourceContext, service.mTargetContext);
                    service.mCurrenrIndex = endIndex;
                    service.mIsAllThreadExecute = service.mCurrenrIndex == service.mContactIds.length;
                }
            }
        }
    }

    /**
     * Lets a bound client in the same process call exchangeContacts, stopExchange and
     * getFinishedCount directly.
     */
    public class PrivacyContactsExchangeBinder extends Binder {
        public PrivacyContactsExchangeService getService() {
            return PrivacyContactsExchangeService.this;
        }
    }

    /**
     * Bundles one batch's lookups for insertContact. The SIM list is the same object the batch
     * later passes to deleteExchangedContact, so entries added during insert are the ones deleted.
     */
    private static class ContactToBeExchanged {
        private Map<Long, List<ContentValues>> mRawContactMap;
        private Map<Long, ArrayList<ContentValues>> mDataContentMap;
        private Map<Long, String> mPhotoUriMap;
        private Map<Long, List<ContentValues>> mPhoneMap;
        private List<EfidIndexObject> mSimContacts;

        ContactToBeExchanged(Map<Long, List<ContentValues>> rawContactMap,
                             Map<Long, ArrayList<ContentValues>> dataContentMap,
                             Map<Long, String> photoUriMap,
                             Map<Long, List<ContentValues>> phoneMap,
                             List<EfidIndexObject> simContacts) {
            this.mRawContactMap = rawContactMap;
            this.mDataContentMap = dataContentMap;
            this.mPhotoUriMap = photoUriMap;
            this.mPhoneMap = phoneMap;
            this.mSimContacts = simContacts;
        }

        public Map<Long, List<ContentValues>> getRawContactMap() {
            return mRawContactMap;
        }

        public Map<Long, ArrayList<ContentValues>> getDataContentMap() {
            return mDataContentMap;
        }

        public Map<Long, String> getPhotoUriMap() {
            return mPhotoUriMap;
        }

        public Map<Long, List<ContentValues>> getPhoneMap() {
            return mPhoneMap;
        }

        public List<EfidIndexObject> getSimContacts() {
            return mSimContacts;
        }
    }
}
