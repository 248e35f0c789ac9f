package com.hihonor.hm.filetransferapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * file MD5 Util
 */
public class FileMD5Util {

    /**
     * Calculate the MD5 value of a file
     * 
     * @param file The file to be calculated
     * @return The MD5 value of the file (32-character hexadecimal string)
     */
    public static String calculateMD5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // The file is streamed in 8 KB blocks, so memory use does not grow with file size.
        // try-with-resources closes the stream even when a read fails.
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, bytesRead);
            }
        }
        byte[] hashBytes = digest.digest();
        
        // 转换为十六进制字符串
        StringBuilder hexString = new StringBuilder();
        for (byte b : hashBytes) {
            // Each of the 16 digest bytes becomes two padded hex characters, giving 32 characters.
            hexString.append(String.format("%02x", b & 0xff));
        }
        return hexString.toString();
    }
}
