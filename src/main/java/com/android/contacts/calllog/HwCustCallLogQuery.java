/*
 * Empty base type for call log query customisation, extended by HwCustCallLogQueryImpl.
 */
package com.android.contacts.calllog;

public class HwCustCallLogQuery {
}
