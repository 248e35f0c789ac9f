/*
 * Supplies one shared HwCustEncryptCallUtils, created through HwCustUtilsF.createObj or, if that
 * returns null or an object of another type, by its plain constructor.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

import com.android.contacts.util.HwCustEncryptCallUtils;
import com.hihonor.contacts.standardlib.hwsdk.HwCustUtilsF;

public class EncryptCallUtils {
    private static HwCustEncryptCallUtils sCust;
    private static boolean sNeedInit = true;

    public static HwCustEncryptCallUtils getCust(Context context) {
        Object obj;
        if (sCust == null && (obj = HwCustUtilsF.createObj(HwCustEncryptCallUtils.class)) != null && (obj instanceof HwCustEncryptCallUtils)) {
            sCust = (HwCustEncryptCallUtils) obj;
        }
        if (sCust == null) {
            sCust = new HwCustEncryptCallUtils();
        }
        // init runs once, on the first call that passes a non-null context, and gets the
        // application context; calls with a null context before that return the object
        // uninitialised.
        if (sNeedInit && context != null) {
            sNeedInit = false;
            sCust.init(context.getApplicationContext());
        }
        return sCust;
    }
}
