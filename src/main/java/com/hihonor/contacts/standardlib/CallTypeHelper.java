package com.hihonor.contacts.standardlib;

import android.content.Context;

/**
 * The call-type texts and icons of the call lists, for the context they are shown in.
 */
public class CallTypeHelper {
    private final Context mContext;

    public CallTypeHelper(Context context) {
        mContext = context;
    }
}
