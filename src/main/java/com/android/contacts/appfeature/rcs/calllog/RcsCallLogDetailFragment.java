/*
 * Hands the shown number to RcsCapabilityRequester.request from the send, call button, menu item
 * and pre-call hooks, and hides the RCS views while ConfigCallBack reports RCS as off. The host
 * callback is held from handleCustomizationsOnCreate until handleCustomizationsOnDestroy. For a
 * contact without a name, setIsNoNameContact must run before setNoNameContactNumber, because the
 * number starts a request only if the flag is already set.
 */
package com.android.contacts.appfeature.rcs.calllog;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.callback.calllog.IRcsCallLogDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.util.RcsCapabilityRequester;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * RCS part of the call log detail: capability requests and the RCS call entries.
 */
public class RcsCallLogDetailFragment implements IRcsCallLogDetailFragment {
    private IRcsCallLogDetailFragmentCallBack mFragment;
    private boolean mIsNoNameContact;
    private String mNoNameContactNumber;

    @Override
    public void sendRcsQuestCapability(String number) {
        RcsCapabilityRequester.request(number);
    }

    @Override
    public void rcsCallButtonClick(Activity activity, String number) {
        RcsCapabilityRequester.request(number);
    }

    @Override
    public void rcsCallMenuItemClick(Activity activity, CharSequence title, String number, int phoneType) {
        RcsCapabilityRequester.request(number);
    }

    @Override
    public void setRcsCallView(MenuItem item, String ipCallNumber, boolean result) {
        // The item is shown only when the caller's result is true and RCS is enabled; ipCallNumber
        // plays no part in the outcome.
        if (item != null) {
            item.setVisible(result && ConfigCallBack.isRcsEnabled());
        }
    }

    @Override
    public void initVideoCallButton(HwImageView rcsButton) {
        // This only hides. While RCS is enabled, the button keeps whatever visibility it already
        // had.
        if (rcsButton != null && !ConfigCallBack.isRcsEnabled()) {
            rcsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendPreCallCap(String number) {
        RcsCapabilityRequester.request(number);
    }

    @Override
    public void handleCustomizationsOnCreate(IRcsCallLogDetailFragmentCallBack callBack) {
        mFragment = callBack;
    }

    @Override
    public void handleCustomizationsOnDestroy(Context context) {
        mFragment = null;
    }

    @Override
    public void setIsNoNameContact(boolean result) {
        mIsNoNameContact = result;
    }

    @Override
    public void setNoNameContactNumber(String number) {
        // The number is stored in every case but is requested only for a no-name contact. The flag
        // starts false, so no request goes out before setIsNoNameContact(true).
        mNoNameContactNumber = number;
        if (mIsNoNameContact) {
            RcsCapabilityRequester.request(number);
        }
    }
}
