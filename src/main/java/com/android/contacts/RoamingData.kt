/*
 * Immutable call record like DialerCallData, without the number, feature and device fields.
 */
package com.android.contacts

data class RoamingData(
    val name : String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long
)
