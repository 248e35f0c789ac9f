package com.hihonor.wallet.mall.mall.event

/**
 * Event for package install state changing.
 *
 * @property packageName
 * @property code
 */
data class ServiceUpgradeEvent(val packageName: String, val code: Int)
