package com.hihonor.wallet.mall.mall.event

/**
 * Event for permission checking result.
 *
 * @property code
 * @property permissionName
 */
data class PermissionEvent(val code: Int, private val permissionName: String = "")
