/*
 * Draws the theme's list divider under rows of a favorites-then-frequent list that has a header
 * row for each section. The two counts passed to setItemDecorationType fix the header positions
 * that onDraw skips. getItemOffsets reserves the divider height under every row. onDraw paints the
 * dividers with an indent that depends on the section and on simple display mode.
 */
package com.android.contacts.hap.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.util.ContactDisplayUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;

/**
 * A recyclerview item decoration to set the spacing between items in fav and freq sections.
 */
public class FavoritesFrequentMultiSelectItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds a single attribute, which is why the constructor reads index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private final Drawable mItemDivider;
    private final int mItemDividerHeight;
    private int mFavoritesCount;
    private int mFrequentCount;
    private final int mItemDragIconWidth;
    private final int mItemPhotoWidth;
    private final int mElementHorizontalLarge;

    public FavoritesFrequentMultiSelectItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mItemDivider = a.getDrawable(0);
        a.recycle();
        // Serves both as the bottom offset of each row and as the painted divider thickness.
        mItemDividerHeight = mItemDivider.getIntrinsicHeight();

        Resources resources = context.getResources();
        mElementHorizontalLarge = resources.getDimensionPixelSize(
                R.dimen.magic_dimens_element_horizontal_large);
        mItemDragIconWidth = resources.getDimensionPixelSize(R.dimen.drag_list_view_icon_width);
        mItemPhotoWidth = resources.getDimensionPixelSize(
                R.dimen.default_detail_contact_photo_margin);
    }

    /**
     * set the favorites and frequent counts
     *
     * @param normalNum favorites count
     * @param stashNum  frequent count
     */
    public void setItemDecorationType(int normalNum, int stashNum) {
        // The counts are read on every onDraw, so they must be set before the next draw to match
        // the adapter.
        mFavoritesCount = normalNum;
        mFrequentCount = stashNum;
    }

    /**
     * reserve room for the divider below each item
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Header rows get this space too, even though no divider is drawn under them.
        outRect.bottom = mItemDividerHeight;
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mItemDivider == null || parent.getLayoutManager() == null) {
            HwLog.w("ContactsPreferenceDecoration", false,
                    "draw contacts preference divider error, Please check");
            return;
        }

        int childCount = parent.getLayoutManager().getChildCount();
        // The layout is taken as a favorites header at 0, then the favorites rows, then the
        // frequent header, and -1 marks an absent section. For example, 3 favorites put the
        // frequent header at 4, and 0 favorites put it at 0.
        int favoritesHeaderPosition = mFavoritesCount == 0 ? -1 : 0;
        int frequentHeaderPosition;
        if (mFrequentCount == 0) {
            frequentHeaderPosition = -1;
        } else if (mFavoritesCount == 0) {
            frequentHeaderPosition = 0;
        } else {
            frequentHeaderPosition = mFavoritesCount + 1;
        }

        // The last visible child is excluded, so no divider is drawn under it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getLayoutManager().getChildAt(i);
            if (child == null) {
                continue;
            }
            int recyclerViewPosition = parent.getChildAdapterPosition(child);
            // Skips both headers and the row just above the frequent header (position 3 when there
            // are 3 favorites), so no divider separates the sections.
            if (recyclerViewPosition == favoritesHeaderPosition
                    || recyclerViewPosition == frequentHeaderPosition
                    || recyclerViewPosition == frequentHeaderPosition - 1) {
                continue;
            }

            // getY includes the view's translation, so the divider follows rows that are moving.
            int top = (int) child.getY() + child.getHeight();
            int right = child.getWidth();
            int bottom = top + mItemDividerHeight;
            int left;
            // When the frequent section is absent, every row uses the favorites indent.
            if (recyclerViewPosition >= frequentHeaderPosition
                    && frequentHeaderPosition != -1) {
                left = getFrequentStartPadding();
            } else {
                left = getFavoritesStartPadding();
            }
            canvas.save();
            mItemDivider.setBounds(left, top, right, bottom);
            mItemDivider.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * For example, photo 40, large gap 16 and drag icon 24 give 40+16+24+16 = 96, or 24+16 = 40 in
     * simple mode.
     */
    private int getFavoritesStartPadding() {
        return (ContactDisplayUtils.isSimpleDisplayMode() ? 0
                : mItemPhotoWidth + mElementHorizontalLarge) + mItemDragIconWidth
                + mElementHorizontalLarge;
    }

    /**
     * Same sum without the drag-icon term and the trailing gap: 56 in the example above, or 0 in
     * simple mode.
     */
    private int getFrequentStartPadding() {
        return (ContactDisplayUtils.isSimpleDisplayMode() ? 0
                : mItemPhotoWidth + mElementHorizontalLarge);
    }
}
