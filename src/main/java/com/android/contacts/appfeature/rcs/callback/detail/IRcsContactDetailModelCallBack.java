package com.android.contacts.appfeature.rcs.callback.detail;

import com.android.contacts.appfeature.rcs.provider.detail.IRcsDetailViewEntry;

import java.util.ArrayList;

/**
 * The host detail model as seen by the RCS detail feature.
 */
public interface IRcsContactDetailModelCallBack {
    ArrayList<String> getRcsPhoneNumber();

    ArrayList<IRcsDetailViewEntry> getRcsCallEntries();
}
