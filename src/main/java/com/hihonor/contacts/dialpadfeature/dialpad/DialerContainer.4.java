package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.EncryptCallDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.util.Optional;

/*
 * the root is DialerContainer in dialpad
 */
public class DialerContainer
        implements View.OnClickListener, View.OnLongClickListener, DialpadKeyButton.OnPressedListener,
        View.OnTouchListener, ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        ContactImsConfig.ImsConfigChangeListener {
    private final boolean mIsInHiCarScreen;
    private final boolean mIsWifiOnlyTablet;
    protected boolean mCanClickDialpad;
    protected TableRow mTableRow0;
    protected SplitActionBarView mSplitActionBarView;
    private Context mContext;
    private IDialerCallBack mFragmentStateCallBack;
    private DialerView mDialerView;
    private View mDialerContainer;
    private View mTableRowVt;
    private View mTableRowRcs;
    private View mAdditionalButtonsRow;
    private View mShowDialpadButton;
    private View mDeleteButton;
    private MenuItem mGreetingMenu;
    private HwCustDialpadFragmentHelper mCust;
    private HwCustDialpadFragment mCustDialpadFragment;
    private IRcsDialpadFragment mRcsCust;
    private DialerButtonView mDialButtonView;
    private SingleHandModeManager mSingleHandMode;
    private SingleHandAdapter mSingleHandAdapter;
    private RelativeLayout mRightHandLayout;
    private RelativeLayout mLeftHandLayout;
    private Resources mResource;
    private String mDigitsText;
    private EmptyRecyclerViewAdapter mEmptyRecyclerViewAdapter;
    private int mNormalWidth;
    private int mSingleHandWidth;
    private float mTranslationX;
    private boolean mIsDigitsVisible;
    private boolean mIsRow0ShownWhenRecreate;
    private boolean mIsDeleteCalllogMenuEnable;
    private boolean mIsLandscape;
    private boolean mGreetingMenuVisible;
    private int mLastHeight;
    private int mCurMode;
    private String mPhoneAccountId;
    private boolean mIsTalkBackSpeedDialEnable;
    private int mLastVisible;
    private boolean mIsTalkBackEnable;

    /**
     * Updates the dialpad views for the given single hand mode.
     *
     * @param currentMode the single hand mode
     * @param isSaveHandMode whether to save the mode as the user selection
     * @param isStartAnimator boolean
     * @param isAnimation boolean
     */
    public void updateDialpadHandModeView(int currentMode, boolean isSaveHandMode, boolean isStartAnimator, boolean isAnimation) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "updateDialpadHandModeView currentMode : %{public}d needAnimation: %{public}b",
                    currentMode, isAnimation);
        }
        if (mSingleHandMode != null) {
            if (isSaveHandMode) {
                mSingleHandMode.saveUserSelectionHandMode(currentMode);
            }
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        // In hand mode 0 or -1, when neither side layout exists or is shown, there is nothing to
        // undo. Without a SingleHandModeManager, mCurMode keeps its previous value here.
        if (mCurMode == 0 || mCurMode == -1) {
            if (mRightHandLayout == null || mRightHandLayout.getVisibility() == View.GONE) {
                if (mLeftHandLayout == null || mLeftHandLayout.getVisibility() == View.GONE) {
                    return;
                }
            }
        }
        // Side layouts are prepared before the visibilities are applied for the requested mode.
        initSingleHandMode();
        setUpViewsVisibilityInSingleHandMode(currentMode, isStartAnimator, isAnimation);
    }

    /**
     * updae View in SingleHand Mode.
     *
     * @param currentMode the single hand mode
     * @param isStopAnimatorIfRunning boolean
     * @param isAnimation boolean
     */
    public void onUpdateSingleHandView(int currentMode, boolean isStopAnimatorIfRunning, boolean isAnimation) {
        HwLog.d("DialerContainer", false, "onUpdateSingleHandView mIsAnimationInProgress: %{public}b mCanClickDialpad: "
                + "%{public}b currentMode: %{public}d", mDialerView.isAnimationInProgress(), mCanClickDialpad,
                currentMode);
        if (mRightHandLayout == null || mLeftHandLayout == null || mSingleHandMode == null) {
            return;
        }
        // A second animation is not started over one that is still running. The views are updated
        // without animating instead.
        if (mDialerView.isAnimationInProgress()) {
            isAnimation = false;
        }
        mCurMode = currentMode;
        int additionButtonTall = mResource.getDimensionPixelSize(
                R.dimen.dialpad_additional_buttons_layout_hidden_height);
        // With digits shown, the dialer height replaces the fixed hidden-buttons height as the
        // animated height.
        if (mIsDigitsVisible) {
            additionButtonTall = getDialerHeight(mIsDigitsVisible);
        }
        // Side layouts must be visible before the animator can move them.
        if (mRightHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
        }
        if (mLeftHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
        }
        // Modes 1 and 2 shrink by the width difference, for example 1080 - 900 = 180 px, and only
        // these are saved as the user's choice. Mode 2 also shifts by mTranslationX.
        if (currentMode == 1) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, additionButtonTall, 0.0F);
            mSingleHandMode.saveUserSelectionHandMode(currentMode);
        } else if (currentMode == 2) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, additionButtonTall, mTranslationX);
            mSingleHandMode.saveUserSelectionHandMode(currentMode);
        } else {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth, additionButtonTall, 0.0F);
            currentMode = 0;
        }
        mSingleHandAdapter.startAnimatorUpdateView(true, currentMode, isAnimation);
        changeDialerDigitsHeight();
    }

    /**
     * onVoicemailStatusFetched.
     *
     * @param numbers number
     */
    public void setGreetingMenuVisible(String numbers) {
        if (mContext == null) {
            HwLog.d("DialerContainer", false, "onVoicemailStatusFetched return;");
            return;
        }
        HwLog.d("DialerContainer", false, "onVoicemailStatusFetched : %{public}s", numbers);
        // The greeting menu shows only for a non-null number while the call log is in the
        // voicemail tab. That number is kept as the phone account id and cleared otherwise.
        if (numbers != null && mFragmentStateCallBack.isCallLogInVvmTab()) {
            mGreetingMenuVisible = true;
            mPhoneAccountId = numbers;
            // Split action bar item 3 follows the greeting menu's visibility.
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
                mSplitActionBarView.setVisibility(3, true);
            }
            if (mGreetingMenu != null) {
                mGreetingMenu.setVisible(true);
            }
        } else {
            mGreetingMenuVisible = false;
            mPhoneAccountId = null;
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
                mSplitActionBarView.setVisibility(3, false);
            }
            if (mGreetingMenu != null) {
                mGreetingMenu.setVisible(false);
            }
        }
    }

    /**
     * Hides the top table row.
     */
    public void hideTableTopRowAndHeader() {
        // Also stops row 0 from being shown again when the view is recreated.
        setTableTopRowVisibility(View.GONE, false);
        mIsRow0ShownWhenRecreate = false;
    }

    /**
     * setTableRowRcsGone.
     */
    public void setTableRowRcsGone() {
        Optional.ofNullable(mTableRowRcs).ifPresent(tableRowRcs ->
                tableRowRcs.setVisibility(View.GONE));
    }

    /**
     * setVtCallButtonVisibility.
     *
     * @param visibility int
     */
    public void setVtCallButtonVisibility(int visibility) {
        // VT row updates apply only outside the split layout and inside the Contacts app.
        // Visibilities other than VISIBLE and GONE are ignored.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            Optional.ofNullable(mTableRowVt).ifPresent(tableRowVt -> {
                if (FeatureHubServiceKt.isCurrentAppContacts(tableRowVt.getContext())) {
                    if (visibility == View.VISIBLE) {
                        int newContactVisibility = getNewContactVisibility();
                        // View.VISIBLE is 0, so this OR leaves the VT row with exactly the
                        // new-contact button's visibility.
                        tableRowVt.setVisibility(View.VISIBLE | newContactVisibility);
                        VtLteUtils.updateVideoCallViewStatus(tableRowVt);
                    } else if (visibility == View.GONE) {
                        tableRowVt.setVisibility(View.GONE);
                    } else {
                        // other visibility no operation
                        HwLog.d("DialerContainer", false, "setVtCallButtonVisibility: do nothing");
                    }
                }
            });
        }
    }

    /**
     *  setActionBarViewVisibility.
     *
     * @param hasDialpad boolean
     */
    public void setActionBarViewVisibility(boolean hasDialpad) {
        // Applies only in landscape, in split screen, with a split action bar present.
        if (!mIsLandscape || !CommonUtilMethods.calcIfNeedSplitScreen(mContext) || mSplitActionBarView == null) {
            return;
        }
        if (!hasDialpad) {
            mSplitActionBarView.setVisibility(View.GONE);
            // Item 2's enabled state follows the delete-call-log flag only when there is no
            // dialpad.
            mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
        } else {
            mSplitActionBarView.setVisibility(View.GONE);
        }
        HwLog.i("DialerContainer", false, "setActionBarViewVisibility splitActionBarView visible %{public}b", !hasDialpad);
    }

    /**
     * setFreqContactsTitle.
     */
    public void setFreqContactsTitle() {
        // Created once and reused on later calls.
        if (mEmptyRecyclerViewAdapter == null) {
            mEmptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(mContext);
        }
    }

    /**
     * setViewInSmartSearchFinished.
     *
     * @param isFromOnFres boolean
     */
    public void setViewInSmartSearchFinished(boolean isFromOnFres) {
        // In split layout, or without row 0, the starting row 0 state is taken as GONE.
        int row0State = View.GONE;
        int lastHeight = mLastHeight;
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext) && mTableRow0 != null) {
            row0State = mTableRow0.getVisibility();
        }
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext) && mTableRow0 != null && mDialerContainer != null) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false,
                        "row0State:%{public}d s:%{public}d height:%{public}d mHeight:%{public}d "
                                + "realHeight:%{public}d", row0State, mTableRow0.getVisibility(), lastHeight,
                        mLastHeight, mDialerContainer.getHeight());
            }
            // The hand-mode layout is re-applied only when row 0 visibility or the container
            // height differs from the recorded values.
            if ((row0State != mTableRow0.getVisibility() || lastHeight != mDialerContainer.getHeight())
                    && mSingleHandMode != null) {
                setUpViewsVisibilityInSingleHandMode(mSingleHandMode.getCurrentHandMode(), false, false);
            }
        }
        if (PLog.DEBUG) {
            PLog.d(0, "DialpadFragment updateDialpadList");
        }
        // The encrypt-call views change only when the feature is on and digits have been typed.
        // isFromOnFres selects the lighter update tied to the dialpad list.
        if (HapEncryptCallUtils.isEncryptCallEnabled() && !mDialerView.isDigitsEmpty()) {
            if (isFromOnFres) {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewWithDialpadList(mTableRow0);
            } else {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0,
                        mDialButtonView.encryptCallView, mShowDialpadButton, mIsLandscape);
            }
            changeDialerDigitsHeight();
        }
        // Runs last so the rounded ends match the visibilities set above.
        setTableRow0Background();
    }

    /**
     * setTableRow0Background.
     */
    private void setTableRow0Background() {
        // Rounded ends only apply to a visible row with at least two children.
        if (mTableRow0 == null || mTableRow0.getVisibility() != View.VISIBLE || mTableRow0.getChildCount() <= 1) {
            return;
        }
        View fristRowView;
        View lastRowView;
        boolean hasSetLeftRowBg = false;
        boolean hasSetRightRowBg = false;
        int lastRowViewIndex = mTableRow0.getChildCount() - 1;
        // Scans inward from both ends at once: the first visible child from the left gets the
        // left-rounded background and the first visible child from the right gets the
        // right-rounded one. For children [gone, B, C, gone], B gets left and C gets right. The
        // loop stops when the two indices cross.
        for (int fristRowViewIndex = 0; fristRowViewIndex <= lastRowViewIndex; fristRowViewIndex++) {
            fristRowView = mTableRow0.getChildAt(fristRowViewIndex);
            lastRowView = mTableRow0.getChildAt(lastRowViewIndex);
            if (fristRowView.getVisibility() == View.VISIBLE && !hasSetLeftRowBg) {
                fristRowView.setBackgroundResource(R.drawable.dial_table_row_0_left_round_selector);
                hasSetLeftRowBg = true;
            }
            if (lastRowView.getVisibility() == View.VISIBLE && !hasSetRightRowBg) {
                lastRowView.setBackgroundResource(R.drawable.dial_table_row_0_right_round_selector);
                hasSetRightRowBg = true;
            }
            if (hasSetLeftRowBg && hasSetRightRowBg) {
                return;
            }
            lastRowViewIndex--;
        }
    }

    /**
     * getPhoneAccountId.
     *
     * @return String
     */
    public String getPhoneAccountId() {
        return mPhoneAccountId;
    }

    /**
     * Set Rcs Call View
     */
    public void setRcsCallView() {
        View callView = mShowDialpadButton;
        HwImageView icon = callView.findViewById(R.id.menu_item_image);
        mRcsCust.setRcsCallView(callView, icon);
    }

    /**
     * Add RCS call view
     */
    public void setTableRowRcs() {
        Optional.ofNullable(mTableRowRcs).ifPresent(tableRowRcs -> {
            View rcsCallView = tableRowRcs.findViewById(R.id.rcs_call_view);
            HwTextView callText = tableRowRcs.findViewById(R.id.rcs_call_text);
            mRcsCust.setTableRowRcs(tableRowRcs, rcsCallView, callText);
        });
    }

    /**
     * init additional button Row only when split layout.
     */
    public void initViewsInAddHeader() {
        // Only the split layout has the additional buttons row. Otherwise mShowDialpadButton and
        // mDeleteButton are left as they were.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext) || mAdditionalButtonsRow == null) {
            return;
        }

        mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
        mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, mDeleteButton,
                mContext.getString(R.string.delete_button_description_label));
        HwImageView menuItemIcon = (HwImageView) mDeleteButton.findViewById(R.id.menu_item_image);
        setDialpadDeletedIcon(mContext, menuItemIcon);
        mDeleteButton.setOnClickListener(this);
        mDeleteButton.setOnLongClickListener(this);
    }

    /**
     * Retrieve Hw animated gradient drawable if Hw feature is available. If it is not available just
     * get a button drawable.
     *
     * @param context Context
     * @param isRound boolean
     * @return Drawable
     */
    private static Optional<Drawable> getHwAnimatedGradientDrawable(Context context, boolean isRound) {
        // The reflected call receives the context unchanged, with 0 as its int argument. Only a
        // GradientDrawable result is used.
        Optional<Object> obj = callReflectStaticMethod("com.hihonor.android.widget.HwWidgetUtils",
                "getHwAnimatedGradientDrawable", new Class[] {Context.class, int.class},
                new Object[] {context, 0});
        if (obj.isPresent() && (obj.get() instanceof GradientDrawable)) {
            GradientDrawable gradient = (GradientDrawable) obj.get();
            // isRound turns the gradient into an oval.
            Optional.of(isRound).filter(round -> round).ifPresent(round ->
                    gradient.setShape(GradientDrawable.OVAL));
            return Optional.of(gradient);
        } else if (context != null) {
            // Fall back to drawable from xml
            HwLog.w("DialerContainer", false, "Fallback to dial_btn_background_selector.");
            if (!HiCarUtils.isInHiCarScreen(context)) {
                return Optional.ofNullable(context.getDrawable(R.drawable.dial_btn_background_selector));
            } else {
                return Optional.ofNullable(context.getDrawable(R.drawable.dial_btn_background_selector_hicar));
            }
        } else {
            // No drawable to return
            HwLog.w("DialerContainer", false, "No button drawable retrieved");
        }
        return Optional.empty();
    }

    protected void setCust(HwCustDialpadFragmentHelper dialpadFragmentHelper,
                           HwCustDialpadFragment dialpadFragment, IRcsDialpadFragment rcsDialpadFragment) {
        // Any of these may be null. mCust is checked before use.
        mCust = dialpadFragmentHelper;
        mCustDialpadFragment = dialpadFragment;
        mRcsCust = rcsDialpadFragment;
    }

    /**
     * setDigitsText.
     *
     * @param digitsText the digits text
     */
    protected void setDigitsText(String digitsText) {
        mDigitsText = digitsText;
        // enable or disable the click speed dial icon of dial pad based on whether digits text
        // is empty
        int textLength = digitsText.length();
        // Speed dial is offered only while no digits are entered.
        boolean enableSpeedDial = textLength < 1;
        // The TalkBack description is rebuilt only when TalkBack is on and the speed-dial state
        // actually flips.
        if (mIsTalkBackEnable && mIsTalkBackSpeedDialEnable != enableSpeedDial) {
            mIsTalkBackSpeedDialEnable = enableSpeedDial;
            updateDialPadNumberLongDescription(mIsTalkBackSpeedDialEnable);
        }
    }

    /**
     * setTableTopRowVisibility.
     *
     * @param visibility int
     * @param isLandscapeCard boolean
     */
    public void setTableTopRowVisibility(int visibility, boolean isLandscapeCard) {
        if (!isLandscapeCard) {
            // A landscape-card call does not overwrite the last requested visibility.
            mLastVisible = visibility;
        }
        if (mTableRow0 == null) {
            return;
        }
        // When isHideRow0 returns true, row 0 stays GONE whatever visibility was requested.
        if (isHideRow0()) {
            mTableRow0.setVisibility(View.GONE);
            return;
        }
        int rcsCallVisibility = View.GONE;
        if (mTableRowRcs != null) {
            rcsCallVisibility = mTableRowRcs.getVisibility();
        }
        // View.VISIBLE is 0 and View.GONE is 8, so the bitwise AND shows row 0 when either the
        // requested visibility or the RCS row is VISIBLE (0 & 8 = 0) and hides it only when both
        // are GONE (8 & 8 = 8). With no RCS row the operand is GONE, so the result equals the
        // requested visibility.
        mTableRow0.setVisibility(visibility & rcsCallVisibility);
        // New-contact and add-to-existing are always hidden on a HiCar screen.
        mTableRow0.findViewById(R.id.new_contact).setVisibility((mIsInHiCarScreen) ? View.GONE : visibility);
        mTableRow0.findViewById(R.id.add_exist_contact).setVisibility((mIsInHiCarScreen) ? View.GONE : visibility);
        // SMS is hidden on Wi-Fi-only tablets and outside the Contacts app, and disabled in ride
        // mode.
        mTableRow0.findViewById(R.id.send_sms)
                .setVisibility((mIsWifiOnlyTablet || !FeatureHubServiceKt.isCurrentAppContacts(mContext))
                        ? View.GONE : visibility);
        mTableRow0.findViewById(R.id.send_sms).setEnabled(!MagicFeatureManager.isRideModeEnabled());
        mTableRow0.findViewById(R.id.dialer_selector_send_sms).setEnabled(!MagicFeatureManager.isRideModeEnabled());

        Optional.ofNullable(mTableRow0.findViewById(R.id.send_sms)).ifPresent(textView -> {
            textView.setVisibility((mIsWifiOnlyTablet || !FeatureHubServiceKt.isCurrentAppContacts(textView.getContext()))
                    ? View.GONE : visibility);
            textView.setEnabled(!MagicFeatureManager.isRideModeEnabled());
            textView.findViewById(R.id.dialer_selector_send_sms).setEnabled(!MagicFeatureManager.isRideModeEnabled());
        });
        // Runs after the per-button settings above, so its changes to row 0 are not overwritten by
        // them.
        MdmUtils.refreshTableRow0ForDialer(mTableRow0);
        // With the video-call feature enabled, the customization decides the video button.
        // Otherwise the VT row is shown only when VT LTE is on inside the Contacts app.
        if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
            mCust.updateVideoButtonVisibility(mTableRow0);
        } else {
            Optional.ofNullable(mTableRowVt).ifPresent(tableRowVt -> {
                tableRowVt.setVisibility(!VtLteManager.isVtLteOn(mContext)
                        || !FeatureHubServiceKt.isCurrentAppContacts(tableRowVt.getContext())
                        ? View.GONE : visibility);
                VtLteUtils.updateVideoCallViewStatus(tableRowVt);
            });
        }
    }
}
