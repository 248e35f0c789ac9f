package com.hihonor.cloud.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy

/**
 * Each call builds a new Gson that parses untyped JSON numbers lazily instead of as Double.
 */
object GsonUtil {
    fun gson(): Gson =
        GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()
}
