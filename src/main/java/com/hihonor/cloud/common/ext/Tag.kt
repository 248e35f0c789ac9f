/*
 * Gives every object a TAG made from its runtime class's simple name.
 */
package com.hihonor.cloud.common.ext

val Any.TAG: String
    get() = javaClass.simpleName
