/*
 * Contract for the presenter behind the dial pad's smart-search list. It follows the host's
 * lifecycle (state save and restore, resume, destroy, activity results) and reloads the list
 * through requeryData for each query. It also handles the long-press menu actions; each handler
 * gets the pressed row's number, and some also get its contact URI or names.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.presenter;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.hihonor.contacts.dialpadfeature.dialpad.ISmartSearchView;

/**
 * The smart-search list of the dial pad: loading matches for the typed digits, its list view and
 * the actions of its long-press menu.
 */
public interface ISmartSearchPresenter {
    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    ISmartSearchView getSmartSearchView();

    /**
     * Builds the list inside the given fragment view; the given listener supplies each row's
     * long-press menu.
     */
    void loadListView(View.OnCreateContextMenuListener listener, View fragmentView);

    void requeryData(String queryString, boolean isDialpadFragmentHasAdded, HwCustDialpadFragment hwCustDialpadFragment);

    void cancelAniAndSearchTask();

    void onResume();

    void onDestroy();

    int getFirstVisiblePosition();

    void handleNumberMarkMenuItemClick(String number);

    void handleSaveContactMenuItemClick(String number, String callerName);

    void handleSaveToExistedContactMenuItemClick(String number);

    void handleSendMessageMenuItemClick(String number, Uri contactUri);

    void handleEditBeforeCallMenuItemClick(String number);

    void handleAddToBlackListMenuItemClick(String number, Uri contactUri, String contactName, String dbOrCacheName);

    void handleRemoveFromBlackListMenuItemClick(String number);

    void handleCopyNumberMenuItemClick(String number, Uri contactUri);

    void setSplitViewBackgroundColorAttributes(Long selectId, Uri selectLookupUri, int selectContactType, String selectNumber);

    void setNewContactNumber(String newContactNumber);

    void onWindowInsetsChange(Rect bottomInset);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setAdapter(DialPadListAdapter adapter);
}
