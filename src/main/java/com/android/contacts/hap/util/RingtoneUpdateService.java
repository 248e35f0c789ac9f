/*
 * Background job that rewrites the custom ringtones of contacts and groups, using two preference
 * files that map an old ringtone URI to a media file path. onCreate opens both files only when the
 * user is unlocked, and onHandleWork then runs the contact pass and then the group pass for each
 * file that has entries. Each pass queries the rows that have a ringtone set and rebuilds a URI
 * from the recorded path. It queues an update per row and flushes them through update in batches.
 * Afterwards it moves each preference key from the old URI to the new one, committing only if no
 * batch in that pass failed.
 */
package com.android.contacts.hap.util;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.HwContactsJobIntentService;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.RingtoneUtil;
import com.google.common.collect.Lists;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyJobIntentService;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class RingtoneUpdateService extends HwContactsJobIntentService {
    private static final String TAG = RingtoneUpdateService.class.getSimpleName();
    /**
     * String form of the external audio content URI. A stored ringtone containing it skips the
     * title check and always goes on to the preference lookup.
     */
    private static final String ROOT_EXTERNAL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            .toString();
    /**
     * Contact ringtone map: key is an old ringtone URI string, value is the media file path it was
     * set from. mGroupPreference has the same layout for groups.
     */
    private SharedPreferences mPreference;
    private SharedPreferences mGroupPreference;
    /**
     * Set by update on any failed batch and reset at the start of each pass. It decides whether
     * that pass commits its preference changes.
     */
    private boolean mBatchFailed;

    public static void enqueueWork(Context context, Intent intent) {
        // The intent carries nothing this service reads; onHandleWork ignores it.
        SafetyJobIntentService.enqueueWork(context, RingtoneUpdateService.class, 101, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returning here leaves both preferences null, which onHandleWork later treats as the
        // locked case.
        if (!HelpUtils.isUserUnlocked(this)) {
            HwLog.e(TAG, false, "RingtoneUpdateService.onCreate abandon(device is locked)");
            return;
        }
        mPreference = getSharedPreferences("com.android.contacts.custom_ringtone_magic_2.0",
                Context.MODE_PRIVATE);
        mGroupPreference = getSharedPreferences("com.android.contacts.group_ringtone",
                Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            HwLog.w(TAG, "No CONTACTS permission, cancel updating ringtone");
            return;
        }
        // Null preferences mean onCreate returned early because the user was locked, so no pass
        // runs.
        if (mPreference != null && mGroupPreference != null) {
            HwLog.i(TAG, false, "onHandleWork begin");
            // Each pass resets mBatchFailed, so a failure in the contact pass does not block the
            // group pass from committing.
            if (!mPreference.getAll().isEmpty()) {
                updateRingtoneForContacts(this);
            } else if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "no key-values in sharedpreference");
            }
            if (!mGroupPreference.getAll().isEmpty()) {
                updateRingtoneForGroups(this);
            } else if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "no key-values in Group sharedpreference");
            }
            HwLog.i(TAG, false, "onHandleWork end");
        } else {
            HwLog.e(TAG, false, "RingtoneUpdateService running on user lock status");
        }
    }

    /**
     * The caller has already moved the cursor to its first row, so the do-while reads that row
     * before advancing. Columns follow the projection: 0 is _ID, 1 is LOOKUP_KEY, 2 is
     * CUSTOM_RINGTONE. Each continue jumps to the loop condition, which still advances the cursor.
     */
    private void startUpdateRingtoneForContacts(Cursor cursor, Context context,
            ArrayList<ContentProviderOperation> operations, HashSet<DataHolder> ringtoneList) {
        String oldRingtoneUri;
        String mediaFilePath;
        do {
            oldRingtoneUri = CursorHelperKt.getStringSafely(cursor, 2, "");
            // 判断是否是内置铃声
            if (!oldRingtoneUri.contains(ROOT_EXTERNAL)) {
                // 判断是否是本地铃声
                RingtoneUtil.removeCache(oldRingtoneUri);
                String title = RingtoneUtil.getTitle(context, oldRingtoneUri);
                // A non-empty title skips the row unchanged. Only rows whose URI is under external
                // audio, or that yield no title, reach the preference lookup.
                if (!TextUtils.isEmpty(title)) {
                    continue;
                }
            }

            // A row is updated only when its current ringtone URI is a key in the preference file;
            // otherwise it is left alone.
            mediaFilePath = (String) mPreference.getAll().get(oldRingtoneUri);
            if (mediaFilePath != null) {
                Uri possibleRingtoneUri = CommonUtilMethods.getRingtoneUriFromPath(context,
                        mediaFilePath);
                // The rebuilt URI must map back to a path and give a Ringtone. If either check
                // fails, the row is skipped and its preference entry stays under the old key.
                if (possibleRingtoneUri == null
                        || CommonUtilMethods.getPathFromUri(context, possibleRingtoneUri) == null) {
                    continue;
                }
                if (RingtoneUtil.getRingtone(context, possibleRingtoneUri) == null) {
                    HwLog.e(TAG, "the ringtone of possibleRingtoneUri is null.");
                    continue;
                }
                // The lookup URI is built from _ID and LOOKUP_KEY, falling back to 0 and an empty
                // key if a column cannot be read.
                operations.add(ContentProviderOperation
                        .newUpdate(ContactsContract.Contacts.getLookupUri(
                                CursorHelperKt.getLongSafely(cursor, 0, 0L),
                                CursorHelperKt.getStringSafely(cursor, 1, "")))
                        .withValue(ContactsContract.Contacts.CUSTOM_RINGTONE,
                                possibleRingtoneUri.toString())
                        .build());
                // The count is of queued operations, taken after the add. For example, 23 matching
                // contacts flush at the 10th and 20th add, and the remaining 3 are flushed by the
                // caller.
                int ringtoneListSize = operations.size();
                // DataHolder equality uses only the old URI. If two contacts share one old URI,
                // both get an update operation but the set keeps a single key move.
                ringtoneList.add(new DataHolder(oldRingtoneUri,
                        possibleRingtoneUri.toString(), mediaFilePath));
                if (ringtoneListSize >= 10) {
                    update(operations);
                }
            }

        } while (CursorHelperKt.moveToNextSafely(cursor));
    }

    private void updateRingtoneForContacts(Context context) {
        String[] projection = new String[] {
                Contacts._ID, Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.CUSTOM_RINGTONE
        };
        SharedPreferences.Editor sharePreferencesEditor;
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
        Cursor cursor = null;
        // 需要执行更新铃声的联系人的Preference的key/value的集合。
        final HashSet<DataHolder> ringtoneList = new HashSet<DataHolder>();
        mBatchFailed = false;
        try {
            com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "updateRingtoneForContacts",
                    "\u8BFB\u53D6\u7535\u8BDD\u672C\u6570\u636E");
            cursor = context.getContentResolver().query(Contacts.CONTENT_URI, projection,
                    ContactsContract.Contacts.CUSTOM_RINGTONE + " IS NOT NULL", null,
                    null);
            // An empty result skips the loop, so no operations are queued and an empty editor is
            // committed.
            if (cursor != null && cursor.moveToFirst()) {
                startUpdateRingtoneForContacts(cursor, context, operations, ringtoneList);
            }
        } catch (SQLiteException e) {
            HwLog.e(TAG, "update rington exception error");
        } finally {
            CloseUtils.closeQuietly(cursor);
            // Runs even after a SQLiteException, flushing whatever was queued before the query or
            // loop stopped.
            if (operations.size() > 0) {
                update(operations);
            }
            // Keys are rewritten for the queued rows only when no batch failed.
            sharePreferencesEditor = mPreference.edit();
            for (DataHolder dataHolder : ringtoneList) {
                sharePreferencesEditor.remove(dataHolder.mOldRingtoneUri).putString(
                        dataHolder.mNewRingtoneUri, dataHolder.mMediaFilePath);

            }
            // mBatchFailed is not reset between flushes, so one failed batch drops the key moves
            // for every row in this pass, including rows from batches that applied.
            if (!mBatchFailed) {
                sharePreferencesEditor.commit();
            }
            ringtoneList.clear();

        }

    }

    /**
     * Same walk as the contact pass over a group cursor. Column 0 is the group _ID and column 1 is
     * the "ringtone" column. Rows are updated through the Groups content URI with the id appended,
     * and the flush threshold is 5 instead of 10.
     */
    private void startUpdateRingtoneForGroups(Cursor cursor, Context context,
            ArrayList<ContentProviderOperation> operations, HashSet<DataHolder> ringtoneList) {
        String oldRingtoneUri;
        String mediaFilePath;
        do {
            oldRingtoneUri = CursorHelperKt.getStringSafely(cursor, 1, "");
            // 判断是否是内置铃声
            if (!oldRingtoneUri.contains(ROOT_EXTERNAL)) {
                // 判断是否是本地铃声
                RingtoneUtil.removeCache(oldRingtoneUri);
                String title = RingtoneUtil.getTitle(context, oldRingtoneUri);
                if (!TextUtils.isEmpty(title)) {
                    continue;
                }
            }

            mediaFilePath = (String) mGroupPreference.getAll().get(oldRingtoneUri);
            if (mediaFilePath != null) {
                Uri possibleRingtoneUri = CommonUtilMethods.getRingtoneUriFromPath(context,
                        mediaFilePath);
                if (possibleRingtoneUri == null
                        || CommonUtilMethods.getPathFromUri(context, possibleRingtoneUri) == null) {
                    continue;
                }
                if (RingtoneUtil.getRingtone(context, possibleRingtoneUri) == null) {
                    HwLog.e(TAG, "the ringtone of possibleRingtoneUri is null.");
                    continue;
                }
                operations.add(ContentProviderOperation
                        .newUpdate(ContentUris.withAppendedId(
                                ContactsContract.Groups.CONTENT_URI,
                                CursorHelperKt.getLongSafely(cursor, 0, 0L)))
                        .withValue("ringtone", possibleRingtoneUri.toString())
                        .build());
                int ringtoneListSize = operations.size();
                ringtoneList.add(new DataHolder(oldRingtoneUri, possibleRingtoneUri.toString(),
                        mediaFilePath));
                // Flushes at every fifth queued group update; the remainder is flushed by
                // updateRingtoneForGroups.
                if (ringtoneListSize >= 5) {
                    update(operations);
                }
            }

        } while (CursorHelperKt.moveToNextSafely(cursor));
    }

    private void updateRingtoneForGroups(Context context) {

        String[] projection = new String[] {
                ContactsContract.Groups._ID,
                "ringtone"
        };

        SharedPreferences.Editor sharePreferencesEditor;
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
        Cursor cursor = null;

        // 需要执行更新铃声的群组的Preference的key/value的集合。
        final HashSet<DataHolder> ringtoneList = new HashSet<DataHolder>();
        mBatchFailed = false;
        try {
            // The raw "ringtone" column name is used in the selection, in the projection and in
            // the update built by startUpdateRingtoneForGroups.
            cursor = context.getContentResolver().query(
                    ContactsContract.Groups.CONTENT_URI, projection,
                    "ringtone IS NOT NULL", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                startUpdateRingtoneForGroups(cursor, context, operations, ringtoneList);
            }
        } catch (SQLiteException e) {
            HwLog.e(TAG, "updateRingtoneForGroups exception ");
        } finally {
            CloseUtils.closeQuietly(cursor);
            if (operations.size() > 0) {
                update(operations);
            }
            sharePreferencesEditor = mGroupPreference.edit();
            for (DataHolder dataHolder : ringtoneList) {
                sharePreferencesEditor.remove(dataHolder.mOldRingtoneUri).putString(
                        dataHolder.mNewRingtoneUri, dataHolder.mMediaFilePath);
            }
            if (!mBatchFailed) {
                sharePreferencesEditor.commit();
            }
            ringtoneList.clear();

        }

    }

    /**
     * One pending preference move: the old URI key is removed and the new URI key is set to the
     * same media file path.
     */
    private static class DataHolder {
        private String mOldRingtoneUri;
        private String mNewRingtoneUri;
        private String mMediaFilePath;

        private DataHolder(String oldRingtoneUri, String newRingtoneUri, String mediaFilePath) {
            mOldRingtoneUri = oldRingtoneUri;
            mNewRingtoneUri = newRingtoneUri;
            mMediaFilePath = mediaFilePath;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof DataHolder) {
                DataHolder dataHolder = (DataHolder) obj;
                if (mOldRingtoneUri == null) {
                    return false;
                }
                // Two holders are equal exactly when their old URIs match, which matches hashCode
                // below.
                return mOldRingtoneUri.equals(dataHolder.mOldRingtoneUri);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return mOldRingtoneUri.hashCode();
        }
    }

    /**
     * Applies the whole list as one batch under the contacts authority. Every failure is logged
     * and sets mBatchFailed, and the list is always cleared so the next batch starts empty.
     */
    private void update(ArrayList<ContentProviderOperation> operations) {
        try {
            // Contact and group updates both go through ContactsContract.AUTHORITY, so both passes
            // share this one method.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            mBatchFailed = true;
            HwLog.e(TAG, "update RemoteException error");
        } catch (OperationApplicationException e) {
            mBatchFailed = true;
            HwLog.e(TAG, "update OperationApplicationException error");
        } catch (IllegalStateException e) {
            mBatchFailed = true;
            HwLog.e(TAG, false, "ContentResolver applyBatch IllegalStateException.");
        } catch (Exception e) {
            mBatchFailed = true;
            HwLog.e(TAG, false, "ContentResolver applyBatch Exception.");
        } finally {
            operations.clear();
        }
    }

}
