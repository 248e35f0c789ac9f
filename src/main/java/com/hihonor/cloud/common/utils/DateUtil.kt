/*
 * Holds file-level SimpleDateFormat patterns: HH gives 24-hour time and hh gives 12-hour time.
 * nowWithZone builds its own formatter on each call instead of sharing one.
 */
package com.hihonor.cloud.common.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("SimpleDateFormat")
private val timeFormat = SimpleDateFormat("HH:mm:ss")

@SuppressLint("SimpleDateFormat")
private val timeFormatHm = SimpleDateFormat("HH:mm")

@SuppressLint("SimpleDateFormat")
private val timeFormatHm_with_sec = SimpleDateFormat("HH:mm:ss")

@SuppressLint("SimpleDateFormat")
private val timeFormat_hm = SimpleDateFormat("hh:mm")

@SuppressLint("SimpleDateFormat")
private val timeFormat_hm_with_sec = SimpleDateFormat("hh:mm:ss")

/**
 * 当前时间，带时区，格式为 "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
 */
fun nowWithZone(): String {
    // XXX writes the zone offset in a form like "+08:00", or "Z" at zero offset.
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.CHINA)
    val now = Date()
    return sdf.format(now)
}
