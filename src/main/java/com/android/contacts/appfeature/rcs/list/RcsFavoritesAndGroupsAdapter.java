package com.android.contacts.appfeature.rcs.list;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFavoritesAndGroupsAdapter;

/**
 * RCS part of the favourites and groups picker. Without the RCS contacts filter it adds nothing.
 */
public class RcsFavoritesAndGroupsAdapter implements IRcsFavoritesAndGroupsAdapter {
    private IRcsContactMultiSelectionActivity mActivity;

    @Override
    public void init(IRcsContactMultiSelectionActivity activity) {
        mActivity = activity;
    }

    @Override
    public String getChildCursorSelection(int selection, boolean isRcsNotHW, int type) {
        return null;
    }

    @Override
    public StringBuffer appendSbForRcs() {
        return new StringBuffer();
    }
}
