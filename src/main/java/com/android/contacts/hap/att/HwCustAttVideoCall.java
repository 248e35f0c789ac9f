/*
 * Provides empty hooks for the video-call dialog and for checkbox state across screen rotation.
 * Every method does nothing, so callers can invoke them unconditionally.
 */
package com.android.contacts.hap.att;

import android.app.Activity;
import android.os.Bundle;

public class HwCustAttVideoCall {
    public void checkAndShowAttVideoCallDialog(Activity activity) {
    }

    public void checkAndDismissAttVideoCallDialog() {
    }

    public void checkAndShowAttVideoCallDialogOnTabChange(Activity activity, int tabPosition) {
    }

    public void setCheckboxStateAfterScreenRotation(Bundle savedInstanceState) {
    }

    public void updateCheckboxStateForScreenRotation(Bundle state) {
    }
}
