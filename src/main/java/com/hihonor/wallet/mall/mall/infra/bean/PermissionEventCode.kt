package com.hihonor.wallet.mall.mall.infra.bean

/**
 * Code for permission event.
 */
enum class PermissionEventCode(val code: Int) {
    /**
     * Each constant carries a distinct integer code, starting at 1.
     */
    REQUEST_PERMISSION(1),
    SIGN_AI_BASE_SERVICE(2),
    GET_BALANCE(3);
}
