// Stand-in for the phone maker's framework class com.hihonor.android.os.UserHandleEx (not served anywhere).
package com.hihonor.android.os;

import android.os.UserHandle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserHandleEx {
    public static final UserHandle OWNER = UserHandle.of(0);

    private static final Map<Integer, Integer> LABELS = new ConcurrentHashMap<>();

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    /** The handle of a user; every caller passes a user id (UserInfo.id). */
    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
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

    /**
     * The maker's label of a user: 1 marks a parallel space, 2 a privacy (hidden) space; a plain
     * phone has none.
     */
    public static int getCustomLabel(int userId) {
        return LABELS.getOrDefault(userId, 0);
    }

    /** Labels a user, as the framework does when it creates a space (a test or the start runner here). */
    public static void setCustomLabel(int userId, int label) {
        LABELS.put(userId, label);
    }
}
