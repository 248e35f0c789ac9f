/*
 * Returns the privileged call intent action exactly as IntentEx supplies it.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.hihonor.android.content.IntentEx;

/**
 * Encapsulating the hiave api IntentEx
 */
public class IntentF {
    public static String getActionCallPrivileged() {
        return IntentEx.getActionCallPrivileged();
    }
}
