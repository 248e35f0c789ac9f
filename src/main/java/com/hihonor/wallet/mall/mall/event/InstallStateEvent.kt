package com.hihonor.wallet.mall.mall.event

/**
 * Event for package install state changing.
 *
 * @property pkg
 * @property percent
 * @property state
 */
data class InstallStateEvent(
    val pkg: String,
    val percent: Int,
    val state: Int
)
