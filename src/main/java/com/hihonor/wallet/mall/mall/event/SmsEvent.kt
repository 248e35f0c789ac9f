package com.hihonor.wallet.mall.mall.event

/**
 * Event for SMS
 *
 * @property phoneNumber
 * @property timestamp
 * @property amount
 * @property unit
 * @property totalFlow
 * @property type
 * @property isActive
 */
data class SmsEvent(
    val type: String,
    val amount: String,
    val phoneNumber: String,
    val unit: String,
    val timestamp: Long,
    val totalFlow: String,
    val isActive: Boolean,
)
