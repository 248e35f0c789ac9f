package com.hihonor.carcontact.dial.calllog;

import android.content.res.Resources;
import android.provider.CallLog;
import android.text.TextUtils;

/**
 * Tells whether a call-log number can be called back.
 */
public class PhoneNumberHelper {
    private final Resources mResources;

    public PhoneNumberHelper(Resources resources) {
        mResources = resources;
    }

    /**
     * A number can be called when it is shown (allowed presentation) and not empty.
     */
    public boolean canPlaceCallsTo(CharSequence number, int presentation) {
        return presentation == CallLog.Calls.PRESENTATION_ALLOWED && !TextUtils.isEmpty(number);
    }
}
