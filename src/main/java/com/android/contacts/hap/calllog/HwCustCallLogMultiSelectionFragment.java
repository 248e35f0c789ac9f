/*
 * Provides a no-op hook: updateAdapterForHotlineNumbers leaves the given adapter unchanged.
 */
package com.android.contacts.hap.calllog;

import android.content.Context;

public class HwCustCallLogMultiSelectionFragment {
    public void updateAdapterForHotlineNumbers(Context context, CallLogMultiSelectionAdapter adapter) {
    }
}
