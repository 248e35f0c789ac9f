// Stand-in for the phone maker's framework class com.hihonor.android.text.SpannableStringBuilderEx (not served anywhere).
package com.hihonor.android.text;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;

public class SpannableStringBuilderEx {
    public static void setSpanLeft(SpannableStringBuilder builder, int start, int end, int flags) {
        builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), start, end, flags);
    }

    public static void setSpanRight(SpannableStringBuilder builder, int start, int end, int flags) {
        builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), start, end, flags);
    }
}
