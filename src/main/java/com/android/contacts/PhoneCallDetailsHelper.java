package com.android.contacts;

import android.content.Context;

import com.android.contacts.calllog.PhoneNumberHelper;
import com.hihonor.contacts.standardlib.CallTypeHelper;

/**
 * Settings the call history rows of the detail screen are drawn with. The rows read the time
 * format and the carrier settings each time they bind, so nothing is kept here to reset.
 */
public class PhoneCallDetailsHelper {
    public PhoneCallDetailsHelper(Context context, CallTypeHelper callTypeHelper,
            PhoneNumberHelper phoneNumberHelper) {
    }

    public void resetTimeFormats() {
    }

    public void updateCustSetting() {
    }
}
