/*
 * Draws a parenthesised call count, for example (3), for a call-log entry, taking the counts from
 * a map supplied by the caller. add records only the five accepted types and raises the height to
 * the resource view height. setCallTypeCount then stores the map, derives a count from the first
 * recorded type and sets the width from the text that count would produce. onDraw applies the same
 * count rule to every recorded type and paints text only when the count exceeds 1, so nothing
 * appears until setCallTypeCount has stored a map.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CallTypeIncomingIconsView extends View {

    /**
     * Accepted types are the platform's incoming, outgoing, missed and rejected constants plus
     * 303; add drops anything else.
     */
    private static final int[] CALL_TYPES = new int[]{CallLog.Calls.INCOMING_TYPE,
            CallLog.Calls.OUTGOING_TYPE, CallLog.Calls.MISSED_TYPE, 303,
            CallLog.Calls.REJECTED_TYPE};
    private final List<Integer> mCallTypes = new ArrayList<>(3);
    private final Paint mPaint;
    private IncomingIconsResource mResources;
    /**
     * Count per call type, set only by setCallTypeCount; while it is null, onDraw paints nothing.
     */
    private Map<Integer, Integer> mCallTypesCount;
    private int mWidth;
    private int mHeight;

    public CallTypeIncomingIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        if (mResources == null) {
            mResources = IncomingIconsResource.get(context);
        }
    }

    public void clear() {
        mCallTypes.clear();
        mWidth = 0;
        mHeight = 0;
        invalidate();
    }

    public void add(int callType) {
        boolean isKnownType = isKnownCallType(callType);
        if (isKnownType) {
            mCallTypes.add(callType);
            // Width is not changed here; it changes only in setCallTypeCount.
            mHeight = mHeight > mResources.getViewHeight() ? mHeight
                    : mResources.getViewHeight();
        }
        invalidate();
    }

    private int getCount() {
        return mCallTypes.size();
    }

    /**
     * Positions past the end fall back to the first entry, so callers need a non-empty list.
     */
    private int getCallType(int position) {
        int callType = 0;
        if (position < getCount()) {
            callType = mCallTypes.get(position);
        } else {
            callType = mCallTypes.get(0);
        }
        return callType;
    }

    public boolean isKnownCallType(int callType) {
        for (int type : CALL_TYPES) {
            if (callType == type) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setTextSize(mResources.getTextSize());
        int max = 0;
        for (Integer integer : mCallTypes) {
            final int callType = integer;
            final boolean isKnownType = isKnownCallType(callType);
            // setCallTypeCount uses the same count rule. When the map has both missed and rejected
            // keys, their sum is used; otherwise, when it has both incoming and outgoing keys,
            // that sum is used; otherwise this type's own entry is used. Example: {missed 2,
            // rejected 1} gives 3 for any recorded type.
            if (isKnownType && mCallTypesCount != null && mCallTypesCount.containsKey(callType)) {
                final int resultNumber;
                if (mCallTypesCount.containsKey(CallLog.Calls.MISSED_TYPE)
                        && mCallTypesCount.containsKey(CallLog.Calls.REJECTED_TYPE)) {
                    final int callMissedNumber = mCallTypesCount.get(CallLog.Calls.MISSED_TYPE);
                    final int callBlackNumber = mCallTypesCount.get(CallLog.Calls.REJECTED_TYPE);
                    resultNumber = callMissedNumber + callBlackNumber;
                } else if (mCallTypesCount.containsKey(CallLog.Calls.INCOMING_TYPE)
                        && mCallTypesCount.containsKey(CallLog.Calls.OUTGOING_TYPE)) {
                    final int inComingNumber = mCallTypesCount.get(CallLog.Calls.INCOMING_TYPE);
                    final int outGoingNumber = mCallTypesCount.get(CallLog.Calls.OUTGOING_TYPE);
                    resultNumber = inComingNumber + outGoingNumber;
                } else {
                    resultNumber = mCallTypesCount.get(callType);
                }
                // A single call gets no count text; only totals of 2 or more are painted.
                if (resultNumber > 1) {
                    mPaint.setColor(mResources.getColor(callType));
                    Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                    float bottom = fontMetrics.bottom;
                    float top = fontMetrics.top;
                    // Shifts the baseline so the text's vertical centre sits on the view's own
                    // vertical midpoint. Example: top -30, bottom 8 gives an offset of 19 -
                    // 8 = 11.
                    float baselineOffset = (bottom - top) * 0.5f - bottom;
                    float baseline = getHeight() * 0.5f + baselineOffset;
                    String count = NumberFormat.getInstance(Locale.getDefault()).format(resultNumber);
                    // Each painted count moves its x position right by the resource spacing,
                    // starting from 0.
                    max = (int) (max + mResources.getSpace());
                    if (canvas != null) {
                        canvas.drawText("(" + count + ")", max, baseline, mPaint);
                    }
                }
            }
        }
    }

    public int setCallTypeCount(Map<Integer, Integer> map) {
        // A null map returns 0 and keeps whichever map was stored before.
        if (map == null) {
            return 0;
        }
        mCallTypesCount = map;
        int resultNumber = 0;
        if (getCount() > 0) {
            int callType = getCallType(0);
            final boolean isKnownType = isKnownCallType(callType);
            if (isKnownType) {
                if (mCallTypesCount.containsKey(CallLog.Calls.MISSED_TYPE)
                        && mCallTypesCount.containsKey(CallLog.Calls.REJECTED_TYPE)) {
                    final int callMissedNumber = mCallTypesCount.get(CallLog.Calls.MISSED_TYPE);
                    final int callBlackNumber = mCallTypesCount.get(CallLog.Calls.REJECTED_TYPE);
                    resultNumber = callMissedNumber + callBlackNumber;
                } else if (mCallTypesCount.containsKey(CallLog.Calls.INCOMING_TYPE)
                        && mCallTypesCount.containsKey(CallLog.Calls.OUTGOING_TYPE)) {
                    final int inComingNumber = mCallTypesCount.get(CallLog.Calls.INCOMING_TYPE);
                    final int outGoingNumber = mCallTypesCount.get(CallLog.Calls.OUTGOING_TYPE);
                    resultNumber = inComingNumber + outGoingNumber;
                } else {
                    // Unlike onDraw, a type missing from the map counts as 0 here instead of being
                    // skipped.
                    resultNumber = mCallTypesCount.containsKey(callType)
                            ? mCallTypesCount.get(callType) : 0;
                }
            }
            // A result of 1 leaves the width and minimum width untouched, which matches onDraw
            // painting nothing for it. A result of 0 is measured as the bare digit and larger
            // values with parentheses, each plus the resource spacing.
            if (resultNumber != 1) {
                if (resultNumber == 0) {
                    String string = "" + resultNumber;
                    mWidth = getTextWidth(string);
                } else {
                    String string = "(" + resultNumber + ")";
                    mWidth = getTextWidth(string);
                }
                mWidth = (int) (mWidth + mResources.getSpace());
                setMinimumWidth(mWidth);
                invalidate();
            }
        }
        return resultNumber;
    }

    private int getTextWidth(String string) {
        // Measures with a fresh Paint at the resource text size, clamps non-positive widths to 0
        // and rounds half up, so 23.4 becomes 23 and 23.5 becomes 24.
        Paint paint = new Paint();
        paint.setTextSize(mResources.getTextSize());
        float textWidthFloat = paint.measureText(string);
        if (textWidthFloat <= 0) {
            textWidthFloat = 0;
        }
        int textWidth = (int) (textWidthFloat + 0.5f);

        return textWidth;
    }
}
