/*
 * Mutable holder pairing a number with its call details and the views showing them.
 */
package com.android.contacts

import com.hihonor.contacts.dialpadfeature.dialpad.PhoneCallDetailsViews

data class QueryObject(
    var number: String? = null,
    var details: PhoneCallDetails? = null,
    var views: PhoneCallDetailsViews? = null
)
