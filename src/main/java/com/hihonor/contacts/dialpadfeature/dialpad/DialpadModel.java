/*
 * initCallRecord checks once whether the call-record list activity resolves on the device;
 * hasCallRecord returns that cached answer, which is false before init or when the context is
 * null.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.Intent;

/**
 * Whether a call-recording screen is there for the options menu.
 */
public class DialpadModel {
    private static final String RECORD_ASSISTANT_PACKAGE = "com.hihonor.recordassistant";
    private static final String RECORD_LIST_ACTIVITY = "com.hihonor.recordassistant.activity.CallRecordLogActivity";

    private boolean mHasCallRecord;

    public void initCallRecord(Context context) {
        if (context == null) {
            mHasCallRecord = false;
            return;
        }
        Intent intent = new Intent().setClassName(RECORD_ASSISTANT_PACKAGE, RECORD_LIST_ACTIVITY);
        // An explicit component that no installed activity matches makes resolveActivity return
        // null.
        mHasCallRecord = intent.resolveActivity(context.getPackageManager()) != null;
    }

    public boolean hasCallRecord() {
        return mHasCallRecord;
    }
}
