/*
 * Ties the dial pad to RCS: it shows or hides the RCS call button and the call-plus row according
 * to ConfigCallBack, and hands typed or saved numbers to RcsCapabilityRequester. The last number
 * asked about is kept in mQuestNumber. The service listener added in handleCustomizationsOnCreate,
 * and removed in handleCustomizationsOnDestroy, asks about that number again once RcsMsgUtils
 * reports a login. The call button becomes known only after setRcsCallView, and the digits field
 * only after onCreateView.
 */
package com.android.contacts.appfeature.rcs.dialpad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.android.contacts.appfeature.rcs.external.RcsServiceListener;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.appfeature.rcs.util.RcsCapabilityRequester;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.hihonor.rcs.util.RcsConfigUtils;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * RCS part of the dial pad: the RCS call button and the capability requests of the typed number.
 */
public class RcsDialpadFragment implements IRcsDialpadFragment {
    private IRcsDialpadFragmentCallBack mFragment;
    private HwEditText mDigits;
    private HwImageView mRcsCallButton;
    /**
     * Set by setRcsQuestNumber, setRotateRcsView and sendRcsQuestCapability. It is the fallback
     * number for the dial button and the number the listener asks about again.
     */
    private String mQuestNumber;
    private int mRotateState;
    private boolean mIsLandscape;
    private RcsMsgUtils mRcsMsgUtils;
    // The number kept while RCS was not logged in is asked about once the service connects.
    private final RcsServiceListener mServiceListener = () -> {
        if (!TextUtils.isEmpty(mQuestNumber) && mRcsMsgUtils != null && mRcsMsgUtils.getLoginState()) {
            sendRcsQuestCapability(mQuestNumber);
        }
    };

    @Override
    public void handleCustomizationsOnCreate(IRcsDialpadFragmentCallBack fragment, Context context) {
        mFragment = fragment;
        // The listener is added only if an instance comes back. The same final listener instance
        // is removed on destroy, so adding and removing stay paired.
        mRcsMsgUtils = RcsMsgUtils.getInstance(context);
        if (mRcsMsgUtils != null) {
            mRcsMsgUtils.addServiceListener(mServiceListener);
        }
    }

    @Override
    public void onCreateView(View view, HwEditText editText) {
        mDigits = editText;
    }

    @Override
    public void handleCustomizationsOnDestroy() {
        if (mRcsMsgUtils != null) {
            mRcsMsgUtils.removeServiceListener(mServiceListener);
        }
        // The views are dropped here. After that, hideRcsCallButton and onResume do nothing until
        // setRcsCallView runs again.
        mFragment = null;
        mDigits = null;
        mRcsCallButton = null;
    }

    @Override
    public void onResume() {
        // This only hides the button. Showing it again when RCS comes back on is left to
        // setRcsCallView.
        if (mRcsCallButton != null && !isRcsOn()) {
            mRcsCallButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRcsCallView(View view, HwImageView imgView) {
        mRcsCallButton = imgView;
        if (imgView != null) {
            imgView.setVisibility(isRcsOn() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTableRowRcs(View tb, View view, HwTextView textView) {
        if (tb != null) {
            // The row needs call-plus support as well as RCS being on.
            tb.setVisibility(isRcsOn() && RcsConfigUtils.isCallPlusSupported() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideRcsCallButton() {
        if (mRcsCallButton != null) {
            mRcsCallButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVideoCallButtonResource(boolean isImsRegistered) {
    }

    @Override
    public void updateVideoCallButton(boolean isImsVideoCapable, boolean isImsRegistered) {
    }

    @Override
    public void setRcsQuestNumber(String number) {
        mQuestNumber = number;
    }

    @Override
    public int getSaveRotateRcsViewState() {
        return mRotateState;
    }

    @Override
    public void setRotateRcsView(int state, String number) {
        mRotateState = state;
        mQuestNumber = number;
    }

    @Override
    public void setLandscapeState(boolean landscape) {
        mIsLandscape = landscape;
    }

    @Override
    public void sendRcsQuestCapability(String number) {
        // The number is stored first so the service listener can ask about it again after a later
        // login.
        mQuestNumber = number;
        RcsCapabilityRequester.request(number);
    }

    @Override
    public void diaButtonSendRequestContactCapabilities() {
        // The current digits text is used even when it is empty. mQuestNumber is used only when
        // there is no field or no text.
        String number = mDigits != null && mDigits.getText() != null ? mDigits.getText().toString() : mQuestNumber;
        RcsCapabilityRequester.request(number);
    }

    @Override
    public void updateNotLoginRcsView() {
        hideRcsCallButton();
    }

    private boolean isRcsOn() {
        // RCS counts as on only when it is enabled and the user's RCS setting switch is also on.
        return ConfigCallBack.isRcsEnabled() && ConfigCallBack.isRcsSettingSwitchOn();
    }
}
