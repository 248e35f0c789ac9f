/*
 * At construction, reads a number-format string and a special-format flag from system properties,
 * defaulting to an empty string and false. The other two fields keep their initial null and 0. No
 * methods are declared beyond the constructor.
 */
package com.android.contacts.util;

import com.android.contacts.hwsdk.SystemPropertiesF;

public class HwCustPhoneNumberFormattingTextWatcherExImpl extends
        HwCustPhoneNumberFormattingTextWatcherEx {

    private String mFormatStr = null;
    private boolean isSpecialNum = false;
    private String mSprintFomatNumber = null;
    private int mNumberSpecial = 0;

    public HwCustPhoneNumberFormattingTextWatcherExImpl() {
        mFormatStr = SystemPropertiesF.get("ro.config.numformat", "");
        isSpecialNum = SystemPropertiesF
                .getBoolean("ro.config.special_format_turnum", false);
    }
}
