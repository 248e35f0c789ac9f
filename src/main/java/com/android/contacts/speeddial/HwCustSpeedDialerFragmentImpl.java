/*
 * Reads whether predefined speed-dial numbers are editable from a global setting instead of always
 * allowing edits.
 */
package com.android.contacts.speeddial;

import android.content.Context;

import com.hihonor.contacts.standardlib.util.SettingsWrapper;

public class HwCustSpeedDialerFragmentImpl extends HwCustSpeedDialerFragment {

	public HwCustSpeedDialerFragmentImpl(Context context) {
		super(context);
    }
    
    public boolean isPredefinedSpeedNumberEditable(){
        // With no context the setting cannot be read, so this falls back to editable, the same as
        // the setting's default.
        if(mContext == null) {
            return true;
        }
        return SettingsWrapper.GlobalWrapper.getGlobalBoolean(mContext.getContentResolver(),
                "predefined_speednum_editable", true);
    }
}
