/*
 * Turns a call timestamp into a relative label for the call log. A call within a minute either way
 * shows a fixed string, and a past call under an hour shows a plural minute count. Anything else
 * is formatted by calendar: other year, same day, yesterday, or another day this year. Each
 * calendar case uses the platform date formatter in 24-hour mode and CommonUtilMethods otherwise.
 */
package com.hihonor.contact.util

import android.content.Context
import android.text.format.DateFormat
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.util.DateUtils
import com.hihonor.contacts.R
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class ItemDataUtils {
    companion object {
        val MIN_IN_SEC = 60
        val SEC_IN_MS = 1000
        val DATE_IN_ONE_MINUTE = MIN_IN_SEC * SEC_IN_MS
        /**
         * 60 * 60 * 1000 = 3,600,000 ms.
         */
        val DATE_IN_ONE_HOUR = MIN_IN_SEC * MIN_IN_SEC * SEC_IN_MS
        fun getCallDate(
            date: Long,
            context: Context,
        ): String {
            val instance: Calendar = Calendar.getInstance()
            // A positive value means the call is in the past; a timestamp ahead of the clock gives
            // a negative value.
            val timeInMs = instance.timeInMillis - date
            // abs lets a timestamp up to 60,000 ms in the future also count as within one minute.
            return if (abs(timeInMs) <= DATE_IN_ONE_MINUTE) {
                context.resources.getString(R.string.call_log_date_in_one_minute)
            } else if (timeInMs in 1..DATE_IN_ONE_HOUR) {
                // Only past calls reach here. For example, 150,000 ms ago gives 150,000 / 60,000 =
                // 2 by integer division, which picks the plural form and fills its format
                // argument.
                val min = (timeInMs / (MIN_IN_SEC * SEC_IN_MS)).toInt()
                String.format(
                    context.resources.getQuantityText(
                        R.plurals.call_log_date_in_one_hour,
                        min,
                    ).toString(),
                    min,
                )
            } else {
                val dateFormat: Int = DateUtils.getYearTimeFormat()
                val monthAndTimeFormat: Int = DateUtils.getHourTimeFormat()
                val monthAndDateFormat = DateUtils.getMonthDateFormat()
                val currentDate = instance[Calendar.DAY_OF_MONTH]
                val currentMonth = instance[Calendar.MONTH]
                val currentYear = instance[Calendar.YEAR]
                val logDate = Date(date)
                // Date's day, zero-based month and 1900-offset year are read in the default time
                // zone. Adding 1900 aligns the year with Calendar.YEAR, and both month values are
                // zero-based.
                val logDay = logDate.date
                val logMonth = logDate.month
                val logYear = logDate.year + 1900
                val is24Hour = DateFormat.is24HourFormat(context)
                // A call in a different year, past or future, uses the year-bearing format.
                if (currentYear != logYear) {
                    if (is24Hour) {
                        android.text.format.DateUtils.formatDateTime(
                            context, date, dateFormat,
                        )
                    } else {
                        CommonUtilMethods.convertTimeToBeDetailer(
                            context, date,
                        )
                    }
                } else {
                    val dayDifference = currentDate - logDay
                    // Yesterday comes from a cloned Calendar, so month rollover works: viewed on 1
                    // March, a call on the last day of February matches. A call on 31 December
                    // viewed on 1 January already took the different-year branch.
                    val yesterday = instance.clone() as Calendar
                    yesterday.add(Calendar.DAY_OF_MONTH, -1)
                    // The year already matches, so the same day and month means today, shown as
                    // time only.
                    if (dayDifference == 0 && currentMonth == logMonth) {
                        if (is24Hour) {
                            android.text.format.DateUtils.formatDateTime(
                                context, date, monthAndTimeFormat,
                            )
                        } else {
                            CommonUtilMethods.convertTimeToBeDetailer(
                                context, date,
                            )
                        }
                    } else if (yesterday[Calendar.DAY_OF_MONTH] == logDay &&
                        yesterday[Calendar.MONTH] == logMonth &&
                        yesterday[Calendar.YEAR] == logYear
                    ) {
                        context.resources.getString(R.string.str_yesterday)
                    } else {
                        // Any other day this year, earlier or later, shows month and day.
                        if (is24Hour) {
                            android.text.format.DateUtils.formatDateTime(
                                context, date, monthAndDateFormat,
                            )
                        } else {
                            CommonUtilMethods.convertTimeToBeDetailer(
                                context, date,
                            )
                        }
                    }
                }
            }
        }
    }
}
