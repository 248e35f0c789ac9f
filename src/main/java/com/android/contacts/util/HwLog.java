package com.android.contacts.util;

/**
 * The contacts app's log, under the name most of the app imports: the standard library's HwLog.
 */
public final class HwLog extends com.hihonor.contacts.standardlib.log.HwLog {
    private HwLog() {
    }
}
