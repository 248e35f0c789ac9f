/*
 * Declares the adapter contract for the contact detail list. It takes the flattened entries and
 * grouped call-detail entries, answers count and item lookups by position, and receives stop and
 * destroy lifecycle calls. A single call wires RCS support by passing the fragment and four
 * callback objects together.
 */
package com.android.contacts.detail;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;

import java.util.ArrayList;
import java.util.List;

public interface IContactInfoAdapter {

    void notifyDataChanged();

    void onStop();

    /**
     * Each inner list is one group of call-detail entries, so the outer list holds the groups.
     */
    void setPhoneCallDetails(ArrayList<List<ContactDetailEntry.DetailViewEntry>> callDetailEntries);

    /**
     * Returns Object, so callers must cast to the entry type they expect.
     */
    Object getItem(int position);

    void onDestroy();

    int getCount();

    void setAllEntries(ArrayList<ContactDetailEntry.ViewEntry> entries, boolean refreshTabItems);

    void setRcsDetailFragment(IRcsContactDetailFragment fragment,
            IRcsContactDetailFragmentCallBack fragmentCallBack, IRcsContactDetailPresenterCallBack presenterCallBack,
            IRcsContactDetailAdapterCallBack adapterCallBack, IRcsContactDetailModelCallBack modelCallBack);

    IRcsContactDetailAdapterCallBack getRcsListener();
}
