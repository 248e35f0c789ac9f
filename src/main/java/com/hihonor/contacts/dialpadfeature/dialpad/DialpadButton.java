/*
 * An ImageButton dial key that reports each press change to its listener and carries one
 * long-click accessibility label. The voicemail, speed-dial and generic label setters share a
 * single field, so the last call wins. The speed-dial setter also obeys the enable flag.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

/**
 * A dial pad key drawn as one image (large-text theme). Same press and accessibility behaviour as
 * DialpadKeyButton.
 */
public class DialpadButton extends ImageButton {
    private DialpadKeyButton.OnPressedListener mOnPressedListener;
    private CharSequence mLongHoverContentDescription;
    /**
     * Defaults to true, and only affects setSpeedDialContentDescription calls made after it
     * changes.
     */
    private boolean mIsSpeedDialEnable = true;

    public DialpadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedListener(DialpadKeyButton.OnPressedListener listener) {
        mOnPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (mOnPressedListener != null) {
            mOnPressedListener.onPressed(this, pressed);
        }
    }

    public void setVoiceMailContentDescription(String description) {
        mLongHoverContentDescription = description;
    }

    public void setSpeedDialContentDescription(String description) {
        // With speed dial disabled the label becomes null, so the next accessibility node gets no
        // long-click action.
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
        // The long-click action with the custom label is added only while a label is set.
        if (mLongHoverContentDescription != null) {
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_LONG_CLICK, mLongHoverContentDescription));
        }
    }
}
