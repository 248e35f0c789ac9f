package com.hihonor.hm.common.report.db.entity;

import androidx.annotation.Keep;

import com.hihonor.hm.common.util.DateUtil;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * 单个埋点信息
 *
 */
@Keep
public class StatInfo {
    public Long id;
    public String serviceTag; // 业务Tag
    public String eventId; // 业务事件id
    public String dimension; // 维度
    public String statObj; // 埋点数据
    public StatMethod statMethod; // 聚合方式
    public Long statValue; // 聚合结果值
    /**
     * Set when the object is created, so every record carries its creation time unless the field
     * is overwritten.
     */
    public Date date = new Date(); // 埋点时间

    /**
     * Leaves dimension, statObj, statMethod and statValue null; the factory methods fill them in.
     */
    public StatInfo(String serviceTag, String eventId) {
        this.serviceTag = serviceTag;
        this.eventId = eventId;
    }

    /**
     * count 类型聚合
     * @param serviceTag 业务标识serviceTag
     * @param eventId 事件id
     * @param statObj 统计对象
     * @return 统计信息
     */
    public static StatInfo newCount(String serviceTag, String eventId, String statObj) {
        // Delegates with a null dimension. isSame treats two null dimensions as equal.
        return newCount(serviceTag, eventId, null, statObj);
    }

    /**
     * count 类型聚合
     * @param serviceTag 业务标识serviceTag
     * @param eventId 事件id
     * @param dimension 维度
     * @param statObj 统计对象
     * @return 统计信息
     */
    public static StatInfo newCount(String serviceTag, String eventId, String dimension, String statObj) {
        StatInfo statInfo = new StatInfo(serviceTag, eventId);
        statInfo.dimension = dimension;
        statInfo.statObj = statObj;
        statInfo.statMethod = StatMethod.COUNT;
        // Each count record adds 1, so merging n matching records gives a value of n.
        statInfo.statValue = 1L;

        return statInfo;
    }

    /**
     * sum 类型聚合
     * @param serviceTag 业务标识serviceTag
     * @param eventId 事件id
     * @param statObj 统计对象
     * @param statValue 统计值
     * @return 统计信息
     */
    public static StatInfo newSum(String serviceTag, String eventId, String statObj, long statValue) {
        return newSum(serviceTag, eventId, null, statObj, statValue);
    }

    /**
     * sum 类型聚合
     * @param serviceTag 业务标识serviceTag
     * @param eventId 事件id
     * @param dimension 维度
     * @param statObj 统计对象
     * @param statValue 统计值
     * @return 统计信息
     */
    public static StatInfo newSum(String serviceTag, String eventId, String dimension, String statObj, long statValue) {
        StatInfo statInfo = new StatInfo(serviceTag, eventId);
        statInfo.dimension = dimension;
        statInfo.statObj = statObj;
        statInfo.statMethod = StatMethod.SUM;
        statInfo.statValue = statValue;

        return statInfo;
    }

    /**
     * 判断两个统计信息是否是相同的
     * serviceTag、eventId、dimension、statObj 都相等
     */
    public boolean isSame(StatInfo arg) {
        // Ignores id, statMethod, statValue and date. A null field matches only null. A null arg
        // throws NullPointerException.
        return Objects.equals(this.serviceTag, arg.serviceTag)
                && Objects.equals(this.eventId, arg.eventId)
                && Objects.equals(this.dimension, arg.dimension)
                && Objects.equals(this.statObj, arg.statObj);
    }

    /**
     * 获取表示日期的字符串
     */
    public String getDateStr() {
        // A new formatter is made on each call, so no instance is shared between threads. The
        // English locale keeps the digits ASCII. The day boundary follows the formatter's default
        // time zone.
        return DateUtil.getSafeDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /**
     * 聚合方式，枚举值：COUNT/SUM/MAX/MIN
     */
    public enum StatMethod {
        /**
         * 计数
         */
        COUNT,
        /**
         * 求和
         */
        SUM,
        /**
         * 最大值
         */
        MAX,
        /**
         * 最小值
         */
        MIN
    }
}
