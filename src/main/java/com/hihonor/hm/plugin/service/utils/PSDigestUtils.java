/*
 * Static helper that computes MD5 digests; the checked lookup failure is rethrown unchecked, so
 * callers need no try block.
 */
package com.hihonor.hm.plugin.service.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of the plugin checks.
 */
public final class PSDigestUtils {
    private PSDigestUtils() {
    }

    public static byte[] md5(byte[] data) {
        try {
            // Returns the 16-byte MD5 of the whole array.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
