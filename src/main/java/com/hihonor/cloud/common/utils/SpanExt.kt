/*
 * Makes part of a text clickable with its own colour, underline and optional medium font. Repeated
 * taps are debounced. toClickSpan builds the span. clickSpan installs it on a TextView and enables
 * link clicks.
 */
package com.hihonor.cloud.common.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.hihonor.uikit.hwresources.R
import kotlin.ranges.IntRange

/**
 * 设置文本的某个区域点击效果
 * @param range 需要设置点击的区域
 * @param color 设置文字颜色
 * @param isUnderlineText 是否需要下划线
 * @param isFontBold 是否需要加粗
 */
@SuppressLint("WrongConstant")
fun CharSequence.toClickSpan(
    range: IntRange,
    @ColorInt color: Int,
    isUnderlineText: Boolean,
    isFontBold: Boolean,
    clickAction: (() -> Unit)?
): CharSequence {
    // The span runs from range.first to range.last, excluding range.last. So 2..5 covers
    // characters 2, 3 and 4.
    return SpannableString(this).apply {
        setSpan(object : ClickableSpan() {
            var lastActionTime: Long = 0

            override fun onClick(widget: View) {
                val curTime = SystemClock.elapsedRealtime()
                // The tap time is stored even when a tap is ignored. Taps at 1000, 1400 and 1900
                // ms fire only the first: 1400 is 400 ms after 1000, and 1900 is only 500 ms after
                // 1400.
                val isClick = curTime - lastActionTime > 600L
                lastActionTime = curTime
                if (isClick) clickAction?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                //设置文字颜色
                ds.color = color
                //是否需要下划线
                ds.isUnderlineText = isUnderlineText
                //是否加粗
                if (isFontBold) {
                    // Style 0 is Typeface.NORMAL; the weight comes from the named font family.
                    ds.typeface = Typeface.create(
                        getString(com.hihonor.uikit.hwbutton.R.string.magic_text_font_family_medium), 0
                    )
                }
            }
        }, range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}


fun TextView.clickSpan(
    str: String = "",
    range: IntRange,
    @ColorInt color: Int = getColor(R.color.magic_accent),
    isUnderlineText: Boolean = false,
    isFontBold: Boolean = false,
    clickAction: () -> Unit
): TextView {
    // Without LinkMovementMethod, a TextView does not pass touches to ClickableSpan.
    movementMethod = LinkMovementMethod.getInstance()
    // Hides the default highlight drawn behind a pressed span.
    highlightColor = Color.TRANSPARENT
    // An empty str keeps the TextView's current text and applies the span to it.
    text = str.ifEmpty { text }.toClickSpan(range, color, isUnderlineText, isFontBold, clickAction)
    return this
}
