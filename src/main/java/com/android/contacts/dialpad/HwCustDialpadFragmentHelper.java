/*
 * Gives the dial pad views overridable hooks that change nothing: the void methods are empty,
 * dialSelectedNumber and isAttVideoCallFeatureEnabled return false, and
 * updateVideoButtonVisibilityLand returns the flag it is given.
 */
package com.android.contacts.dialpad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Carrier customisation hooks of the dial pad views (video call button, voicemail icon). This
 * base changes nothing; a carrier build supplies HwCustDialpadFragmentHelperImpl.
 */
public class HwCustDialpadFragmentHelper {
    public void customizeDialPadView(View fragmentView, Activity activity, LayoutInflater inflater,
            boolean isLandscape) {
    }

    public void customizeDialPadViewForAtt(Activity activity, View fragmentView, Object dialpadFragment) {
    }

    public void updateVideoButtonVisibility(View view) {
    }

    public boolean updateVideoButtonVisibilityLand(boolean isVtLteOn) {
        // Passes the flag straight through, so landscape visibility follows it unchanged.
        return isVtLteOn;
    }

    public void setVideoCallObserver(Context context, Object dialerView) {
    }

    public void unRegisterVideoCallObserver() {
    }

    public void updateVideoCallButtonState(View view, boolean isVt) {
    }

    public void removeVvmIcon(View view) {
    }

    public void dismissDialogOnStop() {
    }

    public void resetDialpadListener() {
    }

    /**
     * False here: the base does not dial the number itself.
     */
    public boolean dialSelectedNumber(Activity activity, Uri uri) {
        return false;
    }

    public boolean isAttVideoCallFeatureEnabled() {
        return false;
    }
}
