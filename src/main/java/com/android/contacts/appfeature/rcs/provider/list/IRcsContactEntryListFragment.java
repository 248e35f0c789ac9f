/*
 * Declares hooks a contact entry list fragment calls at start, at stop, on scroll state changes
 * and when a partition's Cursor has loaded. The start hook is the only one given the callback into
 * the fragment.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.database.Cursor;

import com.android.contacts.appfeature.rcs.callback.list.IRcsContactEntryListFragmentCallBack;
import com.hihonor.featurelayer.IFeature;

public interface IRcsContactEntryListFragment extends IFeature {

    void handleCustomizationsOnStart(Context context, IRcsContactEntryListFragmentCallBack callBack);

    void handleCustomizationsOnStop(Context context);

    void handleCustomizationsForScroll(int scrollState);

    void handleCustomizationsOnPartitionLoaded(Cursor data);
}
