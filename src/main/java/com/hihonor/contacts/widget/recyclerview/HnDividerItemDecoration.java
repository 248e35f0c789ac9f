package com.hihonor.contacts.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider between the rows of a list (orientation as in DividerItemDecoration).
 */
public class HnDividerItemDecoration extends DividerItemDecoration {
    /** The list the divider is for; every row gets it. */
    public HnDividerItemDecoration(Context context, int orientation, RecyclerView recyclerView) {
        super(context, orientation);
    }
}
