/*
 * Pairs a numeric result code with a message; equality and hashing compare only the numeric code.
 */
package com.hihonor.cloud.common.error

import androidx.annotation.Keep

@Keep
data class Code(val code: Int, val message: String) {
    override fun equals(other: Any?): Boolean = when (other) {
        is Code -> other.code == this.code
        else -> false
    }

    override fun hashCode(): Int = code.hashCode()
}
