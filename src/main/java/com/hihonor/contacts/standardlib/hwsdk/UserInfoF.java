package com.hihonor.contacts.standardlib.hwsdk;

import android.content.pm.UserInfo;

/**
 * A user of the device, as the user manager describes it.
 */
public class UserInfoF {
    private final UserInfo mUserInfo;

    public UserInfoF(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public int getUserInfoId() {
        return mUserInfo.id;
    }
}
