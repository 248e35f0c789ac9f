/*
 * Groups neighbouring call log rows that belong together and reports each run of two or more rows
 * to a GroupCreator as a start position and a size. addGroups walks the cursor once, in its
 * current order, and compares each row with the first row of the run it might join. Two rows join
 * when equalNumbers matches their numbers and both call types are incoming or outgoing, or both
 * are missed or rejected. Numbers are matched by a SIP-style comparison for URI numbers, otherwise
 * by a check of the last two characters followed by a phone-number comparison.
 */
package com.hihonor.carcontact.dial.calllog;

import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;

import com.hihonor.android.telephony.CallerInfoHW;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CallLogGroupBuilder
 */
public class CallLogGroupBuilder {
    private final GroupCreator mGroupCreator;
    /**
     * Shared by all instances; once it is set, compareNumsHw uses only PhoneNumberUtils.compare.
     */
    private static boolean sIsMethodInit;
    /**
     * Set to true in the constructor, so equalNumbers always goes through compareNumsHw.
     */
    private final boolean mIsUseCallerInfo;

    /**
     * CallLogGroupBuilder
     *
     * @param groupCreator groupCreator
     */
    public CallLogGroupBuilder(GroupCreator groupCreator) {
        mGroupCreator = groupCreator;
        mIsUseCallerInfo = true;
    }

    /**
     * Only the first call in the process tries CallerInfoHW, and the flag is set before that
     * attempt. Every later call therefore uses PhoneNumberUtils.compare, whether or not the first
     * attempt threw.
     */
    private static boolean compareNumsHw(String number, String numberUser) {
        if (sIsMethodInit) {
            return PhoneNumberUtils.compare(number, numberUser);
        }
        try {
            sIsMethodInit = true;
            return CallerInfoHW.getInstance().compareNums(number, numberUser);
        } catch (NoExtAPIException e) {
            LogUtils.e("compareNumsHw", "NoExtAPIException when compareNums");
            return PhoneNumberUtils.compare(number, numberUser);
        }
    }

    /**
     * addGroups
     *
     * @param cursor cursor
     */
    public void addGroups(Cursor cursor) {
        final int count = cursor.getCount();
        if (count == 0) {
            return;
        }
        int groupItemCount = 1;
        cursor.moveToFirst();
        // Column 1 is the number, column 4 is the call type.
        String firstNumber;
        // firstNumber and callType hold the head of the current run, not the previous row, so each
        // row is compared with the first row of its run.
        firstNumber = CursorHelperKt.getStringSafely(cursor, 1, "");
        int callType = CursorHelperKt.getIntSafely(cursor, 4, 0);
        while (CursorHelperKt.moveToNextSafely(cursor)) {
            boolean canGroup = false;
            final String secondNumber =
                    CursorHelperKt.getStringSafely(cursor, 1, "");
            final int callTypeNext =
                    CursorHelperKt.getIntSafely(cursor, 4, 0);
            // The first-row list allows voicemail but the next-row list does not, and voicemail is
            // in neither sublist below, so a voicemail row never joins a group.
            List<Integer> typeList = new ArrayList<>(Arrays.asList(
                    Calls.INCOMING_TYPE,
                    Calls.OUTGOING_TYPE,
                    Calls.VOICEMAIL_TYPE,
                    Calls.MISSED_TYPE,
                    Calls.REJECTED_TYPE));
            List<Integer> nextTypeList = new ArrayList<>(Arrays.asList(
                    Calls.INCOMING_TYPE,
                    Calls.OUTGOING_TYPE,
                    Calls.MISSED_TYPE,
                    Calls.REJECTED_TYPE));
            boolean canGroupFirst = typeList.contains(callType);
            boolean canGroupNext = nextTypeList.contains(callTypeNext);
            if (canGroupFirst && canGroupNext && (equalNumbers(firstNumber, secondNumber))) {
                Integer[] callTypeFirst = {Calls.INCOMING_TYPE, Calls.OUTGOING_TYPE};
                Integer[] callTypeSecond = {Calls.MISSED_TYPE, Calls.REJECTED_TYPE};
                List<Integer> subList1 = new ArrayList<>(Arrays.asList(callTypeFirst));
                List<Integer> subList2 = new ArrayList<>(Arrays.asList(callTypeSecond));
                // Mixing categories ends the run: incoming then outgoing from the same number
                // groups, but outgoing then missed does not.
                if ((subList1.contains(callType) && subList1.contains(callTypeNext)) ||
                        (subList2.contains(callType) && subList2.contains(callTypeNext))) {
                    canGroup = true;
                } else {
                    LogUtils.w("CallLogGroupBuilder ", "onClick-->addGroups ==" + callType);
                }
            }
            if (canGroup) {
                ++groupItemCount;
            } else {
                // The current row is not in the run, so the run began groupItemCount rows earlier.
                // If rows 0 to 2 match and row 3 differs, then at position 3 the call is
                // addGroup(0, 3).
                if (groupItemCount > 1) {
                    addGroup(cursor.getPosition() - groupItemCount, groupItemCount);
                }
                groupItemCount = 1;
                firstNumber = secondNumber;
                callType = callTypeNext;
            }
        }
        // A run still open at the end reaches the last row; with 5 rows and the last two grouped,
        // this reports addGroup(3, 2).
        if (groupItemCount > 1) {
            addGroup(count - groupItemCount, groupItemCount);
        }
    }

    private void addGroup(int cursorPosition, int groupSize) {
        mGroupCreator.addGroup(cursorPosition, groupSize, false);
    }

    private boolean equalNumbers(
            String number1, String number2) {
        if (VdrivePhoneNumberUtils.isUriNumber(number1) || VdrivePhoneNumberUtils.isUriNumber(number2)) {
            return compareSipAddresses(number1, number2);
        }
        // Quick rejection: when both numbers have at least two characters and their last two
        // differ, for example 5551234 and 5551243, the full comparison is skipped.
        boolean number1gtOne = number1 != null && number1.length() > 1;
        boolean number2gtOne = number2 != null && number2.length() > 1;
        if (number1gtOne && number2gtOne && (number1.codePointAt(number1.length() - 1)
                != number2.codePointAt(number2.length() - 1) ||
                number1.codePointAt(number1.length() - 2)
                        != number2.codePointAt(number2.length() - 2))) {
            return false;
        }
        return mIsUseCallerInfo
                ? compareNumsHw(number1, number2)
                : PhoneNumberUtils.compare(number1, number2);
    }

    /**
     * Each value is split at its first '@'. The part before it must match exactly, and the part
     * from '@' on is compared ignoring case, so "bob@Host" equals "bob@host" but not "Bob@host". A
     * value without '@' has an empty host part, and null on either side gives false.
     */
    private boolean compareSipAddresses(String number1, String number2) {
        if (number1 == null || number2 == null) {
            return false;
        }

        int index1 = number1.indexOf('@');
        final String userinfo1;
        String address1;
        if (index1 != -1) {
            userinfo1 = number1.substring(0, index1);
            address1 = number1.substring(index1);
        } else {
            userinfo1 = number1;
            address1 = "";
        }

        final String userinfo2;
        String address2;
        int index2 = number2.indexOf('@');
        if (index2 != -1) {
            userinfo2 = number2.substring(0, index2);
            address2 = number2.substring(index2);
        } else {
            userinfo2 = number2;
            address2 = "";
        }

        return userinfo1.equals(userinfo2) && address1.equalsIgnoreCase(address2);
    }

    /**
     * GroupCreator
     */
    public interface GroupCreator {
        /**
         * addGroup
         *
         * @param cursorPosition cursorPosition
         * @param size           size
         * @param expanded       expanded
         */
        void addGroup(int cursorPosition, int size, boolean expanded);
    }
}
