/*
 * A value holder for one dialer call entry, with data-class equality, copy and toString.
 */
package com.hihonor.contacts.dialpadfeature.dialpad

data class DialerCallData(
    val number: String?,
    val name: String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long,
    val callFeature: Int,
    val deviceType: Int,
    val searchResultType: Int
)
