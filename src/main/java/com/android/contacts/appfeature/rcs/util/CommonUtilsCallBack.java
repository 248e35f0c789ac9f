/*
 * Static forwarder to an ICommonUtilsCallBack that CommonUtilsProvider.transferCommonUtilsInstance
 * stores through setInstance. Until that has happened, both calls only log an error, and
 * formatNumber returns an empty string, not null.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;

public class CommonUtilsCallBack {

    private static final String TAG = "CommonUtilsCallBack";

    private static ICommonUtilsCallBack iCommonUtilsCallBack;

    /**
     * Package-private. Each call replaces the stored instance, and passing null puts the class
     * back into its logging-only state.
     */
    static void setInstance(ICommonUtilsCallBack iCommonUtilsCallBack) {
        CommonUtilsCallBack.iCommonUtilsCallBack = iCommonUtilsCallBack;
    }

    public static String formatNumber(Context context, String number) {
        String formatNumber = "";
        if (iCommonUtilsCallBack != null) {
            formatNumber = iCommonUtilsCallBack.formatNumber(context, number);
        } else {
            HwLog.e(TAG, "iCommonUtilsCallBack is null in formatNumber");
        }
        return formatNumber;
    }

    public static void initSimAndAccount() {
        if (iCommonUtilsCallBack != null){
            iCommonUtilsCallBack.initSimAndAccount();
        } else {
            HwLog.e(TAG, "iCommonUtilsCallBack is null in initSimAndAccount");
        }
    }

}
