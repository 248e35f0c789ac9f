/*
 * Empty hook type whose constructor accepts a Context but stores nothing.
 */
package com.android.contacts.hap.calllog;

import android.content.Context;

public class HwCustCallLogMultiSelectionAdapter {
    public HwCustCallLogMultiSelectionAdapter(Context context) {
    }
}
