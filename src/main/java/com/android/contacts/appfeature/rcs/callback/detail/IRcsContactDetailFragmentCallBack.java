package com.android.contacts.appfeature.rcs.callback.detail;

import android.app.Activity;

/**
 * The host detail screen as seen by the RCS detail feature.
 */
public interface IRcsContactDetailFragmentCallBack {
    Activity getActivity();

    void setSmsDialogVisibleStatus(boolean isVisible);
}
