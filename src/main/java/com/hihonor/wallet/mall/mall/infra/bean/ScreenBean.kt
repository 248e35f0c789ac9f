package com.hihonor.wallet.mall.mall.infra.bean

/**
 * The screen bean as data.
 *
 */
data class ScreenBean(
    private val screeWidth: Int? = 0,
    private val screeHeight: Int? = 0,
)
