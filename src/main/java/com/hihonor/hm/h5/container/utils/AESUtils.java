/*
 * AES/GCM encryption of strings with a 16-character key and a caller-supplied IV, returning Base64
 * text without line breaks. Both directions first pass the key through encryptKey, so the bytes
 * given to the cipher differ from the key string. produceKey creates random 16-character keys of
 * digits and letters that fit the length rule of encrypt and decrypt. decrypt also limits input
 * size and reduces any inner failure to one generic exception.
 */
package com.hihonor.hm.h5.container.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.hm.h5.container.H5Logger;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密工具类
 */
public class AESUtils {

    /**
     * Key checks throw before any cipher work. Cipher errors propagate unwrapped, unlike in
     * decrypt. The same IV bytes must be passed to decrypt to recover the text.
     */
    public static String encrypt(String sSrc, String sKey, byte[] iv) throws Exception {
        if (TextUtils.isEmpty(sKey)) {
            throw new Exception("key is empty");
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            throw new Exception("key is length need 16");
        }
        String sKeyEn = encryptKey(sKey);
        // For a 16-character ASCII key this yields 16 bytes, which selects AES-128.
        byte[] raw = sKeyEn.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        IvParameterSpec spec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, spec);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);//此处使用BASE64做转码。
    }

    /**
     * AES 解密
     */
    public static String decrypt(String sSrc, String sKey, byte[] iv) throws Exception {
        if (TextUtils.isEmpty(sKey)) {
            throw new Exception("key is empty");
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            throw new Exception("key is length need 16");
        }

        // Rejects more than 1048576 characters of Base64 before decoding; the decoded bytes are
        // checked against the same limit below.
        if (TextUtils.isEmpty(sSrc) || sSrc.length() > 1024 * 1024) {
            throw new Exception("source string is empty or too long");
        }

        try {
            String sKeyEn = encryptKey(sKey);
            byte[] raw = sKeyEn.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            IvParameterSpec spec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,spec);
            byte[] encrypted1 = Base64.decode(sSrc, Base64.NO_WRAP);//先用base64解码
            // 检查解码后的数据大小
            if (encrypted1.length > 1024 * 1024) {
                throw new Exception("decrypted data size exceeds maximum allowed");
            }
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception e) {
            H5Logger.e("AESUtils", e.toString(), e);
            throw new Exception("value decryption failed");
        }
    }

    /**
     * Returns an empty string if no strong SecureRandom is available; encrypt and decrypt reject
     * such a key as empty.
     */
    public static String produceKey() {
        StringBuffer sb = new StringBuffer();
        try {
            // 使用SecureRandom获取高强度安全随机数生成器
            SecureRandom rand = SecureRandom.getInstanceStrong();
            // 生成由字母和数字组成的key
            buildProductKey(rand, sb);
        } catch (Exception e) {
            H5Logger.e("AESUtils", e.toString(), e);
        }
        return sb.toString();
    }

    private static void buildProductKey(SecureRandom rand, StringBuffer sb) {
        // 容器限制key是16位
        for (int i = 0; i < 16; i++) {
            // Each of the 16 positions first picks a class with probability one third, then a
            // digit or letter within it, so the output only ever holds 0-9, A-Z and a-z.
            int type = rand.nextInt(3); // 随机选择一个类型：数字、大写字母或小写字母
            switch (type) {
                case 0: // 数字
                    sb.append(rand.nextInt(10));
                    break;
                case 1: // 大写字母
                    sb.append((char) (rand.nextInt(26) + 'A'));
                    break;
                case 2: // 小写字母
                    sb.append((char) (rand.nextInt(26) + 'a'));
                    break;
            }
        }
    }

    /**
     * Reverses the key, upper-cases it, then maps C to G, E to B and S to K. Worked example:
     * "abcdefghijklmnop" becomes "PONMLKJIHGFEDCBA" and then "PONMLKJIHGFBDGBA". Different keys
     * can therefore give the same cipher key, such as keys differing only in letter case.
     */
    private static String encryptKey(String key) {
        StringBuffer stringBuffer = new StringBuffer(key);
        stringBuffer = stringBuffer.reverse();
        String s = stringBuffer.toString();
        s = s.toUpperCase().replaceAll("C", "G").replaceAll("E", "B")
            .replaceAll("S", "K");
        return s;
    }
}
