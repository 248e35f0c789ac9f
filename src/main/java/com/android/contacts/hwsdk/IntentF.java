/*
 * Forwards to IntentEx for the privileged call action string, and to IntentExEx for adding flags
 * to an Intent, returning what those calls return.
 */
package com.android.contacts.hwsdk;

import android.content.Intent;

import com.hihonor.android.content.IntentEx;
import com.hihonor.android.content.IntentExEx;

public class IntentF {
    private IntentF() {
    }

    public static String getActionCallPrivileged() {
        return IntentEx.getActionCallPrivileged();
    }

    public static Intent addHwFlags(Intent intent, int flags) {
        return IntentExEx.addHwFlags(intent, flags);
    }
}
