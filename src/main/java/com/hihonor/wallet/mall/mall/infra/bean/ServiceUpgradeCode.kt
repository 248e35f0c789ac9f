package com.hihonor.wallet.mall.mall.infra.bean

/**
 * Code for service start or pause or cancel.
 */
enum class ServiceUpgradeCode(val code: Int) {
    /**
     * Codes run 0 to 2 in declaration order and stay distinct.
     */
    START(0),
    PAUSE(1),
    CANCEL(2);
}
