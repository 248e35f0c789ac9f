package com.hihonor.contacts.dialpadfeature.dialpad;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.vieweffect.hnlighteffect.framework.HnLightObjectFactory;
import com.dorbebex.vieweffect.hnlighteffect.framework.HnLightScene;
import java.util.HashSet;
import java.util.Optional;

public class DialerContainer
        implements View.OnClickListener,
        View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener,
        View.OnTouchListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        ContactImsConfig.ImsConfigChangeListener {
    public static HnLightScene lightScene;
    protected TableRow mTableRow0;
    protected View mDialpad;
    protected View mDialpadExRow0;
    protected boolean mCanClickDialpad;
    private boolean mIsDigitsVisible;
    private boolean mIsUnfoldState;
    private final View.OnLayoutChangeListener mTableRawLayoutListener;
    private ViewGroup mDialpadHonorContainer;
    private View mDialerContainer;
    private View mDialpadKeyboard;
    private final HashSet<Integer> mPressedDialpadKeys;
    private String mDigitsText;
    private View mAdditionalButtonsRow;
    private LinearLayout mDialButtonSwitcherLayoutWrapper;
    private View mShowDialpadButton;
    private HwImageView mShowDialpadImageView;
    private View mDeleteButton;
    private HwImageView mDeleteImageView;
    private DialpadTouchTonePlayer mTonePlayer;
    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;
    private View mTableRowRcs;
    private View mTableRowVt;
    private Resources mResource;
    private Context mContext;
    private int mKeyboardTranslationY;
    private int mCurMode;
    private View mWriteSpaceView;
    private View mVerticalDivider;
    private boolean mHasResponseLongClick;
    private final boolean mIsInHiCarScreen;
    private boolean mCachedAdditionButtonIconLoaded;
    private HwCustDialpadFragmentHelper mCust;
    private IRcsDialpadFragment mRcsCust;
    private DialerButtonView mDialButtonView;
    private Handler mHandler;
    private EmptyRecyclerViewAdapter mEmptyRecyclerViewAdapter;
    private boolean mIsRow0ShownWhenRecreate;

    protected void adjustDialerContainer(boolean isDigitsVisible) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "isDigitsVisible: %{public}b mIsLandscape: false", isDigitsVisible);
        }
        // In split layout the container size is left alone; only the keypad row heights and
        // paddings change, and mIsDigitsVisible is not updated on this path.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            // In HiCar, row sizing is skipped entirely and only the menu state is refreshed.
            if (HiCarUtils.isInHiCarScreen(mContext)) {
                updateMenuStatus(isDigitsVisible);
                return;
            }
            int itemHeight = FoldDeviceUtils.isVerticalInwardFoldDevice()
                    ? R.dimen.custom_dialpad_hihonor_item_height_inward :
                    mIsUnfoldState ? R.dimen.dialpad_hihonor_item_height_foldable :
                            R.dimen.custom_dialpad_hihonor_item_height;
            // Pad/PC mode reads the real dimension size instead of the DPI-adapted one used
            // elsewhere.
            if (CommonUtilMethods.isInPadPcMode(mContext)) {
                setTableRowsLayout(
                        DialpadDimenUtil.getRealDimenPixelSize(mContext, itemHeight), false);
            } else {
                setTableRowsLayout(DialpadDimenUtil.getDimenPixelSize(mContext, itemHeight), false);
            }
            // The split layout zeroes row padding, overriding any fold padding set by
            // updateTableRowPadding.
            setTableRowsPadding(new TableRow[]{mTableRow1, mTableRow2,
                    mTableRow3, mTableRow4}, 0, 0, 0, 0);
        } else {
            mIsDigitsVisible = isDigitsVisible;
            if (isDigitsVisible) {
                // The height can only be set directly when the parent is a LinearLayout or
                // RelativeLayout. Any other parent falls back to setContainerParentHeight with the
                // same value.
                if (mDialerContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) mDialerContainer.getLayoutParams();
                    params.height = getDialerHeight(isDigitsVisible);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDialerContainer.setLayoutParams(params);
                } else if (mDialerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) mDialerContainer.getLayoutParams();
                    params.height = getDialerHeight(isDigitsVisible);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDialerContainer.setLayoutParams(params);
                } else {
                    setContainerParentHeight(getDialerHeight(isDigitsVisible));
                }
            } else {
                // With the digits hidden, the container collapses to the fixed hidden height,
                // whatever the parent type.
                setContainerParentHeight(
                        mResource.getDimensionPixelSize(R.dimen
                                .dialpad_additional_buttons_layout_hidden_height));
            }
        }
        updateMenuStatus(isDigitsVisible);
    }

    protected void setSingleButtonsLayout(View view) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setSingleButtonsLayout");
        }
        mDialButtonView.setSingleDialBtnLayout(view);
        setSearchBtnsLayout(false, false);
    }

    protected void playVibrate(int eventType) {
        mTonePlayer.playVibrate(getHapticFeedback(), eventType);
    }

    protected void setResponseLongClick(boolean hasResponseLongClick) {
        mHasResponseLongClick = hasResponseLongClick;
    }

    protected void showEncryptCallWhenSetEmptyList() {
        // The top row is hidden unless three things hold: an encrypted call is enabled, the row is
        // visible, and the encrypt call view is visible. Otherwise the row keeps its current
        // state.
        if (!HapEncryptCallUtils.isAnyEncryptCallEnabled(mContext)
                || mTableRow0.getVisibility() != View.VISIBLE
                || mDialButtonView.encryptCallView.getVisibility() != View.VISIBLE) {
            setTableTopRowVisibility(View.GONE, false);
        }
    }

    protected boolean isInLeftOrRightState() {
        // Modes -1 and 0 both count as the middle position; any other mode value is treated as
        // left or right.
        boolean isInMidState = (mCurMode == -1 || mCurMode == 0) ? true : false;
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(
                    "DialerContainer",
                    false,
                    "isInLeftOrRightState: %{public}b",
                    !isInMidState);
        }
        return !isInMidState;
    }

    void playTone(int eventType, int viewId, boolean longClick) {
        // Event types 1 and 3 remove the key from the pressed set. Type 0 resets the set to the
        // single key and starts playback. Any other type is only logged.
        if (eventType != 1
                && eventType != 3) {
            if (eventType == 0) {
                // For type 0, a long click plays nothing and leaves the pressed set untouched.
                if (longClick) {
                    return;
                }
                int idx = transViewIdToKeyIdx(viewId);
                mPressedDialpadKeys.clear();
                mPressedDialpadKeys.add(idx);
                mTonePlayer.playback(idx, true, true, getHapticFeedback());
            } else {
                HwLog.d("DialerContainer", false, "playTone: do nothing");
            }
        } else {
            int idx = transViewIdToKeyIdx(viewId);
            mPressedDialpadKeys.remove(idx);
            // A type-1 long click replays the key unless a long-click response was already
            // handled. In every other type-1 or type-3 case, the tone stops only once no pressed
            // key remains, so releasing one of two held keys keeps the tone going.
            if (longClick && eventType == 1) {
                if (!mHasResponseLongClick) {
                    mTonePlayer.playback(idx, true, false, getHapticFeedback());
                }
            } else if (mPressedDialpadKeys.isEmpty()) {
                mTonePlayer.stop();
            }
        }
    }

    private void playToneForAccessibility(int viewId) {
        // The start call is paired with a delayed type-1 call, so the tone ends after the
        // platform's pressed-state duration, as a normal release would.
        playTone(0, viewId, false);
        mHandler.postDelayed(
                () -> playTone(1, viewId, false),
                ViewConfiguration.getPressedStateDuration());
    }

    void reloadEmptyListButtonListView() {
        // Reloading happens only in split layout and only once both the adapter and the context
        // exist.
        if (mEmptyRecyclerViewAdapter != null
                && mContext != null
                && CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            mEmptyRecyclerViewAdapter.initData(mContext);
            mEmptyRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    void updateVtBtnVisibilityOnCarrierConfigChanged() {
        // Split layout handles the video call row through checkVideoCallVisibility instead.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            checkVideoCallVisibility();
            return;
        }
        if (mContext != null) {
            Optional.ofNullable(mTableRowVt).ifPresent(vtRow -> {
                // The video call row shows only when digits have been typed and the current app is
                // Contacts.
                if (!TextUtils.isEmpty(mDigitsText)
                        && FeatureHubServiceKt.isCurrentAppContacts(mContext)) {
                    // View.VISIBLE is 0, so OR-ing the two values gives VISIBLE only when VT LTE
                    // is on and getNewContactVisibility also returns VISIBLE.
                    vtRow.setVisibility(
                            (VtLteManager.isVtLteOn(mContext) ? View.VISIBLE : View.GONE)
                                    | getNewContactVisibility());
                    VtLteUtils.updateVideoCallViewStatus(vtRow);
                } else {
                    vtRow.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initNumberTableDialPad(View dialpadView, View honorDialpadView,
                                        DialerButtonView dialerButtonView) {
        mDialpadHonorContainer =
                dialpadView.findViewById(R.id.dialpad_hihonor_container);
        if (mDialpadHonorContainer != null) {
            // Old children are cleared before the Honor keypad view is added, so repeated
            // initialisation does not stack copies in the container.
            if (mDialpadHonorContainer.getChildCount() > 0) {
                mDialpadHonorContainer.removeAllViews();
            }
            mWriteSpaceView = honorDialpadView.findViewById(R.id.white_space);
            if (mCust != null && !CommonUtilMethods.isLargeThemeApplied(mResource)
                    && !CommonUtilMethods.isSpecialLanguageForDialpad()) {
                mCust.removeVvmIcon(honorDialpadView);
            }
            mDialpadHonorContainer.addView(honorDialpadView);
        }
        // This is reset so that onCreateTableRow reloads the additional button icons into the
        // newly inflated views.
        mCachedAdditionButtonIconLoaded = false;
        mDialButtonView = dialerButtonView;
        mDialerContainer = dialpadView.findViewById(
                R.id.dialer_container);
        mDialpadKeyboard = dialpadView.findViewById(
                R.id.diaload_keyboard);
        mKeyboardTranslationY = ContactDpiAdapter.getDialerPixelFromId(
                R.dimen.dialpad_move_distance, mContext);
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            mVerticalDivider = dialpadView.findViewById(R.id.vertical_divider);
            if (mDialerContainer != null
                    && mDialerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                // In split layout the container width is set in place on its RelativeLayout
                // params, without calling setLayoutParams.
                mDialerContainer.getLayoutParams().width =
                        ContactDpiAdapter.getDialerPixelFromId(R.dimen
                                .contact_dialpad_dialer_container_landscape_width, mContext);
            }
        }
        mDialpad = dialpadView.findViewById(R.id.contacts_dialpad);
        mDialpadExRow0 = dialpadView.findViewById(R.id.contacts_dialpad_ex_row_0);
        if (mDialpad != null) {
            // The touch listener is attached to the keypad background only; key buttons keep their
            // own listeners.
            mDialpad.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);
        }
        // lightScene is static, so it is shared by all instances. It is set to null when the row
        // is absent, so a scene built for an earlier view is not kept.
        if (mDialpadExRow0 != null) {
            lightScene = HnLightObjectFactory.createLightScene(
                    mDialpadExRow0, 3);
        } else {
            lightScene = null;
        }
        HwLog.i("DialerContainer",
                "lightScene is null:" + (lightScene == null)
                        + ";mDialpadExRow0 is null:" + (mDialpadExRow0 == null));
    }

    private void onCreateTableRow(View dialButttons) {
        mTableRow0 = dialButttons.findViewById(R.id.table0);
        mTableRow1 = dialButttons.findViewById(R.id.table1);
        // table1 must exist in the inflated layout, because the listener is added without a null
        // check.
        mTableRow1.addOnLayoutChangeListener(mTableRawLayoutListener);
        mTableRow2 = dialButttons.findViewById(R.id.table2);
        mTableRow3 = dialButttons.findViewById(R.id.table3);
        mTableRow4 = dialButttons.findViewById(R.id.table4);
        // Padding is applied only after all four rows have been looked up, since it is written to
        // each of them.
        updateTableRowPadding();
        mTableRowRcs = dialButttons.findViewById(R.id.rcs_call_view);
        mTableRowVt = dialButttons.findViewById(R.id.video_call_button);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, mTableRowVt);
        if (mRcsCust != null && Optional.ofNullable(mTableRowRcs).isPresent()) {
            View rcsImage = mTableRowRcs.findViewById(R.id.rcs_call_view);
            HwTextView rcsText = mTableRowRcs.findViewById(R.id.rcs_call_text);
            mRcsCust.setTableRowRcs(mTableRowRcs, rcsImage, rcsText);
        }
        BaseWindow.Companion.setSideRegionSafePadding(mTableRow0);
        if (CommonUtilMethods.isLayoutRTL() && mTableRow0 != null) {
            mTableRow0.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // When row 0 was shown before recreation, the icons are loaded at most once per
        // initialisation and the row is made visible again.
        if (mIsRow0ShownWhenRecreate && mTableRow0 != null) {
            HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE1");
            if (!mCachedAdditionButtonIconLoaded) {
                ((HwImageView) dialButttons.findViewById(R.id.dialer_selector_new_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_new_contact);
                ((HwImageView) dialButttons.findViewById(R.id.dialer_selector_add_exist_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_add_exist_contact);
                ((HwImageView) dialButttons.findViewById(R.id.dialer_selector_send_sms))
                        .setImageResource(R.drawable.ic_dialer_selector_send_sms);
                mCachedAdditionButtonIconLoaded = true;
            }
            setTableTopRowVisibility(View.VISIBLE, false);
        }
    }

    private void updateTableRowPadding() {
        if (CommonUtilMethods.isFoldScreen(mContext)) {
            // Unfolded devices outside multi-window get the wider foldable padding. Every other
            // fold state uses the standard row start padding. Non-fold devices are not changed.
            int padding = (mIsUnfoldState && !isInMultiWindowMode())
                    ? DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_horizontal_padding_foldable) :
                    DialpadDimenUtil.getRealDimenPixelSize(mContext,
                            R.dimen.dialpad_table_row_padding_start);
            setTableRowsPadding(new TableRow[]{mTableRow1, mTableRow2,
                    mTableRow3, mTableRow4}, padding, 0, padding, 0);
        }
    }

    private void initWriteSpaceView() {
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            return;
        }
        if (mWriteSpaceView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParam =
                mWriteSpaceView.getLayoutParams();
        // The height is a pixel dimension that is scaled again through the dialer DPI adapter.
        layoutParam.height =
                ContactDpiAdapter.getDialerPixelFromValue(
                        getWriteSpaceHeight(), mContext);
        mWriteSpaceView.setLayoutParams(layoutParam);
    }

    private int getWriteSpaceHeight() {
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            return mResource.getDimensionPixelSize(R.dimen
                    .dialpad_table_row_write_space_height_inward);
        } else {
            return CommonUtilMethods.isSpecialLanguageForDialpad() ? mResource.getDimensionPixelSize(R.dimen
                    .dialpad_table_row_write_space_height) : mResource.getDimensionPixelSize(R.dimen
                    .dialpad_table_row_write_space_height);
        }
    }


    /**
     * Each flagged side's current padding is rescaled through the DPI adapter. Calling this twice
     * on the same view scales that padding twice.
     */
    private void setRatioPadding(View view,
                                 boolean isPadStart, boolean isPadTop,
                                 boolean isPadEnd, boolean isPadBottom) {
        if (view != null) {
            int padLeft = view.getPaddingLeft();
            int padTop = view.getPaddingTop();
            int padRight = view.getPaddingRight();
            int padBottom = view.getPaddingBottom();
            view.setPadding(
                    (isPadStart) ? ContactDpiAdapter.getDialerPixelFromValue(padLeft, mContext) : padLeft,
                    (isPadTop) ? ContactDpiAdapter.getDialerPixelFromValue(padTop, mContext) : padTop,
                    (isPadEnd) ? ContactDpiAdapter.getDialerPixelFromValue(padRight, mContext) : padRight,
                    (isPadBottom) ? ContactDpiAdapter.getDialerPixelFromValue(padBottom, mContext) : padBottom);
        }
    }

    private void idForButtonLayoutWithIp(View dialButttons) {
        mAdditionalButtonsRow =
                dialButttons.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        mDialButtonSwitcherLayoutWrapper = mAdditionalButtonsRow
                .findViewById(R.id.dialButtonSwitcherLayoutWrapper);
        mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
        mShowDialpadImageView = mShowDialpadButton.findViewById(R.id.menu_item_image);

        mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
        mDeleteImageView = mDeleteButton.findViewById(R.id.menu_item_image);
        // The delete button and its image both start disabled.
        mDeleteImageView.setEnabled(false);
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(this);
        mDeleteButton.setOnLongClickListener(this);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, mDeleteButton,
                mContext.getString(R.string.delete_button_description_label));
        if (HiCarUtils.isInHiCarScreen(dialButttons.getContext())) {
            mDeleteImageView.setNextFocusRightId(R.id.menu_item_image);
            mDeleteImageView.setOnKeyListener((v, keyCode, event) -> {
                // Only DPAD_CENTER on ACTION_DOWN deletes, and only while the dialpad is
                // clickable. It is consumed, so one press deletes once; all other keys and actions
                // pass through.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        && mCanClickDialpad
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onDeleteBtnClicked();
                    return true;
                }
                return false;
            });
        }
        // Outside split layout the row gets a scaled bottom padding, except in HiCar, plus a fixed
        // height. The search button is clickable only here.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            if (!mIsInHiCarScreen) {
                setRatioPadding(mAdditionalButtonsRow, false, false, false, true);
            }
            setAdditionalButtonHeight();
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mShowDialpadButton.setOnClickListener(this);
        }
    }

    private void setAdditionalButtonHeight() {
        if (mAdditionalButtonsRow == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mAdditionalButtonsRow.getLayoutParams();
        int height;
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            height = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_additional_buttions_layout_height_inward, mContext);
        } else {
            height = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_additional_buttions_layout_height, mContext);
        }
        // A zero height leaves the height defined in the layout unchanged.
        if (height != 0) {
            layoutParams.height = height;
            mAdditionalButtonsRow.setLayoutParams(layoutParams);
        }
    }
}
