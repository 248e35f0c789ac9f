package com.android.contacts.appfeature.rcs.callback.detail;

/**
 * The host detail presenter as seen by the RCS detail feature.
 */
public interface IRcsContactDetailPresenterCallBack {
    void updateFTState(boolean enabled);

    boolean isUserProfile();

    android.net.Uri getLookupUri();

    boolean isNoNamedContact();

    void addOtherEntry();

    void removeOtherEntry();

    String[] getContactListNumbers(boolean containIms);
}
