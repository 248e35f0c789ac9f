/*
 * Expired when expires is before now, so the default -1 always counts as expired.
 */
@file:JvmName("LocalResInfoKt")

package com.hihonor.hm.h5.container.preload

fun LocalResInfo.isExpired(): Boolean {
    val now = System.currentTimeMillis()
    return expires < now
}
