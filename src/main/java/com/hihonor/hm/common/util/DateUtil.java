package com.hihonor.hm.common.util;

import com.hihonor.hm.common.log.CommonLogger;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期相关的工具类
 *
 */
public class DateUtil {
    private static final String TAG = "DateUtil";

    /**
     * 获取 SimpleDateFormat 格式工具的创建方法，使用默认 Locale
     * @param pattern 日期格式
     * @return 日期格式工具
     */
    public static SimpleDateFormat getSafeDateFormat(String pattern) {
        return getSafeDateFormat(pattern, Locale.getDefault());
    }

    /**
     * 获取 SimpleDateFormat 格式工具的创建方法，创建失败时回退到 Locale.US
     * @param pattern 日期格式
     * @param locale 地区
     * @return 日期格式工具
     */
    public static SimpleDateFormat getSafeDateFormat(String pattern, Locale locale) {
        try {
            // A new instance is made on each call, because SimpleDateFormat is not thread-safe and
            // must not be shared.
            return new SimpleDateFormat(pattern, locale);
        } catch (Exception e) {
            CommonLogger.w(TAG, "DateUtilgetSafeDateFormat: " + pattern
                    + " locale: " + locale + " exception: " + e.getMessage());
            // An invalid pattern also fails with Locale.US, and that exception reaches the caller.
            return new SimpleDateFormat(pattern, Locale.US);
        }
    }
}
