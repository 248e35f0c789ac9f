/*
 * Encrypts and decrypts strings with AES-GCM using a 256-bit key kept in the Android keystore
 * under a fixed alias, creating the key on first use. encrypt produces the Base64 IV and the
 * Base64 ciphertext joined by a colon, and decrypt splits that form back apart, so the two must
 * stay in step. Both share one lazily built Cipher and one keystore handle, and both are
 * synchronized on the object so their calls never overlap on that cipher. Failures are logged and
 * turned into an empty string rather than thrown.
 */
package com.hihonor.cloud.common.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.text.Charsets

object AESUtil {
    //保证单例
    private val keyStore: KeyStore by lazy {
        // The Android keystore must be loaded, with a null parameter, before aliases or entries
        // can be read.
        KeyStore.getInstance("AndroidKeyStore")
            .apply {
                load(null)
            }
    }

    //保证单例
    private val cipher: Cipher by lazy {
        Cipher.getInstance("AES/GCM/NoPadding")
    }

    @Synchronized
    fun encrypt(content: String, key: SecretKey? = getKeyFromKeyStore()): String {
        try {
            if (content.isBlank()){
                return ""
            }

            // No IV is passed, so the provider picks a fresh random one, which is read back from
            // cipher.iv below.
            cipher.init(
                Cipher.ENCRYPT_MODE,
                key
            )

            val encrypted = cipher.doFinal(content.toByteArray(Charsets.UTF_8))
            //IV 必须和密文拼接在一起！
            return "${Base64.encodeToString(cipher.iv, Base64.DEFAULT)}:" +
                    Base64.encodeToString(encrypted, Base64.DEFAULT)

        } catch (e: NoSuchPaddingException) {
            LogX.e(TAG, "encrypt", e)
        } catch (e: NoSuchAlgorithmException) {
            LogX.e(TAG, "encrypt", e)
        } catch (e: InvalidAlgorithmParameterException) {
            LogX.e(TAG, "encrypt", e)
        } catch (e: InvalidKeyException) {
            LogX.e(TAG, "encrypt", e)
        } catch (e: BadPaddingException) {
            LogX.e(TAG, "encrypt", e)
        } catch (e: IllegalBlockSizeException) {
            LogX.e(TAG, "encrypt", e)
        } catch (e: Exception) {
            LogX.e(TAG, "encrypt", e)
        }

        return ""
    }

    @Synchronized
    fun decrypt(content: String, key: SecretKey? = getKeyFromKeyStore()): String {
        try {
            // Empty or colon-free input returns the same empty string as a failed decryption.
            if (content.isBlank() || !content.contains(":")) {
                return ""
            }
            // Base64 output never contains ':', so text from encrypt splits into exactly two
            // parts.
            val list = content.split(":")
            //IV 和密文是要分开的
            val iv = Base64.decode(list[0], Base64.DEFAULT)
            val decodeContent = Base64.decode(list[1], Base64.DEFAULT)
            // The 128-bit tag length must match the tag written at encryption; a changed IV,
            // ciphertext or key makes doFinal throw, and the method then returns an empty string.
            val spec = GCMParameterSpec(128, iv)

            cipher.init(
                Cipher.DECRYPT_MODE,
                key,
                spec
            )
            return String(cipher.doFinal(decodeContent), Charsets.UTF_8)
        } catch (e: NoSuchPaddingException) {
            LogX.e(TAG, "decrypt", e)
        } catch (e: NoSuchAlgorithmException) {
            LogX.e(TAG, "decrypt", e)
        } catch (e: InvalidAlgorithmParameterException) {
            LogX.e(TAG, "decrypt", e)
        } catch (e: InvalidKeyException) {
            LogX.e(TAG, "decrypt", e)
        } catch (e: BadPaddingException) {
            LogX.e(TAG, "decrypt", e)
        } catch (e: IllegalBlockSizeException) {
            LogX.e(TAG, "decrypt", e)
        } catch (e: Exception) {
            LogX.e(TAG, "decrypt", e)
        }
        return ""
    }

    private fun getKeyGenerator(): KeyGenerator? = try {
        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore").also {
            it.init(
                KeyGenParameterSpec.Builder(
                    "LoanAlias",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build()
            )
        }
    } catch (e: Exception) {
        LogX.e(TAG, "getKeyGenerator:", e)
        null
    }

    private fun getKeyFromKeyStore(): SecretKey? {
        return try {
            // If the alias is absent, a new key is generated, and the keystore saves it under that
            // alias for later calls.
            if (keyStore.aliases().hasMoreElements() && keyStore.containsAlias("LoanAlias")) {
                (keyStore.getEntry("LoanAlias", KeyStore.PasswordProtection(null)) as? KeyStore.SecretKeyEntry)?.secretKey
            } else {
                getKeyGenerator()?.generateKey()
            }
        } catch (e: Exception) {
            LogX.e(TAG, "getKeyFromKeyStore fail: ${e.message}")
            null
        }
    }

    fun generateHwStr(): String {
        // Lowercases a fixed literal and removes every '&' from it.
        return "HUaw&&E&&&&I".lowercase(Locale.ROOT).replace("&", "")
    }

    fun generateSomeStr(): String {
        return "E&&M".lowercase(Locale.ROOT).replace("&", "")
    }
}
