/*
 * A subclass of the empty hook type that only keeps the Context it is given.
 */
package com.android.contacts.hap.widget;

import android.content.Context;

public class HwCustAlphaScrollerImpl extends HwCustAlphaScroller {

    private Context mContext;

    public HwCustAlphaScrollerImpl(Context context) {
        super(context);
        mContext = context;
    }

}
