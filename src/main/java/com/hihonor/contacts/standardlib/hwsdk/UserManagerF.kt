package com.hihonor.contacts.standardlib.hwsdk

import android.os.UserHandle
import android.os.UserManager
import com.hihonor.android.os.UserHandleEx

/**
 * The users of the device: the owner (system user), and the maker's parallel space (a user with
 * custom label 1) and privacy space (a hidden space, custom label 2) where the device has them.
 */
object UserManagerF {
    private const val LABEL_PARALLEL_SPACE = 1
    private const val LABEL_PRIVACY_SPACE = 2

    @JvmStatic
    val isOwnerUser: Boolean
        get() = UserHandleEx.myUserId() == UserHandleEx.getIdentifier(UserHandleEx.OWNER)

    @JvmStatic
    fun getSystemUserHandle(): UserHandle = UserHandleEx.OWNER

    @JvmStatic
    fun getPrivacyUserInfo(userManager: UserManager): UserInfoF? =
        userManager.users.firstOrNull { UserHandleEx.getCustomLabel(it.id) == LABEL_PRIVACY_SPACE }?.let { UserInfoF(it) }

    @JvmStatic
    fun getParallelUserInfo(userManager: UserManager): UserInfoF? =
        userManager.users.firstOrNull { UserHandleEx.getCustomLabel(it.id) == LABEL_PARALLEL_SPACE }?.let { UserInfoF(it) }

    @JvmStatic
    fun isHwHiddenSpace(userManager: UserManager): Boolean =
        UserHandleEx.getCustomLabel(UserHandleEx.myUserId()) == LABEL_PRIVACY_SPACE

    @JvmStatic
    fun isManagedProfile(userManager: UserManager): Boolean = userManager.isManagedProfile
}
