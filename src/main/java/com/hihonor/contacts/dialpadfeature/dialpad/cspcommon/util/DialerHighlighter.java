package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.hihonor.contacts.standardlib.pinyin.DialMapConverter;
import com.hihonor.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.hihonor.simstate.util.PhoneItem;

/**
 * Marks in a smart-search row what the typed digits matched: the digits inside the number, or the
 * letters of the name whose keys were typed (from the start of a word, or the first letters of the
 * words).
 */
public class DialerHighlighter {
    private final Context mContext;

    public DialerHighlighter(Context context) {
        mContext = context;
    }

    /**
     * The dialable characters of a typed number: digits, '*', '#', and '+' when keepPlus.
     */
    public static String cleanNumberForDialpad(String number, boolean keepPlus) {
        return HighlighterUtils.cleanNumber(number, keepPlus);
    }

    public void highlightText(PhoneItem item, TextView nameView, TextView numberView, String query,
            Context context) {
        if (item == null || TextUtils.isEmpty(query)) {
            return;
        }
        if (numberView != null && item.number != null) {
            numberView.setText(highlightNumber(item.number, query), TextView.BufferType.SPANNABLE);
        }
        if (nameView != null && item.name != null) {
            nameView.setText(highlightName(item.name, query), TextView.BufferType.SPANNABLE);
        }
    }

    /** Bold on the characters of the number that hold the typed digits in a row. */
    static CharSequence highlightNumber(String number, String query) {
        StringBuilder digits = new StringBuilder();
        int[] positions = new int[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if ((c >= '0' && c <= '9') || c == '*' || c == '#') {
                positions[digits.length()] = i;
                digits.append(c);
            }
        }
        int start = digits.indexOf(query);
        if (start < 0) {
            return number;
        }
        SpannableString spannable = new SpannableString(number);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), positions[start],
                positions[start + query.length() - 1] + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** Bold on the name letters whose keypad digits were typed. */
    static CharSequence highlightName(String name, String query) {
        String keys = DialMapConverter.convertToDialMap(name);
        SpannableString spannable = new SpannableString(name);
        if (keys.length() != name.length()) {
            return name;
        }
        // from the start of a word
        for (int i = 0; i < keys.length(); i++) {
            boolean wordStart = i == 0 || name.charAt(i - 1) == ' ';
            if (wordStart && keys.startsWith(query, i)) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), i, i + query.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannable;
            }
        }
        // the first letters of the words
        int matched = 0;
        for (int i = 0; i < keys.length() && matched < query.length(); i++) {
            boolean wordStart = i == 0 || name.charAt(i - 1) == ' ';
            if (wordStart && keys.charAt(i) == query.charAt(matched)) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                matched++;
            }
        }
        return matched == query.length() ? spannable : name;
    }
}
