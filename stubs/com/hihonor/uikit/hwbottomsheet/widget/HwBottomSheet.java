package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI kit's bottom sheet: a FrameLayout whose last child is the sheet. The sheet
 * state changes at once (no drag or slide animation): hidden hides the sheet, collapsed and
 * expanded show it; each change goes to the slide listeners with the old and new state.
 */
public class HwBottomSheet extends FrameLayout {
    private final List<SheetSlideListener> mListeners = new ArrayList<>();
    private SheetState mSheetState = SheetState.COLLAPSED;
    private int mHeightGap;
    private int mIndicatorColor;
    private int mDragViewBackgroundColor;
    private boolean mTouchEnabled = true;
    private boolean mEnableKeyboardListen = true;
    private boolean mEnableColumn;
    private View mScrollableView;

    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SheetState getSheetState() {
        return mSheetState;
    }

    public void setSheetState(SheetState state) {
        if (state == null || state == mSheetState) {
            return;
        }
        SheetState old = mSheetState;
        mSheetState = state;
        View sheet = getSheetView();
        if (sheet != null) {
            sheet.setVisibility(state == SheetState.HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
        float offset = state == SheetState.EXPANDED ? 1f : 0f;
        for (SheetSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onSheetSlide(sheet, offset);
            listener.onSheetStateChanged(sheet, old, state);
        }
    }

    private View getSheetView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSheetSlideListener(SheetSlideListener listener) {
        mListeners.remove(listener);
    }

    public void setEnableKeyboardListen(boolean enable) {
        mEnableKeyboardListen = enable;
    }

    public void setEnableColumn(boolean enable) {
        mEnableColumn = enable;
    }

    public int getHeightGap() {
        return mHeightGap;
    }

    /**
     * The gap kept free above the expanded sheet.
     */
    public void setHeightGap(int heightGap) {
        mHeightGap = heightGap;
        View sheet = getSheetView();
        if (sheet != null && sheet.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) sheet.getLayoutParams()).topMargin = heightGap;
            sheet.requestLayout();
        }
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
    }

    public void setDragViewBackgroundColor(int color) {
        mDragViewBackgroundColor = color;
    }

    /**
     * Blur of the drag view behind the window: nothing is blurred here.
     */
    public void setDragViewBlurFlags(Context context, WindowManager.LayoutParams params) {
    }

    public void setScrollableView(View view) {
        mScrollableView = view;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    /**
     * A tap outside the sheet hides it, as the kit's sheet does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View sheet = getSheetView();
        if (mTouchEnabled && event.getAction() == MotionEvent.ACTION_UP && sheet != null
                && event.getY() < sheet.getTop()) {
            setSheetState(SheetState.HIDDEN);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public enum SheetState {
        EXPANDED(0), COLLAPSED(1), ANCHORED(2), HIDDEN(3), DRAGGING(4);

        private final int mValue;

        SheetState(int value) {
            mValue = value;
        }

        public int getStateValue() {
            return mValue;
        }
    }

    public interface SheetSlideListener {
        void onSheetSlide(View sheet, float slideOffset);

        void onSheetStateChanged(View sheet, SheetState previousState, SheetState newState);
    }
}
