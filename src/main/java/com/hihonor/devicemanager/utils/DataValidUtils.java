package com.hihonor.devicemanager.utils;

import android.text.TextUtils;

import com.hihonor.devicemanager.Property;

import java.util.regex.Pattern;

/**
 * 数据有效性校验工具类
 */
public class DataValidUtils {

    /**
     * 检验设备ID是否有效
     *
     * @param id 需要检验的设备ID
     * @return 如果设备ID为String类型且不为空，则返回true；否则返回false
     */
    public static boolean isDevIdValid(Object id) {
        // Any non-String value, including null, is invalid, even if its toString() is non-empty.
        return id instanceof String && !TextUtils.isEmpty((String) id);
    }

    /**
     * 检验服务ID是否有效
     *
     * @param uid 待校验的服务ID
     * @return 如果服务ID不为空、长度不超过64且仅包含大小写字母和数字，则返回true；否则返回false
     */
    public static boolean isServiceIdValid(String uid) {
        // Pattern.matches must match the whole string. The empty case is rejected before the
        // regex, so "*" never accepts "". Length 64 passes and 65 fails.
        return !(TextUtils.isEmpty(uid) || uid.length() > 64) && Pattern.matches("[A-Za-z0-9]*", uid);
    }

    /**
     * 检验属性ID是否有效
     *
     * @param uid 待校验的属性ID
     * @return 如果属性ID不为空、长度不超过64且仅包含大小写字母和数字，则返回true；否则返回false
     */
    public static boolean isPropertyIdValid(String uid) {
        return !(TextUtils.isEmpty(uid) || uid.length() > 64) && Pattern.matches("[A-Za-z0-9]*", uid);
    }

    /**
     * 检验属性值类型是否为String
     *
     * @param property 待校验的属性
     * @return 如果属性值类型为String，则返回true；否则返回false
     */
    public static boolean isStringPropertyValid(Property property) {
        // A null value or a non-String value fails, such as an Integer.
        return property != null && property.getPropertyValue() instanceof String;
    }
}
