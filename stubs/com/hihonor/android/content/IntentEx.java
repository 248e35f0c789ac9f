// Stand-in for the phone maker's framework class com.hihonor.android.content.IntentEx (not served anywhere).
package com.hihonor.android.content;

public class IntentEx {
    public static String getActionCallPrivileged() {
        return "android.intent.action.CALL_PRIVILEGED";
    }
}
