/*
 * Helpers for moving contacts data out of the old cloud account type: they detect whether that
 * account still has raw contacts, groups or recycle-bin rows, return cursors over them, copy
 * display photos between raw contacts, strip photo references from JSON blobs, and track an import
 * prompt in shared preferences. isOldCloudHasData combines getOldCloudCursor, getGroupCursor and
 * getRecycleCursor, and closes all three cursors itself. The other cursor getters hand an open
 * cursor to the caller, who must close it. Photos go through queryAllPhotoMapAndCopyPhoto,
 * copyPhotoForRawContacts, copyPhoto and then savePhotoFromFileToUri. getSharedPreferenceShowTips,
 * setAlarm and importToHnCloud share the "sync_import_dialog" counter, and
 * getSharedPreferenceShowDialogTime reads the time setAlarm writes.
 */
package com.android.contacts.hap.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.contacts.hap.copy.CopyGroupsAndRecyclesService;
import com.android.contacts.model.account.OldCloudAccountType;
import com.android.contacts.util.HwLog;
import com.google.common.io.Closeables;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ServiceStartHelper;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOldCloudDataToPhoneUtils {
    public class Camcard {
    }

    public static final class RecycleTag {
    }

    public static final class RecycleColumns {
    }

    /**
     * Columns returned by getRecycleCursor, so callers can read recycle rows by these names or by
     * their position in this array.
     */
    public static String[] sRecycleRawContactProjection = {
            "rowid",
            "raw_contact_id",
            "delete_package",
            "delete_time",
            "display_name",
            "delete_account",
            "has_reported",
            "action",
            "backup",
            "date",
            "deleted",
            "sync1",
            "dirty",
            "version",
            "backup_unstruct"
    };

    /**
     * Columns returned by getGroupCursor, covering the group's identity, title, read-only flag,
     * sync state and owning account.
     */
    public static String[] sGroupProjection = new String[]{
            ContactsContract.Groups._ID,
            ContactsContract.Groups.TITLE,
            ContactsContract.Groups.GROUP_IS_READ_ONLY,
            ContactsContract.Groups.VERSION,
            ContactsContract.Groups.DIRTY,
            ContactsContract.Groups.SYNC1,
            ContactsContract.Groups.SYNC2,
            ContactsContract.Groups.ACCOUNT_NAME,
            ContactsContract.Groups.ACCOUNT_TYPE,
    };

    /**
     * Reads the prompt counter, which is 0 when it has never been written; setAlarm stores the
     * shown count plus one and importToHnCloud stores -1.
     */
    public static int getSharedPreferenceShowTips(Context context) {
        SharedPreferences preferences = SharePreferenceUtil.getSharedPreferences(context);
        return preferences.getInt("sync_import_dialog", 0);
    }

    /**
     * Reads the System.currentTimeMillis value last stored by setAlarm, or 0 if setAlarm has never
     * run.
     */
    public static long getSharedPreferenceShowDialogTime(Context context) {
        SharedPreferences preferences = SharePreferenceUtil.getSharedPreferences(context);
        return preferences.getLong("sync_import_dialog_time", 0);
    }

    /**
     * Returns "" both when the key is absent and when reading it throws JSONException, so a caller
     * cannot tell those cases apart.
     */
    public static String getStringFromJson(JSONObject jsonObj, String key) {
        if (jsonObj.has(key)) {
            try {
                return jsonObj.getString(key);
            } catch (JSONException ex) {
                HwLog.e("CopyGroupAndRecycleUtils", "[getStringFromJson] JSON occur error");
            }
        }
        return "";
    }

    /**
     * A null value leaves the object untouched, and a JSONException is only logged.
     */
    public static void putDataToJson(JSONObject jsonObj, String key, String value) {
        if (value != null) {
            try {
                jsonObj.put(key, value);
            } catch (JSONException ex) {
                HwLog.e("CopyGroupAndRecycleUtils", "[putDataJsonObj] has exception");
            }
        }
    }

    /**
     * Sends the whole list in one applyBatch call against the contacts authority; failures are
     * logged and swallowed, so the caller gets no result or error back. The finally block empties
     * the list in every case, which lets the caller refill the same list for the next batch.
     */
    public static void batchOperations(Context context,
                                          ArrayList<ContentProviderOperation> ops) {
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException | OperationApplicationException ex) {
            HwLog.e("CopyGroupAndRecycleUtils",
                    "[batchOperations]" + " applyBatch failed, RemoteException | "
                            + "OperationApplicationException.");
        } catch (Exception ex) {
            HwLog.e("CopyGroupAndRecycleUtils", "[batchOperations] applyBatch failed.");
        } finally {
            ops.clear();
        }
    }

    /**
     * Starts the service built by createCopyGroupAndRecyclesIntent for the local phone account,
     * with null as the last argument, then stores -1 in the prompt counter.
     */
    public static void importToHnCloud(Activity activity) {
        String accountName = "Phone";
        String accountType = "com.android.hihonor.phone";
        Intent intent = CopyGroupsAndRecyclesService.createCopyGroupAndRecyclesIntent(activity,
                accountName, accountType, null);
        ServiceStartHelper.startService(activity, intent, "ContactInfoModel");
        SharePreferenceUtil.getSharedPreferences(activity).edit().putInt(
                "sync_import_dialog", -1).apply();
    }

    /**
     * this method is use to get the list of old cloud raw_contact_ids i.e _id from
     * rawContact table
     *
     * @return the list of raw_contact_ids of old cloud Data
     */
    public static long[] queryOldCloudData(Context context) {
        // Outcomes: null for a null context, a thrown exception or a query with no rows; an empty
        // array only when the query returns a null cursor; otherwise the _id values in ascending
        // order.
        long[] oldCloudDataIds = null;
        if (context == null) {
            HwLog.e("CopyGroupAndRecycleUtils", "queryOldCloudData context is null");
            return oldCloudDataIds;
        }
        // Builds "account_type=? AND deleted=0", so only non-deleted raw contacts of the old cloud
        // account type, bound as the single argument, match.
        StringBuilder selectionBuffer = new StringBuilder();
        selectionBuffer.append(ContactsContract.RawContacts.ACCOUNT_TYPE).append("=? AND ")
                .append(ContactsContract.RawContacts.DELETED).append("=0");
        String[] oldCloudSelectionArgs = new String[1];
        oldCloudSelectionArgs[0] = OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE;

        Cursor recoveryRawContactsCur = null;
        Cursor lCursor = null;
        try {
            lCursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID}, selectionBuffer.toString(),
                    oldCloudSelectionArgs, ContactsContract.RawContacts._ID);
            recoveryRawContactsCur = lCursor;
            if (lCursor == null) {
                HwLog.e("CopyGroupAndRecycleUtils",
                        "[getAvailableContactsInSIM] lCurso of getAvailableContactsIn" +
                                "SIM is null");
                oldCloudDataIds = new long[0];
            } else if (lCursor.moveToFirst()) {
                // The array is sized from getCount before iterating, and each _id is read as a
                // string and parsed with Long.parseLong; the loop ends when moveToNextSafely
                // returns false.
                oldCloudDataIds = new long[lCursor.getCount()];
                int i = 0;
                do {
                    oldCloudDataIds[i++] = Long.parseLong(
                            recoveryRawContactsCur.getString(0));
                } while (CursorHelperKt.moveToNextSafely(recoveryRawContactsCur));
            }

        } catch (SQLException e) {
            HwLog.e("CopyGroupAndRecycleUtils", false,
                    "[getAvailableContactsInSIM] Exception during query.");
        } catch (Exception e) {
            HwLog.e("CopyGroupAndRecycleUtils",
                    false, "[getAvailableContactsInSIM] catch exception.");
        } finally {
            // The cursor is closed on every path, including after an exception, because only the
            // id array leaves this method.
            CloseUtils.closeQuietly(lCursor);
        }
        return oldCloudDataIds;
    }

    /**
     * this method use to get the cursor of duplicate contacts of old cloud
     *
     * @param resolver get the contact resolver of application
     * @return cursor of duplicate contacts of old cloud
     */
    public static Cursor getOldCloudCursor(ContentResolver resolver) {
        // Same selection as queryOldCloudData, but the open cursor is returned and the caller must
        // close it; null comes back for a null resolver or when the query throws.
        Cursor oldCloudCursor = null, lCursor = null;
        StringBuilder selectionBuffer = new StringBuilder();
        selectionBuffer.append(ContactsContract.RawContacts.ACCOUNT_TYPE).append("=? AND ")
                .append(ContactsContract.RawContacts.DELETED).append("=0");
        String[] oldCloudSelectionArgs = new String[1];
        oldCloudSelectionArgs[0] = OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE;
        try {
            if (resolver == null) {
                HwLog.e("CopyGroupAndRecycleUtils", false, "resolver empty");
                return oldCloudCursor;
            }
            lCursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID}, selectionBuffer.toString(),
                    oldCloudSelectionArgs, ContactsContract.RawContacts._ID);
            oldCloudCursor = lCursor;
        } catch (SQLException e) {
            HwLog.e("CopyGroupAndRecycleUtils", false,
                    "[getAvailableContactsInSIM] Exception during query.");
        } catch (Exception e) {
            HwLog.e("CopyGroupAndRecycleUtils", false,
                    "[getAvailableContactsInSIM] catch exception.");
        }
        return oldCloudCursor;

    }

    /**
     * Writes the current time and showCount + 1 in one editor, applied asynchronously; for
     * example, showCount 2 stores 3 as the new counter.
     */
    public static void setAlarm(Context context, int showCount) {
        SharePreferenceUtil.getSharedPreferences(context).edit().
                putLong(
                        "sync_import_dialog_time",
                        System.currentTimeMillis()).
                putInt("sync_import_dialog", showCount + 1).apply();
    }

    /**
     * The four ? placeholders are bound in order to the standard photo mimetype, the camcard photo
     * mimetype, the account name and the account type; %s is filled with the quoted list from
     * arrayToStringForId.
     */
    private static final String SELECTION_FOR_PHOTO_IMAGE =
            "(mimetype=? OR mimetype=?) AND account_name=? AND account_type=? AND data14 IN (%s)";

    /**
     * Finds photo rows of the given account whose data14 is in recyclePhotoIdList and maps each
     * raw contact to its photo id and mimetype. It then copies photos for raw contacts that are
     * not keys of photoIdMap, and removes the copied ids from recyclePhotoIdList.
     */
    public static void queryAllPhotoMapAndCopyPhoto(Context context,
                                                       List<String> recyclePhotoIdList,
                                                       String accountName,
                                                       String accountType,
                                                       Map<String, String> photoIdMap) {
        // For ids ["12","40"] this produces "'12','40'", so the filter becomes data14 IN
        // ('12','40'); a null or empty list gives "IN ()", which matches no rows.
        String string_for_photoId = arrayToStringForId(recyclePhotoIdList, ",");
        String selection = getSelectionForPhotoIdMap(string_for_photoId);
        Map<String, String> purePhotoIdMap = new HashMap<>();
        Map<String, String> mimeTypeMap = new HashMap<>();
        Cursor photoIdCursor = null;
        String rawContactId = "";
        String photoId;
        String mimeType;
        try {
            photoIdCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DATA14,
                            ContactsContract.Data.MIMETYPE}, selection, new String[]{
                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
                            "vnd.android.cursor.item/vnd.com.hihonor.camcard.photo", accountName, accountType}, null
            );
            if (photoIdCursor != null && photoIdCursor.moveToFirst()) {
                do {
                    photoId = "";
                    mimeType = "";
                    int rawContactIdIndex = photoIdCursor.getColumnIndex(
                            ContactsContract.Data.RAW_CONTACT_ID);
                    int dataIndex = photoIdCursor.getColumnIndex(ContactsContract.Data.DATA14);
                    int typeIndex = photoIdCursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                    // Values are read only when all three columns exist; otherwise photoId and
                    // mimeType stay "" and the row is skipped. rawContactId is not reset for each
                    // row, but the empty photoId still keeps a stale id out of the maps.
                    if (rawContactIdIndex != -1 && dataIndex != -1 && typeIndex != -1) {
                        rawContactId = photoIdCursor.getString(rawContactIdIndex);
                        photoId = photoIdCursor.getString(dataIndex);
                        mimeType = photoIdCursor.getString(typeIndex);
                    }
                    if (!isNullOrEmpty(rawContactId) && !isNullOrEmpty(photoId) && !isNullOrEmpty(
                            mimeType)) {
                        // The maps are keyed by raw contact id, so if one raw contact has several
                        // matching rows, the last row read wins.
                        purePhotoIdMap.put(rawContactId, photoId);
                        mimeTypeMap.put(rawContactId, mimeType);
                    } else {
                        HwLog.e("CopyGroupAndRecycleUtils",
                                "[prepareNormalUnStructDataMap] photo don't have data10.");
                    }
                    HwLog.i("CopyGroupAndRecycleUtils",
                            "[prepareNormalUnStructDataMap] " + rawContactId + ", " + photoId);
                } while (photoIdCursor.moveToNext());
            } else {
                HwLog.i("CopyGroupAndRecycleUtils",
                        "[prepareNormalUnStructDataMap] dataCur is null, " + "");
            }
        } catch (SQLException e) {
            HwLog.i("CopyGroupAndRecycleUtils", e.getMessage());
        } catch (Exception e) {
            HwLog.i("CopyGroupAndRecycleUtils", e.getMessage());
        } finally {
            if (photoIdCursor != null) {
                photoIdCursor.close();
            }
        }
        // Runs even after a failed or empty query; with empty maps nothing is copied and the list
        // is unchanged.
        copyPhotoForRawContacts(context, photoIdMap, purePhotoIdMap, mimeTypeMap,
                recyclePhotoIdList);
    }

    /**
     * Copies only raw contacts absent from the first map's keys. For each attempted copy, the
     * photo id is removed from the caller's list with List.remove(Object), which drops only the
     * first equal element. Afterwards the list holds the ids for which no copy was attempted.
     */
    private static void copyPhotoForRawContacts(Context context, Map<String,
            String> radixPhoneRawContactIdMap,
                                                Map<String, String> notRadixPhoneRawContactIdMap,
                                                Map<String, String> mimeTypeMap,
                                                List<String> nonRadixRawContactIds) {
        String nonRadixPhoneRawContactId;
        Iterator<Map.Entry<String, String>> iterator =
                notRadixPhoneRawContactIdMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            nonRadixPhoneRawContactId = entry.getKey();
            String lNonRadixPhoneRawPhotoId = entry.getValue();
            if (!radixPhoneRawContactIdMap.containsKey(nonRadixPhoneRawContactId)) {
                copyPhoto(context, nonRadixPhoneRawContactId, lNonRadixPhoneRawPhotoId,
                        mimeTypeMap);
                nonRadixRawContactIds.remove(lNonRadixPhoneRawPhotoId);
                radixPhoneRawContactIdMap.remove(nonRadixPhoneRawContactId);
            }
        }
    }

    private static void copyPhoto(Context context,
                                  String non_radix_phone_rawcontact_id,
                                  String non_radix_phone_rawcontact_photo_id,
                                  Map<String, String> mimeTypeMap) {
        // Skips the copy without logging when either id is empty, and returns when no non-blank
        // mimetype was recorded for the raw contact.
        if (!TextUtils.isEmpty(non_radix_phone_rawcontact_id)
                && !TextUtils.isEmpty(non_radix_phone_rawcontact_photo_id)) {
            String mimeType = null;
            if (mimeTypeMap.containsKey(non_radix_phone_rawcontact_id)) {
                mimeType = mimeTypeMap.get(non_radix_phone_rawcontact_id);
            }
            if (isNullOrEmpty(mimeType)) {
                HwLog.i("CopyGroupAndRecycleUtils", "mimeType is null.");
                return;
            }
            // The source is display_photo/<photoId> under the contacts authority. The target is
            // the display-photo directory of the raw contact, opened with caller_is_syncadapter=1.
            Uri photoURI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
                    "display_photo/" + non_radix_phone_rawcontact_photo_id);
            Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId
                    (ContactsContract.RawContacts.CONTENT_URI, Long.parseLong(
                            non_radix_phone_rawcontact_id)),
                    ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY)
                    .buildUpon().appendQueryParameter("caller_is_syncadapter", "1")
                    .build();
            // Only rows with the standard photo mimetype add the key_camcard_mimetype parameter;
            // camcard photo rows are written without it.
            if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                photoUri = photoUri.buildUpon().appendQueryParameter
                                ("key_camcard_mimetype", ContactsContract.CommonDataKinds
                                        .Photo.CONTENT_ITEM_TYPE)
                        .build();
            }
            savePhotoFromFileToUri(context, photoURI, photoUri);
        }
    }

    /**
     * Whitespace-only input counts as empty: "  " gives true, while " a " gives false.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null ? true : TextUtils.isEmpty(str.trim());
    }

    private static String getSelectionForPhotoIdMap(String string_for_photoId) {
        return String.format(SELECTION_FOR_PHOTO_IMAGE, string_for_photoId);
    }

    /**
     * Wraps each id in single quotes and joins the ids with separator, with no separator after the
     * last one; for example ["7","a'b"] with "," becomes "'7','a''b'". A null list yields "".
     */
    private static String arrayToStringForId(List<String> recyclePhotoIdList, String separator) {
        StringBuilder sb = new StringBuilder(256);
        if (recyclePhotoIdList != null) {
            int length = recyclePhotoIdList.size();
            for (int i = 0; i < length; i++) {
                // Quotes inside an id are doubled so it stays a single SQL string literal.
                String photoId = String.valueOf(recyclePhotoIdList.get(i)).replace("'", "''");
                if (i != length - 1) {
                    sb.append("'");
                    sb.append(photoId);
                    sb.append("'");
                    sb.append(separator);
                } else {
                    sb.append("'");
                    sb.append(photoId);
                    sb.append("'");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Streams the bytes behind photoURI into rawContactURI. Returns true only after the whole
     * stream is copied, and false for a null URI, a null source or target descriptor, an
     * IOException or a SecurityException. Both descriptors are opened before the null checks, so
     * the finally block still closes whichever one did open.
     */
    private static boolean savePhotoFromFileToUri(Context context, Uri photoURI, Uri rawContactURI) {
        InputStream is = null;
        FileOutputStream fos = null;
        AssetFileDescriptor setPhotoPfd = null;
        AssetFileDescriptor targetFileAfd = null;
        try {
            if (rawContactURI == null || photoURI == null) {
                HwLog.e("CopyGroupAndRecycleUtils",
                        "[savePhotoFromFileToUri] outputUri == null || inputUri == null");
                return false;
            }
            targetFileAfd = context.getContentResolver().openAssetFileDescriptor(
                    photoURI, "r");
            setPhotoPfd = context.getContentResolver().openAssetFileDescriptor(
                    rawContactURI, "rw");
            if (targetFileAfd == null) {
                HwLog.e("CopyGroupAndRecycleUtils",
                        "[zipFile] get a null AssetFileDescriptor");
                return false;
            }
            if (setPhotoPfd != null) {
                fos = setPhotoPfd.createOutputStream();
                is = new BufferedInputStream(targetFileAfd.createInputStream(), 16384);
                byte[] data = new byte[16384];
                int count = is.read(data);
                while (count > 0) {
                    fos.write(data, 0, count);
                    count = is.read(data);
                }
                return true;
            }
            return false;
        } catch (IOException lIOException) {
            HwLog.e("CopyGroupAndRecycleUtils",
                    "[savePhotoFromFileToUri] IOException");
            return false;
        } catch (SecurityException securityException) {
            HwLog.e("CopyGroupAndRecycleUtils",
                    "[savePhotoFromFileToUri] SecurityException");
            return false;
        } finally {
            // All four resources are closed in the finally block, each helper tolerating null, so
            // an early return still releases what was opened.
            Closeables.closeQuietly(is);
            closeQuietly(fos);
            closeQuietly(setPhotoPfd);
            closeQuietly(targetFileAfd);
        }
    }


    /**
     * Closes the descriptor if present and only logs an IOException, so cleanup in a finally block
     * cannot throw.
     */
    private static void closeQuietly(AssetFileDescriptor fileDescriptor) {
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                HwLog.e("CopyGroupAndRecycleUtils",
                        "[closeQuietly] AssetFileDescriptor close exception !");
            }
        }
    }

    /**
     * Same as the descriptor overload but for the output stream, logging at warning level.
     */
    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                HwLog.w("CopyGroupAndRecycleUtils", "io exception when close.");
            }
        }
    }

    /**
     * Removes data14 and data10 from photo entries of the "data" array. For example,
     * {"data":[{"mimetype":<photo>,"data14":"7","data10":"1"}]} becomes
     * {"data":[{"mimetype":<photo>}]}. Blank input, input that is not JSON, or an empty array
     * returns the original string. A missing or non-array "data" returns the parsed object
     * serialized again.
     */
    public static String removeData14(String unstructData) {
        if (isNullOrEmpty(unstructData)) {
            return unstructData;
        }
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(unstructData);
        } catch (JSONException je) {
            HwLog.e("CopyGroupAndRecycleUtils", "[parseUnStructJson] can not create json.");
        }
        if (dataJson == null) {
            return unstructData;
        }
        try {
            JSONArray jsonArr = dataJson.getJSONArray("data");
            if (jsonArr == null || jsonArr.length() == 0) {
                HwLog.w("CopyGroupAndRecycleUtils", "[parseUnStructJson] array is null.");
                return unstructData;
            }
            int jsonLength = jsonArr.length();
            for (int j = 0; j < jsonLength; j++) {
                JSONObject jsonObject = null;
                try {
                    // Array entries that are not JSON objects are skipped, so one bad entry does
                    // not stop the rest.
                    jsonObject = jsonArr.getJSONObject(j);
                } catch (JSONException e) {
                    HwLog.e("CopyGroupAndRecycleUtils",
                            "[parseUnStructJson] no json in data.");
                    continue;
                }
                String mimeType = getStringFromJson(jsonObject,
                        ContactsContract.Data.MIMETYPE);
                if (!TextUtils.isEmpty(mimeType)
                        && (mimeType.equals(
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        || mimeType.equals("vnd.android.cursor.item/vnd.com.hihonor.camcard.photo"))) {
                    String data14 = getStringFromJson(jsonObject, ContactsContract.Data.DATA14);
                    // data10 is dropped only together with a non-empty data14; a photo entry
                    // without data14 keeps both fields.
                    if (!isNullOrEmpty(data14)) {
                        jsonObject.remove(ContactsContract.Data.DATA14);
                        jsonObject.remove(ContactsContract.Data.DATA10);
                    }
                }
            }
            // The entries were changed in place, so putting the same array back serializes those
            // changes.
            dataJson.put("data", jsonArr);
        } catch (JSONException je) {
            HwLog.e("CopyGroupAndRecycleUtils",
                    "[parseUnStructJson] data is not array.");
        }
        return dataJson.toString();
    }

    /**
     * True when any of the three queries returns at least one row. The group query skips the
     * predefined card group title, and the recycle query uses the old cloud account. Each cursor
     * is closed before returning, including a null one.
     */
    public static boolean isOldCloudHasData(Context context) {
        if (context == null) {
            HwLog.e("CopyGroupAndRecycleUtils", false, "context is null");
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor duplicateCursor = getOldCloudCursor(resolver);
        Cursor groupCursor = getGroupCursor(resolver, false);
        Cursor recycleCursor = getRecycleCursor(resolver, false);

        boolean hasData =
                (duplicateCursor != null && duplicateCursor.getCount() > 0)
                        || (groupCursor != null && groupCursor.getCount() > 0)
                        || (recycleCursor != null && recycleCursor.getCount() > 0);
        CloseUtils.closeQuietly(duplicateCursor);
        CloseUtils.closeQuietly(groupCursor);
        CloseUtils.closeQuietly(recycleCursor);
        return hasData;
    }

    /**
     * Query old cloud recycle bin cursor.
     *
     * @param resolver The content resolver used to query the recycle bin content provider.
     * @return The cursor for contacts in recycle bin.
     */
    public static Cursor getRecycleCursor(ContentResolver resolver, boolean isHonorPhone) {
        // Builds "delete_account=? AND deleted=0 AND delete_package=?". The flag only changes the
        // delete_account value, between the local phone account type and the old cloud type, while
        // delete_package is the same in both cases.
        StringBuilder recycleSelection = new StringBuilder();
        recycleSelection.append("delete_account").append("=? AND ")
                .append("deleted").append("=0 AND ")
                .append("delete_package").append("=?");
        String[] recycleSelectionArgs;
        if (isHonorPhone) {
            recycleSelectionArgs = new String[2];
            recycleSelectionArgs[0] = "com.android.hihonor.phone";
            recycleSelectionArgs[1] = "com.hihonor.contacts.sync";
        } else {
            recycleSelectionArgs = new String[2];
            recycleSelectionArgs[0] = OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE;
            recycleSelectionArgs[1] = "com.hihonor.contacts.sync";
        }
        Cursor recycleCursor = null;
        try {
            if (resolver == null) {
                HwLog.e("CopyGroupAndRecycleUtils", false,
                        "getRecycleCursor resolver empty");
                return recycleCursor;
            }
            // Queries the recycle path under the contacts authority; the caller owns the returned
            // cursor and must close it.
            recycleCursor = resolver.query(Uri.withAppendedPath(
                    ContactsContract.AUTHORITY_URI, "recycle"),
                    sRecycleRawContactProjection,
                    recycleSelection.toString(),
                    recycleSelectionArgs,
                    null);
            HwLog.e("CopyGroupAndRecycleUtils", "getRecycleCursor cursor = " + recycleCursor.getCount());
        } catch (SQLException e) {
            HwLog.e("CopyGroupAndRecycleUtils", false,
                    "Exception occurred while querying recycle contacts, "
                            + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception ex) {
            HwLog.e("CopyGroupAndRecycleUtils",
                    false, "Exception occurred while querying recycle contacts");
        }
        return recycleCursor;
    }

    /**
     * Query old cloud group cursor.
     *
     * @param resolver The content resolver used to query the local group content provider.
     * @param all      Query which group.True query all groups, false skips the business card group.
     * @return The cursor for the old cloud groups.
     */
    public static Cursor getGroupCursor(ContentResolver resolver, boolean all) {
        // With all set to false the selection becomes "account_type=? AND deleted=0 AND title!=?",
        // which drops the group titled PREDEFINED_HONOR_GROUP_CCARD; with all set to true, every
        // non-deleted group of the old cloud account matches.
        StringBuilder groupSelection = new StringBuilder();
        groupSelection
                .append(ContactsContract.Groups.ACCOUNT_TYPE).append("=? AND ")
                .append(ContactsContract.Groups.DELETED).append("=0");
        String[] groupSelectionArgs;
        if (all) {
            groupSelectionArgs = new String[1];
            groupSelectionArgs[0] = OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE;
        } else {
            groupSelection.append(" AND ")
                    .append(ContactsContract.Groups.TITLE).append("!=?");
            groupSelectionArgs = new String[2];
            groupSelectionArgs[0] = OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE;
            groupSelectionArgs[1] = "PREDEFINED_HONOR_GROUP_CCARD";
        }
        Cursor groupCursor = null;
        try {
            if (resolver == null) {
                HwLog.e("CopyGroupAndRecycleUtils", false,
                        "getGroupCursor resolver empty");
                return groupCursor;
            }
            groupCursor = resolver.query(
                    ContactsContract.Groups.CONTENT_URI,
                    sGroupProjection,
                    groupSelection.toString(),
                    groupSelectionArgs,
                    null);
            HwLog.i("CopyGroupAndRecycleUtils", "getGroupCursor cursor = " + groupCursor.getCount());

        } catch (SQLException e) {
            HwLog.e("CopyGroupAndRecycleUtils", false,
                    "Exception occurred while querying Group, "
                            + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception ex) {
            HwLog.e("CopyGroupAndRecycleUtils", false,
                    "Exception occurred while querying Group");
        }
        return groupCursor;
    }

    /**
     * Builds an _id IN list from numeric ids, so no quoting is needed; {5,9} gives "_id IN (5,9)".
     * Returns null for null or empty ids, a null resolver or a thrown exception. The null
     * projection returns every RawContactsEntity column.
     */
    public static Cursor getRawContactCursor(long[] rawContactIds, ContentResolver resolver) {
        // Query for raw contacts
        if (rawContactIds == null || rawContactIds.length == 0) {
            HwLog.e("CopyGroupAndRecycleUtils", false, "getRawContactCursor rawContactIds  is null");
            return null;
        }
        StringBuilder rawContactSelection = new StringBuilder();
        rawContactSelection.append(ContactsContract.RawContacts._ID)
                .append(" IN (");
        for (long id : rawContactIds) {
            rawContactSelection.append(id)
                    .append(",");
        }
        // Removes the trailing comma; the array was checked to be non-empty, so at least one id
        // and one comma were appended.
        rawContactSelection.setLength(rawContactSelection.length() - 1);
        rawContactSelection.append(")");
        Cursor rawContactCursor = null;
        try {
            if (resolver == null) {
                HwLog.e("CopyGroupAndRecycleUtils", false, "resolver empty");
                return rawContactCursor;
            }
            com.hihonor.contacts.standardlib.log.HwLog.authPrintf("CopyGroupAndRecycleUtils", "copyStart",
                    "读取电话本数据");
            rawContactCursor = resolver.query(
                    ContactsContract.RawContactsEntity.CONTENT_URI,
                    null,
                    rawContactSelection.toString(),
                    null,
                    null);
            HwLog.i("CopyGroupAndRecycleUtils","getRawContactCursor cursor = "  + rawContactCursor.getCount());
        } catch (SQLException e) {
            HwLog.e("CopyGroupAndRecycleUtils", false,
                    "Exception occurred while querying Raw contacts, "
                            + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception ex) {
            HwLog.e("CopyGroupAndRecycleUtils", false,
                    "Exception occurred while querying Raw contacts");
        }
        return rawContactCursor;
    }

    /**
     * Returns the _id, as a string, of the first non-deleted group with this account and title, or
     * "" for a null resolver, a null title, no match or an IllegalArgumentException.
     */
    public static String isGroupNameExisted(ContentResolver resolver,
                                            String account_name,
                                            String account_type, String title) {
        if (resolver == null) {
            return "";
        }
        String groupId = "";
        StringBuilder selection = new StringBuilder();
        List<String> arguments = new ArrayList<>();
        Cursor cursor = null;
        try {
            selection.append("(").append(ContactsContract.Groups.ACCOUNT_NAME)
                    .append("=? AND ")
                    .append(ContactsContract.Groups.ACCOUNT_TYPE).append("=?");
            arguments.add(account_name);
            arguments.add(account_type);
            // The opening parenthesis is closed only inside this branch, and the query also runs
            // only here, so a null title returns "" without querying.
            if (title != null) {
                selection.append(" AND ").append(ContactsContract.Groups.TITLE).append("=?");
                arguments.add(title);
                selection.append(" AND ").
                        append(ContactsContract.Groups.DELETED).append(" = 0").append(")");
                cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                        new String[]{ContactsContract.Groups._ID}, selection.toString(),
                        arguments.toArray(new String[arguments.size()]), null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return groupId;
                }
                groupId = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID));
            }
        } catch (IllegalArgumentException e) {
            HwLog.e("CopyGroupAndRecycleUtils", "IllegalArgumentException found in isGroupNameExisted:" + e
                    .getMessage());
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return groupId;
    }
}
