/*
 * Formats a millisecond timestamp by passing the context, time and flags to
 * HwDateUtilsEx.formatChinaDateTime.
 */
package com.android.contacts.hwsdk;

import android.content.Context;

import com.hihonor.android.text.format.HwDateUtilsEx;

public class HwDateUtilsF {
    private HwDateUtilsF() {
    }

    public static String formatChinaDateTime(Context context, long millis, int flags) {
        return HwDateUtilsEx.formatChinaDateTime(context, millis, flags);
    }
}
