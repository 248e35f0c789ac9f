package com.android.contacts.activities;

import android.os.Bundle;

import com.hihonor.contacts.standardlib.util.HelpUtils;

/**
 * Empty activity that finishes itself as soon as its window gains focus.
 */
public class CardUnlockActivity extends BaseActivity {

    /**
     * Finishes on every focus change, gained or lost, because hasFocus is not checked.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HelpUtils.finishActivitySafely(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
