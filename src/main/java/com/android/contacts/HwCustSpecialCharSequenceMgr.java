package com.android.contacts;

import android.content.Context;

/**
 * Carrier customisation of the device-identity codes. This base changes nothing: no SVN text, the
 * IMEI and MEID shown as they are.
 */
public class HwCustSpecialCharSequenceMgr {
    public String getSvnStr(Context context) {
        return null;
    }

    public void customizedMeidDisplayForBarcode(Context context) {
    }

    public void getCustomizedMEIDForBarcode(Context context) {
    }

    public void custImeiDisplayForBarcode(Context context, String imei) {
    }
}
