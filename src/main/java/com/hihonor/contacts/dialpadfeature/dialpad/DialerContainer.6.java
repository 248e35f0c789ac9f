package com.hihonor.contacts.dialpadfeature.dialpad;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.TypeUtils;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener, View.OnTouchListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener, ContactImsConfig.ImsConfigChangeListener {

    private MenuItem mGreetingMenu;

    private MenuItem mDeleteCalllogMenu;

    private boolean mGreetingMenuVisible;

    private boolean mIsDeleteCalllogMenuEnable;

    private boolean mIsLandscape;

    private Context mContext;

    private DialerView mDialerView;

    private FrameLayout mGravityParent;

    private HwImageView mShowDialpadImageView;

    private HwImageView mDeleteImageView;

    private boolean mIsUnfoldState;

    private LinearLayout mDialButtonSwitcherLayoutWrapper;

    private int mLastHeight;

    protected SplitActionBarView mSplitActionBarView;

    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;

    private final boolean mIsInHiCarScreen;
    private Fragment mFragment;

    private View mOverflowMenuButton;
    private View mAdditionalButtonsRow;
    private View mShowDialpadButton;
    private View mFragmentView;
    private boolean mIsTalkBackEnable;
    public final ViewOutlineProvider NumOutLineProvider;
    private View mDialerContainer;

    private void setTableRowsLayout(int btnHeightWidth, boolean isLayoutForOneHanded) {
        // All four rows must be present; if any is missing, no row or button is resized.
        if (mTableRow1 == null
                || mTableRow2 == null
                || mTableRow3 == null
                || mTableRow4 == null) {
            return;
        }
        ViewGroup.LayoutParams tableRow1Params = mTableRow1.getLayoutParams();
        if (tableRow1Params != null) {
            tableRow1Params.height = btnHeightWidth;
            mTableRow1.setLayoutParams(tableRow1Params);
        }
        ViewGroup.LayoutParams tableRow2Params = mTableRow2.getLayoutParams();
        if (tableRow2Params != null) {
            tableRow2Params.height = btnHeightWidth;
            mTableRow2.setLayoutParams(tableRow2Params);
        }
        ViewGroup.LayoutParams tableRow3Params = mTableRow3.getLayoutParams();
        if (tableRow3Params != null) {
            tableRow3Params.height = btnHeightWidth;
            mTableRow3.setLayoutParams(tableRow3Params);
        }
        ViewGroup.LayoutParams tableRow4Params = mTableRow4.getLayoutParams();
        if (tableRow4Params != null) {
            tableRow4Params.height = btnHeightWidth;
            mTableRow4.setLayoutParams(tableRow4Params);
        }
        // Keys are made square, using the row height for both width and height.
        setDialBtnLayoutParam(mTableRow1, btnHeightWidth, btnHeightWidth);
        setDialBtnLayoutParam(mTableRow2, btnHeightWidth, btnHeightWidth);
        setDialBtnLayoutParam(mTableRow3, btnHeightWidth, btnHeightWidth);
        setDialBtnLayoutParam(mTableRow4, btnHeightWidth, btnHeightWidth);
    }

    private void setDialBtnLayoutParam(TableRow tableRow,
            int btnWidth, int btnHeight) {
        int childCount = tableRow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View frameLayout = tableRow.getChildAt(i);
            if (frameLayout instanceof ViewGroup) {
                // Each cell is expected to be a ViewGroup whose first child is the key button. A
                // cell with no children would give a null button here.
                View dialpadKeyButton = ((ViewGroup) frameLayout).getChildAt(0);
                ViewGroup.LayoutParams lp = dialpadKeyButton.getLayoutParams();
                if (lp != null) {
                    lp.height = btnHeight;
                    lp.width = btnWidth;
                    dialpadKeyButton.setLayoutParams(lp);
                }
            }
        }
    }

    private void setTableRowsPadding(TableRow[] tableRow,
            int left, int top, int right, int bottom) {
        // Null entries in the array are skipped.
        for (View view : tableRow) {
            if (view != null) {
                view.setPadding(left, top, right, bottom);
            }
        }
    }

    private void setContainerParentHeight(int height) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setContainerParentHeight: %{public}d", height);
        }
        if (mGravityParent != null && mGravityParent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGravityParent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.BOTTOM;
            mGravityParent.setLayoutParams(layoutParams);
        } else {
            HwLog.w("DialerContainer", "mGravityParent is null.");
        }

        // The height is recorded even when neither view can take it, so mLastHeight tracks the
        // last request, not what was applied.
        mLastHeight = height;
        // The container and its parent get the same height, both anchored to the bottom. This
        // keeps the dialpad flush with the screen bottom as it shrinks.
        if (mDialerContainer != null && mDialerContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDialerContainer.getLayoutParams();
            params.height = height;
            params.gravity = Gravity.BOTTOM;
            mDialerContainer.setLayoutParams(params);
        } else {
            HwLog.w("DialerContainer", "mDialerContainer is null.");
        }
    }

    private void initOverFlowMenuButton(View dialpadHostView) {
        mOverflowMenuButton = dialpadHostView.findViewById(R.id.overflow_menu);
        if (mOverflowMenuButton != null) {
            // The button starts INVISIBLE. In split layout it is GONE and gets no click listener,
            // so it can never open the menu there.
            mOverflowMenuButton.setVisibility(View.INVISIBLE);
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                mOverflowMenuButton.setVisibility(View.GONE);
            } else {
                mOverflowMenuButton.setOnClickListener(this);
            }
        }
    }

    private void setMenuVisible(boolean visible) {
        // This acts only in split screen and portrait, and only when the bar's current shown state
        // differs from the one requested.
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                && mSplitActionBarView != null && !mIsLandscape
                && (mSplitActionBarView.getVisibility() == View.VISIBLE) != visible) {
            if (visible) {
                mSplitActionBarView.setVisibility(View.GONE);
                mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
            } else {
                mSplitActionBarView.setVisibility(View.GONE);
            }
            HwLog.i("DialerContainer", false, "setMenuVisible splitActionBarView visible:" + visible);
        }
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                && mSplitActionBarView != null) {
            // In landscape the greeting item follows only mGreetingMenuVisible, even when the menu
            // is being hidden.
            mSplitActionBarView.setVisibility(3,
                            ((visible || mIsLandscape) && mGreetingMenuVisible));
        }
        if (mGreetingMenu != null) {
            // The greeting menu item shows only when the menu is visible and the greeting is
            // allowed.
            mGreetingMenu.setVisible(visible && mGreetingMenuVisible);
            HwLog.d("DialerContainer", false, "setMenuVisible,mGreetingMenuVisible : %{public}b",
                    mGreetingMenuVisible);
        }
        if (mDeleteCalllogMenu != null) {
            mDeleteCalllogMenu.setEnabled(
                    mIsDeleteCalllogMenuEnable);
        }
    }

    private void setBtsLayout(boolean isDoubleSim) {
        setBtsLayoutGravity(isDoubleSim);
        setBottomRowLayoutParams(isDoubleSim);
    }

    private void setBtsLayoutGravity(boolean isDoubleSim) {
        // With one SIM or in extreme simplicity mode both icons are centred. Otherwise they are
        // pushed to opposite sides.
        if (!isDoubleSim || SimStateManager.getInstance(mContext).isExtremeSimplicityMode()) {
            setLayoutGravity(mShowDialpadImageView, Gravity.CENTER);
            setLayoutGravity(mDeleteImageView, Gravity.CENTER);
        } else {
            setLayoutGravity(mShowDialpadImageView, Gravity.END | Gravity.CENTER_VERTICAL);
            setLayoutGravity(mDeleteImageView, Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    private void setLayoutGravity(View view, int gravity) {
        LinearLayout.LayoutParams layoutParams =
                TypeUtils.cast(LinearLayout.LayoutParams.class, view.getLayoutParams());
        // Views whose params come back null keep their gravity unchanged.
        if (layoutParams != null) {
            layoutParams.gravity = gravity;
            view.setLayoutParams(layoutParams);
        }
    }

    private void setBottomRowLayoutParams(boolean isDoubleSim) {
        // Bottom-row padding is adjusted only on fold screens.
        if (CommonUtilMethods.isFoldScreen(mContext) == false) {
            return;
        }
        if (isDoubleSim) {
            handleDoubleSimCard();
        } else {
            handleSingleSimCard();
        }
    }

    private void handleSingleSimCard() {
        int totalOffsetPadding;

        // The wider foldable padding applies only when unfolded and not in multi-window.
        if (mIsUnfoldState && !isInMultiWindowMode()) {
            totalOffsetPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_horizontal_padding_foldable);
        } else {
            totalOffsetPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_table_row_padding_start);
        }
        if (mAdditionalButtonsRow != null) {
            // Split layout removes all side padding from the bottom row.
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                mAdditionalButtonsRow.setPadding(0, 0 ,0, 0);
            } else {
                mAdditionalButtonsRow.setPadding(totalOffsetPadding, 0,
                        totalOffsetPadding, 0);
            }
        } else {
            HwLog.e("DialerContainer", false, "setBottomRowPadding: mAdditionalButtonsRow is null");
        }
    }

    private void handleDoubleSimCard() {
        int totalOffsetPadding;
        if (SimStateManager.getInstance(mContext).isExtremeSimplicityMode()) {
            // In extreme simplicity mode on an unfolded, non-inward-folded screen, the dial
            // switcher wrapper shares space by weight. Otherwise its width may be fixed by
            // getOffsetIfSpaceNotEnough.
            if (mIsUnfoldState && !isInMultiWindowMode() && !FoldDeviceUtils.isVerticalInwardFoldState()) {
                totalOffsetPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                        R.dimen.dialpad_horizontal_padding_foldable);
                LinearLayout.LayoutParams params = TypeUtils.cast(LinearLayout.LayoutParams.class,
                        mDialButtonSwitcherLayoutWrapper.getLayoutParams());
                if (params != null) {
                    params.weight = 1;
                    params.width = 0;
                    mDialButtonSwitcherLayoutWrapper.setLayoutParams(params);
                }
            } else {
                int layoutPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                        R.dimen.dialpad_table_row_padding_start);
                totalOffsetPadding = getOffsetIfSpaceNotEnough(layoutPadding);
            }
        } else if (mIsUnfoldState && !isInMultiWindowMode()) {
            totalOffsetPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_horizontal_padding_foldable);
        } else {
            // Folded, or in multi-window, without extreme simplicity, the double-SIM row gets no
            // side padding.
            totalOffsetPadding = 0;
        }

        if (mAdditionalButtonsRow != null) {
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                mAdditionalButtonsRow.setPadding(0, 0, 0, 0);
            } else {
                int padding_l =  DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.padding_l);
                // Vertical inward fold also sets the bottom padding to padding_l. Other states
                // keep the current top and bottom padding.
                if (FoldDeviceUtils.isVerticalInwardFoldState()) {

                    mAdditionalButtonsRow.setPadding(totalOffsetPadding,
                            mAdditionalButtonsRow.getPaddingTop(), totalOffsetPadding,
                            padding_l);
                } else {
                    mAdditionalButtonsRow.setPadding(totalOffsetPadding,
                            mAdditionalButtonsRow.getPaddingTop(), totalOffsetPadding,
                            mAdditionalButtonsRow.getPaddingBottom());
                }
            }
        } else {
            HwLog.e("DialerContainer", false, "setBottomRowPadding: mAdditionalButtonsRow is null");
        }
    }

    /**
     * Returns the horizontal padding for the bottom row. It may also resize the dial switcher
     * wrapper so a full-size dial button still fits when the row is narrow.
     */
    private int getOffsetIfSpaceNotEnough(int layoutPadding) {
        if (mAdditionalButtonsRow == null) {
            return layoutPadding;
        }
        // A width of 0 means the row has not been laid out yet, so the plain padding is returned
        // and the wrapper is left as it is.
        if (mAdditionalButtonsRow.getWidth() <= 0) {
            return layoutPadding;
        }
        int btnSize;
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            btnSize = DialpadDimenUtil.
                    getRealDimenPixelSize(mContext,
                            R.dimen.contact_dialpad_dial_button_height_inward);
        } else {
            btnSize = DialpadDimenUtil.
                    getRealDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_width);
        }
        // This is the space each of the three bottom-row slots gets after padding. With width 900
        // and padding 30, that is (900 - 60) / 3 = 280. Integer division drops any remainder.
        int offsetSize = (mAdditionalButtonsRow.getWidth() - layoutPadding * 2) / 3;

        LinearLayout.LayoutParams params =
                TypeUtils.cast(LinearLayout.LayoutParams.class,
                        mDialButtonSwitcherLayoutWrapper.getLayoutParams());
        if (params == null) {
            return layoutPadding;
        }
        int diffValue = btnSize - offsetSize;
        // If the button is wider than its slot, the wrapper gets a fixed button width and the
        // extra is split across both sides. With btnSize 300, diff is 20, so 30 + 10 = 40 is
        // returned.
        if (diffValue > 0) {
            params.weight = 0;
            params.width = btnSize;
            mDialButtonSwitcherLayoutWrapper.setLayoutParams(params);
            return layoutPadding + diffValue / 2;
        } else {
            // If the button fits, the wrapper goes back to sharing space by weight, so a later
            // call can undo an earlier fixed width.
            params.weight = 1;
            params.width = 0;
            mDialButtonSwitcherLayoutWrapper.setLayoutParams(params);
            return layoutPadding;
        }

    }

    private void setupKeypad(View fragmentView) {
        setupKeypadView(fragmentView);
        setDialpadViewListener(fragmentView);
    }

    /**
     * Key one being an HwImageButton selects the image-button keypad setup instead of the text
     * one.
     */
    public void setupKeypadView() {
        if (mFragmentView != null) {
            if (mFragmentView.findViewById(R.id.contacts_dialpad_one) instanceof HwImageButton) {
                setupKeypadHonorView(mFragmentView);
            } else {
                setupKeypadView(mFragmentView);
            }
        }
    }

    private void setupKeypadView(View fragmentView) {
        final boolean isEnableSpeedDial = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(
                mContext) || PhoneCapabilityTester.isCMCCCustomer(mContext);
        if (HwLog.IS_HWDBG_ON)
            HwLog.d("DialerContainer", false, "setupKeypad isEnableSpeedDial --> %{public}b",
                    isEnableSpeedDial);

        final Resources res = mContext.getResources();
        float fontScale = ContactDpiAdapter.getDensity(mContext);
        // BUTTON_IDS, LAYOUT_IDS, NUMBER_IDS, NUMBER_EX_IDS and LETTER_IDS are read by the same
        // index. Each must be at least as long as BUTTON_IDS, and every button id must exist in
        // the view.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadKeyButton dialpadKey =
                    fragmentView.findViewById(BUTTON_IDS[i]);
            addLightObject(dialpadKey, NumOutLineProvider, false);
            // Any layout params set elsewhere are replaced, so each key fills its cell.
            dialpadKey.setLayoutParams(
                    new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT));
            configureKeypadListeners(dialpadKey, BUTTON_IDS[i]);
            setDialpadListener(dialpadKey, fragmentView.findViewById(LAYOUT_IDS[i]), isEnableSpeedDial, mIsTalkBackEnable);

            HwTextView numberView =
                    dialpadKey.findViewById(R.id.contacts_dialpad_key_number);
            HwTextView numberExView =
                    dialpadKey.findViewById(R.id.contacts_dialpad_ex_key_number);
            HwTextView lettersView =
                    dialpadKey.findViewById(R.id.contacts_dialpad_key_letters);

            String numberString =
                    res.getString(NUMBER_IDS[i]);
            String numberExString =
                    res.getString(NUMBER_EX_IDS[i]);
            String lettersString = res.getString(LETTER_IDS[i]);

            if (numberView != null) {
                numberView.setText(numberString);
            }
            if (numberExView != null) {
                numberExView.setText(numberExString);
            }

            updateDialerHeight(dialpadKey);

            if (lettersView != null) {
                if (mFragment != null && CommonUtilMethods.isSplit(mFragment.getActivity())) {
                    updateLettersViewStatus(lettersView, dialpadKey, numberString, lettersString, i);
                } else {
                    dialpadKey.setContentDescription(numberString + ", " + lettersString);
                    // Key one shows its letters line only when vm_icon_placeholder is 1.
                    if (BUTTON_IDS[i] == R.id.contacts_dialpad_one) {
                        int vmValue = res.getInteger(R.integer.vm_icon_placeholder);
                        lettersView.setVisibility(vmValue == 1 ? View.VISIBLE : View.GONE);
                    } else {
                        lettersView.setVisibility(View.VISIBLE);
                    }
                    updateVoiceMailStatus(i, View.VISIBLE);
                }
                setRatioPadding(lettersView, false, true, false,
                        true);

                lettersView.setText(res.getString(LETTER_IDS[i]));
            }
            // On the HiCar screen text sizes are reset rather than capped by the font scale.
            if (!mIsInHiCarScreen) {
                restrictKeyPadTextSize(fontScale, dialpadKey,
                        numberView, numberExView, lettersView);
            } else {
                resetKeyPadTextSizeForHiCar(numberView, numberExView,
                        lettersView);
            }
        }
    }

    public void updateShowDialpadButtonStatus() {
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            return;
        }
        // Only INVISIBLE views are shown again; a GONE button stays GONE.
        if (mShowDialpadButton != null && mShowDialpadButton.getVisibility() == View.INVISIBLE) {
            mShowDialpadButton.setVisibility(View.VISIBLE);
        }
        if (mShowDialpadImageView != null && mShowDialpadImageView.getVisibility() == View.INVISIBLE) {
            mShowDialpadImageView.setVisibility(View.VISIBLE);
            Resources r = mContext.getResources();
            int padding = r.getDimensionPixelSize(R.dimen.contact_imageview_padding);
            mShowDialpadImageView.setPadding(padding, padding, padding, padding);
        }
    }

    private void updateLettersViewStatus(HwTextView letterView, DialpadKeyButton dialpadKey,
                                         String numberString, String lettersString, int buttonIndex) {
        if (mFragment == null) {
            return;
        }
        int mode = getDialPadModeInSplit(CommonUtilMethods.getSplitHeight(mFragment.getActivity()));
        if (mode == 0 || !CommonUtilMethods.isSplit(mFragment.getActivity())) {
            if (BUTTON_IDS[buttonIndex] == R.id.contacts_dialpad_one && mFragment.getActivity() != null) {
                int vmValue = mFragment.getActivity().getResources().getInteger(R.integer.vm_icon_placeholder);
                letterView.setVisibility(vmValue == 1 ? View.VISIBLE : View.GONE);
            } else {
                letterView.setVisibility(View.VISIBLE);
            }
            updateVoiceMailStatus(buttonIndex, View.VISIBLE);
            dialpadKey.setContentDescription(numberString + ", " + lettersString);
        } else if (mode == 1) {
            letterView.setVisibility(View.INVISIBLE);
            updateVoiceMailStatus(buttonIndex, View.INVISIBLE);
            dialpadKey.setContentDescription(numberString);
        } else {
            letterView.setVisibility(View.GONE);
            updateVoiceMailStatus(buttonIndex, View.INVISIBLE);
            dialpadKey.setContentDescription(numberString);
        }
        // This runs after the mode branches, so the letters line of key one is always GONE in
        // split view, whatever vm_icon_placeholder says.
        if (BUTTON_IDS[buttonIndex] == R.id.contacts_dialpad_one) {
            letterView.setVisibility(View.GONE);
        }
    }

    // Returns 0 when the full dialpad fits, 1 for the condensed one, 2 otherwise.
    private int getDialPadModeInSplit(int heightInSplit) {
        // Missing context, dialer view or fragment counts as too little room, so the most reduced
        // mode 2 is returned.
        if (mContext == null || mDialerView == null || mFragment == null) {
            return 2;
        }
        int dialpadItemHeight = ContactDpiAdapter.
                getDialerPixelFromId(R.dimen.custom_dialpad_hihonor_item_height, mContext);
        int dialpadItemHeightLow = ContactDpiAdapter.
                getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_two, mContext);
        int dialpadActionRowHeight = mContext.getResources().
                getDimensionPixelSize(R.dimen.dialpad_hihonor_function_row_height);
        int dialpadBottomRowHeight = ContactDpiAdapter.
                getDialerPixelFromId(R.dimen.dialpad_additional_buttions_layout_height, mContext);
        int statusBarHeight = ContactDpiAdapter.getStatusBarHeight(mContext);
        int writeSpaceHeight = ContactDpiAdapter.getDialerPixelFromValue(getWriteSpaceHeight(), mContext);
        // Full height is four key rows, the bottom button row, the action row, the digits field,
        // the writing space and the status bar. For example, 4*120 + 100 + 60 + 150 + 40 + 70 =
        // 900 px.
        int defaultDialPadHeight = dialpadItemHeight * 4 + dialpadBottomRowHeight + dialpadActionRowHeight +
                mDialerView.getDigitsLayoutHeight() + writeSpaceHeight + statusBarHeight;
        // The condensed height drops the bottom button row and uses the lower key height. With
        // 4*90 + 60 + 150 + 40 + 70 = 680 px, a split height of 800 gives mode 1.
        int condensedDialPadHeight = dialpadItemHeightLow * 4 + dialpadActionRowHeight +
                mDialerView.getDigitsLayoutHeight() + writeSpaceHeight + statusBarHeight;
        // Both checks use strict ">". Mode 0 also needs the full layout to be taller than the
        // condensed one. If the dimens make them equal or reversed, the result is at best mode 1
        // however tall the split is.
        if (heightInSplit > defaultDialPadHeight && defaultDialPadHeight > condensedDialPadHeight) {
            return 0;
        } else {
            return heightInSplit > condensedDialPadHeight ? 1 : 2;
        }
    }

}
