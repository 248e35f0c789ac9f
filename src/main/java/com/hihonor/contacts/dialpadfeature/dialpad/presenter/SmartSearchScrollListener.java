/*
 * Single-method callback that hands a list view and its new scroll state to implementers.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.presenter;

import android.widget.AbsListView;

public interface SmartSearchScrollListener {
    void onScrollStateChangedSearchView(AbsListView view, int scrollstate);
}
