package com.android.contacts.hap.numbermark;

import android.content.Context;

import com.android.contacts.hap.service.NumberMarkInfo;
import com.hihonor.contacts.R;

/**
 * The texts shown for number marks.
 */
public class NumberMarkUtil {
    private NumberMarkUtil() {
    }

    /** The name of a mark type the app has a text for; null for the others. */
    public static String revertMarkTypeToMarkName(String markType, Context context, String description) {
        if ("high_risk".equals(markType)) {
            return context.getString(R.string.number_mark_high_risk);
        }
        return null;
    }

    /** "Name (n marks)", or "Name (n+ marks)" when the count is at the upper limit. */
    public static String appendMarkCount(Context context, NumberMarkInfo info, boolean isUpperLimit) {
        int count = info.getMarkedCount();
        return context.getResources().getQuantityString(isUpperLimit ? R.plurals.number_mark_count_upper_limit
                : R.plurals.number_mark_count, count, info.getName(), count);
    }
}
