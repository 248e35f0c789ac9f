/*
 * Static pass-through to UserHandleEx: OWNER is copied once when the class loads, and each method
 * forwards its argument and returns the result unchanged.
 */
package com.android.contacts.hwsdk;

import android.os.UserHandle;

import com.hihonor.android.os.UserHandleEx;

/**
 * UserHandleF
 */

public class UserHandleF {
    public static final UserHandle OWNER;
    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private UserHandleF(){}
    static {
        OWNER = UserHandleEx.OWNER;
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandleEx.getUserHandle(userId);
    }

    public static UserHandle of(int userId) {
        return UserHandleEx.of(userId);
    }

    public static int getIdentifier(UserHandle user) {
        return UserHandleEx.getIdentifier(user);
    }

    public static int getUserId(int uid) {
        return UserHandleEx.getUserId(uid);
    }
}
