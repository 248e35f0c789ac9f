package com.android.contacts.appfeature.rcs.callback.list;

/**
 * The host contact list as handed to the RCS list feature.
 */
public interface IRcsContactEntryListFragmentCallBack {
}
