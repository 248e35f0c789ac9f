package com.android.contacts.hap.numbermark;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.hihonor.contacts.R;

import java.util.List;

/**
 * The marks (fraud, delivery, ...) that the number-identity app keeps for numbers.
 */
public class NumberMarkManager {
    public NumberMarkManager(Context context) {
    }

    /** Told when the number-identity app answered what the numbers of these entries can do. */
    public interface CapabilityQueryCallback {
        void refresh(List<DetailViewEntry> entryList);
    }

    /**
     * The marks kept on this phone for the number. The number-identity app that keeps them is
     * another app, not on this device: there are none.
     */
    public static Cursor getLocalMarkCursor(Context context, String number) {
        return null;
    }

    /**
     * Asks the number-identity app what the numbers can do (online calls, services); it answers
     * through the callback. That app is not on this device: no answer comes.
     */
    public void getCapabilityInfoAsync(String[] numbers, CapabilityQueryCallback callback) {
    }

    /** The mark text followed by who supplied the mark. */
    public static String appendSupplierInfo(Context context, String markText, String supplier) {
        if (isNotAppendSupplierInfo(supplier)) {
            return markText;
        }
        return context.getString(R.string.number_mark_supplier_info, markText, supplier);
    }

    /** No supplier to name. */
    public static boolean isNotAppendSupplierInfo(String supplier) {
        return TextUtils.isEmpty(supplier);
    }
}
