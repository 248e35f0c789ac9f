/*
 * Draws a horizontal strip of call-type icons for one call-log row. Callers reset it with clear
 * and append types with add. add grows the stored width by each icon's intrinsic width plus the
 * shared margin and keeps the tallest icon height, and onMeasure reports exactly that size. onDraw
 * walks the same list with the same spacing, so the drawn strip lines up with the measured one.
 * Icons and margin come from the shared CallTypeResource instance.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.util.AttributeSet;

import com.hihonor.uikit.car.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

public class CallTypeIconsView extends HwImageView {
    /**
     * Holds the same eight values the drawable switch handles by name or number;
     * isCallTypeOutgoing returns true only for these.
     */
    private static final int[] CALL_TYPES;

    static {
        CALL_TYPES = new int[]{2, 4, 302, 1, 301, 3, 303, 5};
    }

    private final List<Integer> mCallTypes = new ArrayList<>(3);
    /**
     * Single reused slot: getCallTypeDrawable writes the chosen drawable here before returning it.
     */
    private final Drawable[] mNormalDrawableArray = new Drawable[1];
    private CallTypeResource mResources;
    private int mWidth;
    private int mHeight;

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mResources == null) {
            mResources = CallTypeResource.get(context);
        }
    }

    public void clear() {
        mCallTypes.clear();
        mWidth = 0;
        mHeight = 0;
        invalidate();
    }

    public void add(int callType) {
        mCallTypes.add(callType);
        // Example: adding icons 24 and 32 px wide with a margin of 8 leaves mWidth at 72, trailing
        // margin included.
        Drawable drawable = getCallTypeDrawable(callType);
        final int iconMargin = mResources.getIconMargin();
        // Each icon takes its own width plus a margin
        mWidth += drawable.getIntrinsicWidth() + iconMargin;
        mHeight = mHeight > drawable.getIntrinsicHeight() ? mHeight : drawable.getIntrinsicHeight();
        invalidate();
    }

    public boolean isCallTypeOutgoing(int callType) {
        for (int type : CALL_TYPES) {
            if (callType == type) {
                return true;
            }
        }

        return false;
    }

    private Drawable getCallTypeDrawable(int callType) {
        switch (callType) {
            case CallLog.Calls.VOICEMAIL_TYPE:
                mNormalDrawableArray[0] = mResources.getVoiceMail();
                return mNormalDrawableArray[0];
            case CallLog.Calls.OUTGOING_TYPE:
                mNormalDrawableArray[0] = mResources.getOutGoing();
                return mNormalDrawableArray[0];
            case CallLog.Calls.INCOMING_TYPE:
                mNormalDrawableArray[0] = mResources.getInComing();
                return mNormalDrawableArray[0];
            case CallLog.Calls.MISSED_TYPE:
                mNormalDrawableArray[0] = mResources.getMissed();
                return mNormalDrawableArray[0];
            case CallLog.Calls.REJECTED_TYPE:
                mNormalDrawableArray[0] = mResources.getHangUp();
                return mNormalDrawableArray[0];
            case 301:
                mNormalDrawableArray[0] = mResources.getInComing();
                return mNormalDrawableArray[0];
            case 302:
                mNormalDrawableArray[0] = mResources.getOutGoing();
                return mNormalDrawableArray[0];
            case 303:
                mNormalDrawableArray[0] = mResources.getMissed();
                return mNormalDrawableArray[0];
            // Unlisted types fall back to the missed-call drawable rather than being skipped.
            default:
                mNormalDrawableArray[0] = mResources.getMissed();
                return mNormalDrawableArray[0];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and reports only the size accumulated by add.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        final int iconMargin = mResources.getIconMargin();
        for (int callType : mCallTypes) {
            Drawable drawable = getCallTypeDrawable(callType);
            // The drawables are shared through the resource instance, so each icon's bounds are
            // set right before it is drawn. Example: widths 24 and 32 with margin 8 place the
            // icons at left 0 and left 32.
            drawable.setBounds(left, 0, left + drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            left += drawable.getIntrinsicWidth() + iconMargin;
        }
    }
}
