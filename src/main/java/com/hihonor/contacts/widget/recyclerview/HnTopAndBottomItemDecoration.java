/*
 * Gives the first and the last row of a RecyclerView a 12 dp offset above or below, each only when
 * enabled in the constructor.
 */
package com.hihonor.contacts.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Room above the first row and below the last row of a list, where asked for.
 */
public class HnTopAndBottomItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACE_DP = 12;

    private final boolean mHasTop;
    private final boolean mHasBottom;
    private final int mSpace;

    public HnTopAndBottomItemDecoration(Context context, boolean hasTop, boolean hasBottom) {
        mHasTop = hasTop;
        mHasBottom = hasBottom;
        // 12 dp in pixels, e.g. density 3 gives 36 px.
        mSpace = Math.round(SPACE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position gets -1 and so no offset; with one item both offsets go
        // on the same row, and with 5 items row 4 is the last.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.top = mHasTop && position == 0 ? mSpace : 0;
        outRect.bottom = mHasBottom && count > 0 && position == count - 1 ? mSpace : 0;
    }
}
