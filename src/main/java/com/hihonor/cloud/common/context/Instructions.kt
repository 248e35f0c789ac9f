/*
 * Serializable holder of seven nullable strings; each defaults to an empty string, so omitted
 * arguments come out empty, while an explicit null is still accepted.
 */
package com.hihonor.cloud.common.context

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class Instructions(
        val unlock: String? = "",
        val temp: String? = "",
        val charge: String? = "",
        val horn: String? = "",
        val boot: String? = "",
        val flash: String? = "",
        val window: String? = ""
) : Serializable
