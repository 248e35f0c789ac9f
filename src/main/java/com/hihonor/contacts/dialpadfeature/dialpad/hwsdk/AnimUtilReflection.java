package com.hihonor.contacts.dialpadfeature.dialpad.hwsdk;

import android.app.Activity;

/**
 * The phone maker's activity transition styles; here the platform's default transition (type 1:
 * open a settings screen) or none.
 */
public class AnimUtilReflection {
    private final Activity mActivity;

    public AnimUtilReflection(Activity activity) {
        mActivity = activity;
    }

    public void overrideTransition(int type) {
        if (mActivity != null && type == 1) {
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
