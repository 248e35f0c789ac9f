package com.android.contacts.appfeature.rcs.callback;

import android.content.Context;

/**
 * Host helpers the RCS module calls back into.
 */
public interface ICommonUtilsCallBack {
    String formatNumber(Context context, String number);

    void initSimAndAccount();
}
