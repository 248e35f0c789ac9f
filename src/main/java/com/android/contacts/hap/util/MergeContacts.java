/*
 * Joins each group of contact ids into one contact by writing keep-together aggregation exceptions
 * between their raw contacts. For each group, mergeRawContacts gets the non-deleted raw contact
 * ids from rawContactIds and pairs the first, lowest id with every other one. The pairs from all
 * groups go out in a single applyBatch. totalContacts and mergeType are only logged.
 */
package com.android.contacts.hap.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Joins duplicate contacts: each group of contact ids becomes one contact, its raw contacts kept
 * together.
 */
public final class MergeContacts {
    private static final String TAG = "MergeContacts";

    private MergeContacts() {
    }

    public static void mergeRawContacts(Context context, Collection<? extends Collection<Long>> contactGroups,
            int totalContacts, int mergeType) {
        if (context == null || contactGroups == null) {
            return;
        }
        HwLog.i(TAG, false, "merge %{public}d groups, type %{public}d", totalContacts, mergeType);
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Collection<Long> contactIds : contactGroups) {
            List<Long> rawIds = rawContactIds(resolver, contactIds);
            // Each pair links the anchor to one other raw contact. For raw ids 5, 8 and 12 the ops
            // are (5,8) and (5,12). A group with fewer than two raw contacts adds no op.
            for (int i = 1; i < rawIds.size(); i++) {
                ops.add(ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI)
                        .withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER)
                        .withValue(AggregationExceptions.RAW_CONTACT_ID1, rawIds.get(0))
                        .withValue(AggregationExceptions.RAW_CONTACT_ID2, rawIds.get(i)).build());
            }
        }
        // When no group had two raw contacts there is nothing to write.
        if (ops.isEmpty()) {
            return;
        }
        // A failed batch is only logged, so the caller cannot tell whether the merge happened.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            HwLog.e(TAG, "merge contacts failed");
        }
    }

    private static List<Long> rawContactIds(ContentResolver resolver, Collection<Long> contactIds) {
        List<Long> rawIds = new ArrayList<>();
        if (contactIds == null || contactIds.isEmpty()) {
            return rawIds;
        }
        // Each id becomes a bind argument with one "?" per id. For example, 3 ids give "contact_id
        // IN (?,?,?) AND deleted=0".
        String[] args = new String[contactIds.size()];
        int i = 0;
        for (Long id : contactIds) {
            args[i++] = String.valueOf(id);
        }
        String selection = RawContacts.CONTACT_ID + " IN (" + TextUtils.join(",", java.util.Collections.nCopies(args.length, "?"))
                + ") AND " + RawContacts.DELETED + "=0";
        // Sorting by _ID makes the first id the smallest, which is the anchor of every pair.
        // try-with-resources closes the cursor, and a null cursor yields an empty list.
        try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID}, selection, args,
                RawContacts._ID)) {
            while (cursor != null && cursor.moveToNext()) {
                rawIds.add(cursor.getLong(0));
            }
        }
        return rawIds;
    }
}
