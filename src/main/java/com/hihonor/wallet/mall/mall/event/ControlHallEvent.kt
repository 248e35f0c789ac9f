package com.hihonor.wallet.mall.mall.event

/**
 * Event for controlling hall.
 *
 * @property flag
 */
class ControlHallEvent(val flag: Boolean)
