/*
 * Decrypts hex-encoded AES/CBC text into a UTF-8 string, and separately converts strings to byte
 * arrays. decrypt4AES splits its input into an IV part and a cipher-text part, turns both into
 * bytes with parseHexStr2Byte, and runs an AES cipher in decrypt mode with the caller's key. Every
 * failure is logged and yields null. strToBytes works on its own and maps each char to one byte.
 */
package com.hihonor.simstate.common;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    /**
     * Every rejected input and every caught exception in decrypt4AES returns this, so callers only
     * ever receive a plaintext or null.
     */
    private static final String NULL_OBJECT_STRING = null;

    /**
     * Input under 32 characters cannot hold the whole IV, so it is rejected before any cipher
     * work. A key length that AES does not accept surfaces as InvalidKeyException and also gives
     * null.
     */
    public static String decrypt4AES(String encString, byte[] key) {
        if (TextUtils.isEmpty(encString) || encString.length() < 32 || key == null || key.length == 0) {
            return NULL_OBJECT_STRING;
        }
        try {
            SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 32 hex characters hold the IV, the rest is the cipher text.
            String ivStr = encString.substring(0, 32);
            // Mode 2 is Cipher.DECRYPT_MODE. The 32 hex characters decode to the 16-byte IV that
            // CBC needs.
            aesCipher.init(2, aesKey, new IvParameterSpec(parseHexStr2Byte(ivStr)));
            return new String(aesCipher.doFinal(parseHexStr2Byte(encString.substring(32))), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            Log.e("Encryptor", "decrypt4AES,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Log.e("Encryptor", "decrypt4AES,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Log.e("Encryptor", "decrypt4AES,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            Log.e("Encryptor", "decrypt4AES,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            Log.e("Encryptor", "decrypt4AES,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Log.e("Encryptor", "decrypt4AES,BadPaddingException");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("Encryptor", "decrypt4AES,InvalidAlgorithmParameterException");
        } catch (NumberFormatException e) {
            Log.e("Encryptor", "decrypt4AES,NumberFormatException");
        }
        return NULL_OBJECT_STRING;
    }

    /**
     * Reads the string two characters at a time as a high and a low hex digit, so "1f" gives
     * 1*16+15 = 31. An odd trailing character is dropped, and empty or null input yields an empty
     * array.
     */
    private static byte[] parseHexStr2Byte(String hexStr) {
        if (!TextUtils.isEmpty(hexStr) && hexStr.length() >= 1) {
            byte[] result = new byte[(hexStr.length() / 2)];
            for (int i = 0; i < hexStr.length() / 2; i++) {
                try {
                    result[i] = (byte) ((Integer.parseInt(hexStr.substring(i * 2, (i * 2) + 1), 16) * 16) + Integer.parseInt(hexStr.substring((i * 2) + 1, (i * 2) + 2), 16));
                } catch (NumberFormatException e) {
                    Log.w("Encryptor", "parseHexStr2Byte: parse hexStr to int error.");
                    // Rethrown so that decrypt4AES catches it and returns null instead of
                    // decrypting a partly filled array.
                    throw e;
                }
            }
            return result;
        }
        return new byte[0];
    }

    /**
     * Narrows each char to its low 8 bits, so "AB" gives {65, 66}. Empty or null input returns an
     * empty array rather than null.
     */
    public static byte[] strToBytes(String str) {
        if (TextUtils.isEmpty(str)) {
            Log.w("Encryptor", "strToBytes str is empty");
            return new byte[0];
        }
        byte[] d = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            d[i] = (byte) str.charAt(i);
        }
        return d;
    }
}
