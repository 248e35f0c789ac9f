/*
 * Immutable call record; the private number cannot be read from outside, yet still counts in
 * equals, hashCode and copy.
 */
package com.android.contacts

data class DialerCallData(
    private val number: String?,
    val name: String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long,
    val callFeature: Int,
    val deviceType: Int
)
