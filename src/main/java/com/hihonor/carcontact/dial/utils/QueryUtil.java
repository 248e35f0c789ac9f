/*
 * Static helpers for call-log and contact queries. They check whether a projection holds the
 * subscription-name column, build phone-lookup URIs with an optional number path and query
 * parameter, and ask the SIM manager whether the device is dual-SIM.
 */
package com.hihonor.carcontact.dial.utils;

import android.net.Uri;
import android.provider.ContactsContract;

import com.hihonor.carcontact.dial.calllog.CallLogQuery;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;

/**
 * 记录公共的查询工具类。
 */
public class QueryUtil {
    /**
     * 判断columns是否为包含SUBSCRIPTION_NAME字段
     *
     * @param columns 列字段
     * @return 是否包含SUBSCRIPTION_NAME字段
     */
    public static boolean isContainColumn(String[] columns) {
        // A null array gives false. Null entries are tolerated because equals is called on the
        // constant, and the loop stops at the first match.
        if (columns == null) {
            return false;
        }
        boolean isContained = false;
        for (String column : columns) {
            if (CallLogQuery.SUBSCRIPTION_NAME.equals(column)) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }

    /**
     * getPhoneLookupUri
     *
     * @param value value
     * @return URI
     */
    public static Uri getPhoneLookupUri(String value) {
        return getPhoneLookupUri(value, null, null);
    }

    /**
     * getPhoneLookupUri
     *
     * @param value value
     * @param key key
     * @param id id
     * @return URI
     */
    public static Uri getPhoneLookupUri(String value, String key, String id) {
        Uri.Builder builder = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon();
        if (value != null) {
            builder.appendPath(value);
        }
        // When key is null, id is ignored; when value is null, no number segment is added.
        if (key != null) {
            builder.appendQueryParameter(key, id);
        }
        return builder.build();
    }

    /**
     * 是否支持双卡
     *
     * @return 是否支持双卡
     */
    public static boolean isSupportDualSim() {
        return SimFactoryManager.getInstance().isDualSim();
    }
}
