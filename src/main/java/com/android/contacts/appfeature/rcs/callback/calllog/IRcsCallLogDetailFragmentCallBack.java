package com.android.contacts.appfeature.rcs.callback.calllog;

/**
 * The host call log detail as handed to the RCS call log feature.
 */
public interface IRcsCallLogDetailFragmentCallBack {
}
