package com.android.contacts.calllog;

import android.content.res.Resources;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.contacts.R;

import java.util.List;
import java.util.Map;

/**
 * Helper for formatting and checking the numbers of call log entries.
 */
public class PhoneNumberHelper {
    /** Number of trailing digits compared when a call log number is looked up. */
    private static final int QUERY_NUMBER_MIN_MATCH = 11;

    private final Resources mResources;

    public PhoneNumberHelper(Resources resources) {
        mResources = resources;
    }

    /** Returns true if it is possible to place a call to the given number. */
    public boolean canPlaceCallsTo(CharSequence number, int presentation) {
        return presentation == Calls.PRESENTATION_ALLOWED && !TextUtils.isEmpty(number);
    }

    /** Returns the string to show for the number, given its presentation. */
    public CharSequence getDisplayNumber(CharSequence number, int presentation,
            CharSequence formattedNumber, CharSequence postDialDigits) {
        if (presentation == Calls.PRESENTATION_RESTRICTED) {
            return mResources.getString(R.string.private_num);
        }
        if (presentation == Calls.PRESENTATION_PAYPHONE) {
            return mResources.getString(R.string.payphone);
        }
        if (TextUtils.isEmpty(number) || presentation == Calls.PRESENTATION_UNKNOWN) {
            return mResources.getString(R.string.unknown);
        }
        CharSequence shown = TextUtils.isEmpty(formattedNumber) ? number : formattedNumber;
        return TextUtils.isEmpty(postDialDigits) ? shown : TextUtils.concat(shown, postDialDigits);
    }

    /**
     * Called when the operator's configuration changes. The voicemail number is read from the
     * phone at each check, so nothing kept here needs resetting.
     */
    public static void resetVmNumberConfig() {
    }

    /** Returns true if the given number is the number of the voicemail. */
    public boolean isVoicemailNumber(CharSequence number) {
        return !TextUtils.isEmpty(number) && PhoneNumberUtils.isVoiceMailNumber(number.toString());
    }

    /** Returns true if the given number is a SIP address. */
    public boolean isSipNumber(CharSequence number) {
        return number != null && PhoneNumberUtils.isUriNumber(number.toString());
    }

    /**
     * The form of a number the call log is searched with: its last digits without separators.
     */
    public static String getQueryCallNumber(String number) {
        if (number == null) {
            return "";
        }
        String stripped = PhoneNumberUtils.stripSeparators(number);
        if (stripped == null) {
            return "";
        }
        return stripped.length() > QUERY_NUMBER_MIN_MATCH
                ? stripped.substring(stripped.length() - QUERY_NUMBER_MIN_MATCH) : stripped;
    }

    /**
     * Adds to queryNumbers each number in the forms a call log row may hold it: as given, without
     * separators and, where its country is known, in E164.
     */
    public static void getQueryCallLogNumberList(List<String> formatNumbers,
            Map<String, String> countryIsos, List<String> queryNumbers) {
        for (String number : formatNumbers) {
            addIfAbsent(queryNumbers, number);
            addIfAbsent(queryNumbers, PhoneNumberUtils.stripSeparators(number));
            String countryIso = countryIsos == null ? null : countryIsos.get(number);
            if (!TextUtils.isEmpty(countryIso)) {
                addIfAbsent(queryNumbers, PhoneNumberUtils.formatNumberToE164(number, countryIso));
            }
        }
    }

    private static void addIfAbsent(List<String> list, String value) {
        if (!TextUtils.isEmpty(value) && !list.contains(value)) {
            list.add(value);
        }
    }
}
