// Stand-in for the phone maker's framework class com.hihonor.android.os.UserHandleEx (not served anywhere).
package com.hihonor.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle OWNER = UserHandle.of(0);

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static UserHandle getUserHandle(int uid) {
        return UserHandle.getUserHandleForUid(uid);
    }

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }

    public static int getIdentifier(UserHandle user) {
        return user.getIdentifier();
    }

    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }

    /** The maker's label of a user: 1 marks a parallel space; a plain phone has none. */
    public static int getCustomLabel(int userId) {
        return 0;
    }
}
