package com.android.contacts.appfeature.rcs.callback.dialpad;

/**
 * The host dial pad as handed to the RCS dial pad feature.
 */
public interface IRcsDialpadFragmentCallBack {
}
