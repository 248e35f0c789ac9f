/*
 * Default speed-dial customization: holds a context and reports predefined speed-dial numbers as
 * always editable.
 */
package com.android.contacts.speeddial;

import android.content.Context;

public class HwCustSpeedDialerFragment {

    Context mContext = null;

    public HwCustSpeedDialerFragment(Context context) {
        this.mContext = context;
    }

    public boolean isPredefinedSpeedNumberEditable(){
        return true;
    }
}
