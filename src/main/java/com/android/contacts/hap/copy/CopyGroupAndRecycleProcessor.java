/*
 * Copies a given set of raw contacts, plus group and recycle-bin rows read through
 * CopyOldCloudDataToPhoneUtils, into the target account and reports progress through an
 * AccountCopyListener. The constructor opens up to three source cursors and queues one action name
 * per non-empty cursor, in the order contacts, groups, recycles, adding their sizes to
 * mTotalCount. run then performs each queued action and checks the listener's success flag before
 * every step, ending through endFailedCopy or copyEnd. Contact and recycle rows go through
 * executeBatch in groups of 25 source rows. Group memberships are rebuilt by matching display
 * names of contacts already copied into the target account, so the contacts step must come before
 * the groups step.
 */
package com.android.contacts.hap.copy;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.Entity.NamedContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Identity;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.text.TextUtils;

import com.android.contacts.hap.AccountsDataManager;
import com.android.contacts.hap.util.CopyOldCloudDataToPhoneUtils;
import com.android.contacts.model.account.OldCloudAccountType;
import com.android.contacts.util.HwLog;
import com.android.contacts.vcard.ProcessorBase;
import com.hihonor.contacts.standardlib.util.CloseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a ProcessorBase job: run does the work, while cancel, isCancelled and isDone expose the
 * two volatile flags to the caller.
 */
public class CopyGroupAndRecycleProcessor extends ProcessorBase {
    private static String TAG = "CopyGroupUtil";

    /**
     * Counts source rows per batch, not operations. A contact batch holds one raw-contact insert
     * plus one insert per kept data row for each of 25 contacts, so with 4 kept rows each it sends
     * 125 operations.
     */
    private static final int MAX_RAW_CONTACT_OPERATIONS_SIZE = 25;
    /**
     * List size at which insertGroupId hands its membership inserts to
     * CopyOldCloudDataToPhoneUtils.batchOperations.
     */
    private static final int MAX_OPERATION_SIZE = 499;
    /**
     * Milliseconds executeBatch waits before each applyBatch call, so a copy needing 4 batches
     * spends at least 1.4 seconds sleeping.
     */
    private static final long TIME_SEPARATOR = 350L;
    /**
     * Account name and type written into each recycle row's backup JSON by
     * buildRecycleRawContactWithJson.
     */
    private static final String PHONE_ACCOUNT_NAME = "Phone";
    private static final String PHONE_ACCOUNT_TYPE = "com.android.hihonor.phone";
    /**
     * Bound as the account name argument when copyRelationOfContacts looks up the members of a
     * source group.
     */
    private static final String ACCOUNT_TYPE_EMUI_ONE = "oldcloudaccount";
    /**
     * Extra photo mime type added to sIncludedMimeTypes on the first contact copy; its rows are
     * handled like Photo rows.
     */
    private static final String CAMCARD_PHOTO_MIME_TYPE = "vnd.android.cursor.item/vnd.com.hihonor.camcard.photo";

    private static final Uri CONTENT_URI = Uri.withAppendedPath(
            ContactsContract.AUTHORITY_URI, "recycle");

    /**
     * Every recycle insert targets this URI, which carries the sync-adapter flag.
     */
    private static final Uri RECYCLE_CONTACT_RAW_URI = CONTENT_URI.buildUpon()
            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "1")
            .build();

    /**
     * Group inserts in the groups step go through this URI with the sync-adapter flag.
     */
    private static final Uri CONTACT_GROUP_URI = Groups.CONTENT_URI.buildUpon()
            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "1")
            .build();

    /**
     * Target of the membership inserts built in insertGroupId.
     */
    private static final Uri CONTACT_DATA_URI = Data.CONTENT_URI.buildUpon()
            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "1").build();

    private String mAccountName;
    private String mCopyLabel;
    private final String mAccountType;
    private final String mDataset;
    /**
     * Private copy of the ids passed in, so later changes to the caller's array do not reach the
     * copy; stays null when none were given.
     */
    private long[] mRawContactIds;

    private final int mJobId;
    private final CopyGroupsAndRecyclesService mService;
    private Context mContext;
    private ContentResolver mResolver;
    /**
     * Action names queued by initData, one per non-empty source, read in order by run.
     */
    private List<String> mDataCount = new ArrayList<>();
    /**
     * Set when the contact step ends without a failed batch; endFailedCopy reads it to decide
     * whether copyEnd is still sent.
     */
    private boolean mIsRawContactsCopySuccess = false;
    /**
     * Set only on run's success path; once true, cancel refuses.
     */
    private volatile boolean mIsDone;
    private volatile boolean mIsCanceled;

    /**
     * Denominator of every progress report. mCurrentCount grows per applied batch or copied group
     * and drops to 0 when a batch fails.
     */
    private int mTotalCount = 0;
    private int mCurrentCount = 0;

    /**
     * Scratch list reused for each entity's data rows in initSingleBatchCount.
     */
    private ArrayList<NamedContentValues> mNcvList = new ArrayList<>();
    /**
     * For the batch being built, maps a source raw contact id to its photo file id, while
     * fileIdList holds the same file ids. Both are handed to queryAllPhotoMapAndCopyPhoto after
     * each applied batch and then cleared.
     */
    private Map<String, String> mPhotoMap = new HashMap<>();
    private List<String> fileIdList = new ArrayList<>();

    /**
     * Source cursors opened by initData; each is closed right after its step in run, or by
     * endFailedCopy.
     */
    private Cursor mRawContactCursor;
    private Cursor mGroupCursor;
    private Cursor mRecycleCursor;

    private AccountCopyListener mListener;

    // Data mime types
    private static HashSet<String> sIncludedMimeTypes = new HashSet<>();

    static {
        // Only data rows whose mime type is in this set are copied. The set is static, so the
        // camcard type added later stays for every later instance.
        sIncludedMimeTypes.add(Email.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Identity.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Im.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Nickname.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Note.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Organization.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Phone.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Photo.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Relation.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(SipAddress.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(StructuredName.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(StructuredPostal.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Website.CONTENT_ITEM_TYPE);
        sIncludedMimeTypes.add(Event.CONTENT_ITEM_TYPE);
    }

    /**
     * Base constructor: copies the ids, fills the fields, takes the resolver from the service and
     * opens the source cursors. It leaves mContext and mListener null; run creates a listener from
     * mContext when none was given.
     */
    public CopyGroupAndRecycleProcessor(CopyGroupsAndRecyclesService service, int jobId, String accountName, String accountType, String dataSet,
            String copyLabel, long[] rawContactIds) {
        if (rawContactIds != null) {
            mRawContactIds = new long[rawContactIds.length];
            System.arraycopy(rawContactIds, 0, mRawContactIds, 0, rawContactIds.length);
        }
        mService = service;
        mJobId = jobId;
        mAccountName = accountName;
        mAccountType = accountType;
        mDataset = dataSet;
        mCopyLabel = copyLabel;
        // initProcessorData must come first, because initData queries through mResolver, which it
        // sets.
        initProcessorData();
        initData();
    }

    public CopyGroupAndRecycleProcessor(Context context, CopyGroupsAndRecyclesService service, int jobId, String accountName,
            String accountType, String dataSet, String copyLabel, long[] rawContactIds, AccountCopyListener listener) {
        // Chains through the context constructor, so the cursors are already open when the
        // listener is assigned.
        this(context, service, jobId, accountName, accountType, dataSet, copyLabel, rawContactIds);
        mListener = listener;
    }

    public CopyGroupAndRecycleProcessor(Context context, CopyGroupsAndRecyclesService service, int jobId, String accountName, String accountType, String dataSet,
            String copyLabel, long[] rawContactIds) {
        this(service, jobId, accountName, accountType, dataSet, copyLabel, rawContactIds);
        // Assigned only after initData has run, so initData must not use mContext.
        mContext = context;
    }

    /**
     * Queues each source only when its cursor has rows and closes it otherwise, so an empty
     * mDataCount means all three cursors are closed already. For contacts the total grows by the
     * number of ids asked for, not by the cursor's row count.
     */
    private void initData() {
        mRawContactCursor = CopyOldCloudDataToPhoneUtils.getRawContactCursor(mRawContactIds, mResolver);
        if (mRawContactCursor != null && mRawContactCursor.getCount() > 0) {
            mDataCount.add("CopyContactsAction");
            mTotalCount += mRawContactIds.length;
            HwLog.i(TAG, false, "getRawContactCursor  = " + mRawContactCursor.getCount());
        } else {
            CloseUtils.closeQuietly(mRawContactCursor);
        }
        mGroupCursor = CopyOldCloudDataToPhoneUtils.getGroupCursor(mResolver, true);
        if (mGroupCursor != null && mGroupCursor.getCount() > 0) {
            mDataCount.add("CopyGroupsAction");
            mTotalCount += mGroupCursor.getCount();
            HwLog.i(TAG, false, "getGroupCursor = " + mGroupCursor.getCount());
        } else {
            CloseUtils.closeQuietly(mGroupCursor);
        }
        mRecycleCursor = CopyOldCloudDataToPhoneUtils.getRecycleCursor(mResolver, false);
        if (mRecycleCursor != null && mRecycleCursor.getCount() > 0) {
            mDataCount.add("CopyRecyclesAction");
            mTotalCount += mRecycleCursor.getCount();
            HwLog.i(TAG, false, "mRecycleCursor = " + mRecycleCursor.getCount());
        } else {
            CloseUtils.closeQuietly(mRecycleCursor);
        }
    }

    /**
     * Copies the source raw contacts and their data into the target account and, unless a batch
     * failed, copies their photos and reports success to the listener.
     */
    private void insertRawContactAndDataTable(Cursor rawContactCursor) {
        if (rawContactCursor == null) {
            return;
        }
        // Photo is already in the set from the static initializer, so this branch only logs. The
        // camcard check adds that type on the first call and only logs after.
        if (!sIncludedMimeTypes.contains(Photo.CONTENT_ITEM_TYPE)){
            sIncludedMimeTypes.add(Photo.CONTENT_ITEM_TYPE);
        } else {
            HwLog.e(TAG, false, "insertRawContactAndDataTable: do nothing");
        }
        if (!sIncludedMimeTypes.contains(CAMCARD_PHOTO_MIME_TYPE)){
            sIncludedMimeTypes.add(CAMCARD_PHOTO_MIME_TYPE);
        } else {
            HwLog.e(TAG, false, "insertRawContactAndDataTable: camcard contacins.");
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Returns -1 when a full batch failed, otherwise the number of contacts still queued in
        // operations, 0 to 24. For example 60 contacts run two batches of 25 inside the loop and
        // return 10.
        int lastExecute = initSingleBatchCount(rawContactCursor,
                MAX_RAW_CONTACT_OPERATIONS_SIZE, operations);
        // A failed batch has already told the listener through executeBatch, so nothing more is
        // reported here.
        if (lastExecute == -1) {
            return;
        }
        // Sends the partial batch left after the last full batch. When the count is an exact
        // multiple of the batch size, nothing is left to send, but success is still reported.
        if (lastExecute >= 0) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, false, "last execution for : %{public}d.", lastExecute);
            }
            mCurrentCount += lastExecute;
            // With 50 contacts lastExecute is 0 and operations is empty, so no batch is sent, yet
            // the else branch still runs the photo copy on the empty lists and reports success.
            if (!operations.isEmpty() && !executeBatch(operations)) {
                mListener.setRawContactsCopySuccess(false);
                mIsRawContactsCopySuccess = false;
            } else {
                // Photos are copied only after the batch holding their rows has been applied.
                CopyOldCloudDataToPhoneUtils.queryAllPhotoMapAndCopyPhoto(mContext, fileIdList, mAccountName,
                        mAccountType, mPhotoMap);
                fileIdList.clear();
                mPhotoMap.clear();
                operations.clear();
                HwLog.i(TAG, false, "copy raw contact Success ");
                mListener.onCopySuccess(true);
                mIsRawContactsCopySuccess = true;
                mListener.setRawContactsCopySuccess(true);
            }
        }
    }

    /**
     * Turns each entity from the cursor into one raw-contact insert in the target account plus one
     * data insert per row whose mime type is in sIncludedMimeTypes. Operations are applied every
     * batchSize entities; the method returns the leftover entity count, or -1 when a batch failed,
     * and leftover operations stay in the passed list for the caller.
     */
    private int initSingleBatchCount(Cursor rawContactCursor,
            int batchSize, ArrayList<ContentProviderOperation> operations) {
        int count = 0;
        // Reused for every data row and cleared before each one.
        ContentValues contentValues = new ContentValues();
        Iterator<Entity> iterator = RawContacts.newEntityIterator(rawContactCursor);
        ContentProviderOperation.Builder builder = null;
        while (iterator.hasNext()) {
            // Index the raw-contact insert is about to take, read before it is added; with 7
            // operations already queued it is 7. Each data insert refers back to this index, so
            // applyBatch supplies the new raw contact id.
            int backRef = operations.size();
            Entity entity = iterator.next();
            builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
            builder.withValue(RawContacts.ACCOUNT_NAME, mAccountName);
            builder.withValue(RawContacts.ACCOUNT_TYPE, mAccountType);
            builder.withValue(RawContacts.DATA_SET, mDataset);
            operations.add(builder.build());
            mNcvList.clear();
            mNcvList.addAll(entity.getSubValues());
            int ncvListSize = mNcvList.size();
            for (int i = 0; i < ncvListSize; i++) {
                contentValues.clear();
                NamedContentValues namedContentValues = mNcvList.get(i);
                contentValues.putAll(namedContentValues.values);
                String mimeType = contentValues.getAsString(ContactsContract.Data.MIMETYPE);
                // Group membership is not in the set, so membership rows are dropped here and
                // rebuilt later by the groups step.
                if (sIncludedMimeTypes.contains(mimeType)) {
                    // Photo and camcard rows record their file id under the source raw contact id
                    // for the later photo copy; the row itself is still inserted like any other.
                    if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        String fileId = contentValues.getAsString(Photo.PHOTO_FILE_ID);
                        String rawContactId = contentValues.getAsString(Photo.RAW_CONTACT_ID);
                        mPhotoMap.put(rawContactId, fileId);
                        fileIdList.add(fileId);
                    }
                    if (CAMCARD_PHOTO_MIME_TYPE.equals(mimeType)) {
                        String fileId = contentValues.getAsString(Photo.PHOTO_FILE_ID);
                        String rawContactId = contentValues.getAsString(Photo.RAW_CONTACT_ID);
                        mPhotoMap.put(rawContactId, fileId);
                        fileIdList.add(fileId);
                    }
                    // The source row id is removed so the provider assigns a new one to the
                    // inserted row.
                    contentValues.remove(ContactsContract.Data._ID);
                    contentValues.remove(GroupMembership.GROUP_SOURCE_ID);
                    builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    // At apply time the back reference overrides any source RAW_CONTACT_ID that
                    // withValues copies in.
                    builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRef);
                    builder.withValues(contentValues);
                    operations.add(builder.build());
                }
            }
            count++;
            // Batches are cut only at entity boundaries, so a raw contact and all its data rows
            // are always applied together.
            if (count >= batchSize) {
                mCurrentCount += count;
                if (!executeBatch(operations)) {
                    return -1;
                }
                CopyOldCloudDataToPhoneUtils.queryAllPhotoMapAndCopyPhoto(mContext,
                        fileIdList, mAccountName, mAccountType, mPhotoMap);
                fileIdList.clear();
                mPhotoMap.clear();
                operations.clear();
                count = 0;
            }
        }
        // 0 when the entity count was an exact multiple of batchSize.
        return count;
    }

    private void initProcessorData() {
        // Falls back to the account name when no label was given; the label appears in every
        // progress report.
        if (TextUtils.isEmpty(mCopyLabel)) {
            mCopyLabel = mAccountName;
        }
        mResolver = mService.getContentResolver();
    }

    @Override
    public void run() {
        if (mListener == null) {
            mListener = new AccountCopyListener(mContext);
        }
        mListener.copyStar();
        if (mDataCount.size() == 0) {
            HwLog.e(TAG, "Copy Contacts mDataCount is null");
            return;
        }
        if (HwLog.HWDBG) {
            HwLog.i(TAG, false, ">>>>>>>>> Copy Contacts Started <<<<<<<<");
        }
        for (int i = 0; i < mDataCount.size(); i++) {
            // Checked before each step, so a failure in one step skips the rest.
            if (!mListener.isCopySuccess()) {
                endFailedCopy();
                return;
            }
            String actionType = mDataCount.get(i);
            // Groups come after contacts in the queue, which the membership copy needs, since it
            // looks up contacts by display name in the target account.
            if ("CopyGroupsAction".equals(actionType)) {
                initSingleBatchCount(mGroupCursor);
                CloseUtils.closeQuietly(mGroupCursor);
            } else if ("CopyRecyclesAction".equals(actionType)) {
                // The recycle helper fills this list; anything left after a failed final batch is
                // discarded here.
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                initInsertRecycleBatchCount(mRecycleCursor, operations);
                if (!operations.isEmpty()) {
                    operations.clear();
                }
                CloseUtils.closeQuietly(mRecycleCursor);

            } else if ("CopyContactsAction".equals(actionType)) {
                insertRawContactAndDataTable(mRawContactCursor);
                CloseUtils.closeQuietly(mRawContactCursor);
            } else {
                HwLog.d(TAG, false, "Copy Contacts: do nothing");
            }
        }
        // Catches a failure in the last step, which the check at the top of the loop never sees.
        if (!mListener.isCopySuccess()) {
            endFailedCopy();
            return;
        }
        // Reached after every step ran and succeeded. The job is marked done and the finish
        // notification is sent.
        if (mListener != null) {
            mListener.copyEnd(mService.getHandler());
            mIsDone = true;
            mService.handleFinishCopyContactsNotification(mJobId);
            HwLog.i(TAG, false, "copy contacts Success");
        }
    }

    /**
     * Ends a failed copy. copyEnd is still sent if the contact step had already succeeded.
     */
    private void endFailedCopy() {
        if (mIsRawContactsCopySuccess) {
            mListener.copyEnd(mService.getHandler());
        }
        // Sent on every failure, so the service is notified even when copyEnd is not.
        mService.handleFinishCopyContactsNotification(mJobId);
        // Closes all three cursors, since the loop may have stopped before reaching some steps.
        CloseUtils.closeQuietly(mRawContactCursor);
        CloseUtils.closeQuietly(mGroupCursor);
        CloseUtils.closeQuietly(mRecycleCursor);
        HwLog.e(TAG, "Copy Contacts failed");
    }

    /**
     * Copies recycle rows in batches of MAX_RAW_CONTACT_OPERATIONS_SIZE, then sends the remainder.
     * Success is reported as soon as the loop returns, unless it returned -1.
     */
    private void initInsertRecycleBatchCount(Cursor cursor,
            ArrayList<ContentProviderOperation> operations) {
        // -1 stands for either a null cursor or a failed full batch; in both cases no success is
        // reported here.
        int lastExecute = initSingleBatchRecycleCount(cursor, operations);
        if (lastExecute == -1) {
            return;
        }
        // Reported before the leftover batch is sent; if that batch fails, executeBatch then
        // reports the failure.
        mListener.onCopySuccess(true);
        if (!operations.isEmpty() && lastExecute > 0) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, false, "last execution for : %{public}d.", lastExecute);
            }
            mCurrentCount += lastExecute;
            if (!executeBatch(operations)) {
                return;
            }
            operations.clear();
            HwLog.i(TAG, false, "copy recycler contact Success ");
            mListener.onCopySuccess(true);
        }
    }

    /**
     * Builds one recycle-table insert per source row, applies every 25 rows and returns the
     * leftover row count, or -1. Each row gets a fresh 32-character id from getUuid as
     * raw_contact_id, keeps its delete_time, has its backup JSON rewritten to the phone account,
     * and records mAccountType as delete_account.
     */
    private int initSingleBatchRecycleCount(Cursor cursor,
            ArrayList<ContentProviderOperation> operations) {
        int count = 0;
        if (cursor == null) {
            HwLog.e(TAG,"initSingleBatchRecycleCount cursor is null");
            return -1;
        }
        // An empty cursor skips the loop and returns 0, which the caller treats as success.
        if (cursor.moveToFirst()) {
            do {
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(RECYCLE_CONTACT_RAW_URI);
                builder.withValue("raw_contact_id",
                        getUuid());
                builder.withValue(
                        "delete_time",
                        cursor.getString(cursor
                                .getColumnIndex("delete_time")));
                builder.withValue(
                        "backup_unstruct",
                        CopyOldCloudDataToPhoneUtils.removeData14(cursor.getString(cursor
                                .getColumnIndex("backup_unstruct"))));
                builder.withValue(
                        "backup",
                        buildRecycleRawContactWithJson(cursor.getString(cursor
                                .getColumnIndex("backup"))));
                builder.withValue(
                        "delete_account",
                        mAccountType);
                operations.add(builder.build());
                if (HwLog.HWDBG) {
                    HwLog.e(TAG, "insertRecyclesToTable operations=" + operations.size());
                }
                count++;
                if (count >= MAX_RAW_CONTACT_OPERATIONS_SIZE) {
                    mCurrentCount += count;
                    if (!executeBatch(operations)) {
                        return -1;
                    }
                    operations.clear();
                    count = 0;
                }
            } while (cursor.moveToNext());
        }
        return count;
    }

    /**
     * Rewrites the account name and type inside a recycle backup to the phone account. Empty input
     * or a JSONException yields an empty string, which is then stored as the backup.
     */
    private static String buildRecycleRawContactWithJson(String json) {
        if (TextUtils.isEmpty(json)) {
            HwLog.e(TAG,"[buildRawContactWithJSON] json is null.");
            return "";
        }
        JSONObject object;
        try {
            object = new JSONObject(json);
            CopyOldCloudDataToPhoneUtils.putDataToJson(object,
                    RawContacts.ACCOUNT_NAME, PHONE_ACCOUNT_NAME);
            CopyOldCloudDataToPhoneUtils.putDataToJson(object,
                    RawContacts.ACCOUNT_TYPE, PHONE_ACCOUNT_TYPE);
        } catch (JSONException e) {
            HwLog.e(TAG,"[buildRawContactWithJSON] can not create json.");
            return "";
        }
        return object.toString();
    }

    /**
     * Returns a random UUID with its four hyphens removed, 32 hex digits, or an empty string if
     * the text is not 36 characters. For example 123e4567-e89b-12d3-a456-426614174000 becomes
     * 123e4567e89b12d3a456426614174000, since the substrings 0-8, 9-13, 14-18, 19-23 and 24 onward
     * skip the hyphens at 8, 13, 18 and 23.
     */
    public static String getUuid() {
        String uuid = UUID.randomUUID().toString();
        if (uuid.length() != 36) {
            HwLog.w(TAG,"[getUuid] uuid length = " + uuid.length());
            return "";
        }

        StringBuilder builder = new StringBuilder(36);
        builder.append(uuid.substring(0, 8));
        builder.append(uuid.substring(9, 13));
        builder.append(uuid.substring(14, 18));
        builder.append(uuid.substring(19, 23));
        builder.append(uuid.substring(24));
        return builder.toString();
    }

    /**
     * Applies one batch. Returns false on failure, after telling the listener and resetting the
     * progress count to 0. An OperationApplicationException is logged and treated as a failure
     * too.
     */
    private boolean executeBatch(ArrayList<ContentProviderOperation> operations) {
        // Paces the batches: every call waits 350 ms before the provider is reached, including
        // calls that then fail.
        SystemClock.sleep(TIME_SEPARATOR);
        try {
            mResolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            mListener.onCopyContactsFailed();
            mCurrentCount = 0;
            return false;
        } catch (OperationApplicationException e) {
            HwLog.e(TAG, "executeBatch: encounter operation exception");
            mListener.onCopyContactsFailed();
            mCurrentCount = 0;
            return false;
        } catch (SQLiteFullException e) {
            mListener.onCopyContactsFailed();
            mCurrentCount = 0;
            return false;
        } catch (IllegalStateException e) {
            mListener.onCopyContactsFailed();
            HwLog.e(TAG,"ContentResolver applyBatch IllegalStateException.");
            mCurrentCount = 0;
            return false;
        } catch (Exception e) {
            mListener.onCopyContactsFailed();
            mCurrentCount = 0;
            HwLog.e(TAG,"ContentResolver applyBatch Exception.");
            return false;
        } finally {
            // Progress goes out on success and failure alike; after a failure it carries the reset
            // count, for example 0 of 120.
            mListener.onCopyContactsParsed(mCopyLabel,
                    mAccountType, mJobId, mCopyLabel, mCurrentCount, mTotalCount, mService);
        }
        return true;
    }

    /**
     * Copies groups one row at a time rather than in batches. A title already present in the
     * target account is reused, otherwise a new group is inserted, and then the source group's
     * members are linked to it. Success is reported only when the loop finishes; a null insert
     * uri, an id that cannot be parsed or a missing _ID ends the method early without reporting
     * success or failure, though the finally block still sends progress.
     */
    private void initSingleBatchCount(Cursor cursor) {
        if (cursor == null) {
            HwLog.e(TAG, "initSingleBatchCount cursor is null");
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    ContentValues groupContents = new ContentValues();
                    groupContents.put(ContactsContract.Groups.ACCOUNT_NAME, mAccountName);
                    groupContents.put(ContactsContract.Groups.ACCOUNT_TYPE, mAccountType);
                    int titleIndex = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
                    // When the cursor has no TITLE column every row is skipped and none is
                    // counted, yet success is still reported after the loop.
                    if (titleIndex != -1) {
                        String title = cursor.getString(titleIndex);
                        groupContents.put(ContactsContract.Groups.TITLE, title);
                        // A non-empty result is used as the target group id, so no second group
                        // with that title is inserted.
                        String newGroupId = CopyOldCloudDataToPhoneUtils.isGroupNameExisted(mResolver,
                                mAccountName, mAccountType, title);
                        if (!TextUtils.isEmpty(newGroupId)) {
                            HwLog.w(TAG,"GroupNameExisted.");
                        } else {
                            Uri groupUri = mResolver.insert(CONTACT_GROUP_URI, groupContents);
                            if (groupUri == null) {
                                return;
                            }
                            try {
                                // parseId reads the numeric last path segment of the uri returned
                                // by the insert.
                                newGroupId = String.valueOf(ContentUris.parseId(groupUri));
                            } catch (NumberFormatException e) {
                                newGroupId = null;
                                HwLog.e(TAG, "[insertGroupsOperation] NumberFormat error");
                            } catch (UnsupportedOperationException e1) {
                                newGroupId = null;
                                HwLog.e(TAG,"[insertGroupsOperation] UnsupportedOperation");
                            }
                            if (TextUtils.isEmpty(newGroupId)) {
                                return;
                            }
                        }
                        // The source _ID is read as a string because it is written straight into
                        // the membership query's selection text.
                        String oldGroupId = null;
                        int idIndex = cursor.getColumnIndex(ContactsContract.Groups._ID);
                        if (idIndex != -1) {
                            oldGroupId = cursor.getString(idIndex);
                        }
                        if (TextUtils.isEmpty(oldGroupId)) {
                            HwLog.e(TAG,"[buildWithData] group dataCur, cursor return null");
                            return;
                        }
                        copyRelationOfContacts(oldGroupId, newGroupId);
                        // One step of progress per group, counted after its members are linked.
                        mCurrentCount++;
                    }
                } while (cursor.moveToNext());
            }
            HwLog.i(TAG, false, "copy group contact Success ");
            mListener.onCopySuccess(true);
        } catch (SQLiteFullException e) {
            mListener.onCopyContactsFailed();
            mCurrentCount = 0;
        } catch (IllegalStateException e1) {
            mListener.onCopyContactsFailed();
            mCurrentCount = 0;
            HwLog.e(TAG,"ContentResolver applyBatch IllegalStateException.");
        } catch (Exception e1) {
            mListener.onCopyContactsFailed();
            mCurrentCount = 0;
            HwLog.e(TAG,"ContentResolver applyBatch Exception.");
            return;
        } finally {
            mListener.onCopyContactsParsed(mCopyLabel,
                    mAccountType, mJobId, mCopyLabel, mCurrentCount, mTotalCount, mService);
        }
    }

    /**
     * Finds the members of the source group among RawContactsEntity rows and, for each one, adds
     * membership in the new group to target contacts that share its display name. The three
     * arguments fill mimetype, account name and account type in that order, so
     * ACCOUNT_TYPE_EMUI_ONE is matched as an account name.
     */
    private void copyRelationOfContacts(String oldGroupId, String newGroupId) {
        Cursor dataCur = null;
        String selectionString = getRecycleSelectionForMimetype(oldGroupId);
        try {
            dataCur = mContext.getContentResolver().query(RawContactsEntity.CONTENT_URI,
                    new String[] { ContactsContract.Data._ID }, selectionString,
                    new String[] {
                            GroupMembership.CONTENT_ITEM_TYPE, ACCOUNT_TYPE_EMUI_ONE,
                            OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE
                    }, GroupMembership.GROUP_ROW_ID);
            if (dataCur == null) {
                HwLog.e(TAG,"[buildWithData] group dataCur, cursor return null");
                return;
            }
            if(dataCur.moveToFirst()) {
                do {
                    // Column 0 is the _ID projected from RawContactsEntity; it is passed on under
                    // the name displayName and matched against RawContacts._ID in the next query.
                    String displayName = dataCur.getString(0);
                    queryNewRawContactAndInsert(displayName, newGroupId);
                } while (dataCur.moveToNext());
            }
        } catch (SQLException e) {
            HwLog.e(TAG,"[insertGroupsOperation] get raw id failed.");
        } finally {
            CloseUtils.closeQuietly(dataCur);
        }
    }

    /**
     * Looks up the primary display name of the raw contact whose _ID equals the value passed as
     * displayName, and hands each name found to queryRawIdAndInsert.
     */
    private void queryNewRawContactAndInsert(String displayName, String newGroupId) {
        Cursor rawCur = null;
        try {
            rawCur = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[] {RawContacts.DISPLAY_NAME_PRIMARY },
                    RawContacts._ID + " = ?", new String[] { displayName }, null);
            if (rawCur == null) {
                HwLog.e(TAG,"[queryNewRawContactAndInsert] group dataCur, cursor return null");
                return;
            }
            if(rawCur.moveToFirst()) {
                do {
                    String rawDisplayName = rawCur.getString(0);
                    queryRawIdAndInsert(rawDisplayName, newGroupId);
                } while (rawCur.moveToNext());
            }
        } catch (SQLException e) {
            HwLog.e(TAG,"[queryNewRawContactAndInsert] get same display name cursor failed.");
        } finally {
            CloseUtils.closeQuietly(rawCur);
        }
    }

    /**
     * Collects the ids of every non-deleted raw contact in the target account whose primary
     * display name equals the given one. All of them join the group, so two target contacts with
     * the same name both become members. A null name returns before any query.
     */
    private void queryRawIdAndInsert(String selectDisplayName, String newGroupId) {
        Cursor displayNameCur = null;
        ArrayList<String> rawIds = new ArrayList<>();
        String selectionString = getRawIdSelection();
        if (selectDisplayName == null) {
            return;
        }
        try {
            displayNameCur = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID}, selectionString,
                    new String[] {
                            mAccountName, mAccountType, selectDisplayName }, null);
            if (displayNameCur == null) {
                HwLog.e(TAG,"[queryRawIdAndInsert] group dataCur, cursor return null");
                return;
            }
            if (displayNameCur.moveToFirst()) {
                do {
                    rawIds.add(displayNameCur.getString(0));
                } while (displayNameCur.moveToNext());
            }
            // Runs even when no ids were found, in which case insertGroupId sends nothing.
            insertGroupId(rawIds, mContext, newGroupId);
        } catch (SQLException e) {
            HwLog.e(TAG,"[queryRawIdAndInsert] get raw id failed.");
        } finally {
            CloseUtils.closeQuietly(displayNameCur);
        }
    }

    /**
     * For an oldGroupId of 5 this yields mimetype= ? AND data1 = (5) AND account_name = ? AND
     * account_type= ? , with the group id written into the text, so only three arguments are
     * bound.
     */
    private String getRecycleSelectionForMimetype(String oldGroupId) {
        StringBuilder builder = new StringBuilder();
        builder.append(Data.MIMETYPE + "= ?");
        builder.append(" AND " + GroupMembership.GROUP_ROW_ID + " = ("
                + oldGroupId + ")");
        builder.append(" AND " + RawContacts.ACCOUNT_NAME + " = " + "?");
        builder.append(" AND " + RawContacts.ACCOUNT_TYPE + "= ?"
                + " ");
        return builder.toString();
    }

    /**
     * Bound with mAccountName, mAccountType and the display name, in that order, by
     * queryRawIdAndInsert.
     */
    private String getRawIdSelection() {
        StringBuilder builder = new StringBuilder();
        builder.append(RawContacts.DELETED + "=0 AND ");
        builder.append(RawContacts.ACCOUNT_NAME + "= ?" + " AND ");
        builder.append(RawContacts.ACCOUNT_TYPE + "= ?" + " AND ");
        builder.append(RawContacts.DISPLAY_NAME_PRIMARY + " = ?");
        return builder.toString();
    }

    /**
     * Builds one group-membership insert per raw contact id, all pointing at groupId, and passes
     * them to batchOperations; an empty id list sends nothing.
     */
    private void insertGroupId(ArrayList<String> rawIds, Context context,
            String groupId) {
        ArrayList<ContentProviderOperation> insertOperations = new ArrayList<>();
        for (String rawContactId : rawIds) {
            insertOperations.add(ContentProviderOperation
                    .newInsert(CONTACT_DATA_URI)
                    .withValue(GroupMembership.RAW_CONTACT_ID, rawContactId)
                    .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                    .withValue(GroupMembership.GROUP_ROW_ID, groupId).build());
            if (insertOperations.size() == MAX_OPERATION_SIZE) {
                CopyOldCloudDataToPhoneUtils.batchOperations(context,
                        insertOperations);
            }
        }
        if (!insertOperations.isEmpty()) {
            CopyOldCloudDataToPhoneUtils
                    .batchOperations(context, insertOperations);
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (mIsDone || mIsCanceled) {
            return false;
        }
        mIsCanceled = true;
        synchronized (this) {
            mListener.onCopySuccess(mayInterruptIfRunning);
        }
        return true;
    }

    @Override
    public boolean isCancelled() {
        return mIsCanceled;
    }

    @Override
    public boolean isDone() {
        return mIsDone;
    }

    @Override
    public void cancelAndNotified(boolean isObliged) {
        AccountsDataManager.printDebugLog("received cancel request and notified");
    }
}
