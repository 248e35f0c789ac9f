package com.hihonor.contacts.standardlib;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Formats phone numbers for the user's country, and strips the formatting again for dialing.
 */
public final class PhoneNumberFormatter {
    private PhoneNumberFormatter() {
    }

    /**
     * Told when a formatting watcher has been put on a text field.
     */
    public interface ITextWatcherCreatedListener {
        default void onTextWatcherCreated(TextWatcher watcher) {
            setTextWatcher(watcher);
        }

        void setTextWatcher(TextWatcher watcher);
    }

    public static String formatNumber(Context context, String number) {
        if (TextUtils.isEmpty(number) || context == null) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, GeoUtil.getCurrentCountryIso(context));
        return formatted == null ? number : formatted;
    }

    /** The number with its separators (spaces, dashes, brackets) removed; null stays null. */
    public static String parsePhoneNumber(String number) {
        return number == null ? null : PhoneNumberUtils.stripSeparators(number);
    }

    public static void setPhoneNumberFormattingTextWatcher(Context context, TextView textView) {
        setPhoneNumberFormattingTextWatcher(context, textView, null);
    }

    public static void setPhoneNumberFormattingTextWatcher(Context context, TextView textView,
            ITextWatcherCreatedListener listener) {
        if (context == null || textView == null) {
            return;
        }
        TextWatcher watcher = new PhoneNumberFormattingTextWatcher(GeoUtil.getCurrentCountryIso(context));
        textView.addTextChangedListener(watcher);
        if (listener != null) {
            listener.onTextWatcherCreated(watcher);
        }
    }
}
