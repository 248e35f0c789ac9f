package com.android.contacts.util;

/**
 * Flags of android.text.format.DateUtils.formatDateTime for call log times: the car screens'
 * DateUtil.
 */
public class DateUtils extends com.hihonor.carcontact.common.DateUtil {
}
