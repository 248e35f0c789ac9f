package com.android.contacts

/**
 * Every field defaults to null, so QueryObject() is valid; changing a field changes its hashCode,
 * which matters inside hashed collections.
 */
data class QueryObject(
    var number: String? = null,
    var details: PhoneCallDetails? = null,
    var views: PhoneCallDetailsViews? = null
)
