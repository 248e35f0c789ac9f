/*
 * Holds one stored resource's url, local file path and expiry time.
 */
package com.hihonor.hm.h5.container.preload

data class LocalResInfo(
    val url: String = "",
    val absolutePath: String = "",
    val expires: Long = -1L,
)
