/*
 * Contact count for one SIM slot; count is mutable so the task can fill it in.
 */
package com.android.contacts.hap.copy

data class SimContactsCountModel(
    val slotId: Int,
    var count: Int
)
