package com.hihonor.wallet.mall.mall.event

/**
 * Event for providing the sms parse status.
 */
data class SendSmSEvent(val isActive: Boolean)
