/*
 * Reports encrypted calling as off for both cards and overall; init ignores its context.
 */
package com.android.contacts.util;

import android.content.Context;

public class HwCustEncryptCallUtils{
    public boolean isCallCard1Encrypt() {
        return false;

    }

    public boolean isCallCard2Encrypt() {
        return false;

    }

    public boolean isEncryptCallEnable() {
        return false;

    }
    public void init(Context context) {
    }

}
