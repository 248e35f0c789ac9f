package com.hihonor.wallet.mall.mall.event

/**
 * Event sent when the mall tab is selected
 *
 * @property state 1 when the tab is selected
 */
data class TabEvent(val state: Int)
