/*
 * Masks sensitive strings for logging by keeping the first five and last five characters around
 * seven asterisks.
 */
package com.hihonor.devicemanager.utils;

import android.text.TextUtils;

/**
 * 打印隐私数据时，进行加工的工具类
 */
public class PrivacyPrintUtils {

    static final int MVSTR_HEAD_LEN = 5;
    static final int MVSTR_TAIL_LEN = 5;

    /**
     * 获取隐私信息脱敏后的字符串
     *
     * @param priStr 需要校验的隐私信息
     * @return 如果隐私信息为空或者长度小于5, 则返回原串; 否则返回原串的前5个字符, 加上七个*, 再加上原串的后5个字符
     */
    public static String getPriPrint(String priStr) {
        if (TextUtils.isEmpty(priStr) || priStr.length() < MVSTR_HEAD_LEN) {
            return priStr;
        }
        String headStr = priStr.substring(0, MVSTR_HEAD_LEN);
        // For lengths 5 to 9 the head and tail overlap, e.g. "abcdefg" becomes
        // "abcde*******cdefg".
        String tailStr = priStr.substring(priStr.length() - MVSTR_TAIL_LEN);
        return headStr + "*******" + tailStr;
    }

}
