/*
 * Checks host syntax: letters, digits, hyphens and dots, with a letter or digit at both ends.
 */
package com.hihonor.hm.httpdns.utils;

/**
 * 解析模块内部使用的工具类
 *
 */
public class Utils {

    public static boolean checkHostValid(String host) {
        return host.matches("^[0-9a-zA-Z]+[0-9a-zA-Z\\-\\.]*[0-9a-zA-Z]+$");
    }

}
