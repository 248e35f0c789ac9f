@file:JvmName("CodeKt")

package com.hihonor.cloud.common.error

// define result code
private val CODE_SUCCESS = Code(0, "success")

/**
 * network link layer error
 */
val CODE_NETWORK_LINK_ERROR = Code(1, "network link layer error")


/**
 * network business layer error
 */
val CODE_NETWORK_BUSINESS_ERROR = Code(2, "network business layer error")

/**
 * Codes 253 to 255 sit apart from the link and business codes; only this one is public.
 */
val CODE_EXCEPTION = Code(253, "exception")
/**
 * Private, so the unknown and impossible codes are visible only within this file.
 */
private val CODE_UNKNOWN = Code(254, "unknown")
private val CODE_IMPOSSIBLE = Code(255, "Impossible")
