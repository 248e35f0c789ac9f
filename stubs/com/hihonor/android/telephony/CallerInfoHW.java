// Stand-in for the phone maker's framework class com.hihonor.android.telephony.CallerInfoHW (not served anywhere).
package com.hihonor.android.telephony;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import com.android.i18n.phonenumbers.PhoneNumberUtil;

/** Number matching of the caller-id lookup. */
public class CallerInfoHW {
    private static final CallerInfoHW INSTANCE = new CallerInfoHW();

    public static CallerInfoHW getInstance() {
        return INSTANCE;
    }

    public boolean compareNums(String num1, String num2) {
        return PhoneNumberUtils.compare(num1, num2);
    }

    /** The position of the first row whose column matches the number, or -1. */
    public int getCallerIndex(Cursor cursor, String number, String column) {
        if (cursor == null || number == null) {
            return -1;
        }
        int index = cursor.getColumnIndex(column);
        if (index < 0 || !cursor.moveToFirst()) {
            return -1;
        }
        do {
            if (compareNums(number, cursor.getString(index))) {
                return cursor.getPosition();
            }
        } while (cursor.moveToNext());
        return -1;
    }

    /** Length of the international prefix ("+" or "00") and country code at the start, or 0. */
    public int getIntlPrefixAndCCLen(String number) {
        if (number == null) {
            return 0;
        }
        int prefix = number.startsWith("+") ? 1 : number.startsWith("00") ? 2 : 0;
        if (prefix == 0) {
            return 0;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (int len = 1; len <= 3 && prefix + len <= number.length(); len++) {
            String cc = number.substring(prefix, prefix + len);
            if (!cc.chars().allMatch(Character::isDigit)) {
                return 0;
            }
            if (!"ZZ".equals(util.getRegionCodeForCountryCode(Integer.parseInt(cc)))) {
                return prefix + len;
            }
        }
        return 0;
    }
}
