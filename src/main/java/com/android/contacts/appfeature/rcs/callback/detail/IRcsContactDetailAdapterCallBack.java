package com.android.contacts.appfeature.rcs.callback.detail;

import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;

/**
 * The host detail list adapter as seen by the RCS detail feature.
 */
public interface IRcsContactDetailAdapterCallBack {
    IRcsContactDetailAdapter getRcsContactDetailAdapter();

    void notifyDataSetChanged();

    Object getAdapter();
}
