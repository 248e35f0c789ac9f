package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

/**
 * A key of the dial pad (digit, letters and second digit texts inside). It reports press changes
 * to its OnPressedListener and carries the long-press meaning (voicemail, speed dial, "+") in its
 * accessibility texts.
 */
public class DialpadKeyButton extends FrameLayout {
    private OnPressedListener mOnPressedListener;
    private CharSequence mLongHoverContentDescription;
    private boolean mIsSpeedDialEnable = true;

    /** Told when the key is pressed or released. */
    public interface OnPressedListener {
        void onPressed(View view, boolean pressed);
    }

    /** Whether a key press counts on release (first press) or on touch down. */
    public interface KeyTimes {
        boolean isFirstPress();
    }

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedListener(OnPressedListener listener) {
        mOnPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (mOnPressedListener != null) {
            mOnPressedListener.onPressed(this, pressed);
        }
    }

    /** The key area, in its own coordinates. */
    public Rect getBgRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /** Shows the touch of the key's layout on the key itself. */
    public void dispatchTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }
    }

    public void setVoiceMailContentDescription(String description) {
        mLongHoverContentDescription = description;
    }

    public void setSpeedDialContentDescription(String description) {
        mLongHoverContentDescription = mIsSpeedDialEnable ? description : null;
    }

    public void setLongHoverContentDescription(String description) {
        mLongHoverContentDescription = description;
    }

    public void setSpeedDialEnable(boolean enable) {
        mIsSpeedDialEnable = enable;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (mLongHoverContentDescription != null) {
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_LONG_CLICK, mLongHoverContentDescription));
        }
    }
}
