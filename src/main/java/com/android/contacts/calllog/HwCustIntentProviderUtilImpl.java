/*
 * Adds the call log type and an ECID flag to an intent when name ID support is on, taking the type
 * either from a pair or from a cursor row. Both overloads do nothing when the intent or the source
 * is null.
 */
package com.android.contacts.calllog;

import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;

import com.android.contacts.util.HwCustContactFeatureUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;

public class HwCustIntentProviderUtilImpl extends HwCustIntentProviderUtil {
    @Override
    public void addCustomizedIntentExtras(Intent intent, Pair<Integer, Integer> type) {
        if (HwCustContactFeatureUtils.isSupportNameId() && intent != null && type != null) {
            // The first value is sent only when the second is positive; otherwise -1 is sent. For
            // example, (3, 0) sends -1 and (3, 2) sends 3.
            intent.putExtra("EXTRA_CALL_LOG_TYPE", type.second.intValue() > 0 ? type.first.intValue() : -1);
            intent.putExtra("EXTRA_IS_ECID_NUMBER", true);
        }
    }

    @Override
    public void addCustomizedIntentExtras(Intent intent, Cursor cursor) {
        if (intent != null && cursor != null && HwCustContactFeatureUtils.isSupportNameId()) {
            int columeIndex = cursor.getColumnIndex("type");
            // A cursor with no "type" column adds neither extra, so the ECID flag appears only
            // together with a call type.
            if (columeIndex != -1) {
                intent.putExtra("EXTRA_CALL_LOG_TYPE", CursorHelperKt.getIntSafely(cursor, columeIndex, 1));
                intent.putExtra("EXTRA_IS_ECID_NUMBER", true);
            }
        }
    }
}
