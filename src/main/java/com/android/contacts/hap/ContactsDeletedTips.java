/*
 * Decides whether to show a tip about contacts recently removed in bulk, and finds which package
 * removed them. There are two kinds: deletions by the Hidisk and sync packages, and deletions by
 * other apps. Callers store deletion counts and a package name through the static setters. The two
 * tip checks compare those counts with a threshold of 10 and with the last confirmation time kept
 * in default shared preferences. queryDeletedRawContactsCount reads the contacts provider's
 * recycle table for rows deleted after that time, picks one of three queries, and returns the
 * newest deleting package and its row count in a Bundle.
 */
package com.android.contacts.hap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.android.contacts.model.account.OldCloudAccountType;
import com.android.contacts.sync.HnCloudContactsSync;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.CloseUtils;

import java.util.Arrays;

public class ContactsDeletedTips {
    /**
     * Column names of the provider's recycle table; DELETE_PACKAGE is also the Bundle key for the
     * package found.
     */
    private static final String DELETE_PACKAGE = "delete_package";
    private static final String DELETE_TIME = "delete_time";
    private static final String ACTION = "action";
    /**
     * Only a Bundle key for the row count; it is never used as a queried column.
     */
    private static final String DELETE_COUNT = "delete_count";
    private static final String DELETE_ACCOUNT = "delete_account";
    private static final String TAG = "ContactsDeletedTips";
    /**
     * One hour, 60 * 60 * 1000 = 3,600,000 ms, the shortest gap between a confirmation and a
     * repeated, non-first tip.
     */
    private static final long REMIND_MILLISECONDS = 60 * 60 * 1000;

    /**
     * Preference keys holding the millis of the user's last confirmation for each kind of tip; a
     * key never written reads as 0.
     */
    private static final String TIPS_CONFIRMED_TIME_HIDISK = "tips_confirmed_time_hidisk";
    private static final String TIPS_CONFIRMED_TIME_THREE_PARTY = "tips_confirmed_time_three_party";

    /**
     * Process-wide values filled in by the setters and read by the tip checks; they start at 0, so
     * no tip is shown before a setter runs.
     */
    private static int sHidiskCount = 0;
    private static int sThreepartyCount = 0;
    /**
     * Package used by getThreePartyAppName; it is null until setThreePartyDeletePackage is called.
     */
    private static String sThreepartyPackag;

    private ContactsDeletedTips() {
    }

    public static void setHidiskDeleteCount(int hidiskCount) {
        sHidiskCount = hidiskCount;
    }

    public static void setThreePartyDeleteCount(int threepartyCount) {
        sThreepartyCount = threepartyCount;
    }

    public static void setThreePartyDeletePackage(String threepartyPackage) {
        sThreepartyPackag = threepartyPackage;
    }

    /**
     * Precondition: sThreepartyPackag must be non-null, because getAppNameByPackageName calls
     * equals on it.
     */
    public static String getThreePartyAppName(Context context) {
        return getAppNameByPackageName(context, sThreepartyPackag);

    }

    /**
     * @return adjust the user whether to show tips.
     */
    public static boolean isContactDeleteByHidiskTips(Context context, boolean isFirstTips) {
        // Gives true only when sHidiskCount is at least 10 and either this is the first tip or an
        // hour has passed since the last confirmation. Example with a count of 12, confirmed at
        // time t, not first: at t + 3,000,000 the gap is below 3,600,000 and the result is false;
        // at t + 3,600,000 it is true. If nothing was ever confirmed, the stored time is 0, so the
        // gap equals the current time and passes.
        boolean isTips = false;
        long tipsSystime = 0;
        long lSysTime = System.currentTimeMillis();
        tipsSystime = getTipsConfirmedTime(context, true);
        if (sHidiskCount >= 10) {
            if (isFirstTips || (lSysTime - tipsSystime >= REMIND_MILLISECONDS)) {
                isTips = true;
            }
        }
        HwLog.d(TAG, false, "Hidisk hidisk_count : " + sHidiskCount + "  lSysTime : " + lSysTime +
                "  lDiskDeleteTipsTime : " + tipsSystime + " interval_time : "
                + (lSysTime - tipsSystime) + " firstTips : " + isFirstTips + " isTips : " + isTips);
        return isTips;
    }

    public static boolean isContactDeleteByThreePartyTips(Context context, boolean isFirstTips) {
        // Same rule as the Hidisk check, but it uses sThreepartyCount and the three-party
        // confirmation key.
        boolean isTips = false;
        long tipsSystime = 0;
        long lSysTime = System.currentTimeMillis();
        tipsSystime = getTipsConfirmedTime(context, false);
        if (sThreepartyCount >= 10) {
            if (isFirstTips || (lSysTime - tipsSystime >= REMIND_MILLISECONDS)) {
                isTips = true;
            }
        }
        HwLog.d(TAG,
                "ThreeParty threeparty_count : " + sThreepartyCount + "  lSysTime : " + lSysTime
                        + "  lThreePartyDeleteTipsTime : " + tipsSystime + " interval_time : "
                        + (lSysTime - tipsSystime) + " firstTips : " + isFirstTips + " isTips : "
                        + isTips);
        return isTips;
    }

    public static long getTipsConfirmedTime(Context context, boolean isHidisk) {
        // A stored time of 0 means never confirmed; queryDeletedRawContactsCount checks for this
        // on first use.
        SharedPreferences pref = SharePreferenceUtil.getDefaultSpDe(context);
        return pref.getLong(
                isHidisk ? TIPS_CONFIRMED_TIME_HIDISK : TIPS_CONFIRMED_TIME_THREE_PARTY, 0);
    }

    public static void setTipsConfirmedTime(Context context, long systemTips, boolean isHidisk) {
        HwLog.d(TAG, "isHidisk : " + isHidisk + "SystimeTips : " + systemTips);
        SharedPreferences pref = SharePreferenceUtil.getDefaultSpDe(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(isHidisk ? TIPS_CONFIRMED_TIME_HIDISK : TIPS_CONFIRMED_TIME_THREE_PARTY,
                systemTips);
        // commit writes synchronously, so a getTipsConfirmedTime call made afterwards sees the new
        // value; its boolean result is ignored.
        edit.commit();
    }

    /**
     * Returns the label of the given package, an empty string for the backup and sync
     * packages, or null if the package is not found.
     */
    public static String getAppNameByPackageName(Context context, String packageName) {
        if (packageName.equals(CommonUtil.HIDISK_PKGNAME)
                || packageName.equals("com.hihonor.contacts.sync")) {
            return "";
        }

        // Stays null when the package is not installed, so callers must handle a null label.
        String TargetName = null;

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            TargetName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "getAppNameByPackageName error, throws " + e.getClass().getName());
        }
        return TargetName;
    }

    public static Bundle queryDeletedRawContactsCount(Context context, boolean isHiDisk) {
        Bundle resultBundle = new Bundle();
        // On the first query for a kind, the current time is stored as the confirmation time. Only
        // deletions after that moment are counted, and that query finds none that happened before
        // it.
        long lLastTips = getTipsConfirmedTime(context, isHiDisk);
        if (lLastTips == 0L) {
            long now = System.currentTimeMillis();
            setTipsConfirmedTime(context, now, isHiDisk);
            lLastTips = now;
        }

        if (context == null) {
            return resultBundle;
        }

        // Order matters: the helpers read the package at index 0, and withCountColumn appends
        // count(*) at index 4.
        String[] columns = new String[]{
                DELETE_PACKAGE,
                DELETE_TIME,
                ACTION,
                DELETE_ACCOUNT
        };

        // The HN_CLOUD_OK query is chosen only for the Hidisk kind when that flag is true;
        // otherwise the Hidisk kind uses the Hidisk query, and the other kind always uses the
        // three-party query.
        if (HnCloudContactsSync.HN_CLOUD_OK && isHiDisk) {
            resultBundle = getDeletedContactsByHnCloud(context, columns, lLastTips,
                    DELETE_TIME + " DESC");
        } else if (isHiDisk) {
            resultBundle = getDeletedContactsByHiDisk(context, columns, lLastTips,
                    DELETE_TIME + " DESC");
        } else {
            resultBundle = getDeletedContactsByThreePartyApp(context, columns, lLastTips,
                    DELETE_TIME + " DESC");
        }
        return resultBundle;
    }

    /**
     * Returns the package and count of the first grouped row, ordered by delete_time descending;
     * the bundle stays empty when nothing matches or the query fails.
     */
    private static Bundle getDeletedContactsByHiDisk(Context context, String[] columns,
            long lLastTips, String sortOrder) {

        Cursor cursor = null;
        Bundle bundle = new Bundle();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Matches rows from either of two packages deleted strictly after lLastTips, with any
            // action except the value given in the arguments.
            final String selection = "("
                    + DELETE_PACKAGE
                    + "=?"
                    + " OR "
                    + DELETE_PACKAGE
                    + "=?"
                    + ") AND "
                    + DELETE_TIME
                    + ">?"
                    + " AND "
                    + ACTION
                    + "<>?";
            final String[] selectionArgs = new String[]{
                    CommonUtil.HIDISK_PKGNAME,
                    "com.hihonor.contacts.sync",
                    Long.toString(lLastTips),
                    "13"
            };
            // The count(*) column read at index 4 is requested together with this group_by
            // parameter on delete_package.
            final Uri uri = ContactsContract.AUTHORITY_URI.buildUpon()
                    .appendPath("recycle")
                    .appendQueryParameter("group_by", DELETE_PACKAGE)
                    .build();
            cursor = contentResolver.query(uri,
                    withCountColumn(columns),
                    selection, selectionArgs, sortOrder);
            // A null or empty cursor leaves the bundle without keys, so a caller's
            // getInt(DELETE_COUNT) falls back to its default of 0.
            if (cursor != null && cursor.moveToFirst()) {
                bundle.putString(DELETE_PACKAGE,
                        CursorHelperKt.getStringSafely(cursor, 0, ""));
                bundle.putInt(DELETE_COUNT,
                        CursorHelperKt.getIntSafely(cursor, 4, 0));
            }
        } catch (SQLiteException sqlException) {
            // Errors are only logged; the method still returns whatever the bundle holds, and the
            // finally block closes the cursor.
            HwLog.e(TAG, "queryDeletedRawContactsCount gets " +
                    ExceptionMapping.getMappedException("SQLiteException"));
        } catch (IllegalArgumentException argException) {
            HwLog.e(TAG, "queryDeletedRawContactsCount gets IllegalArgumentException");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }

        return bundle;
    }

    private static Bundle getDeletedContactsByHnCloud(Context context, String[] columns,
            long lLastTips, String sortOrder) {
        Cursor cursor = null;
        Bundle bundle = new Bundle();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Same shape as the Hidisk selection, plus a fifth condition that the deleting account
            // equals the last argument.
            final String selection = "("
                    + DELETE_PACKAGE
                    + "=?"
                    + " OR "
                    + DELETE_PACKAGE
                    + "=?"
                    + ") AND "
                    + DELETE_TIME
                    + ">?"
                    + " AND "
                    + ACTION
                    + "<>?"
                    + " AND "
                    + DELETE_ACCOUNT
                    + "=?";
            final String[] selectionArgs = new String[]{
                    "com.hihonor.hncloud",
                    "com.hihonor.contacts.sync",
                    Long.toString(lLastTips),
                    "13",
                    "com.android.hihonor.phone"
            };
            cursor = contentResolver.query(ContactsContract.AUTHORITY_URI.buildUpon()
                    .appendPath("recycle")
                    .appendQueryParameter("group_by", DELETE_PACKAGE)
                    .build(),
                    withCountColumn(columns), selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                bundle.putString(DELETE_PACKAGE,
                        CursorHelperKt.getStringSafely(cursor, 0, ""));
                bundle.putInt(DELETE_COUNT,
                        CursorHelperKt.getIntSafely(cursor, 4, 0));
            }
        } catch (SQLiteException sqlException) {
            HwLog.e(TAG, "queryDeletedRawContactsCount gets " +
                    ExceptionMapping.getMappedException("SQLiteException"));
        } catch (IllegalArgumentException argException) {
            HwLog.e(TAG, "queryDeletedRawContactsCount gets IllegalArgumentException");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return bundle;
    }

    private static Bundle getDeletedContactsByThreePartyApp(Context context, String[] columns,
            long lLastTips, String sortOrder) {

        Cursor cursor = null;
        Bundle bundle = new Bundle();
        // Rows from these packages are excluded; the loop below reads the first seven entries,
        // which is the whole array.
        String[] filterPackages = new String[]{
                CommonUtil.HIDISK_PKGNAME, "com.hihonor.contacts.sync", "com.hihonor.contacts",
                "com.hihonor.contacts",
                "com.android.contacts", "android.provider.cts",
                "account_deleted"
        };

        // Only deletions from these four account types are counted.
        String[] accountTypes = new String[]{
                "com.android.hihonor.phone",
                OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE,
                "com.android.hihonor.sim",
                "com.android.hihonor.secondsim"
        };

        // Builds the selection as literal text, for example delete_package NOT IN ("a","b") AND
        // delete_time>1000 AND delete_account IN ("x","y"), so no selectionArgs are passed.
        StringBuilder sb = new StringBuilder();
        sb.append(DELETE_PACKAGE);
        sb.append(" NOT IN (");
        final int MIN_PACKAGE_NUM = 7;
        for (int i = 0; i < MIN_PACKAGE_NUM; i++) {
            sb.append("\"");
            sb.append(filterPackages[i]);
            sb.append("\"");
            sb.append(",");
        }
        // Drops the comma the loop leaves after the last entry; this needs at least one entry to
        // have been appended.
        sb.setLength(sb.length() - 1);
        sb.append(")");

        sb.append(" AND ");
        sb.append(DELETE_TIME);
        sb.append(">");
        sb.append(lLastTips);

        sb.append(" AND ");
        sb.append(DELETE_ACCOUNT);
        sb.append(" IN (");
        final int MIN_ACCOUNT_NUM = 4;
        for (int i = 0; i < MIN_ACCOUNT_NUM; i++) {
            sb.append("\"");
            sb.append(accountTypes[i]);
            sb.append("\"");
            sb.append(",");
        }
        sb.setLength(sb.length() - 1);
        sb.append(")");

        try {
            try {
                // There is no group_by and no count column here, so the count is made in Java by
                // walking rows, newest first because of the descending sort.
                cursor = context.getContentResolver()
                        .query(ContactsContract.AUTHORITY_URI.buildUpon()
                                .appendPath("recycle").build(),
                        columns, sb.toString(), null, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    // Count the rows of the first package seen, which is the most recent deletion
                    String firstPkg = null;
                    String pkg = null;
                    int nCount = 0;
                    do {
                        pkg = CursorHelperKt.getStringSafely(cursor, 0, null);
                        // firstPkg is the first non-null package; rows with a null package are skipped
                        // and never become the reference.
                        if (firstPkg == null && pkg != null) {
                            firstPkg = pkg;
                        }
                        // Matching rows are counted even when other packages appear between them.
                        // If every package is null, firstPkg stays null and the count is 0.
                        if (pkg != null && pkg.equals(firstPkg)) {
                            // Example: packages A, B, A, null in that order give firstPkg A and
                            // nCount 2.
                            nCount++;
                        }
                    } while (CursorHelperKt.moveToNextSafely(cursor));
                    // If every package was null, DELETE_PACKAGE is stored as null with a count of
                    // 0.
                    bundle.putString(DELETE_PACKAGE, firstPkg);
                    bundle.putInt(DELETE_COUNT, nCount);
                }
            } catch (SQLiteException sqlException) {
                HwLog.e(TAG, "queryDeletedRawContactsCount gets " +
                        ExceptionMapping.getMappedException("SQLiteException"));
            } catch (IllegalArgumentException argException) {
                HwLog.e(TAG, "queryDeletedRawContactsCount gets IllegalArgumentException");
            }
        } finally {
            // The outer finally closes the cursor even when an exception other than the two caught
            // ones escapes.
            CloseUtils.closeQuietly(cursor);
        }

        return bundle;
    }

    private static String[] withCountColumn(String[] columns) {
        // Copies the columns and places count(*) after them; for the four-column array it lands at
        // index 4, where both grouped queries read it.
        String[] result = Arrays.copyOf(columns, columns.length + 1);
        result[columns.length] = "count(*)";
        return result;
    }

    /**
     * Repeats three of the column names declared as constants at the top of the class.
     */
    private interface DeletedRawContactsColumns {
        String DELETE_PACKAGE = "delete_package";
        String DELETE_TIME = "delete_time";
        String DELETE_ACCOUNT = "delete_account";
    }
}
