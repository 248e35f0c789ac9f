/*
 * Immutable value holding a name, normalized number, country ISO, lookup URI and duration.
 */
package com.hihonor.contacts.dialpadfeature.dialpad

data class RoamingData(
    val name: String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long
)
