/*
 * Room type converters for stat_info. A Date is stored as yyyy-MM-dd text and read back from it,
 * and StatInfo.StatMethod is stored as its constant name.
 */
package com.hihonor.hm.common.report.db.converter;

import androidx.room.TypeConverter;

import com.hihonor.hm.common.report.db.entity.StatInfo;
import com.hihonor.hm.common.util.DateUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * StatConverter
 */
public class StatConverter {

    /**
     * The time of day is dropped, so two Dates from the same calendar day produce the same text
     * and compare equal in the date queries.
     */
    @TypeConverter
    public String toDateString(Date date) {
        return DateUtil.getSafeDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /**
     * Any parse error, including a null string, is caught and turns into a null Date instead of an
     * exception.
     */
    @TypeConverter
    public Date fromDateString(String date) {
        DateFormat df = DateUtil.getSafeDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            return df.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * valueOf throws on null or on a name that matches no constant, so a stored value must be an
     * exact constant name.
     */
    @TypeConverter
    public StatInfo.StatMethod toStatMethod(String statMethod) {
        return StatInfo.StatMethod.valueOf(statMethod);
    }

    @TypeConverter
    public String fromStatMethod(StatInfo.StatMethod statMethod) {
        return statMethod.name();
    }
}
