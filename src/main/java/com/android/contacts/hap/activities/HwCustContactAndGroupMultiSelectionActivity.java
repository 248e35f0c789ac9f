/*
 * Default answers for the multi-selection screen: voice calling is reported as supported and
 * recents stay visible, and both can be overridden.
 */
package com.android.contacts.hap.activities;

import android.content.Context;

public class HwCustContactAndGroupMultiSelectionActivity {

    protected Context mContext;
    public HwCustContactAndGroupMultiSelectionActivity(Context context) {
        mContext = context;
    }
    public boolean isVoiceCapable() {
        return true;
    }

    public boolean isHideRecents() {
        return false;
    }
}
