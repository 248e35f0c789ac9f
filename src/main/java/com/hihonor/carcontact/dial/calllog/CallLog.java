/*
 * Holds the call log content URI as a nested Calls contract class.
 */
package com.hihonor.carcontact.dial.calllog;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * CallLog provider contract.
 */
public class CallLog {
public static class Calls implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://call_log/calls");
}
}
