package com.hihonor.contacts.dialpadfeature.dialpad;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.hihonor.contacts.dialpadfeature.R$bool;
import com.hihonor.contacts.dialpadfeature.R$dimen;
import com.hihonor.contacts.dialpadfeature.R$id;
import com.hihonor.contacts.dialpadfeature.R$integer;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.hihonor.contacts.dialpadfeature.dialpad.widget.RoundCornerImageView;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.model.ImsState;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.dorbebex.vieweffect.hnlighteffect.framework.HnLightScene;
import java.util.HashSet;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes dialpad key clicks, long clicks, touches and presses to key input, tones and vibration.
 * It also reacts to IMS state and config changes.
 */
public class DialerContainer
        implements
        View.OnClickListener,
        View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener,
        View.OnTouchListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        ContactImsConfig.ImsConfigChangeListener {
    /**
     * Static, so one scene is shared by all instances. onLayoutChanged does nothing while it is
     * null.
     */
    public static HnLightScene lightScene;
    private Context mContext;
    private DialerView mDialerView;
    private View mDialpadKeyboard;
    private ViewStub mLeftHandStub;
    private ViewStub mRightHandStub;
    private View mDeleteButton;
    private HwImageView mDeleteImageView;
    private View mFragmentView;
    private FrameLayout mGravityParent;
    private GestureDetector mGestureDetector;
    private Fragment mFragment;
    private IDialerCallBack mFragmentStateCallBack;
    private DialPadAnimate mDialPadAnimate;
    private DialerButtonView mDialButtonView;
    private DialerEventHandler mDialerEventHandler;
    private Handler mHandler;
    /** Store touch Keys. **/
    private final HashSet<Integer> mPressedDialpadKeys;
    private boolean mHasResponseLongClick;
    private DialpadTouchTonePlayer mTonePlayer;
    private RoundCornerImageView mKeyboardBgView;
    private View mTopShadow;
    private LinearLayout mAdditionalButtonLinearLayout;
    private View mOverflowMenuButton;
    private BroadcastReceiver mBroadcastReceiver;
    private final Runnable mSetDialButtonBgRunnable;
    private boolean mIsSupportHwVibratorLongPress;
    private boolean mIsSupportHwVibratorLongPressDelete;
    private boolean mIsTalkBackEnable;
    private boolean mIsUnfoldState;
    private Resources mResource;
    private boolean mIsRow0ShownWhenRecreate;

    private HwRecyclerView mNewContactOption;
    private boolean mBePause;
    private ImsState mImsState;
    /**
     * Work deferred while mBePause is set, keyed by task id.
     */
    private HashSet<Integer> mPendingTasks;
    private EmptyRecyclerViewAdapter mEmptyRecyclerViewAdapter;
    private SingleHandModeManager mSingleHandMode;
    private final boolean mIsInHiCarScreen;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    protected TableRow mTableRow0;
    protected boolean mEnableDelete;
    protected boolean mCanClickDialpad;

    void initNumberTable(View fragmentView, View fragmentButtonView, DialerButtonView buttonView,
                         View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        if (fragmentView == null) {
            return;
        }
        mFragmentView = fragmentView;
        // Delayed by 200 ms, so it runs after this method returns. A null fragmentView returns
        // before anything is posted.
        mHandler.postDelayed(mSetDialButtonBgRunnable, 200);
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
        initNumberTableDialPad(fragmentView, fragmentButtonView, buttonView);
        onCreateTableRow(fragmentView);
        initOverFlowMenuButton(fragmentView);

        View firstButton = fragmentView.findViewById(R$id.contacts_dialpad_one);
        setupKeyPad(firstButton instanceof HwImageButton, fragmentView);
        idForButtonLayoutWithIp(fragmentView);
        final int gravity_framelayout = R$id.gravity_framelayout;
        mGravityParent = (FrameLayout) fragmentView.findViewById(gravity_framelayout);
        mKeyboardBgView = (RoundCornerImageView) fragmentView.findViewById(R$id.keyboard_background);
        mTopShadow = fragmentView.findViewById(R$id.dialer_top_shadow);
        mAdditionalButtonLinearLayout = (LinearLayout) fragmentView.findViewById(R$id.dialpad_additional_button);
        mTonePlayer = new DialpadTouchTonePlayer(mContext);
        mDialPadAnimate = new DialPadAnimate(mDialerView, buttonView, mDialpadKeyboard, mKeyboardBgView, mTopShadow);

        mNewContactOption = fragmentView.findViewById(R$id.dialer_option_container);
        if (mNewContactOption != null) {
            mNewContactOption.setLayoutManager(new LinearLayoutManager(mContext));
        }
        initKeyLayoutParams(mContext);
        mEmptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(mContext);
        final int config_init_single_hand_mode = R$bool.config_init_single_hand_mode;
        // The single-hand manager is only obtained when the resource flag is set; otherwise
        // mSingleHandMode stays null.
        if (mContext.getApplicationContext().getResources().getBoolean(config_init_single_hand_mode)) {
            mSingleHandMode = SingleHandModeManager.getInstance(mContext.getApplicationContext());
        }
        // The hand-mode stubs and the fling detector exist only outside split layout; elsewhere
        // mGestureDetector stays null.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            mRightHandStub = fragmentView.findViewById(R$id.right_hand_mode_view_stub);
            mLeftHandStub = fragmentView.findViewById(R$id.left_hand_mode_view_stub);
            mGravityParent = fragmentView.findViewById(gravity_framelayout);
            mGestureDetector = new GestureDetector(mContext.getApplicationContext(), new GuideGestureListener());
            // GuideGestureListener is a custom extend of
            // GestureDetector.SimpleOnGestureListener and
            // SimpleOnGestureListener is an inner class of GestureDetector
        }
        IntentFilter intentFilter = new IntentFilter();
        // The receiver hears SIM name updates for both subscriptions and phone state changes.
        intentFilter.addAction("com.hihonor.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION");
        intentFilter.addAction("com.hihonor.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION");
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        SafetyRegisterHelper.registerReceiver(mContext, mBroadcastReceiver, intentFilter, 2);
        initMenuForSplit();
        initKeyboardListener();

    }

    public void setRow0ShownWhenRecreate(boolean newRow0ShownWhenRecreate) {
        this.mIsRow0ShownWhenRecreate = newRow0ShownWhenRecreate;
    }

    @Override
    public void onClick(View view) {
        PLog.d(1001, "DialpadFragment.onclick for jlog");
        // With clicks disabled, every click is ignored, the delete button included.
        if (!mCanClickDialpad) {
            return;
        }
        int id = view.getId();
        if (id == R$id.contacts_dialpad_zero_layout) {
            keyPressed(KeyEvent.KEYCODE_0);
        } else if (id == R$id.contacts_dialpad_pound_layout) {
            keyPressed(KeyEvent.KEYCODE_POUND);
        } else if (id == R$id.contacts_dialpad_star_layout) {
            keyPressed(KeyEvent.KEYCODE_STAR);
        } else if (id == R$id.deleteButton) {
            onDeleteBtnClicked();
        } else {
            // Any id not handled above goes to mOnClickListener, which is only set in
            // initNumberTable.
            mOnClickListener.onClick(view);
        }
    }

    private void onDeleteBtnClicked() {
        // Delete presses are ignored while the dialer animation runs.
        if (mDialerView.isAnimationInProgress()) {
            return;
        }

        mDialButtonView.setButtonStateInOnClick();
        keyPressed(KeyEvent.KEYCODE_DEL);
        mFragmentStateCallBack.performInvalidateOptionsMenu();
        DialPadUsageReport.report(mContext.getResources().getInteger((R$integer.ID_PRESS_BLACK_BUTTON)), mContext);
        if (mIsTalkBackEnable) {
            onTalkBackDialerClick();
        }
        // Once the digits are empty, delete is disabled and message 259 is sent to mHandler after
        // 800 ms.
        if (mDialerView.isDigitsEmpty()) {
            mEnableDelete = false;
            mHandler.sendEmptyMessageDelayed(259, 800);
        }
    }

    @Override
    public void onPressed(View view, boolean pressed) {
        if (view == null) {
            return;
        }
        // Only acts when TalkBack is on, and only on press, not on release.
        if (!mIsTalkBackEnable) {
            return;
        }
        if (pressed) {
            playToneForAccessibility(view.getId());
            onPressedKeyPressed(view);
            onTalkBackDialerClick();
        }
    }

    /**
     * LAYOUT_IDS and BUTTON_IDS are parallel arrays: the button id sits at the same index as its
     * layout id. Returns null for a view that is not a key layout.
     */
    private View getButtonView(View view) {
        int id = view.getId();
        for (int i = 0; i < LAYOUT_IDS.length; i++) {
            if (LAYOUT_IDS[i] == id) {
                return view.findViewById(BUTTON_IDS[i]);
            }
        }
        return null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The start time is recorded on every ACTION_DOWN, before any early return.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDialerView.dotDigitsChangeStartTime();
        }
        // The gesture detector is fed every event before the enabled check, so a fling is still
        // seen while the dialpad ignores key input.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // While clicks are disabled, the pressed-key set and the tone are reset. Returning false
        // here leaves the event unconsumed.
        if (!mCanClickDialpad) {
            mPressedDialpadKeys.clear();
            mTonePlayer.stop();
            return false;
        }
        // Events other than down and up on a view that is no longer pressed notify the light scene
        // of a layout change.
        if (!view.isPressed() && event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_DOWN) {
            onLayoutChanged();
        }
        View buttonView = getButtonView(view);
        if (buttonView instanceof DialpadKeyButton) {
            DialpadKeyButton buttonView2 = (DialpadKeyButton) buttonView;
            buttonView2.dispatchTouchEvent(buttonView2, event);
        }
        int action = event.getAction();
        int viewId = view.getId();
        boolean isFirstPress = mDialerEventHandler.isFirstPress();
        // Key input fires on ACTION_UP in first-press mode and on ACTION_DOWN otherwise. At that
        // triggering event a finger outside the view cancels the key: the tone stops and no digit
        // is entered.
        if ((action == MotionEvent.ACTION_UP && isFirstPress)
                || (action == MotionEvent.ACTION_DOWN && !isFirstPress)) {
            int y = (int) event.getY();
            if (!isInView(view, (int) event.getX(), y)) {
                mHasResponseLongClick = false;
                mTonePlayer.stop();
                return false;
            }
        }
        playTone(action, viewId, isFirstPress);
        if (action == MotionEvent.ACTION_UP && isFirstPress) {
            // On ACTION_UP without window focus the key is dropped. The HiCar screen skips this
            // check.
            if (mFragment != null && mFragment.getActivity() != null
                    && !mFragment.getActivity().hasWindowFocus() && !mIsInHiCarScreen) {
                mHasResponseLongClick = false;
                HwLog.w("DialerContainer", false,  "OnTouch action up has not window focus, return false.");
                return false;
            }
            keyPressedByViewId(viewId);
            mHasResponseLongClick = false;
        } else if (action == MotionEvent.ACTION_DOWN && !isFirstPress) {
            keyPressedByViewId(viewId);
            mHasResponseLongClick = false;
        } else {
            HwLog.d("DialerContainer", false, "onTouch: do nothing");
        }
        // Always returns false, so the touched view still runs its own touch handling, including
        // its click and long-click callbacks.
        return false;
    }

    public void onLayoutChanged() {
        if (lightScene != null) {
            lightScene.onLayoutChanged();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The delegated listener decides the return value; the code below only adds vibration. The
        // view's own haptic feedback is turned off before the custom pattern plays. A delete
        // button without delete-specific support falls to pattern 3.
        boolean resultLongClick = mOnLongClickListener.onLongClick(view);
        if (view.getId() == R$id.deleteButton && mIsSupportHwVibratorLongPressDelete) {
            view.setHapticFeedbackEnabled(false);
            playVibrate(4);
        } else if (mIsSupportHwVibratorLongPress) {
            view.setHapticFeedbackEnabled(false);
            playVibrate(3);
        } else {
            HwLog.d("DialerContainer", false, "onLongClick: do nothing");
        }
        return resultLongClick;
    }

    private class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // A fling is only acted on outside split layout; the detector is also only created
            // there. Returns the superclass result.
            if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                // A downward fling hides the digits unless a long press was just handled.
                if (!mHasResponseLongClick && (e2.getY() - e1.getY() > 200.0F) && velocityY > velocityX) {
                    mDialerView.setDigitsVisible(false, true);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void onImsConfigChange() {
        HwLog.i("DialerContainer", false,  "Ims config has changed.");
        updateDialButtonViewDelayed();
    }

    /**
     * Stores the new IMS state and updates the dial button, or defers the update while paused.
     *
     * @param intent the IMS state change broadcast
     */
    @Override
    public void onImsStateChange(Intent intent) {
        mImsState = new ImsState(intent);
        // mImsState is updated at once either way. While paused, only task 9000 is queued; the set
        // keeps repeated changes as one entry.
        if (mBePause) {
            mPendingTasks.add(9000);
        } else {
            updateDialButtonViewDelayed();
        }
    }

    public void setTableRow0Visible(int visibility) {
        if (mTableRow0 != null) {
            // If it hide Row0,mTableRow0.setVisibility(View.GONE); so
            // getVisibility() is View.GONE
            mTableRow0.setVisibility(isHideRow0() ? View.GONE : visibility);
        }
    }

    public int getNewContactVisibility() {
        return mTableRow0 != null ? mTableRow0.findViewById(R$id.new_contact).getVisibility() : View.GONE;
    }

    public int getTableRow0VisibilityExcludeCallPlus() {
        if (mTableRow0 != null) {
            AtomicInteger visibility = new AtomicInteger(View.GONE);
            Optional.ofNullable(mTableRow0.findViewById(R$id.encrypt_call))
                    .ifPresent(view -> visibility.set(view.getVisibility()));
            // Bitwise AND of the two visibility constants (VISIBLE 0, INVISIBLE 4, GONE 8) gives
            // VISIBLE if either view is VISIBLE. For example, GONE & VISIBLE = 8 & 0 = 0, while
            // GONE & GONE stays 8. A missing encrypt_call view counts as GONE.
            return mTableRow0.findViewById(R$id.new_contact).getVisibility() & visibility.get();
        }
        return View.GONE;
    }

    /**
     * Defaults: the row-0 overflow menu counts and split layout is honoured.
     */
    public int getDialerHeight(boolean hasAdditionalButtons) {
        return getDialerHeight(hasAdditionalButtons, true);
    }

    public int getDialerHeight(boolean hasAdditionalButtons, boolean hasRow0OverFlowMenu) {
        return getDialerHeight(hasAdditionalButtons, hasRow0OverFlowMenu, false);
    }

    /**
     * Returns 0 when the fragment state is invalid, when there are no additional buttons, or in
     * split layout unless ignoreSplitLayout is set. Otherwise it sums additional buttons, four key
     * rows, write space, divider, optional row 0 and top shadow. For example, with a key height of
     * 100 px the keys alone give 400 px.
     */
    public int getDialerHeight(boolean hasAdditionalButtons, boolean hasRow0OverFlowMenu, boolean ignoreSplitLayout) {
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return 0;
        }
        boolean shouldMoveOrFold = isInLeftOrRightState();
        int totalHeight = 0;
        if (hasAdditionalButtons) {
            if (!CommonUtilMethods.isDialNeedSplitLayout(mContext) || ignoreSplitLayout) {
                int additionalButtonsHeight;
                int dialpadKeysHeight;
                int dialpadCarrierHeight;
                if (FoldDeviceUtils.isVerticalInwardFoldState()) {
                    additionalButtonsHeight = ContactDpiAdapter.getDialerPixelFromId(
                            R$dimen.dialpad_additional_buttions_layout_height_inward, mContext);
                } else {
                    additionalButtonsHeight = ContactDpiAdapter.getDialerPixelFromId(
                            R$dimen.dialpad_additional_buttions_layout_height, mContext);
                }
                // The key pad has four rows of keys.
                if (FoldDeviceUtils.isVerticalInwardFoldState()) {
                    dialpadKeysHeight = ContactDpiAdapter.getDialerPixelFromId(
                            R$dimen.custom_dialpad_hihonor_item_height_inward, mContext) * 4;
                    dialpadCarrierHeight = ContactDpiAdapter.getDialerPixelFromValue(
                            getWriteSpaceHeight(), mContext);
                } else if (shouldMoveOrFold && !CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                    dialpadKeysHeight = ContactDpiAdapter.getDialerPixelFromId(
                            R$dimen.dialpad_hihonor_item_height_singlehandmode, mContext) * 4;
                    dialpadCarrierHeight = ContactDpiAdapter.getDialerPixelFromValue(
                            getWriteSpaceHeight(), mContext);
                } else {
                    dialpadKeysHeight = 4 * getDialKeyHeight();
                    dialpadCarrierHeight = ContactDpiAdapter.getDialerPixelFromValue(
                            getWriteSpaceHeight(), mContext);
                }
                int dialerDividerHeight = mResource.getDimensionPixelSize(R$dimen.contact_list_divider_height);
                totalHeight += additionalButtonsHeight + dialpadKeysHeight + dialpadCarrierHeight + dialerDividerHeight;
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "mTableRow0 is shown: %{public}b", (mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE) || mIsRow0ShownWhenRecreate);
                }
                // Row 0 is counted when it is visible or flagged as shown on recreate. Its height
                // is only left out when the inward fold state and the split layout both hold.
                if (hasRow0OverFlowMenu && (mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE || mIsRow0ShownWhenRecreate)) {
                    if (!FoldDeviceUtils.isVerticalInwardFoldState() || !CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                        totalHeight += mResource.getDimensionPixelSize(R$dimen.dialpad_hihonor_function_row_height) + mResource.getDimensionPixelSize(R$dimen.dialpad_dial_top_divider_height);
                    }
                }
                totalHeight += mResource.getDimensionPixelSize(R$dimen.dialpad_top_shadow_height);
            }
        }
        return totalHeight;
    }

    /**
     * The HiCar height takes priority over the unfolded height.
     */
    private int getDialKeyHeight() {
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            return mContext.getResources().getDimensionPixelSize(R$dimen.dialpad_hihonor_item_height_hicar);
        } else {
            return mIsUnfoldState
                    ? ContactDpiAdapter.getDialerPixelFromId(R$dimen.dialpad_hihonor_item_height_foldable, mContext)
                    : getButtonHeightSplit();
        }
    }

    private void onTalkBackDialerClick() {
        if (mDialerView != null) {
            mDialerView.onTalkBackDialerClick();
        }
    }

    /**
     * Mode 1 disables a delete button that is already visible. Mode 2 shows and enables it, and
     * outside split layout hides a visible overflow button. Any other mode logs an error.
     */
    public void setRightButtonMode(int mode) {
        switch (mode) {
            case 1:
                if (mDeleteButton != null && mDeleteButton.getVisibility() == View.VISIBLE) {
                    if (mDeleteImageView != null) {
                        mDeleteButton.setVisibility(View.VISIBLE);
                        mDeleteButton.setEnabled(false);
                        mDeleteImageView.setEnabled(false);
                    }
                }
                break;
            case 2:
                if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                    if (mDeleteButton != null && mDeleteImageView != null) {
                        if (HwLog.IS_HWDBG_ON) {
                            HwLog.d("DialerContainer", false,   "setRightButtonMode mDeleteButton visibility: visible");
                        }
                        mDeleteButton.setVisibility(View.VISIBLE);
                        mDeleteButton.setEnabled(true);
                        mDeleteImageView.setEnabled(true);
                        if (mOverflowMenuButton != null && mOverflowMenuButton.getVisibility() == View.VISIBLE) {
                            mOverflowMenuButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mDeleteButton != null) {
                        if (HwLog.IS_HWDBG_ON) {
                            HwLog.d("DialerContainer", false,  "setRightButtonMode mDeleteButton visibility:VISIBLE");
                        }
                        mDeleteButton.setVisibility(View.VISIBLE);
                        mDeleteButton.setEnabled(true);
                        mDeleteImageView.setEnabled(true);
                    }
                }
                break;
            default:
                HwLog.e("DialerContainer", "there is no matching event");
        }
        // Runs for every mode, including unmatched ones.
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    public View getOverflowMenuAnchorView() {
        return mOverflowMenuButton;
    }
}
