/*
 * Runs as job-intent work that finds raw contacts whose contact_id does not appear in view_data
 * and deletes those contacts. The contact ids are collected into one comma-joined list and sent in
 * a single batch_delete request. The work stops early without contacts permission. Errors are
 * logged and swallowed.
 */
package com.hihonor.privacyspace;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.app.HwContactsJobIntentService;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyJobIntentService;
import com.hihonor.contacts.standardlib.util.CloseUtils;

/**
 * Deletes the dirty contacts, i.e. contacts that have no rows in view_data.
 */
public class PrivacyContactsCheckService extends HwContactsJobIntentService {

    /**
     * A single column, so index 0 in onHandleWork reads CONTACT_ID.
     */
    private static final String[] PRJECTION_RAWCONTACT = new String[]{ ContactsContract.RawContacts.CONTACT_ID};
    /**
     * jobid for work.
     */
    private static final int DATA_CLEAR_JOB_ID = 102;

    /**
     * Convenience method for enqueuing work in to this service.
     *
     * @param context
     *              the context param
     * @param work
     *              the work intent
     */
    public static void enqueueWork(Context context, Intent work) {
        SafetyJobIntentService.enqueueWork(context, PrivacyContactsCheckService.class, DATA_CLEAR_JOB_ID,
                work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        HwLog.i("PrivacyContactsCheckService", false, "onHandleWork");

        // Without permission the method returns before any query, so nothing is read or deleted.
        if (!PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            HwLog.w("PrivacyContactsCheckService", "No CONTACTS permission, cancel privacy check.");
            return;
        }

        // The subquery selects raw contacts whose contact has no rows in view_data.
        StringBuilder where = new StringBuilder();
        where.append(ContactsContract.RawContacts.CONTACT_ID)
                .append(" NOT IN (SELECT DISTINCT(contact_id) FROM view_data)");
        Cursor cursor = null;
        try {
            com.hihonor.contacts.standardlib.log.HwLog.authPrintf("PrivacyContactsCheckService",
                    "onHandleWork", "\u8bfb\u53d6\u7535\u8bdd\u672c\u6570\u636e");
            ContentResolver contentResolver = getContentResolver();
            cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, PRJECTION_RAWCONTACT,
                    where.toString(), null, null);
            // A null or empty cursor returns here; finally still closes the cursor, but
            // "onHandleWork end" is not logged.
            if (cursor != null && cursor.getCount() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                boolean first = true;
                // Example: contact ids 5, 9 and 12 give "5,9,12", which Uri.encode turns into
                // "5%2C9%2C12". There is no DISTINCT on the outer query, so a contact with several
                // raw contacts appears once for each of them.
                while (CursorHelperKt.moveToNextSafely(cursor)) {
                    if (!first) {
                        stringBuffer.append(",");
                    } else {
                        first = false;
                    }
                    stringBuffer.append(CursorHelperKt.getLongSafely(cursor, 0, 0L));
                }
                // The deleted-row count is not checked.
                contentResolver.delete(
                        Uri.parse("content://com.android.contacts/contacts/batch_delete?contactsIds="
                                + Uri.encode(stringBuffer.toString())), null, null);
            } else {
                // nothing to delete
                return;
            }
        } catch (SecurityException e) {
            HwLog.e("PrivacyContactsCheckService", false, "onHandleWork, permission deny!");
        } catch (SQLException e) {
            HwLog.e("PrivacyContactsCheckService", false,
                    "onHandleWork, delete dirty contact catch query exception.");
        } catch (Exception e) {
            HwLog.e("PrivacyContactsCheckService", false, "onHandleWork, delete dirty contact catch exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        HwLog.i("PrivacyContactsCheckService", false, "onHandleWork end");
    }
}
