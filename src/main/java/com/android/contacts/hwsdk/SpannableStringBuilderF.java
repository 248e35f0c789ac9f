/*
 * Forwards left and right span-setting calls on a SpannableStringBuilder to
 * SpannableStringBuilderEx. Each call covers a start-to-end range with flags, and every argument
 * is passed through unchanged.
 */
package com.android.contacts.hwsdk;

import android.text.SpannableStringBuilder;

import com.hihonor.android.text.SpannableStringBuilderEx;

public class SpannableStringBuilderF {
    private SpannableStringBuilderF() {
    }

    public static void setSpanLeft(SpannableStringBuilder spannableStringBuilder, int start, int end, int flags) {
        SpannableStringBuilderEx.setSpanLeft(spannableStringBuilder, start, end, flags);
    }

    public static void setSpanRight(SpannableStringBuilder spannableStringBuilder, int start, int end, int flags) {
        SpannableStringBuilderEx.setSpanRight(spannableStringBuilder, start, end, flags);
    }
}
