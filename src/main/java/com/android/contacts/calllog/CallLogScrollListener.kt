/*
 * Lets a host receive scroll offsets and scroll state changes from the call log RecyclerView.
 */
package com.android.contacts.calllog

import androidx.recyclerview.widget.RecyclerView

interface CallLogScrollListener {
    fun onScrollCallLog(recyclerView: RecyclerView, dy: Int)

    fun onScrollStateChangedCallLog(recyclerView: RecyclerView, newState: Int)
}
