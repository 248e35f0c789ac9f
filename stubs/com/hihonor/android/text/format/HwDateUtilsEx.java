// Stand-in for the phone maker's framework class com.hihonor.android.text.format.HwDateUtilsEx (not served anywhere).
package com.hihonor.android.text.format;

import android.content.Context;
import android.text.format.DateUtils;

public class HwDateUtilsEx {
    public static String formatChinaDateTime(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context, millis, flags);
    }
}
