package com.android.contacts.hwsdk;

import android.text.SpannableStringBuilder;

import com.hihonor.android.text.SpannableStringBuilderEx;

public class SpannableStringBuilderF {
    private SpannableStringBuilderF() {
    }

    /**
     * The three ints are not checked here; out-of-range values reach SpannableStringBuilderEx
     * unchanged.
     */
    public static void setSpanLeft(SpannableStringBuilder spannableStringBuilder, int i, int i2, int i3) {
        SpannableStringBuilderEx.setSpanLeft(spannableStringBuilder, i, i2, i3);
    }

    public static void setSpanRight(SpannableStringBuilder spannableStringBuilder, int i, int i2, int i3) {
        SpannableStringBuilderEx.setSpanRight(spannableStringBuilder, i, i2, i3);
    }
}
