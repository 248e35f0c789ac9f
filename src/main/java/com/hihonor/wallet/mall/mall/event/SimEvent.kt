package com.hihonor.wallet.mall.mall.event

/**
 * Event for a SIM state change
 *
 * @property state the TelephonyManager SIM state of the default SIM
 */
data class SimEvent(val state: Int)
