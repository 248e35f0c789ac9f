/*
 * Declares the operations a dial-pad smart-search view exposes, typed through BaseView with
 * ISmartSearchPresenter as its presenter. The methods cover setting up the result list with its
 * listeners and adapter, reading back the list, its container, its scrollbar and its first visible
 * position, and changing the footer, empty view, selection, margins, layout and visibility. The
 * resume and pause calls receive the current orientation as a flag.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.hihonor.contacts.dialpadfeature.dialpad.base.BaseView;
import com.hihonor.contacts.dialpadfeature.dialpad.presenter.DialPadListAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.hihonor.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

public interface ISmartSearchView extends BaseView<ISmartSearchPresenter> {
    void addFooterView(Context context);

    /**
     * Receives the scroll, touch and context-menu listeners together, so all list callbacks are
     * supplied in a single call.
     */
    void initListView(Context context, AbsListView.OnScrollListener scrollListener,
            View.OnTouchListener onTouchListener, View.OnCreateContextMenuListener contextMenuListener);

    KeyEventInterceptableListView getList();

    int getFirstVisiblePosition();

    View getListContainer();

    HwScrollbarView getScrollbarView();

    void onCreateContextMenu(ContextMenu menu,
                             AdapterView.AdapterContextMenuInfo menuInfo);

    void onResume(boolean isLandScape);

    void onPause(boolean isLandScape);

    void removeFooterView();

    void resetSmartSearchViewContainerLayoutParams(boolean isLandScape, boolean isSearchpadVisible);

    void resetSmartSearchViewLayoutParams(int marginBottom);

    void setAdapter(DialPadListAdapter dialPadListAdapter);

    void setEmptyView(View emptyView);

    void setMarginTop(int top);

    void setSelection(int position);

    void setVisibility(int visibility);
}
