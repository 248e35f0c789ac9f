/*
 * Turns off the soft keyboard and shrinks the text after each layout until the number fits the
 * padded width. Each pass starts again from the size read at construction, so a shorter number
 * grows back.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;

import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

/**
 * The digits field of the dial pad: no soft keyboard (the dial pad types), and the font shrinks
 * so that a long number fits the width, down to half the layout's size.
 */
public class DigitsEditText extends HwEditText {
    private static final float STEP = 2.0f;
    private final Paint mPaint = new Paint();
    private float mMaxFontSize;

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
        setInputType(EditorInfo.TYPE_CLASS_PHONE);
        // The largest size is captured once, from the size set by attributes at construction.
        mMaxFontSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustFontSize();
    }

    public void adjustFontSize() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getText() == null ? "" : getText().toString();
        // Before the view has a width, or while there is no text, the size is left unchanged.
        if (availableWidth <= 0 || text.isEmpty()) {
            return;
        }
        float minFontSize = mMaxFontSize / 2;
        float textSize = mMaxFontSize;
        mPaint.set(getPaint());
        mPaint.setTextSize(textSize);
        // Example: max 60px, 400px free, text measuring 500px at 60px; the size drops in 2px steps
        // until the text fits or reaches 30px.
        while (mPaint.measureText(text) > availableWidth && textSize > minFontSize) {
            textSize -= STEP;
            mPaint.setTextSize(textSize);
        }
        // Set only when it differs; a change causes another layout pass, which computes the same
        // size and stops here.
        if (textSize != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
