/*
 * Extends the empty adapter hook without adding behavior; its constructor only forwards the
 * Context.
 */
package com.android.contacts.hap.calllog;

import android.content.Context;

public class HwCustCallLogMultiSelectionAdapterImpl extends HwCustCallLogMultiSelectionAdapter {
    public HwCustCallLogMultiSelectionAdapterImpl(Context context) {
        super(context);
    }
}
