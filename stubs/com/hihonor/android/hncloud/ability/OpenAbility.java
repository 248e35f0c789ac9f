// Stand-in for the phone maker's framework class com.hihonor.android.hncloud.ability.OpenAbility (not served anywhere).
package com.hihonor.android.hncloud.ability;

import android.content.Context;

/** Opens a page of the maker's cloud app; the app is absent on a plain phone, so this starts nothing. */
public class OpenAbility {
    private final Context mContext;

    public OpenAbility(Context context) {
        mContext = context;
    }

    public void open(String params) {
    }
}
