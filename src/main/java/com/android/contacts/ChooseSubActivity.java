package com.android.contacts;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;

import com.android.contacts.util.HwLog;

/**
 * Places the call of the launch intent (a tel: URI from a contact card widget, or the
 * CHOOSE_SUB_INNER of the detail page, the call log and the dial pad) through telecom, which asks
 * for the SIM or the device when several can call, then closes.
 */
public class ChooseSubActivity extends Activity {
    private static final String TAG = "ChooseSubActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri number = getIntent().getData();
        if (number != null) {
            try {
                getSystemService(TelecomManager.class).placeCall(number, getIntent().getExtras());
            } catch (SecurityException e) {
                HwLog.e(TAG, false, "placeCall without permission");
            }
        }
        finish();
    }
}
