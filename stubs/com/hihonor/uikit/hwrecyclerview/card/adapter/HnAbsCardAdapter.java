package com.hihonor.uikit.hwrecyclerview.card.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the UI kit's card adapter base: a RecyclerView adapter that tells the card
 * decoration the divider paddings of each item (-1: the default).
 */
public abstract class HnAbsCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** Binds nothing of its own: the cards are drawn by the decoration from the group ids. */
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    public int getDividerPaddingStart(int position) {
        return -1;
    }

    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    /**
     * Items of one group id share a card; -1: the item belongs to none.
     */
    public int getGroupId(int position) {
        return 0;
    }

    public boolean isNeedSetInterfaceColor() {
        return true;
    }
}
