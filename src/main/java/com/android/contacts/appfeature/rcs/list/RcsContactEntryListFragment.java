/*
 * Holds the host list callback from handleCustomizationsOnStart until handleCustomizationsOnStop
 * and records the latest scroll state. A loaded partition cursor is left untouched.
 */
package com.android.contacts.appfeature.rcs.list;

import android.content.Context;
import android.database.Cursor;

import com.android.contacts.appfeature.rcs.callback.list.IRcsContactEntryListFragmentCallBack;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactEntryListFragment;

/**
 * RCS part of the contact list: keeps the host list while it is started.
 */
public class RcsContactEntryListFragment implements IRcsContactEntryListFragment {
    private IRcsContactEntryListFragmentCallBack mCallBack;
    private int mScrollState;

    @Override
    public void handleCustomizationsOnStart(Context context, IRcsContactEntryListFragmentCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void handleCustomizationsOnStop(Context context) {
        // Because the callback is cleared on stop, it is null whenever the list is stopped.
        mCallBack = null;
    }

    @Override
    public void handleCustomizationsForScroll(int scrollState) {
        // Only the last scroll state is kept; each call overwrites the one before.
        mScrollState = scrollState;
    }

    @Override
    public void handleCustomizationsOnPartitionLoaded(Cursor data) {
    }
}
