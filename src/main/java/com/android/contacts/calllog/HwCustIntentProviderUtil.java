/*
 * Base hooks that add no extras to a call log intent, whether built from a call type pair or from
 * a cursor row.
 */
package com.android.contacts.calllog;

import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;

public class HwCustIntentProviderUtil {
    public void addCustomizedIntentExtras(Intent intent, Pair<Integer, Integer> type) {
    }

    public void addCustomizedIntentExtras(Intent intent, Cursor cursor) {
    }
}
