/*
 * Dispatches clone backup and restore calls by method name, and for start and query also by the
 * arg "backup" or "restore", to one of two nested handlers that each return a Bundle. An empty
 * method or any unmatched combination yields an empty Bundle. The backup side stores the peer's
 * ability info at start and checks its version at query. Only when that check passes does query
 * advertise version 1 and the card_widget URI list; the stored info is cleared at complete. The
 * restore side reports ability version 1 at start, permits recovery of the same URI list, and at
 * recover-complete marks card_widget rows through CloneDBOperateHelper.
 */
package com.android.contacts.clone;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.contacts.hap.provider.ContactsAppDatabaseHelper;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.util.ArrayList;

public class CloneManager {
    /**
     * A null or empty method returns an empty Bundle before the switch.
     */
    public static Bundle processCall(Context context, String method, String arg, Bundle extras) {
        if (TextUtils.isEmpty(method)) {
            HwLog.e("CloneManager", false, "processCall method is empty!");
            return new Bundle();
        }
        HwLog.i("CloneManager", false, "handle: method:" + method + ", arg:" + arg);
        switch (method) {
            case "backup_start":
                if ("backup".equals(arg)) {
                    Bundle retBackup = BackupHandler.handleBackupStart(context, extras);
                    HwLog.i("CloneManager", false, "handle: BACKUP START RESULT " + retBackup);
                    return retBackup;
                } else if ("restore".equals(arg)) {
                    Bundle retRestore = RestoreHandler.handleBackupStart(context, extras);
                    HwLog.i("CloneManager", false, "handle: RESTORE START RESULT " + retRestore);
                    return retRestore;
                }
                // Reached when arg is neither "backup" nor "restore", which leads to the empty
                // Bundle at the end.
                break;
            case "backup_query":
                if ("backup".equals(arg)) {
                    Bundle retBackup = BackupHandler.handleBackupQuery(context, extras);
                    HwLog.i("CloneManager", false, "handle: BACKUP QUERY RESULT " + retBackup);
                    return retBackup;
                } else if ("restore".equals(arg)) {
                    Bundle retRestore = RestoreHandler.handleBackupQuery(context, extras);
                    HwLog.i("CloneManager", false, "handle: RESTORE QUERY RESULT " + retRestore);
                    return retRestore;
                }
                break;
            // Recover start, recover complete and backup complete ignore arg and always go to
            // their single handler.
            case "backup_recover_start": {
                Bundle retRestore = RestoreHandler.handleBackupRecoverStart(context, extras);
                HwLog.i("CloneManager", false, "handle: RESTORE RECOVER START RESULT " + retRestore);
                return retRestore;
            }
            case "backup_recover_complete": {
                Bundle retRestore = RestoreHandler.handleBackupRecoverComplete(context, extras);
                HwLog.i("CloneManager", false, "handle: RESTORE RECOVER COMPLETE RESULT " + retRestore);
                return retRestore;
            }
            case "backup_complete": {
                Bundle retBackup = BackupHandler.handleBackupComplete(context, extras);
                HwLog.i("CloneManager", false, "handle: BACKUP COMPLETE RESULT " + retBackup);
                return retBackup;
            }
            default:
                HwLog.i("CloneManager", false, "default: method:" + method + ", arg:" + arg);
                break;
        }
        return new Bundle();
    }

    static class BackupHandler {
        /**
         * Static state shared across calls: set at backup start, read at backup query, cleared at
         * backup complete.
         */
        private static Bundle sNewPhoneAbilityInfo = null;

        /**
         * Null extras return an empty Bundle and leave any earlier ability info in place.
         */
        private static Bundle handleBackupStart(Context context, Bundle extras) {
            Bundle retBundle = new Bundle();
            if (extras == null) {
                HwLog.e("CloneManager", false, "backup old phone start extra data is null");
                return retBundle;
            }
            // Bundle.getBundle returns null when the key is absent, which isSupportFullClone then
            // treats as supported.
            sNewPhoneAbilityInfo = extras.getBundle("new_phone_ability_info");
            return retBundle;
        }

        private static Bundle handleBackupQuery(Context context, Bundle extras) {
            Bundle retBundle = new Bundle();
            if (isSupportFullClone()) {
                retBundle.putInt("version", 1);
                handleExternalFilePathList(context, retBundle);
            } else {
                HwLog.i("CloneManager", false, "product not support clone");
            }
            HwLog.i("CloneManager", "handleBackupQuery retBundle: " + retBundle);
            return retBundle;
        }

        /**
         * With no stored ability info the answer is true. Otherwise the "version" string is parsed
         * with -1 as the fallback, e.g. "1" gives 1 and returns true, while "0" or a missing value
         * gives false.
         */
        private static boolean isSupportFullClone() {
            Bundle bundle = sNewPhoneAbilityInfo;
            if (bundle == null) {
                return true;
            }
            int version = HelpUtils.formatToInt(bundle.getString("version"), -1);
            HwLog.i("CloneManager", false, "new phone ability info backup version:" + version);
            if (version >= 1) {
                return true;
            }
            HwLog.e("CloneManager", false, "new phone ability version not support full clone");
            return false;
        }

        /**
         * The context argument is not used; only the card_widget CloneProvider URI is listed.
         */
        private static void handleExternalFilePathList(Context context, Bundle bundle) {
            HwLog.i("CloneManager", false, "start handle external file path list");
            ArrayList<String> uriList = new ArrayList<>();
            uriList.add("content://com.android.contacts.clone.CloneProvider/contacts_app/card_widget");
            bundle.putStringArrayList("uri_list", uriList);
            // The same list instance is stored under both keys, so both report the single
            // card_widget URI.
            bundle.putStringArrayList("uri_list_need_count", uriList);
        }

        private static Bundle handleBackupComplete(Context context, Bundle extras) {
            HwLog.i("CloneManager", false, "handleBackupComplete backup is complete!");
            // Clearing the info means a later query without a new start treats the peer as
            // supporting full clone.
            sNewPhoneAbilityInfo = null;
            return new Bundle();
        }
    }

    static class RestoreHandler {
        /**
         * The version is stored as a string, the form that BackupHandler.isSupportFullClone parses
         * on the other side.
         */
        private static Bundle handleBackupStart(Context context, Bundle extras) {
            HwLog.i("CloneManager", false, "restore new phone start");
            Bundle retBundle = new Bundle();
            Bundle abilityBundle = new Bundle();
            abilityBundle.putString("version", String.valueOf(1));
            retBundle.putBundle("ability_info", abilityBundle);
            return retBundle;
        }

        private static Bundle handleBackupQuery(Context context, Bundle extras) {
            HwLog.i("CloneManager", false, "new phone back up query.");
            return new Bundle();
        }

        /**
         * The peer's version is only logged; permission is always granted, and the URI list
         * matches the one BackupHandler reports.
         */
        private static Bundle handleBackupRecoverStart(Context context, Bundle extras) {
            HwLog.i("CloneManager", "backup_recover_start extras: " + extras);
            Bundle retBundle = new Bundle();
            HwLog.i("CloneManager", false, "handleBackupRecoverStart old phone version:" + extras.getInt("version"));
            retBundle.putBoolean("permit", true);
            ArrayList<String> uriList = new ArrayList<>();
            uriList.add("content://com.android.contacts.clone.CloneProvider/contacts_app/card_widget");
            retBundle.putStringArrayList("uri_list", uriList);
            retBundle.putStringArrayList("uri_list_need_count", uriList);
            return retBundle;
        }

        /**
         * Sets contact_data to "cloneData" on every card_widget row whose contact_data, with null
         * read as '', is not "oldData". For example, a null row is marked and an "oldData" row is
         * left alone. Failures are only logged, and an empty Bundle is always returned.
         */
        private static Bundle handleBackupRecoverComplete(Context context, Bundle extras) {
            HwLog.i("CloneManager", false, "handleBackupRecoverComplete");
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("contact_data", "cloneData");
                // Going through CloneDBOperateHelper.update means card flags are also refreshed
                // for the changed rows when the feature is supported.
                CloneDBOperateHelper.getInstance(context).update(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI, initialValues, "IFNULL(contact_data,'') != ?", new String[]{"oldData"});
            } catch (SQLException e) {
                HwLog.e("CloneManager", false, "markOldContactData, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e("CloneManager", false, "markOldContactData, Exception: " + e);
            }
            return new Bundle();
        }
    }
}
