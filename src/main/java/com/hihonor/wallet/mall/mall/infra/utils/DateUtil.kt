package com.hihonor.wallet.mall.mall.infra.utils

import java.util.Calendar

/** Day bounds for the week of daily data usage that the JS bridge reports. */
object DateUtil {
    private const val WEEK_DAYS_BEFORE_TODAY = 6

    fun getCurrentTimeMills(): Long = System.currentTimeMillis()

    /** Midnight (local time) six days before the day of timeMillis: the first of seven days up to that day. */
    fun getWeekAgoTimeMills(timeMillis: Long): Long {
        return Calendar.getInstance().apply {
            this.timeInMillis = timeMillis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_YEAR, -WEEK_DAYS_BEFORE_TODAY)
        }.timeInMillis
    }
}
