/*
 * Reads whether SIP is enabled from a boolean config resource, defaulting to true when the context
 * or its resources are null.
 */
package com.android.contacts.util;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.contacts.R;

public class HwCustPhoneCapabilityTester {
    /**Get sip feature configuration flag.*/
    public boolean includeSipFeature(Context context) {
        if (null == context) {
            return true;
        }

        Resources res = context.getResources();
        if (null == res) {
            return true;
        } else {
            return res.getBoolean(R.bool.config_sip_enabled);
        }
    }
}
