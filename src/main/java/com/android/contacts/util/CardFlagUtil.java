/*
 * Keeps rows in the contacts Data table that link a card id to a raw contact id, using a custom
 * mimetype with the raw contact in raw_contact_id and the card id in data1, in step with the
 * card_widget table. Single links are written straight through the ContentResolver, while the
 * batch methods either append operations to a list the caller passes in or build their own list
 * and apply it in one applyBatch call. updateCardFlagIfNeed reads the current raw contact of each
 * card from card_widget, compares it with the stored one and queues the matching deletes and
 * inserts in one batch. updateCardWidgetFlag runs once, guarded by a shared preference: it removes
 * dirty card_widget rows and then copies the remaining card-to-contact pairs into Data. Failures
 * are logged and not rethrown.
 */
package com.android.contacts.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.android.contacts.hap.provider.ContactsAppDatabaseHelper;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 联系人卡片flag工具类，负责管理联系人卡片与原始联系人之间的关联关系
 * <p>
 * 主要功能：
 * <ul>
 *     <li>插入联系人卡片与原始联系人之间的关联标识</li>
 *     <li>删除联系人卡片与原始联系人之间的关联标识</li>
 *     <li>查询联系人卡片与原始联系人之间的关联关系</li>
 * </ul>
 */
public class CardFlagUtil {
    private static final String TAG = "CardFlagUtil";
    /**
     * Marks the Data rows owned by this class; every insert here sets this mimetype and every
     * delete filters on it.
     */
    private static final String MIMETYPE_CARD_FLAG = "vnd.android.cursor.item/card_flag";
    private static final String CARD_WIDGET_TABLE = "card_widget";
    private static final String CARD_WIDGET_RAW_CONTACT_ID = "raw_contact_id";
    private static final String CARD_INFO_TYPE = "card_info_type";
    /**
     * A card_info_type equal to this value makes insertCardFlagIfNeed write nothing.
     */
    private static final long CARD_INFO_TYPE_SKIP = -2L;
    private static final String SELECTION_CLAUSE_RAW_CONTACT_ID = "raw_contact_id = ?";
    private static final String SELECTION_CLAUSE_MIMETYPE = "mimetype = ?";
    private static final String SELECTION_CLAUSE_DATA1 = "data1 = ?";
    /**
     * The three placeholders are filled in order with CONTACTS_CARD_WIDGET_SELECTION_DEX,
     * CONTACTS_CARD_WIDGET_SELECTION_CLONE and CONTACTS_CARD_WIDGET_SELECTION_UPGRED by
     * deleteDirtyCardData.
     */
    private static final String SELECTION_CLAUSE_DIRTY_DATA = "widget_id = ? AND card_type = ? AND card_info_type = ?";
    /**
     * Matches one flag row: the raw contact, the card flag mimetype and the card id in data1, so a
     * delete removes only that card's link for that contact.
     */
    private static final String SELECTION_CLAUSE_TOTAL = SELECTION_CLAUSE_RAW_CONTACT_ID + " AND " + SELECTION_CLAUSE_MIMETYPE 
        + " AND " + SELECTION_CLAUSE_DATA1;
    private static final int CONTACTS_CARD_WIDGET_SELECTION_UPGRED = 1;
    private static final int CONTACTS_CARD_WIDGET_SELECTION_DEX = -1;
    private static final int CONTACTS_CARD_WIDGET_SELECTION_CLONE = -1;

    /**
     * 插入联系人卡片原始联系人关联的标识数据到数据库
     *
     * @param context 上下文
     * @param values 包含联系人卡片与原始联系人信息的ContentValues
     * @param cardId 联系人卡片ID
     */
    public static void insertCardFlagIfNeed(Context context, ContentValues values, long cardId) {
        if (Objects.isNull(context)) {
            return;
        }
        if (Objects.isNull(values)) {
            return;
        }
        // values must hold both raw_contact_id and card_info_type as numbers, because getAsLong
        // returns a Long that is unboxed into a primitive here.
        long rawContactId = values.getAsLong(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
        long cardInfoType = values.getAsLong(CARD_INFO_TYPE);
        // Only the raw contact id and the skip marker are checked; cardId is passed on as given,
        // for example raw 8 with type 0 and card 3 inserts the link (3, 8).
        if (rawContactId <= 0
                || cardInfoType == CARD_INFO_TYPE_SKIP) {
            return;
        }
        saveCardWidgetFlag(context, rawContactId, cardId);
    }

    /**
     * 从数据库查询联系人卡片与原始联系人的关联关系
     *
     * @param db SQLite数据库实例
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @param result  存储结果的HashMap，键为联系人卡片id，值为原始联系人ID
     */
    public static void queryCardRawContacts(SQLiteDatabase db, String selection, String[] selectionArgs, HashMap<Long, Long> result) {
        // db is not checked for null; the result map must be supplied by the caller and is filled
        // in place, not cleared first.
        if (result == null) {
            return;
        }
        try {
            Cursor cursor = null;
            try {
                // Reads raw_contact_id and _id from card_widget using the caller's selection; a
                // null selection reads every row.
                cursor = db.query(CARD_WIDGET_TABLE,
                        new String[]{
                                CARD_WIDGET_RAW_CONTACT_ID,
                                BaseColumns._ID
                        }, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Rows whose _id cannot be read fall back to -1 and are dropped together
                        // with any non-positive id; an unreadable raw contact id is still stored
                        // as -1.
                        long cardId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(BaseColumns._ID), -1);
                        if (cardId > 0) {
                            long rawContactId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
                                    CARD_WIDGET_RAW_CONTACT_ID), -1);
                            // A later row with the same card id overwrites the earlier value in
                            // the map.
                            result.put(cardId, rawContactId);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, "queryCardRawContacts has IllegalArgumentException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, "queryCardRawContacts has IllegalStateException");
        } catch (SQLException exception) {
            HwLog.e(TAG, "queryCardRawContacts has SQLException");
        } catch (Exception exception) {
            HwLog.e(TAG, "queryCardRawContacts has Exception");
        } finally {
            // Runs after any outcome, so after a failure the logged size covers only the rows read
            // before it.
            HwLog.i(TAG, "query completed, found " + result.size() + " card contacts");
        }
    }

    /**
     * 查询需要更新的联系人卡片与 原始联系人的关联关系
     *
     * @param db SQLite数据库实例（必须已打开且可读）
     * @param needUpdateRawContacts 待更新的卡片Map（key=卡片id, value=原始联系人Id）
     * @param updatedRawContacts 存储更新后结果的Map（key=卡片id, value=新原始联系人Id）
     */
    public static void queryUpdatedCardRawContacts(SQLiteDatabase db, HashMap<Long, Long> needUpdateRawContacts,
                                                   HashMap<Long, Long> updatedRawContacts) {
        // All three arguments are needed; with any of them null the method logs and leaves
        // updatedRawContacts untouched.
        if (Objects.isNull(db) || Objects.isNull(needUpdateRawContacts) || Objects.isNull(updatedRawContacts)) {
            HwLog.w(TAG, "queryUpdatedCardRawContacts: 参数无效");
            return;
        }
        // The selection and its arguments come from the same key set, for example keys {7, 12}
        // give "_id IN (?,?)" with arguments "7" and "12".
        String selection = buildCardIdSelection(needUpdateRawContacts.keySet());
        String[] selectionArgs = buildSelectionArgs(needUpdateRawContacts.keySet());
        try (Cursor cursor = db.query(CARD_WIDGET_TABLE,
                new String[]{
                        CARD_WIDGET_RAW_CONTACT_ID,
                        BaseColumns._ID
                }, selection, selectionArgs, null, null, null)) {
            // Cards with no row in card_widget get no entry in updatedRawContacts; the cursor is
            // closed by try-with-resources.
            processQueryResults(cursor, updatedRawContacts);
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, "queryUpdatedCardRawContacts has IllegalArgumentException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, "queryUpdatedCardRawContacts has IllegalStateException");
        } catch (SQLException exception) {
            HwLog.e(TAG, "queryUpdatedCardRawContacts has SQLException");
        } catch (Exception e) {
            HwLog.e(TAG, "queryUpdatedCardRawContacts 查询失败: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Builds one "?" per card id joined by commas, so the placeholder count always equals the
     * length of buildSelectionArgs for the same set.
     */
    private static String buildCardIdSelection(Set<Long> cardIds) {
        String placeholders = String.join(",", Collections.nCopies(cardIds.size(), "?"));
        return BaseColumns._ID + " IN (" + placeholders + ")";
    }

    private static String[] buildSelectionArgs(Set<Long> cardIds) {
        return cardIds.stream()
                .map(String::valueOf)
                .toArray(String[]::new);
    }

    /**
     * Uses the same row rule as queryCardRawContacts: a positive _id is required, and the raw
     * contact id may be stored as -1.
     */
    private static void processQueryResults(Cursor cursor, HashMap<Long, Long> results) {
        if (Objects.isNull(cursor) || !cursor.moveToFirst()) {
            return;
        }
        do {
            long cardId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(BaseColumns._ID), -1);
            if (cardId > 0) {
                long rawId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
                        CARD_WIDGET_RAW_CONTACT_ID), -1);
                results.put(cardId, rawId);
            }
        } while (cursor.moveToNext());
    }

    /**
     * 删除联系人卡片与原始联系人的关联标识
     *
     * @param context 上下文
     * @param rawContacts 待删除的卡片Map（key=卡片id, value=原始联系人Id）
     * @param operations 更新卡片与原始联系人关联关系的操作列表
     */
    public static void deleteCardFlagIfNeed(Context context, Map<Long, Long> rawContacts,
                                            ArrayList<ContentProviderOperation> operations) {
        if (Objects.isNull(context)) {
            return;
        }
        if (Objects.isNull(rawContacts) || rawContacts.isEmpty()) {
            return;
        }

        // With a null list the operations are built and applied here; with a list from the caller
        // they are only appended, so the caller can apply deletes and inserts together in one
        // batch.
        boolean useLocalList = (operations == null);
        if (useLocalList) {
            operations = new ArrayList<>();
        }
        for (Map.Entry<Long, Long> entry : rawContacts.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // Only pairs with a positive card id and a positive raw contact id produce a delete;
            // other pairs are skipped without a log line.
            if (entry.getKey() > 0 && entry.getValue() > 0) {
                // Arguments follow SELECTION_CLAUSE_TOTAL in order: raw contact id from the value,
                // the mimetype, then the card id from the key, which matches data1.
                operations.add(ContentProviderOperation
                        .newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(SELECTION_CLAUSE_TOTAL,
                                new String[]{String.valueOf(entry.getValue()), MIMETYPE_CARD_FLAG,
                                        String.valueOf(entry.getKey())})
                        .build());
            }
        }
        // Logs the size of the input map, not the number of operations queued.
        HwLog.i(TAG, "deleteCardFlagIfNeed: rawContacts size = " + rawContacts.size()
                + ",useLocalList = " + useLocalList);
        // With a list from the caller, nothing is executed here; applying it is the caller's job.
        if (!useLocalList) {
            return;
        }
        // RemoteException and OperationApplicationException from the batch fall into the final
        // catch and are only logged.
        try {
            if (!operations.isEmpty()) {
                executeBatchOperations(context, operations);
            }
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, "deleteCardFlagIfNeed has IllegalArgumentException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, "deleteCardFlagIfNeed has IllegalStateException");
        } catch (SQLException exception) {
            HwLog.e(TAG, "deleteCardFlagIfNeed has SQLException");
        } catch (Exception exception) {
            HwLog.e(TAG, "deleteCardFlagIfNeed has Exception");
        }
    }

    /**
     * 更新联系人卡片与原始联系人的关联关系
     *
     * @param context 上下文
     * @param db SQLite数据库实例
     * @param needUpdateRawContacts 待更新的卡片Map（key=卡片id, value=原始联系人Id）
     */
    public static void updateCardFlagIfNeed(Context context, SQLiteDatabase db, HashMap<Long, Long> needUpdateRawContacts) {
        if (Objects.isNull(context)) {
            HwLog.w(TAG, "updateCardFlagIfNeed: invalid context");
            return;
        }
        // needUpdateRawContacts must be non-null, because its size is read before
        // queryUpdatedCardRawContacts checks it.
        HwLog.i(TAG, "updateCardFlagIfNeed: needUpdateRawContacts size = " + needUpdateRawContacts.size());
        HashMap<Long, Long> updatedRawContacts = new HashMap<>();
        // Fetches the current raw contact for each card id from card_widget; cards missing there
        // are left out and their flags are not touched.
        queryUpdatedCardRawContacts(db, needUpdateRawContacts, updatedRawContacts);
        HwLog.i(TAG, "updateCardFlagIfNeed: updatedRawContacts size = " + updatedRawContacts.size());
        if (updatedRawContacts.isEmpty()) {
            HwLog.i(TAG, "updateCardFlagIfNeed: no contacts need update");
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : updatedRawContacts.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (entry.getKey() <= 0) {
                continue;
            }
            Long cardId = entry.getKey();
            long updatedContactId = entry.getValue();
            // getOrDefault can still return null when the map holds a null value, so the next line
            // maps both cases to -1.
            Long storedContactId = needUpdateRawContacts.getOrDefault(cardId, -1L);
            long oldContactId = storedContactId == null ? -1L : storedContactId;
            // With stored 5 and current 9, the link (card, 5) is deleted and (card, 9) is
            // inserted; with stored 5 and current -1, only the delete; with no stored value and
            // current 9, only the insert; equal ids, or both non-positive, queue nothing.
            if (oldContactId > 0 && updatedContactId > 0 && oldContactId != updatedContactId) {
                // Passing operations makes the helpers only append, so for each card the delete
                // comes before its insert in the batch.
                deleteCardFlagIfNeed(context, Collections.singletonMap(cardId, oldContactId), operations);
                saveCardWidgetFlags(context, Collections.singletonMap(cardId, updatedContactId), operations);
            } else if (oldContactId > 0 && updatedContactId <= 0) {
                deleteCardFlagIfNeed(context, Collections.singletonMap(cardId, oldContactId), operations);
            } else if (oldContactId <= 0 && updatedContactId > 0) {
                saveCardWidgetFlags(context, Collections.singletonMap(cardId, updatedContactId), operations);
            } else {
                HwLog.i(TAG, "updateCardFlagIfNeed: no need to update");
            }
        }
        HwLog.i(TAG, "updateCardFlagIfNeed: operations size = " + operations.size());
        if (operations.isEmpty()) {
            return;
        }
        try {
            // Every queued change for every card is sent in one applyBatch call.
            executeBatchOperations(context, operations);
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, "updateCardFlagIfNeed has IllegalArgumentException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, "updateCardFlagIfNeed has IllegalStateException");
        } catch (SQLException exception) {
            HwLog.e(TAG, "updateCardFlagIfNeed has SQLException");
        } catch (Exception exception) {
            HwLog.e(TAG, "updateCardFlagIfNeed has Exception");
        }
    }

    /**
     * 存储联系人cardID与原始联系人contactId到数据库
     * @param context 上下文
     * @param rawContactId 联系人原始联系人id
     * @param cardId       联系人卡片id
     */
    public static void saveCardWidgetFlag(Context context, long rawContactId, long cardId) {
        // cardId is not range-checked here, unlike the batch method, and is written to data1 as
        // given.
        if (context == null) {
            HwLog.w(TAG, "saveCardWidgetFlag context is null");
            return;
        }
        if (rawContactId <= 0) {
            HwLog.w(TAG, "saveCardWidgetFlag invalid parameter");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            HwLog.w(TAG, "saveCardWidgetFlag ContentResolver is null");
            return;
        }
        ContentValues values = createCardWidgetFlagContentValues(rawContactId, cardId);
        try {
            // A single direct insert, not part of any batch.
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, "saveCardWidgetFlag has IllegalArgumentException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, "saveCardWidgetFlag has IllegalStateException");
        } catch (SQLException exception) {
            HwLog.e(TAG, "saveCardWidgetFlag has SQLException");
        } catch (Exception exception) {
            HwLog.e(TAG, "saveCardWidgetFlag has Exception");
        }
    }

    /**
     * 存储传入的联系人cardIdMap key value
     * @param context 上下文
     * @param updatedRawContacts Map<Long, Long> key：联系人卡片ID，value：联系人原始联系人ID
     * @param operations 操作列表
     */
    public static void saveCardWidgetFlags(Context context, Map<Long, Long> updatedRawContacts,
                                            ArrayList<ContentProviderOperation> operations) {
        if (Objects.isNull(context)) {
            return;
        }
        if (Objects.isNull(updatedRawContacts) || updatedRawContacts.isEmpty()) {
            HwLog.w(TAG, "saveCardWidgetFlag: 参数无效");
            return;
        }

        // Same ownership rule as deleteCardFlagIfNeed: a null list means this method builds and
        // applies its own batch.
        boolean useLocalList = (operations == null);
        if (useLocalList) {
            operations = new ArrayList<>();
        }

        for (Map.Entry<Long, Long> entry : updatedRawContacts.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // Each pair with a positive card id and a positive raw contact id becomes one insert;
            // other pairs are logged and skipped.
            if (entry.getKey() > 0 && entry.getValue() > 0) {
                Long cardId = entry.getKey();
                Long updatedContactId = entry.getValue();
                operations.add(ContentProviderOperation.newInsert(
                                ContactsContract.Data.CONTENT_URI)
                        .withValues(createCardWidgetFlagContentValues(updatedContactId, cardId))
                        .build());
            } else {
                HwLog.w(TAG, "saveCardWidgetFlag: 联系人ID无效: " + entry.getValue());
            }
        }
        // A list from the caller is left for the caller to apply, even when nothing was added to
        // it.
        if (!useLocalList) {
            return;
        }
        if (operations.isEmpty()) {
            return;
        }
        try {
            executeBatchOperations(context, operations);
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, "saveCardWidgetFlags has IllegalArgumentException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, "saveCardWidgetFlags has IllegalStateException");
        } catch (SQLException exception) {
            HwLog.e(TAG, "saveCardWidgetFlags has SQLException");
        } catch (Exception exception) {
            HwLog.e(TAG, "saveCardWidgetFlags has Exception");
        }
    }

    /**
     * Returns without doing anything when context or resolver is null; otherwise exceptions from
     * applyBatch propagate to the calling method, which logs them.
     */
    private static void executeBatchOperations(Context context, ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        if (Objects.isNull(context)) {
            HwLog.w(TAG, "executeBatchOperations: context is null");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            HwLog.w(TAG, "executeBatchOperations: ContentResolver is null");
            return;
        }
        resolver.applyBatch(ContactsContract.AUTHORITY, operations);
    }

    /**
     * Deletes card_widget rows through the app provider URI where widget_id, card_type and
     * card_info_type equal the three selection constants.
     */
    private static void deleteDirtyCardData(ContentResolver contentResolver) {
        if (contentResolver == null) {
            HwLog.w(TAG, "deleteDirtyCardData: contentResolver is null");
            return;
        }
        try {
            int count = contentResolver.delete(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI, SELECTION_CLAUSE_DIRTY_DATA,
                    new String[]{String.valueOf(CONTACTS_CARD_WIDGET_SELECTION_DEX),
                            String.valueOf(CONTACTS_CARD_WIDGET_SELECTION_CLONE),
                    String.valueOf(CONTACTS_CARD_WIDGET_SELECTION_UPGRED)});
            HwLog.i(TAG, false, "deleteDirtyCardData count = " + count);
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, "deleteDirtyCardData has IllegalArgumentException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, "deleteDirtyCardData has IllegalStateException");
        } catch (SQLException exception) {
            HwLog.e(TAG, "deleteDirtyCardData has SQLException");
        } catch (Exception exception) {
            HwLog.e(TAG, "deleteDirtyCardData has Exception");
        }
    }

    /**
     * Collects card id to raw contact id pairs from card_widget rows whose contact_data is not
     * "cloneData", then writes them as flag rows.
     */
    private static void updateCardWidgetFlagToContactsDb(ContentResolver contentResolver) {
        if (Objects.isNull(contentResolver)) {
            return;
        }
        HashMap<Long, Long> updatedRawContacts = new HashMap<>();
        try {
            try (Cursor c = contentResolver.query(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI,
                        new String[]{CARD_WIDGET_RAW_CONTACT_ID, BaseColumns._ID},
                        "IFNULL(contact_data,'') != ?", new String[]{"cloneData"},
                        null)) {
                if (c != null && c.moveToFirst()) {
                    do {
                        // Column 0 is raw_contact_id in this projection; when it cannot be read as
                        // an int the fallback -2 marks the row as dirty and it is skipped.
                        int mark = CursorHelperKt.getIntSafely(c, 0, -2);
                        if (mark == -2) {
                            HwLog.e(TAG, false, "dirty data");
                        } else {
                            long value = CursorHelperKt.getLongSafely(c, c.getColumnIndex(CARD_WIDGET_RAW_CONTACT_ID), -1);
                            long key = CursorHelperKt.getLongSafely(c, c.getColumnIndex(BaseColumns._ID), -1);
                            // Only pairs where both ids are positive are copied, for example card
                            // 4 with raw contact 0 is dropped.
                            if (key > 0 && value > 0) {
                                updatedRawContacts.put(key, value);
                            }
                        }
                    } while (CursorHelperKt.moveToNextSafely(c));
                } else {
                    HwLog.e(TAG, false, "queryCardContactID cursor is null.");
                }
            }
        } catch (SQLException exception) {
            HwLog.e(TAG,
                false, "queryCardContactID, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            HwLog.e(TAG, false, "queryCardContactID, Exception occurred.");
        }
        // Runs even after a failed query; an empty map then returns early in inertCardFlagInfo.
        inertCardFlagInfo(contentResolver, updatedRawContacts);
    }

    /**
     * Turns each card-to-raw-contact pair into one insert in the Data table and applies all of
     * them in a single batch.
     */
    private static void inertCardFlagInfo(ContentResolver contentResolver, HashMap<Long, Long> cardRawContact) {
        if (contentResolver == null) {
            HwLog.w(TAG, "inertCardFlagInfo contentResolver is null");
            return;
        }
        if (cardRawContact == null || cardRawContact.isEmpty()) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Map.Entry<Long, Long> cardAndContact : cardRawContact.entrySet()) {
            ContentValues values = new ContentValues();
            // Same column layout as createCardWidgetFlagContentValues: raw contact id, card flag
            // mimetype, and the card id in data1.
            values.put(ContactsContract.Data.RAW_CONTACT_ID, cardAndContact.getValue());
            values.put(ContactsContract.Data.MIMETYPE, MIMETYPE_CARD_FLAG);
            values.put(ContactsContract.Data.DATA1, cardAndContact.getKey());
            ContentProviderOperation operation =
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValues(values)
                            .build();
            operations.add(operation);
        }
        try {
            if (operations.size() > 0) {
                // OperationApplicationException is caught on its own here because applyBatch is
                // called directly; RemoteException falls into the final catch.
                contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
            }
        } catch (OperationApplicationException e) {
            HwLog.e(TAG, "inertCardFlagInfo has OperationApplicationException");
        } catch (IllegalArgumentException exception) {
            HwLog.e(TAG, "inertCardFlagInfo has IllegalArgumentException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, "inertCardFlagInfo has IllegalStateException");
        } catch (SQLException exception) {
            HwLog.e(TAG, "inertCardFlagInfo has SQLException");
        } catch (Exception exception) {
            HwLog.e(TAG, "inertCardFlagInfo has Exception");
        }
        operations.clear();
    }

    /**
     * 首次调用时在后台清理卡片脏数据，并将卡片与原始联系人的关联标识写入联系人数据库，
     * 之后的调用直接返回
     *
     * @param context 上下文
     * @param contentResolver ContentResolver实例
     */
    public static void updateCardWidgetFlag(Context context, ContentResolver contentResolver) {
        // The preference is set before the background task starts, so any later call returns at
        // once even if that task has not finished or has failed.
        if (!SharePreferenceUtil.getBooleanPref(context, "isUpgrade", false)) {
            SharePreferenceUtil.setBooleanPref(context, "isUpgrade", true);
            // Runs on the shared thread pool; the caller returns before any database work is done.
            ContactsThreadPool.getInstance().execute(() -> {
                HwLog.i(TAG, "updateCardWidgetFlag start");
                // Dirty rows are removed first so that the copy step that follows does not turn
                // them into flag rows.
                deleteDirtyCardData(contentResolver);
                updateCardWidgetFlagToContactsDb(contentResolver);
                HwLog.i(TAG, "updateCardWidgetFlag end");
            });
        }
    }

    /**
     * Builds the Data row that the delete selection matches: raw_contact_id, the card flag
     * mimetype, and the card id in data1.
     */
    private static ContentValues createCardWidgetFlagContentValues(long rawContactId, long cardId) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, MIMETYPE_CARD_FLAG);
        values.put(ContactsContract.Data.DATA1, cardId);
        return values;
    }
}
