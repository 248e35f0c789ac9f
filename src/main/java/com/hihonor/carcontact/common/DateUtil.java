package com.hihonor.carcontact.common;

/**
 * DateUtil
 */
public class DateUtil {
    /**
     * getHourTimeFormat
     *
     * @return int
     */
    public static int getHourTimeFormat() {
        // Constant value, the same on every call and independent of context or device settings.
        return 2689;
    }

    /**
     * getMonthDateFormat
     *
     * @return int
     */
    public static int getMonthDateFormat() {
        return 231936;
    }


    /**
     * getYearTimeFormat
     *
     * @return int
     */
    public static int getYearTimeFormat() {
        return 231940;
    }
}
