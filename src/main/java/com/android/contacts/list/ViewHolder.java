package com.android.contacts.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one row view of the contact lists.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }
}
