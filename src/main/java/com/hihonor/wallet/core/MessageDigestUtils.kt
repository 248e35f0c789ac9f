/*
 * Offers hex encoding of byte arrays, a SHA-256 digest of a string returned as lowercase hex, and
 * extraction of the text following a separator.
 */
package com.hihonor.wallet.core

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MessageDigestUtils {
    /**
     *  字节数组转16进制字符串
     */
    fun toHex(byteArray: ByteArray): String {
        return with(StringBuilder()) {
            byteArray.forEach {
                // Masking removes sign extension, so byte -1 becomes 255, written as "ff".
                val hex = it.toInt() and (0xFF)
                val hexStr = Integer.toHexString(hex)
                // Single-digit values get a leading zero so every byte is two characters; 0x0a
                // becomes "0a".
                if (hexStr.length == 1) {
                    append("0").append(hexStr)
                } else {
                    append(hexStr)
                }
            }
            toString()
        }
    }

    /**
     * 摘要
     */
    @Throws(NoSuchAlgorithmException::class)
    fun sha256(str: String): String {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes as UTF-8, so the digest is of the UTF-8 bytes.
        val bytes: ByteArray = messageDigest.digest(str.toByteArray()) //转换并返回摘要
        return MessageDigestUtils.toHex(bytes)
    }

    /**
     * 获取baseStr之后的字段
     */
    fun getStrAfter(query: String, baseStr: String): String {
        if (query.isEmpty()) {
            return ""
        }
        // Returns the text between the first and second occurrence of baseStr; "a=1&b=2" split on
        // "a=" gives "1&b=2".
        val strs: List<String> = query.split(baseStr)
        return strs[1]
    }
}
