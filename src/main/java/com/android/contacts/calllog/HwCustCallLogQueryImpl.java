/*
 * Subclass of the empty HwCustCallLogQuery that holds only a log tag field.
 */
package com.android.contacts.calllog;

public class HwCustCallLogQueryImpl extends HwCustCallLogQuery {
    private String TAG = "HwCustCallLogQueryImpl";
}
