package com.hihonor.contacts.standardlib.hwsdk

import android.os.UserHandle
import android.os.UserManager
import com.hihonor.android.os.UserHandleEx

/**
 * The users of the device: the owner (system user), and the maker's parallel space (a user with
 * custom label 1) where the device has one. The privacy space is a user type of the maker's own
 * framework, which a device without it never has.
 */
object UserManagerF {
    private const val LABEL_PARALLEL_SPACE = 1

    @JvmStatic
    val isOwnerUser: Boolean
        get() = UserHandleEx.myUserId() == UserHandleEx.getIdentifier(UserHandleEx.OWNER)

    @JvmStatic
    fun getSystemUserHandle(): UserHandle = UserHandleEx.OWNER

    @JvmStatic
    fun getPrivacyUserInfo(userManager: UserManager): UserInfoF? = null

    @JvmStatic
    fun getParallelUserInfo(userManager: UserManager): UserInfoF? =
        userManager.users.firstOrNull { UserHandleEx.getCustomLabel(it.id) == LABEL_PARALLEL_SPACE }?.let { UserInfoF(it) }

    @JvmStatic
    fun isHwHiddenSpace(userManager: UserManager): Boolean = false

    @JvmStatic
    fun isManagedProfile(userManager: UserManager): Boolean = userManager.isManagedProfile
}
