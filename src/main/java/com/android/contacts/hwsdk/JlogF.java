/*
 * Every method ignores its arguments and returns 0, so a call through this class changes nothing.
 */
package com.android.contacts.hwsdk;

public class JlogF {
    private JlogF() {
    }

    public static int d(int jlogId, String msg) {
        return 0;
    }

    public static int enableDebug(String str, String str2) {
        return 0;
    }

    public static int disableDebug(String str, String str2) {
        return 0;
    }
}
