/*
 * Encodes byte arrays as lowercase hex text, for example {0x0F, 0xAB} as "0fab".
 */
package com.hihonor.hm.plugin.service.utils;

/**
 * Hex text of bytes, two lowercase digits each.
 */
public final class PS_Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private PS_Hex() {
    }

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The shift sign-extends negative bytes, so the mask keeps only the high nibble: 0xAB
            // gives -6 & 0x0F = 10, which is 'a', and then 11, which is 'b'.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return out;
    }
}
