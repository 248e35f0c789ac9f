/*
 * Passes the data and group selections through unchanged, after init has stored the operation and
 * activity it was given.
 */
package com.android.contacts.appfeature.rcs.list;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsNonEmptyGroupListLoader;

/**
 * RCS part of the group list loader. Without the RCS contacts filter the selections stay as given.
 */
public class RcsNonEmptyGroupListLoader implements IRcsNonEmptyGroupListLoader {
    private int mOperation;
    private IRcsContactMultiSelectionActivity mActivity;

    @Override
    public void init(int operation, IRcsContactMultiSelectionActivity activity) {
        mOperation = operation;
        mActivity = activity;
    }

    @Override
    public String appendCustomizationsFilterForDatasSelection(String tempSelection) {
        // Returns the argument itself, null included, so the caller's selection is used exactly as
        // given.
        return tempSelection;
    }

    @Override
    public String appendCustomizationsFilterForGroupsSelection(String groupSelection) {
        return groupSelection;
    }
}
