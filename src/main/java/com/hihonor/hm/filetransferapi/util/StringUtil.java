package com.hihonor.hm.filetransferapi.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * transform String util
 */
public class StringUtil {
    /**
     * encode string to base64
     *
     * @param string string
     * @return encode string
     */
    public static String encodeBase64(String string) {
        // Null and empty strings are returned unchanged and are not encoded.
        if (null == string || TextUtils.isEmpty(string)) {
            return string;
        }
        // Base64.DEFAULT wraps lines at 76 characters and appends a trailing newline.
        return Base64.encodeToString(string.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
