/*
 * Shrinks or grows the dialed-number text in 4-pixel steps so that it fits the view's inner width.
 * It refits on every layout pass and whenever adjustFontSize is called, searching between a
 * dimension-based maximum and 0.5667 of it.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.hihonor.carcontact.R;

public class DigitsEditText extends ImeDisableEditText {
    private final float mDensityFactor;
    private final Paint mPaint;
    private final Rect mBounds;
    private final float mMinFontSize;
    private float mMaxFontSize;

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDensityFactor = getResources().getDisplayMetrics().density;
        if (context != null) {
            mMaxFontSize = context.getResources().getDimension(
                    R.dimen.hi_car_dialer_num_text_size);
        }
        mPaint = new Paint();
        mBounds = new Rect();
        // Example: a maximum of 60 px gives a minimum of about 34 px; with a null context both
        // stay 0.
        mMinFontSize = mMaxFontSize * 0.5667f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustFontSize();
    }

    public void adjustFontSize() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getText().toString();
        int strLen = text.length();
        if (availableWidth > 0 && strLen > 0) {
            // The search starts from the current size, so each call continues from the previous
            // result.
            float textSize = getTextSize();
            mPaint.setTextSize(textSize);
            // calc number width
            mPaint.getTextBounds(text, 0, strLen, mBounds);
            if (availableWidth < mBounds.width() && textSize > mMinFontSize) {
                // The shrink loop stops once the text fits or the size is at or below the minimum,
                // so it can end one step under it: 36 falls to 32 with a minimum of 34.
                do {
                    textSize -= 4.0f;
                    mPaint.setTextSize(textSize);
                    mPaint.getTextBounds(text, 0, strLen, mBounds);
                } while (availableWidth < mBounds.width() && textSize > mMinFontSize);
            } else {
                while (availableWidth > mBounds.width() && textSize < mMaxFontSize) {
                    textSize += 4.0f;
                    mPaint.setTextSize(textSize);
                    mPaint.getTextBounds(text, 0, strLen, mBounds);
                }
                // Back off one step when the last size no longer fits or went past the maximum.
                if ((availableWidth < mBounds.width() || textSize > mMaxFontSize)
                        && textSize > mMinFontSize) {
                    textSize -= 4.0f;
                }
            }
            // Text ending in 1 drops one more step, but not below the minimum.
            if (text.endsWith("1") && textSize > mMinFontSize) {
                textSize -= 4.0f;
                if (textSize < mMinFontSize) {
                    textSize = mMinFontSize;
                }
            }
            // The computed size is in pixels, so it is divided by density for the dip unit, which
            // scales it back: 48 px at density 2 is set as 24 dip.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, (textSize / mDensityFactor));
        }
    }

}
