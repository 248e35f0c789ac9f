package com.android.contacts.hwsdk;

import android.os.UserHandle;

import com.hihonor.android.os.UserHandleEx;

/**
 * UserHandleF
 */

public class UserHandleF {
    public static final UserHandle OWNER;
    /**
     * Static helpers only; the class cannot be instantiated.
     */
    private UserHandleF(){}
    static {
        // Read once when the class is initialized; the field keeps that same reference afterwards.
        OWNER = UserHandleEx.OWNER;
    }

    public static UserHandle getUserHandle(int uid) {
        return UserHandleEx.getUserHandle(uid);
    }

    public static UserHandle of(int uid) {
        return UserHandleEx.of(uid);
    }

    public static int getIdentifier(UserHandle token) {
        return UserHandleEx.getIdentifier(token);
    }

    public static int getUserId(int uid) {
        return UserHandleEx.getUserId(uid);
    }
}
