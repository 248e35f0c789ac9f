/*
 * Sends a dial-portal usage event through MainUsageReport.
 */
package com.android.contacts.statistical;

import android.content.Context;

import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;

import java.util.Locale;

public final class DialpadReport {
    private DialpadReport() {
    }

    public static void reportDialPortal(Context context, int dial) {
        // The fold state is written as 1 or 0; Locale.ROOT keeps the digits ASCII.
        MainUsageReport.report(context, 1005,
                String.format(Locale.ROOT, "{DIAL:%d,IS_VERTICAL_INWARD_FOLD_STATE:%d}",
                        dial, FoldDeviceUtils.isVerticalInwardFoldState() ? 1 : 0));
    }
}
