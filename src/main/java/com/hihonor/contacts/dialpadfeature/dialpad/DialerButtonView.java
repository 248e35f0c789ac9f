/*
 * Keeps the dial, per-SIM, delete and encrypt-call buttons of a dial pad layout in step with the
 * SIM state and the typed digits. init stores the layout, the dialer view and the container, then
 * looks the buttons up by id. Listeners handed in by setOnDialButtonClickListener are kept in
 * fields and reapplied on every look-up, so they work whichever of the two runs first. Most update
 * methods go through updateButtonStates, which picks the single or dual layout, shows or hides the
 * buttons, refreshes the SIM names and sets which buttons are enabled. Between onPause and
 * onResume it only records a pending update, and onResume always runs a full one.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.standardlib.model.ImsState;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.SimStateUtils;

/**
 * The call buttons under the dial pad: one dial button, or one per SIM when both SIMs are on
 * (nameDialButton2 = SIM 1, nameDialButton3 = SIM 2), the encrypted-call button and the delete
 * button. Dialing is possible with digits typed, or with none when there is a number to redial.
 */
public class DialerButtonView {
    /** SIM states for the dial pad animation: one dial button, or one per SIM. */
    static final int SIM_STATE_SINGLE = 0;
    static final int SIM_STATE_DUAL = 1;
    private static final String KEY_HAS_LAST_DIALED = "dialer_button_has_last_dialed";

    private final Context mContext;
    private final IDialerCallBack mCallBack;
    /**
     * Found by id on each look-up; stays null when the layout has no encrypt-call view, and every
     * use checks for that.
     */
    public View encryptCallView;
    private View mFragmentView;
    private DialerView mDialerView;
    private DialerContainer mDialerContainer;
    private View mDialButton;
    private View mSim1Button;
    private View mSim2Button;
    private View mDeleteButton;
    private View.OnClickListener mPrimaryListener;
    private View.OnClickListener mSim1Listener;
    private View.OnClickListener mSim2Listener;
    /**
     * Set by setFlagHasLastDialed or restored from the saved state; lets the dial buttons stay
     * enabled while no digits are typed.
     */
    private boolean mHasLastDialed;
    /**
     * Set by onPause and cleared by onCreate and onResume; while it is set, updateButtonStates
     * changes no view.
     */
    private boolean mIsPaused;
    private boolean mPendingUpdate;
    private boolean mIsSplitMode;
    /**
     * Set by hideOrShowDialerButton and cleared by resetState; when set, every dial button is gone
     * whatever the SIM state.
     */
    private boolean mIsHidden;

    public DialerButtonView(Context context, IDialerCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    public void setCust(HwCustDialpadFragmentHelper cust, HwCustDialpadFragment custDialpadFragment,
            IRcsDialpadFragment rcsCust) {
    }

    /**
     * Must run before any update can reach the views. With a null layout, initDialButtonView
     * returns early and all button fields stay null; every helper below skips null views.
     */
    public void init(View fragmentView, DialerView dialerView, DialerContainer dialerContainer) {
        mFragmentView = fragmentView;
        mDialerView = dialerView;
        mDialerContainer = dialerContainer;
        initDialButtonView();
    }

    /** Looks the buttons up again (the layout may have been replaced) and wires them. */
    public void initDialButtonView() {
        if (mFragmentView == null) {
            return;
        }
        mDialButton = mFragmentView.findViewById(R.id.dialButton);
        mSim1Button = mFragmentView.findViewById(R.id.nameDialButton2);
        mSim2Button = mFragmentView.findViewById(R.id.nameDialButton3);
        mDeleteButton = mFragmentView.findViewById(R.id.deleteButton);
        encryptCallView = mFragmentView.findViewById(R.id.encrypt_call);
        // The container takes both the click and the long click of the delete button, so it must
        // implement both listener interfaces.
        if (mDeleteButton != null && mDialerContainer != null) {
            mDeleteButton.setOnClickListener(mDialerContainer);
            mDeleteButton.setOnLongClickListener(mDialerContainer);
        }
        // Buttons found again after a layout swap get the stored listeners back. If no listeners
        // were handed in yet, the fields are null and any click listener is cleared.
        applyListeners();
    }

    /**
     * The presenter hands the listeners of slot 0, slot 1 and the SIP account: the single dial
     * button and SIM 1 call on slot 0, SIM 2 on slot 1.
     */
    public void setOnDialButtonClickListener(View.OnClickListener slot0, View.OnClickListener slot1,
            View.OnClickListener sip) {
        // The slot-0 listener serves both the single dial button and the SIM 1 button.
        mPrimaryListener = slot0;
        mSim1Listener = slot0;
        mSim2Listener = slot1;
        // Applied at once in case the buttons were already looked up; otherwise the next look-up
        // applies them.
        applyListeners();
    }

    private void applyListeners() {
        if (mDialButton != null) {
            mDialButton.setOnClickListener(mPrimaryListener);
        }
        if (mSim1Button != null) {
            mSim1Button.setOnClickListener(mSim1Listener);
        }
        if (mSim2Button != null) {
            mSim2Button.setOnClickListener(mSim2Listener);
        }
    }

    private boolean isDualSimButtons() {
        return SimStateManager.getInstance(mContext).isBothSimEnabled();
    }

    /**
     * Returns -1 until init has supplied a layout; after that, the dual state whenever
     * SimStateManager reports both SIMs enabled.
     */
    public int getSimStateForAnimate() {
        if (mFragmentView == null) {
            return -1;
        }
        return isDualSimButtons() ? SIM_STATE_DUAL : SIM_STATE_SINGLE;
    }

    /**
     * In the dual state this is the view holding the SIM 1 button, not the button itself. Any
     * value other than the two constants gives null.
     */
    public View getDialerViewFromSimState(int simState) {
        if (simState == SIM_STATE_DUAL) {
            return mSim1Button != null ? (View) mSim1Button.getParent() : null;
        }
        return simState == SIM_STATE_SINGLE ? mDialButton : null;
    }

    public void hideOrShowDialerButton(boolean hide) {
        mIsHidden = hide;
        updateButtonStates(true, true);
    }

    public void updateButtonStates(boolean isEnabled, boolean isUpdate) {
        // Nothing is touched while paused; the update is only flagged as pending.
        if (mIsPaused) {
            mPendingUpdate = true;
            return;
        }
        // Read from SimStateManager on every call, so a SIM change shows up at the next update
        // without any other notice.
        boolean dual = isDualSimButtons();
        setVisible(mDialButton, !mIsHidden && !dual);
        setVisible(mSim1Button, !mIsHidden && dual);
        setVisible(mSim2Button, !mIsHidden && dual);
        setVisible(getDialerViewFromSimState(SIM_STATE_DUAL), !mIsHidden && dual);
        // The card names are read again only when isUpdate is set; the text-change path passes
        // false and skips that work.
        if (dual && isUpdate) {
            // the cards' names, read again (a SIM change purges them first)
            SimStateUtils.setSimcardName(mContext);
            setText(mSim1Button, SimStateUtils.getSim1CardName(mContext));
            setText(mSim2Button, SimStateUtils.getSim2CardName(mContext));
        }
        // A missing dialer view counts as no digits typed.
        boolean digitsEmpty = mDialerView == null || mDialerView.isDigitsEmpty();
        // Example: isEnabled true, no digits and a last number known gives canDial true, while the
        // delete button is disabled.
        boolean canDial = isEnabled && (!digitsEmpty || mHasLastDialed);
        setEnabled(mDialButton, canDial);
        setEnabled(mSim1Button, canDial);
        setEnabled(mSim2Button, canDial);
        // The delete button depends only on typed digits, not on isEnabled or the redial flag.
        setEnabled(mDeleteButton, !digitsEmpty);
    }

    public void updateButtonStates(boolean isEnabled, boolean isUpdate, ImsState imsState) {
        updateButtonStates(isEnabled, isUpdate);
    }

    /**
     * Unlike a direct call, this leaves no pending flag when paused; the update is simply dropped.
     */
    public void updateButtonStatesIfNotPause(boolean isEnabled, boolean isUpdate) {
        if (!mIsPaused) {
            updateButtonStates(isEnabled, isUpdate);
        }
    }

    public void updateButtonStatus(boolean shouldAnimate) {
        updateButtonStates(true, true);
    }

    public void updateButtonStatesAfterTextChanged() {
        updateButtonStates(true, false);
    }

    /**
     * Checks neither the pause flag nor visibility, and takes the digits state from the caller
     * instead of the dialer view.
     */
    public void updateDialAndDeleteButtonEnabledState(boolean hasDigits) {
        boolean canDial = hasDigits || mHasLastDialed;
        setEnabled(mDialButton, canDial);
        setEnabled(mSim1Button, canDial);
        setEnabled(mSim2Button, canDial);
        setEnabled(mDeleteButton, hasDigits);
    }

    public void updateSingleCardButton() {
        updateButtonStates(true, true);
    }

    public void updateRecommendedCard(String number) {
        updateButtonStates(true, false);
    }

    /**
     * Refreshes no button itself; the next update uses the new value.
     */
    public void setFlagHasLastDialed(boolean hasLastDialed) {
        mHasLastDialed = hasLastDialed;
    }

    public void setButtonStateInOnClick() {
        setEnabled(mDeleteButton, mDialerView != null && !mDialerView.isDigitsEmpty());
    }

    public void setSplitMode(boolean isSplitMode) {
        mIsSplitMode = isSplitMode;
    }

    public void setSingleDialBtnLayout(View view) {
        updateButtonStates(true, true);
    }

    public void doOnTextChanged() {
        updateButtonStatesAfterTextChanged();
    }

    public void afterTextChangedDelay() {
        updateButtonStatesAfterTextChanged();
    }

    public void updateEncryptCallViewAlongWithScreen() {
        updateEncryptCallViewStatus();
    }

    /**
     * Enabled only when digits are typed; a number to redial is not enough here.
     */
    public void updateEncryptCallViewStatus() {
        if (encryptCallView != null && mDialerView != null) {
            encryptCallView.setEnabled(!mDialerView.isDigitsEmpty());
        }
    }

    public void clearUpdateDialpadButtonMsg() {
        mPendingUpdate = false;
    }

    public void resetState() {
        mIsHidden = false;
        updateButtonStates(true, true);
    }

    /**
     * When the key is absent, getBoolean falls back to the current value.
     */
    public void initFromInstanceStateInOnCreateView(Bundle bundle) {
        if (bundle != null) {
            mHasLastDialed = bundle.getBoolean(KEY_HAS_LAST_DIALED, mHasLastDialed);
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (bundle != null) {
            bundle.putBoolean(KEY_HAS_LAST_DIALED, mHasLastDialed);
        }
    }

    public void onCreate() {
        mIsPaused = false;
    }

    /**
     * A full update runs on every resume, whether or not one was pending.
     */
    public void onResume() {
        mIsPaused = false;
        if (mPendingUpdate) {
            mPendingUpdate = false;
        }
        updateButtonStates(true, true);
    }

    public void onPause() {
        mIsPaused = true;
    }

    /**
     * Drops the stored listeners; the buttons keep the ones already set until applyListeners runs
     * again.
     */
    public void onDestroy() {
        mPrimaryListener = null;
        mSim1Listener = null;
        mSim2Listener = null;
    }

    public ViewTreeObserver getViewTreeObserver() {
        return mFragmentView == null ? null : mFragmentView.getViewTreeObserver();
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void setText(View view, String text) {
        // Only a TextView gets the card name; any other view type is left as it is.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
