/*
 * Default contact lookup hooks. getNormalizedNumber normalizes a number and URI-encodes it while
 * keeping '#' literal. The ATT call protection hooks return their index and cursor unchanged and
 * report the feature as disabled.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class HwCustContactInfoHelper {
    public String getNormalizedNumber(String number) {
        return Uri.encode(PhoneNumberUtils.normalizeNumber(number), "#");
    }

    public int setATTCallProtectFixedIndex(Context context, Cursor cursor, Uri lookupUri, String name, String photoId, String normalizedNumber, int index) {
        return index;
    }

    public boolean isAttCallprotectFeatureEnable() {
        return false;
    }

    public Cursor getAttCallprotectCursor(Cursor cursor) {
        return cursor;
    }
}
