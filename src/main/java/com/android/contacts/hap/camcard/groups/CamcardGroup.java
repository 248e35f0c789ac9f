package com.android.contacts.hap.camcard.groups;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;

/**
 * The groups the business-card recognition makes: their sync2 column carries the group title
 * the card app knows them by.
 */
public final class CamcardGroup {
    private static final String TAG = "CamcardGroup";

    private CamcardGroup() {
    }

    /**
     * Brings sync2 of each card group up to date with the group's current title.
     */
    public static void updateGroupSync2Title(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(Groups.CONTENT_URI,
                new String[] {Groups._ID, Groups.TITLE, Groups.SYNC2},
                Groups.SYNC2 + " IS NOT NULL AND " + Groups.DELETED + "=0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(1);
                if (TextUtils.isEmpty(title) || title.equals(cursor.getString(2))) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(Groups.SYNC2, title);
                resolver.update(ContentUris.withAppendedId(Groups.CONTENT_URI, cursor.getLong(0)), values, null, null);
            }
        } catch (RuntimeException e) {
            HwLog.e(TAG, "updateGroupSync2Title failed");
        }
    }
}
