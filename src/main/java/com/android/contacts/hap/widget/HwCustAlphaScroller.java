/*
 * An empty hook type built from a Context whose constructor does nothing.
 */
package com.android.contacts.hap.widget;

import android.content.Context;

public class HwCustAlphaScroller {

    public HwCustAlphaScroller(Context context) {

    }

}
