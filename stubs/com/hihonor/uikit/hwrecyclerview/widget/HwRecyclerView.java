package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Stand-in for the UI kit's recycler view: an AndroidX RecyclerView that keeps checked items by
 * position (choice modes as in ListView), reports taps and long presses on items to its item
 * listeners, and removes items for a delete "animation" at once.
 */
public class HwRecyclerView extends RecyclerView {
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    private final SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private int mChoiceMode = CHOICE_MODE_NONE;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private HwLinkedViewCallBack mLinkedViewCallBack;
    private boolean mScrollTopEnable = true;
    private boolean mMultiSelectAutoScrollEnable;
    private boolean mTranslucentCardStyle;

    public HwRecyclerView(Context context) {
        this(context, null);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final GestureDetector detector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View child = findChildViewUnder(e.getX(), e.getY());
                        return child != null && performItemClick(child);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View child = findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            performItemLongClick(child);
                        }
                    }
                });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (mOnItemClickListener != null || mOnItemLongClickListener != null
                        || mChoiceMode != CHOICE_MODE_NONE) {
                    detector.onTouchEvent(e);
                }
                return false;
            }
        });
    }

    /**
     * Item click: toggles the item's check state in the choice modes, then calls the listener.
     */
    public boolean performItemClick(View view) {
        int position = getChildAdapterPosition(view);
        if (position == NO_POSITION) {
            return false;
        }
        if (mChoiceMode == CHOICE_MODE_MULTIPLE) {
            setItemChecked(position, !isItemChecked(position));
        } else if (mChoiceMode == CHOICE_MODE_SINGLE) {
            setItemChecked(position, true);
        }
        return mOnItemClickListener != null
                && mOnItemClickListener.onItemClick(view, position, getChildItemId(view));
    }

    public boolean performItemLongClick(View view) {
        int position = getChildAdapterPosition(view);
        return position != NO_POSITION && mOnItemLongClickListener != null
                && mOnItemLongClickListener.onItemLongClick(view, position, getChildItemId(view));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
        clearChoices();
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    public void setItemChecked(int position, boolean checked) {
        if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }
        if (mChoiceMode == CHOICE_MODE_SINGLE && checked) {
            mCheckStates.clear();
        }
        if (checked) {
            mCheckStates.put(position, true);
        } else {
            mCheckStates.delete(position);
        }
    }

    public boolean isItemChecked(int position) {
        return mCheckStates.get(position);
    }

    public int getCheckedItemCount() {
        return mCheckStates.size();
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return mCheckStates.clone();
    }

    public void clearChoices() {
        mCheckStates.clear();
    }

    public void setMultiSelectAutoScrollEnable(boolean enable) {
        mMultiSelectAutoScrollEnable = enable;
    }

    public void setScrollTopEnable(boolean enable) {
        mScrollTopEnable = enable;
    }

    /**
     * Scrolls to the top (the kit does this on a tap of the status bar) when enabled.
     */
    public void scrollToTop() {
        if (mScrollTopEnable) {
            handleScrollToTop();
        }
    }

    protected void handleScrollToTop() {
        smoothScrollToPosition(0);
    }

    public void setTranslucentCardStyle() {
        mTranslucentCardStyle = true;
    }

    public void setLinkedViewCallBack(HwLinkedViewCallBack callBack) {
        mLinkedViewCallBack = callBack;
    }

    /** Pulling past the ends stretches the list when on; the host draws no stretch. */
    public void enableOverScroll(boolean isEnabled) {
        setOverScrollMode(isEnabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    protected void onOverScrollStart() {
    }

    protected void onOverScrollEnd() {
    }

    /**
     * No item is ever mid-deletion here, so a divider keeps the alpha it would have.
     */
    public float getDividerAlphaWhenDeleting(View child, float alpha) {
        return alpha;
    }

    /**
     * Deletes without animation: every item goes to the callback's remove, then the result.
     */
    public boolean deleteItemsWithAnimator(List<Object> items, DeleteAnimatorCallback callback) {
        if (items == null || callback == null) {
            return false;
        }
        for (Object item : items) {
            callback.remove(item);
        }
        callback.notifyResult(true);
        return true;
    }

    public interface OnItemClickListener {
        boolean onItemClick(View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position, long id);
    }

    public interface DeleteAnimatorCallback {
        void remove(Object obj);

        int getItemPosition(Object obj);

        void notifyResult(boolean isSuccess);

        int getPositionByView(View view);
    }
}
