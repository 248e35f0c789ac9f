/*
 * Finishes itself right after creation when it has to ask for permissions or when a monkey test is
 * driving the device; otherwise it stays open with no content set here.
 */
package com.android.contacts.activities;

import android.app.ActivityManager;
import android.os.Bundle;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.InstanceProxy.DialtactsProxy;
import com.hihonor.contacts.standardlib.util.HelpUtils;

public class DialtactsViewActivity extends TransactionSafeActivity
        implements DialtactsProxy {
    private static final boolean DEBUG = HwLog.IS_HWDBG_ON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        // isUserAMonkey is true while the monkey stress-test tool drives the UI.
        if (ActivityManager.isUserAMonkey()) {
            HelpUtils.finishActivitySafely(this);
        }
    }
}
