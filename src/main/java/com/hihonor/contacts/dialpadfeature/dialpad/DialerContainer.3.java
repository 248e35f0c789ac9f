package com.hihonor.contacts.dialpadfeature.dialpad;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsPropertyChangeReceiver;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.hihonor.contacts.dialpadfeature.dialpad.widget.RoundCornerImageView;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.simstate.SimStateManager;
import com.dorbebex.vieweffect.hnlighteffect.framework.HnLightScene;
import java.util.HashSet;
import java.util.Optional;

public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener, View.OnTouchListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener, ContactImsConfig.ImsConfigChangeListener {
    private Context mContext;
    protected View mDialpad;
    protected TableRow mTableRow0;

    protected SplitActionBarView mSplitActionBarView;
    private IDialerCallBack mFragmentStateCallBack;
    private ViewGroup mDialpadHonorContainer;
    private HashSet<Integer> mPendingTasks;
    private MenuItem mDeleteCalllogMenu;
    private MenuItem mGreetingMenu;
    private View mTopShadow;
    private View mDialerContainer;
    private boolean mIsNotNightMode;
    private View.OnClickListener mEmptyListButtonListener;
    private DialerEventHandler mDialerEventHandler;
    private HwCustDialpadFragmentHelper mCust;
    private Handler mHandler;
    private BroadcastReceiver mBroadcastReceiver;
    private AccessibilityManager.TouchExplorationStateChangeListener
            mTouchExplorationStateChangeListener;
    private boolean mIsTalkBackEnable;
    private View mAdditionalButtonsRow;
    private View mShowDialpadButton;
    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;
    private final ContactsPropertyChangeReceiver.BigScreenListener mListener;
    private boolean mIsUnfoldState;
    private SingleHandModeManager mSingleHandMode;
    private int mCurMode;
    private RelativeLayout mLeftHandLayout;
    private RelativeLayout mRightHandLayout;
    private boolean mBePause;
    private View.OnLayoutChangeListener mKeyboardLayoutListener;
    private View mOverflowMenuButton;
    private RoundCornerImageView mKeyboardBgView;
    private DialerButtonView mDialButtonView;
    private FrameLayout mGravityParent;
    private DialerView mDialerView;
    private DialPadAnimate mDialPadAnimate;
    private boolean mIsRow0ShownWhenRecreate = false;
    private final HashSet<Integer> mPressedDialpadKeys;
    private DialpadTouchTonePlayer mTonePlayer;
    private ContentObserver mSingleHandModeObserver;
    private ContentObserver mSingleHandModeSwitchObserver;
    private boolean mIsSingleHandModeRegister;
    private boolean mIsSingleHandModeSwitchRegister;
    private boolean mIsSupportHwVibratorLongPressDelete;
    private View mVerticalDivider;
    private boolean mShouldShowDialpad;
    private AccessibilityManager mAccessibilityManager;
    private boolean mIsDeleteCalllogMenuEnable;
    private boolean mIsLandscape;
    private boolean mHasResponseLongClick;
    public static HnLightScene lightScene;
    private final Runnable mSetDialButtonBgRunnable;

    /**
     * Refresh mCurMode from the manager first, because the check below reads it. Modes 0 and -1
     * leave the side layouts alone unless one of them is still showing.
     */
    public void showDialpad(boolean shouldAnimate) {
        if (mSingleHandMode != null) {
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        // Outside the normal hand mode the single hand layout is always refreshed
        if ((mCurMode != 0 && mCurMode != -1)
                || (mRightHandLayout != null && mRightHandLayout.getVisibility() != View.GONE)
                || (mLeftHandLayout != null && mLeftHandLayout.getVisibility() != View.GONE)) {
            showSingleHandLayout();
            if (mLeftHandLayout != null) {
                mLeftHandLayout.setBackgroundResource(R.drawable.ic_dialer_menu_background);
            }
            if (mRightHandLayout != null) {
                mRightHandLayout.setBackgroundResource(R.drawable.ic_dialer_menu_background);
            }
        }
        // Set this before changeDialerDigitsHeight() at the end, which only sizes the rows and
        // container while it is true.
        mShouldShowDialpad = true;
        if (mDialpad != null) {
            mDialpad.setVisibility(View.VISIBLE);
        }
        if (mDialpadHonorContainer != null) {
            mDialpadHonorContainer.setVisibility(View.VISIBLE);
        }
        if (mTopShadow != null && mIsNotNightMode) {
            mTopShadow.setAlpha(1.0f);
        }
        // mDialButtonView is dereferenced without a check, so it must be set before the dialpad is
        // shown.
        mDialButtonView.initDialButtonView();
        adjustDialerContainer(true);
        mDialButtonView.updateButtonStatus(shouldAnimate);
        changeDialerDigitsHeight();
    }

    /**
     * Does nothing until the fragment is added. Only GONE containers are made visible, so
     * INVISIBLE ones stay invisible.
     */
    public void showDialpadChooser() {
        if (!mFragmentStateCallBack.isFragmentAdded()) {
            return;
        }
        mAdditionalButtonsRow.setVisibility(View.VISIBLE);
        if (mDialerContainer != null && mDialerContainer.getVisibility() == View.GONE) {
            mDialerContainer.setVisibility(View.VISIBLE);
        }
        if (mGravityParent != null && mGravityParent.getVisibility() == View.GONE) {
            mGravityParent.setVisibility(View.VISIBLE);
        }
        // The divider is only shown in the split layout and never hidden here.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext) && mVerticalDivider != null) {
            mVerticalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showDialpad(). It uses the same single-hand check but the bottom background, and
     * clears mShouldShowDialpad so later height changes skip row sizing.
     */
    public void hideDialpad() {
        if (mSingleHandMode != null) {
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        // Outside the normal hand mode the single hand layout is always refreshed
        if ((mCurMode != 0 && mCurMode != -1)
                || (mRightHandLayout != null && mRightHandLayout.getVisibility() != View.GONE)
                || (mLeftHandLayout != null && mLeftHandLayout.getVisibility() != View.GONE)) {
            showSingleHandLayout();
            if (mLeftHandLayout != null) {
                mLeftHandLayout.setBackgroundResource(R.drawable.csp_bottom_magic);
            }
            if (mRightHandLayout != null) {
                mRightHandLayout.setBackgroundResource(R.drawable.csp_bottom_magic);
            }
        }
        mShouldShowDialpad = false;
        if (mDialpad != null) {
            mDialpad.setVisibility(View.GONE);
        }
        if (mDialpadHonorContainer != null) {
            mDialpadHonorContainer.setVisibility(View.GONE);
        }
        // Button states are only reset on dual SIM devices. On single SIM they keep their current
        // state.
        if (SimStateManager.getInstance(mContext).isDualSim()) {
            mDialButtonView.updateButtonStates(true, false);
        }
        adjustDialerContainer(false);
        mDialPadAnimate.resetDialPadAnim();
    }

    /**
     * The overflow button is hidden in both branches.
     */
    public void updateMenuStatus(boolean shouldShowMenu) {
        if (shouldShowMenu) {
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mAdditionalButtonsRow.setVisibility(View.VISIBLE);
        } else {
            mAdditionalButtonsRow.setVisibility(View.GONE);
            setMenuVisible(true);
            setSearchBtnsLayout(false, false);
        }
        if (mOverflowMenuButton != null) {
            mOverflowMenuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only a row that is not VISIBLE is changed: GONE becomes INVISIBLE, so its space is reserved
     * again.
     */
    public void updateAdditionalButtonsRow() {
        if (mAdditionalButtonsRow != null && mAdditionalButtonsRow.getVisibility() != View.VISIBLE) {
            mAdditionalButtonsRow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The enabled flag is stored even when the menu item is not found yet, so the split action bar
     * still gets it.
     */
    public void showEmptyView(boolean empty) {
        if (mDeleteCalllogMenu != null) {
            mDeleteCalllogMenu.setEnabled(!empty);
        }
        mIsDeleteCalllogMenuEnable = !empty;
        if (mSplitActionBarView != null
                && CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            mSplitActionBarView.setEnable(2,
                    mIsDeleteCalllogMenuEnable);
        }
    }

    /**
     * A null menu is ignored. Otherwise the items are cached so showEmptyView() can enable or
     * disable delete.
     */
    void prepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        mDeleteCalllogMenu = menu.findItem(R.id.delete_calllog);
        mGreetingMenu = menu.findItem(R.id.menu_greeting);
        CommonUtilMethods.setMenuItemContentDescription(mContext,mDeleteCalllogMenu);
        CommonUtilMethods.setMenuItemContentDescription(mContext,mGreetingMenu);
        setMenuVisible(true);
    }


    /**
     * scrollLabel is not used. Only move reaches setBtsLayout().
     */
    public void setSearchBtnsLayout(boolean move, boolean scrollLabel) {
        setBtsLayout(move);
    }

    /**
     * Delete, or any key while TalkBack is on, vibrates. After a long click has been handled with
     * TalkBack off, the press is not forwarded and returns false.
     */
    public boolean keyPressed(int keyCode) {
        mDialerView.dotDigitsChangeStartTime();
        if (keyCode == KeyEvent.KEYCODE_DEL || mIsTalkBackEnable) {
            playVibrate(2);
        }
        if (mHasResponseLongClick && !mIsTalkBackEnable) {
            return false;
        } else {
            return mDialerEventHandler.onKeyPressed(keyCode);
        }
    }

    /**
     * Vibrates here only when the long-press delete vibration is not supported. The forwarding
     * rule matches keyPressed().
     */
    public boolean keyLongPressedDelete(int keyCode) {
        if (!mIsSupportHwVibratorLongPressDelete) {
            playVibrate(2);
        }
        if (mHasResponseLongClick && !mIsTalkBackEnable) {
            return false;
        } else {
            return mDialerEventHandler.onKeyPressed(keyCode);
        }
    }

    /**
     * Key one is configured after either keypad variant is set up.
     */
    public void setupKeyPad(boolean isDialpadHonorContainerShow, View dialpadView) {
        if (isDialpadHonorContainerShow) {
            setupKeypadHonor(dialpadView);
        } else {
            setupKeypad(dialpadView);
        }
        configDialpadKeyButtonOne(dialpadView);
    }

    /**
     * Clears the long-click flag and pressed keys so state from before the pause cannot block or
     * replay input.
     */
    public void onResume() {
        mHasResponseLongClick = false;
        mPressedDialpadKeys.clear();
        //[CONTACTS_APPLICATION]:Refresh tone type
        mTonePlayer.refreshToneType();
        getHapticFeedback().checkSystemSetting();
        mBePause = false;
        invalidateDialerOptionMenuIfNeeded();
        checkVideoCallVisibility();
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)
                && mSingleHandMode != null
                && mSingleHandMode.isSingleHandFeatureEnabled()) {
            adjustDialerContainer(!FoldDeviceUtils.isVerticalInwardFoldState());
            updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false, false);
        }
        initWriteSpaceView();
        HwLog.d("DialerContainer", false, "set isRow0ShownWhenRecreate == false");
        mIsRow0ShownWhenRecreate = false;
        // Row 0 is refreshed only outside the split layout and only when it exists.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext) && mTableRow0 != null) {
            //SMS buttons are disabled while ride mode is on
            Optional.ofNullable(mTableRow0.findViewById(R.id.send_sms))
                    .ifPresent(view -> view.setEnabled(!MagicFeatureManager.isRideModeEnabled()));
            Optional
                    .ofNullable(mTableRow0.findViewById(R.id.dialer_selector_send_sms))
                    .ifPresent(view -> view.setEnabled(!MagicFeatureManager.isRideModeEnabled()));
            MdmUtils.refreshTableRow0ForDialer(mTableRow0);
        }
        // Runs last, so queued tasks start only after the views above are refreshed.
        executePendingTasks();
    }

    /**
     * Each entry is a Handler message code, posted 500 ms later. The HashSet merges duplicates,
     * sends them in no fixed order, and is cleared so each task is posted once per resume.
     */
    private void executePendingTasks() {
        for (int task : mPendingTasks) {
            mHandler.sendEmptyMessageDelayed(task, 500);
        }
        mPendingTasks.clear();
    }

    /**
     * The tone player is released with false here and with true in onDestroy().
     */
    public void onStop() {
        if (mCust != null) {
            mCust.dismissDialogOnStop();
            mCust.unRegisterVideoCallObserver();
        }
        if (mTonePlayer != null) {
            mTonePlayer.release(false);
        }
    }

    /**
     * Remove the runnable first so it cannot touch views after teardown.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mSetDialButtonBgRunnable);
        if (mCust != null) {
            mCust.resetDialpadListener();
        }
        if (mTonePlayer != null) {
            mTonePlayer.release(true);
        }
        HapticFeedback.unDialFeedbackRegisterObserver(mContext);
        SafetyRegisterHelper.unregisterReceiver(mContext, mBroadcastReceiver);

        ContactsPropertyChangeReceiver.unRegisterBigScreenListener(mListener);
        // Observers are unregistered only if their flags show they were registered. The flags are
        // then cleared, so a second call skips them.
        if (mSingleHandMode != null && mSingleHandMode.isSingleHandFeatureEnabled()) {
            if (mIsSingleHandModeRegister
                    && mSingleHandModeObserver != null
                    && mContext.getContentResolver() != null) {
                SafetyRegisterHelper.unRegisterContentObserver(mContext, mSingleHandModeObserver);
                mIsSingleHandModeRegister = false;
            }
            if (mIsSingleHandModeSwitchRegister
                    && mSingleHandModeSwitchObserver != null
                    && mContext.getContentResolver() != null) {
                SafetyRegisterHelper.unRegisterContentObserver(mContext, mSingleHandModeSwitchObserver);
                mIsSingleHandModeSwitchRegister = false;
            }
        }
        mAccessibilityManager.removeTouchExplorationStateChangeListener(
                mTouchExplorationStateChangeListener);
        ContactImsConfig.removeCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(this);
        if (mKeyboardBgView != null) {
            mKeyboardBgView.removeOnLayoutChangeListener(mKeyboardLayoutListener);
        }
        if (mDialPadAnimate != null) {
            mDialPadAnimate.onDestroy();
        }
        // lightScene is static and shared by every instance, so clearing it here also affects any
        // other container.
        if (lightScene != null) {
            lightScene.clearLightObjects();
        }
    }

    /**
     * Pressed keys are forgotten and the tone is stopped so a key held across the pause keeps no
     * sound going.
     */
    public void onPause() {
        mBePause = true;
        mPressedDialpadKeys.clear();
        mTonePlayer.stop();
        if (mGravityParent != null) {
            mGravityParent.clearAnimation();
        }
    }

    /**
     * The flag is stored before the null check, so showDialpad() still honours it when the shadow
     * view is missing.
     */
    public void setTopShadowVisible(boolean isNotNightMode) {
        mIsNotNightMode = isNotNightMode;
        if (mTopShadow == null) {
            HwLog.e("DialerContainer", false, "setTopShadowVisible mTopShadow is null!");
            return;
        }
        mTopShadow.setVisibility(isNotNightMode ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEmptyListButtonListener(View.OnClickListener emptyListButtonListener) {
        mEmptyListButtonListener = emptyListButtonListener;
    }

    /**
     * The split layout takes the landscape path, and every other layout takes the normal one.
     */
    public void showAddtionButtons(boolean move, boolean scrollLabel) {
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            showAddtionButtonsLandscape(move, scrollLabel);
        } else {
            showAddtionButtonsNormal(move, scrollLabel);
        }
    }

    /**
     * Change dialer digits height
     */
    public void changeDialerDigitsHeight() {
        // In the split layout all four digit rows get zero padding and the method returns before
        // the fragment and HiCar checks.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            setTableRowsPadding(
                    new TableRow[]{mTableRow1, mTableRow2, mTableRow3, mTableRow4}, 0, 0, 0, 0);
            return;
        }
        if (!mFragmentStateCallBack.isFragmentAdded()) {
            return;
        }
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            return;
        }
        boolean isSingleHandModeOn = mSingleHandMode != null && isInLeftOrRightState();
        HwLog.i("DialerContainer", false,
                "changeDialerDigitsHeight mIsLandscape:" + mIsLandscape
                        + ", isSingleHandModeOn:" + isSingleHandModeOn
                        + ", mIsUnfoldState:" + mIsUnfoldState);
        // The total height is computed even when the dialpad is hidden, but it is applied only
        // while mShouldShowDialpad is true.
        int totalHeight = getDialerHeight(true);

        if (mShouldShowDialpad) {
            setContainerParentHeight(totalHeight);
            Resources resources = mContext.getResources();
            //item height custom
            int buttonHeight = isSingleHandModeOn
                    ? ContactDpiAdapter.getDialerPixelFromId(
                    R.dimen.dialpad_hihonor_item_height_singlehandmode, mContext)
                    : (FoldDeviceUtils.isVerticalInwardFoldState() ?
                    ContactDpiAdapter.getDialerPixelFromId(
                            R.dimen.custom_dialpad_hihonor_item_height_inward, mContext)
                    : (mIsUnfoldState
                        ? ContactDpiAdapter.getDialerPixelFromId(
                            R.dimen.dialpad_hihonor_item_height_foldable, mContext)
                            : getButtonHeightSplit()));
            // Single-hand mode drops all row padding. Otherwise updateTableRowPadding() decides
            // it.
            if (isSingleHandModeOn) {
                setTableRowsPadding(
                        new TableRow[]{mTableRow1, mTableRow2, mTableRow3, mTableRow4}, 0, 0, 0, 0);
            } else {
                updateTableRowPadding();
            }
            if (mTableRow0 != null) {
                ViewGroup.LayoutParams lp = mTableRow0.getLayoutParams();
                // Row 0 keeps its current height in the vertical inward fold state.
                if (lp != null && !FoldDeviceUtils.isVerticalInwardFoldState()) {
                    lp.height = resources.getDimensionPixelSize(
                            R.dimen.dialpad_hihonor_function_row_height);
                    mTableRow0.setLayoutParams(lp);
                }
            }
            HwLog.i("DialerContainer", false, "totalHeight:" + totalHeight
                    + ", buttonHeight:" + buttonHeight
                    + ", isNotSrcDpi:" + ContactDpiAdapter.isNotSrcDpi()
                    + ", REAL_Dpi:" + ContactDpiAdapter.getRealDpi()
                    + ", currentDensity:" + ContactDpiAdapter.getDensity(mContext));
            setTableRowsLayout(buttonHeight, isSingleHandModeOn);
        }
    }

    /**
     * Animates only when the dialer view has no animation in progress.
     */
    public void updateDialpadHandModeView(int handMode, boolean isFrom, boolean isTo) {
        updateDialpadHandModeView(handMode, isFrom, isTo,
                !mDialerView.isAnimationInProgress());
    }
}
