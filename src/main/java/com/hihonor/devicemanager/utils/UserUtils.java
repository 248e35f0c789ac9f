/*
 * Reports the calling process's uid and whether the Android user that owns it is unlocked, looked
 * up through UserManager; a missing UserManager counts as locked.
 */
package com.hihonor.devicemanager.utils;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

/**
 * 用户管理工具类
 *
 */
public class UserUtils {

    /**
     * 获取调用进程的uid，等效于调用Process.myUid()
     */
    public static int getUid() {
        return android.os.Process.myUid();
    }

    /**
     * 调用此接口的应用对应的用户是否被解锁
     *
     * @return user unlocked 或 不存在时返回false
     */
    public static boolean isUserUnlocked(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(UserManager.class);
        if (userManager == null) {
            DMLog.w("UserUtils",
                "UserManager service is null, cannot get status for user. return false");
            return false;
        }
        // The uid is mapped to its UserHandle, so the answer is for the user this process runs
        // under.
        return userManager.isUserUnlocked(UserHandle.getUserHandleForUid(UserUtils.getUid()));
    }
}
