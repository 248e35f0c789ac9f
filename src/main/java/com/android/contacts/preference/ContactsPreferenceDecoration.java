/*
 * Draws dividers beneath preference rows in a RecyclerView: a full-width category divider under
 * rows whose holder allows a divider above, and an inset item divider under rows allowing one
 * below. Both drawables come from the theme's listDivider attribute through initDividers, which
 * onDrawOver and getItemOffsets each call first, so whichever runs first loads them.
 * getItemOffsets reserves space under category rows that onDrawOver then paints into. If the theme
 * yields no drawable, both methods log a warning and skip their work.
 */
package com.android.contacts.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.util.HwLog;

public class ContactsPreferenceDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {android.R.attr.listDivider};
    private Drawable mCategoryDivider;
    private int mCategoryDividerHeight;
    private Drawable mItemDivider;
    private int mItemDividerHeight;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        initDividers(parent.getContext());
        if (this.mItemDivider != null && this.mCategoryDivider != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                // The above-check comes first, so a row allowing dividers both above and below
                // gets only the category divider.
                if ((viewHolder instanceof PreferenceViewHolder) && ((PreferenceViewHolder) viewHolder).isDividerAllowedAbove()) {
                    onDrawCategoryDivider(c, parent, view);
                } else if ((viewHolder instanceof PreferenceViewHolder) && ((PreferenceViewHolder) viewHolder).isDividerAllowedBelow()) {
                    onDrawItemDivider(c, view);
                } else {
                    super.onDraw(c, parent, state);
                }
            }
            return;
        }
        HwLog.w("ContactsPreferenceDecoration", false, "draw contacts preference divider error, Please check");
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        initDividers(parent.getContext());
        // Without a drawable no offset is reserved, leaving row spacing unchanged.
        if (this.mCategoryDivider == null) {
            HwLog.w("ContactsPreferenceDecoration", false, "draw contacts preference divider error, Please check");
            return;
        }
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if ((viewHolder instanceof PreferenceViewHolder) && ((PreferenceViewHolder) viewHolder).isDividerAllowedAbove()) {
            // Space is added below the row, matching where onDrawCategoryDivider paints from the
            // row's bottom edge.
            outRect.bottom = this.mCategoryDividerHeight;
        }
    }

    private void onDrawItemDivider(Canvas c, View child) {
        c.save();
        // getY includes translation, so the divider follows an animating row; a row at y 100 with
        // height 48 gets a divider starting at 148.
        int top = ((int) child.getY()) + child.getHeight();
        // Inset by the row's own padding, unlike the category divider, which spans the parent's
        // whole width.
        int left = child.getPaddingStart();
        int right = child.getWidth() - child.getPaddingEnd();
        this.mItemDivider.setBounds(left, top, right, top + this.mItemDividerHeight);
        this.mItemDivider.draw(c);
        c.restore();
    }

    private void onDrawCategoryDivider(Canvas c, RecyclerView parent, View child) {
        c.save();
        int top = ((int) child.getY()) + child.getHeight();
        int right = parent.getWidth();
        this.mCategoryDivider.setBounds(0, top, right, top + this.mCategoryDividerHeight);
        this.mCategoryDivider.draw(c);
        c.restore();
    }

    private void initDividers(Context context) {
        // Returns early only once both are loaded; if the theme gives no drawable, the attribute
        // lookup repeats on every call.
        if (this.mItemDivider != null && this.mCategoryDivider != null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.mItemDivider = a.getDrawable(0);
        this.mCategoryDivider = a.getDrawable(0);
        a.recycle();
        // A missing drawable gives height 0.
        this.mItemDividerHeight = this.mItemDivider != null ? this.mItemDivider.getIntrinsicHeight() : 0;
        this.mCategoryDividerHeight = this.mCategoryDivider != null ? this.mCategoryDivider.getIntrinsicHeight() : 0;
    }
}
