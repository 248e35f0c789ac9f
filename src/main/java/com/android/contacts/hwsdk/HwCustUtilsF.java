/*
 * Passes a class and a variable argument list to HwCustUtils.createObj and returns the resulting
 * Object.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.cust.HwCustUtils;

public class HwCustUtilsF {
    private HwCustUtilsF() {
    }

    public static Object createObj(Class<?> clazz, Object... params) {
        return HwCustUtils.createObj(clazz, params);
    }

}
