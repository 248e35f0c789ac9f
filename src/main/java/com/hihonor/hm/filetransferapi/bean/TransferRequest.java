/*
 * Holds the fields shared by upload and download requests: byte range, task id, Wi-Fi-only flag,
 * parameters and headers, with getters for some of them. It adds a shallow clone and a helper that
 * hashes a string with a named MessageDigest algorithm and returns the digest as lowercase hex.
 */
package com.hihonor.hm.filetransferapi.bean;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 上传/下载任务基类
 */
public class TransferRequest implements Cloneable{
    /**
     * The file excerption
     */
    protected long startByte;
    
    /**
     * The file excerption
     */
    protected long endByte;
    
    /**
     * The task Id
     */
    protected String taskId;
    
    /**
     * Whether to enable forced download or upload through Wi-Fi
     */
    protected boolean useWifiOnly;
    
    /**
     * request parameters
     */
    protected Map<String, String> params;
    
    /**
     * request header
     */
    protected Map<String, String> headers;
    
    public Map<String, String> getParams() {
        return params;
    }
    
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    public String getTaskId() {
        return taskId;
    }
    
    public boolean isUseWifiOnly() {
        return useWifiOnly;
    }
    
    @Override
    public TransferRequest clone() {
        try {
            return (TransferRequest) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
    
    /**
     * Encryption method
     *
     * @param algorithm Cryptographic algorithm
     * @param input Source string
     * @return Encrypted string
     */
    protected String encrypt(String algorithm, String input) {
        byte[] bytes;
        try {
            // An unknown algorithm name is rethrown as IllegalStateException, and a null input
            // throws when getBytes is called.
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            bytes = messageDigest.digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new IllegalStateException("Huh, " + algorithm + " should be supported?", noSuchAlgorithmException);
        }
        StringBuilder enStr = new StringBuilder(bytes.length * 2);
        for (byte byteElement : bytes) {
            // Each byte is masked to 0–255 and padded to two hex digits. Byte 0x0A gives 10, which
            // is below 0x10, so the output is "0" + "a" = "0a"; byte -1 gives 255 and "ff". A
            // 16-byte digest therefore yields 32 characters.
            int intElement = byteElement & 0xff;
            if (intElement < 0x10) {
                enStr.append("0");
            }
            enStr.append(Integer.toHexString(intElement));
        }
        return enStr.toString();
    }
    
    @NonNull
    @Override
    public String toString() {
        return "TransferRequest{"
                + ", params =" + params
                + ", headers =" + headers
                + '}';
    }
}
