/*
 * Gives the dial pad overridable hooks with neutral answers: the void methods do nothing, the
 * boolean queries return false, and changeToTwEmergencyNum and getShowText return the string they
 * were given. The constructor keeps only the context, in mContext, for subclasses; the dial pad
 * object it is passed is not stored.
 */
package com.android.contacts.dialpad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Carrier customisation hooks of the dial pad. This base is the plain behaviour: no extra header,
 * no interception, numbers and texts unchanged. A carrier build supplies a subclass named
 * HwCustDialpadFragmentImpl.
 */
public class HwCustDialpadFragment {
    protected final Context mContext;

    public HwCustDialpadFragment(Context context, Object dialpadFragment) {
        mContext = context;
    }

    public void registerDialerCallBack(Object dialerCallBack) {
    }

    public void unregisterDialerCallBack() {
    }

    public void setContentObserver(Activity activity) {
    }

    public void removeContentObserver(Activity activity) {
    }

    public void checkAndAddHeaderView(View fragmentView, LayoutInflater inflater) {
    }

    /**
     * The slot id has no effect here; the number comes back as it was passed.
     */
    public String changeToTwEmergencyNum(String number, int slotId) {
        return number;
    }

    public boolean isSupportCallIntercept() {
        return false;
    }

    public boolean getCallInterceptIntent(String number) {
        return false;
    }

    public boolean checkAndInitCall(Context context, String number) {
        return false;
    }

    public boolean isRCMCertificate() {
        return false;
    }

    public void startListenPhoneState(Context context) {
    }

    public void stopListenPhoneState() {
    }

    public void checkAndShowMarqueeOnResume(Activity activity) {
    }

    public void removeMarqueeMessageOnPause() {
    }

    public boolean isFilterText() {
        return false;
    }

    /**
     * Returns the text unchanged, whatever isFilterText answers.
     */
    public String getShowText(String text) {
        return text;
    }

    public boolean predefinedHeaderNotNeeded() {
        return false;
    }

    public void showStateName(TextView view, String number) {
    }

    public boolean isCustSdlEyNuber(String number) {
        return false;
    }
}
