package com.hihonor.cloud.common.utils

import com.hihonor.cloud.common.log.LogX
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.KeyGenerator

object SecureRandomUtil {
    /**
     * Returns an instance of [SecureRandom], which represents the best cryptographically
     * secure random number generator available.
     *
     * @return an object to generate cryptographically strong random numbers.
     */
    fun getSecureRandom(): SecureRandom {
        return try {
            // Throws NoSuchAlgorithmException when no strong algorithm is configured. That case is
            // handled below.
            val secureRandom: SecureRandom = SecureRandom.getInstanceStrong()
            // 用该实例初始化一个AES密钥生成器
            KeyGenerator.getInstance("AES").apply { init(256, secureRandom) }
            secureRandom
        } catch (e: NoSuchAlgorithmException) {
            LogX.e("SecureRandomFactory", "getInstanceStrong NoSuchAlgorithmException")
            // Falls back to the default SecureRandom, so callers still get an instance.
            SecureRandom()
        }
    }
}
