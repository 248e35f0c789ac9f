/*
 * Suspend login check whose force flag defaults to false.
 */
package com.hihonor.wallet.user

interface User {
    /**
     * 是否登录
     */
    suspend fun isLogin(force: Boolean = false): Boolean
}
