/*
 * Holds a source and a destination SharedPreferences and opens an Editor on each in the
 * constructor. A null preferences argument leaves its matching editor null, so callers must check
 * for null before editing.
 */
package com.android.contacts.hap;

import android.content.SharedPreferences;

public class SharedPreferencesTransfer {

    private SharedPreferences mFrom;

    private SharedPreferences mTo;

    private SharedPreferences.Editor mEditorFrom;

    private SharedPreferences.Editor mEditorTo;

    public SharedPreferencesTransfer(SharedPreferences from, SharedPreferences to) {
        mFrom = from;
        mTo = to;
        if (mFrom != null) {
            mEditorFrom = mFrom.edit();
        } else {
            mEditorFrom = null;
        }

        if (mTo != null) {
            mEditorTo = mTo.edit();
        } else {
            mEditorTo = null;
        }
    }

}
