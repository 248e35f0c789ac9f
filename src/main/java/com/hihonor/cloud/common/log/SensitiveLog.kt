package com.hihonor.cloud.common.log

/** Masks personal data before it is written to the log. */
object SensitiveLog {
    private const val MASK = '*'

    /** Keeps the first and last quarter of the text, masks the middle. */
    fun hideMarkStr(str: String?): String {
        if (str.isNullOrEmpty()) return ""
        val keep = str.length / 4
        return str.take(keep) + MASK.toString().repeat(str.length - 2 * keep) + str.takeLast(keep)
    }

    /** Masks every digit run longer than 4, such as ids, numbers and tokens inside a log line. */
    fun hideMarkLog(str: String?): String {
        if (str.isNullOrEmpty()) return ""
        return Regex("\\d{5,}|[A-Za-z0-9_-]{16,}").replace(str) { hideMarkStr(it.value) }
    }

    /** Keeps the first 3 and last 4 characters of a phone number or account. */
    fun hidePhoneStr(str: String?): String {
        if (str.isNullOrEmpty()) return ""
        if (str.length <= 7) return hideMarkStr(str)
        return str.take(3) + MASK.toString().repeat(str.length - 7) + str.takeLast(4)
    }
}
