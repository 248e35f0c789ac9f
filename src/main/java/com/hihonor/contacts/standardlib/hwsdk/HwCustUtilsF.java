package com.hihonor.contacts.standardlib.hwsdk;

import com.hihonor.android.cust.HwCustUtils;

/**
 * Carrier customisation objects, under the name the standard library imports.
 */
public final class HwCustUtilsF {
    private HwCustUtilsF() {
    }

    public static Object createObj(Class<?> clazz, Object... params) {
        return HwCustUtils.createObj(clazz, params);
    }
}
