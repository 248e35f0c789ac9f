/*
 * Leaves the frequent contacts query as the caller built it: the selection builders and the
 * argument list are not changed, so no RCS contacts filter is added.
 */
package com.android.contacts.appfeature.rcs.list;

import android.content.Context;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFrequentContactMultiselectListLoader;

import java.util.List;

/**
 * RCS part of the frequent contacts picker. Without the RCS contacts filter it adds nothing.
 */
public class RcsFrequentContactMultiselectListLoader implements IRcsFrequentContactMultiselectListLoader {
    private IRcsContactMultiSelectionActivity mActivity;

    @Override
    public void init(Context context, IRcsContactMultiSelectionActivity activity) {
        mActivity = activity;
    }

    @Override
    public void setSelectionAndSelectionArgsForCustomizations(int isActiveDataEnabled,
            StringBuilder selectionBuilder, List<String> selectionArgs) {
    }

    @Override
    public void setSelectionToGetOnlyRCSContactsForMessaging(StringBuilder frequentSb) {
    }
}
