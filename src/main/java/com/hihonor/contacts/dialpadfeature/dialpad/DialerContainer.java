package com.hihonor.contacts.dialpadfeature.dialpad;

import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.R$dimen;
import com.hihonor.contacts.dialpadfeature.R$id;
import com.hihonor.contacts.dialpadfeature.R$string;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.hihonor.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonNotchMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsPropertyChangeReceiver;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.hihonor.contacts.dialpadfeature.dialpad.widget.RoundCornerImageView;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.model.ImsState;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.dorbebex.vieweffect.hnlighteffect.framework.HnLightScene;
import java.util.HashSet;

public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener,
        View.OnTouchListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        ContactImsConfig.ImsConfigChangeListener {

    public interface DialerEventHandler extends DialpadKeyButton.KeyTimes {
        boolean onKeyPressed(int keyCode);
    }

    public static HnLightScene lightScene;

    /**
     * This array and the other id arrays below list the keys in the same order: 0 to 9, then star,
     * then pound. Keep that order identical in all of them when adding or moving a key.
     */
    static final int[] BUTTON_IDS = new int[]{
            R$id.contacts_dialpad_zero,
            R$id.contacts_dialpad_one,
            R$id.contacts_dialpad_two,
            R$id.contacts_dialpad_three,
            R$id.contacts_dialpad_four,
            R$id.contacts_dialpad_five,
            R$id.contacts_dialpad_six,
            R$id.contacts_dialpad_seven,
            R$id.contacts_dialpad_eight,
            R$id.contacts_dialpad_nine,
            R$id.contacts_dialpad_star,
            R$id.contacts_dialpad_pound
    };

    private static int DISPLAY_MODE_MAIN = 2;

    private static final int[] LAYOUT_IDS = new int[]{
            R$id.contacts_dialpad_zero_layout,
            R$id.contacts_dialpad_one_layout,
            R$id.contacts_dialpad_two_layout,
            R$id.contacts_dialpad_three_layout,
            R$id.contacts_dialpad_four_layout,
            R$id.contacts_dialpad_five_layout,
            R$id.contacts_dialpad_six_layout,
            R$id.contacts_dialpad_seven_layout,
            R$id.contacts_dialpad_eight_layout,
            R$id.contacts_dialpad_nine_layout,
            R$id.contacts_dialpad_star_layout,
            R$id.contacts_dialpad_pound_layout,
    };

    private static final int[] NUMBER_IDS = new int[]{
            R$string.contacts_dialpad_0_number,
            R$string.contacts_dialpad_1_number,
            R$string.contacts_dialpad_2_number,
            R$string.contacts_dialpad_3_number,
            R$string.contacts_dialpad_4_number,
            R$string.contacts_dialpad_5_number,
            R$string.contacts_dialpad_6_number,
            R$string.contacts_dialpad_7_number,
            R$string.contacts_dialpad_8_number,
            R$string.contacts_dialpad_9_number,
            R$string.contacts_dialpad_star_number,
            R$string.contacts_dialpad_pound_number,
    };
    // dial pad ex rows
    private static final int[] NUMBER_EX_IDS = new int[]{
            R$string.contacts_dialpad_ex_0_number,
            R$string.contacts_dialpad_ex_1_number,
            R$string.contacts_dialpad_ex_2_number,
            R$string.contacts_dialpad_ex_3_number,
            R$string.contacts_dialpad_ex_4_number,
            R$string.contacts_dialpad_ex_5_number,
            R$string.contacts_dialpad_ex_6_number,
            R$string.contacts_dialpad_ex_7_number,
            R$string.contacts_dialpad_ex_8_number,
            R$string.contacts_dialpad_ex_9_number,
            R$string.contacts_dialpad_ex_star_number,
            R$string.contacts_dialpad_ex_pound_number,
    };

    private static final int[] LETTER_IDS = new int[]{
            R$string.contacts_dialpad_0_letters,
            R$string.contacts_dialpad_1_letters,
            R$string.contacts_dialpad_2_letters,
            R$string.contacts_dialpad_3_letters,
            R$string.contacts_dialpad_4_letters,
            R$string.contacts_dialpad_5_letters,
            R$string.contacts_dialpad_6_letters,
            R$string.contacts_dialpad_7_letters,
            R$string.contacts_dialpad_8_letters,
            R$string.contacts_dialpad_9_letters,
            R$string.contacts_dialpad_star_letters,
            R$string.contacts_dialpad_pound_letters,
    };

    /**
     * This is read from the system property once, when the class loads, and defaults to false if
     * the property is unset.
     */
    private static final boolean ISLON =
            SystemPropertiesF.getBoolean("msc.config.front_fp_navi", false);

    private LinearLayout mAdditionalButtonLinearLayout;
    private View mAdditionalButtonsRow;
    private View mDeleteButton;
    private MenuItem mDeleteCalllogMenu;
    private HwImageView mDeleteImageView;
    private LinearLayout mDialButtonSwitcherLayoutWrapper;
    private DialPadAnimate mDialPadAnimate;
    private View mDialerContainer;
    protected View mDialpad;
    protected View mDialpadExRow0;
    private ViewGroup mDialpadHonorContainer;
    private View mDialpadKeyboard;
    private EmptyRecyclerViewAdapter mEmptyRecyclerViewAdapter;
    private GestureDetector mGestureDetector;
    private MenuItem mGreetingMenu;
    private HapticFeedback mHaptic;
    private boolean mIsNotNightMode;
    private boolean mIsSupportHwVibratorLongPress;
    private boolean mIsSupportHwVibratorLongPressDelete;
    private RoundCornerImageView mKeyboardBgView;
    private RelativeLayout mLeftHandLayout;
    private ViewStub mLeftHandStub;
    private HwRecyclerView mNewContactOption;
    private int mNormalWidth;
    private RelativeLayout mRightHandLayout;
    private ViewStub mRightHandStub;
    private View mShowDialpadButton;
    private HwImageView mShowDialpadImageView;
    private SingleHandAdapter mSingleHandAdapter;
    private SingleHandModeManager mSingleHandMode;
    private ContentObserver mSingleHandModeObserver;
    private ContentObserver mSingleHandModeSwitchObserver;
    private int mSingleHandWidth;
    protected SplitActionBarView mSplitActionBarView;
    protected TableRow mTableRow0;
    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;
    private View mTableRowRcs;
    private View mTableRowVt;
    private DialpadTouchTonePlayer mTonePlayer;
    private View mTopShadow;
    private float mTranslationX;
    private View mVerticalDivider;
    private View mWriteSpaceView;
    protected boolean mEnableDelete = true;
    protected boolean mCanClickDialpad = true;
    private boolean mHasResponseLongClick = false;
    /**
     * The initial capacity of 12 matches the twelve entries in BUTTON_IDS.
     */
    private final HashSet<Integer> mPressedDialpadKeys = new HashSet<>(12);
    private boolean mIsUnfoldState = false;
    private boolean mIsDigitsVisible = true;
    private boolean mIsRow0ShownWhenRecreate = false;
    private boolean mShouldShowDialpad = false;
    private boolean mIsDeleteCalllogMenuEnable = true;
    private boolean mIsLandscape = false;
    private boolean mBePause = false;
    private boolean mIsSingleHandModeSwitchRegister = false;
    private boolean mIsSingleHandModeRegister = false;
    private boolean mIsLandMenuForSplitLoaded = false;
    private boolean mGreetingMenuVisible = false;
    private boolean mCachedAdditionButtonIconLoaded = false;
    private int mLastHeight = -1;
    private int mCurMode = -1;
    private int mKeyboardTranslationY = 0;
    private String mPhoneAccountId = null;
    private Handler mHandler = new DialerContainerHandler(this);
    private ImsState mImsState = new ImsState(false);
    private HashSet<Integer> mPendingTasks = new HashSet<>(3);
    private DialerButtonView mDialButtonView = null;
    private FrameLayout mGravityParent = null;
    private Context mContext = null;
    private View.OnClickListener mOnClickListener = null;
    private View.OnLongClickListener mOnLongClickListener = null;
    private DialerEventHandler mDialerEventHandler = null;
    private Resources mResource = null;
    private IDialerCallBack mFragmentStateCallBack = null;
    private HwCustDialpadFragmentHelper mCust = null;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private IRcsDialpadFragment mRcsCust = null;
    private DialerView mDialerView = null;
    private String mDigitsText = null;
    private View mFragmentView = null;
    private View mOverflowMenuButton = null;
    private BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    private View.OnClickListener mEmptyListButtonListener = null;
    private View.OnLayoutChangeListener mKeyboardLayoutListener = null;
    private boolean mIsTalkBackSpeedDialEnable = true;
    /**
     * 8 is the value of View.GONE.
     */
    private int mLastVisible = 8;

    /**
     * This runs against the current fragment view and does nothing if there is none yet. Each
     * button gets its own newly obtained drawable, and a button is left unchanged when no drawable
     * is returned.
     */
    private final Runnable mSetDialButtonBgRunnable = () -> {
        if (mFragmentView == null) {
            HwLog.d("DialerContainer", false, "SetDialButtonBgRunnable run, but mFragmentView is null");
            return;
        }
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            View pressedButton = mFragmentView.findViewById(BUTTON_IDS[i]);
            getHwAnimatedGradientDrawable(mContext, true)
                    .ifPresent(drawable -> pressedButton.setBackgroundDrawable(drawable));
        }
    };

    /**
     * Resets the key listeners when touch exploration is switched on or off.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener mTouchExplorationStateChangeListener =
            isEnabled -> {
                // The event is dropped while the fragment is detached or has no view. In that case
                // the stored talkback flag keeps its old value.
                HwLog.i("DialerContainer", false, "onTouchExplorationStateChanged isEnabled:" + isEnabled);
                if (mFragmentStateCallBack.isFragmentNotAttached() || null == mFragmentView) {
                    HwLog.i("DialerContainer", false, "onTouchExplorationStateChanged: fragment is NOT ready.");
                    return;
                }
                // The flag is updated before the listeners are reset so that resetKeyListener sees
                // the new state.
                mIsTalkBackEnable = isEnabled;
                resetKeyListener(mFragmentView);
            };

    /**
     * Hand-mode taps are ignored while the dialer is animating or dialpad clicks are disabled.
     * This stops a second switch from starting halfway through one already running.
     */
    private final View.OnClickListener changeHandModeOperationListener = view -> {
        if (mDialerView.isAnimationInProgress() || !mCanClickDialpad) {
            return;
        }

        int i = view.getId();
        // The right-hand view passes mode 1 and the left-hand view passes mode 2. Any other id is
        // only logged.
        if (i == R$id.right_hand_mode_view) {
            updateDialpadHandModeView(1, true, true);
        } else if (i == R$id.left_hand_mode_view) {
            updateDialpadHandModeView(2, true, true);
        } else {
            HwLog.d("DialerContainer", false, "OnClickListener: do nothing");
        }
    };

    /**
     * The body is empty, so every callback falls back to the interface's own defaults.
     */
    private final ContactsPropertyChangeReceiver.BigScreenListener mListener =
            new ContactsPropertyChangeReceiver.BigScreenListener() {};

    /**
     * Only the width of the key one layout decides anything here. The other widths fall back to 0
     * when a view is missing and are read only for the log line.
     */
    private final View.OnLayoutChangeListener mTableRawLayoutListener =
            (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Shrinks the table rows when the split layout leaves the keys too narrow.
                View rootView = view.getRootView();
                if (rootView == null) {
                    return;
                }

                View viewHonorContainer = rootView.findViewById(R$id.dialpad_hihonor_container);
                int containerWidth = 0;
                if (viewHonorContainer != null) {
                    containerWidth = viewHonorContainer.getWidth();
                }
                View viewContactsDialpadOneLayout = rootView.findViewById(R$id.contacts_dialpad_one_layout);
                View viewContactsDialpadTwoLayout = rootView.findViewById(R$id.contacts_dialpad_two_layout);
                View viewContactsDialpadThreeLayout = rootView.findViewById(R$id.contacts_dialpad_three_layout);
                int totalSubWidth = 0;
                if ((viewContactsDialpadOneLayout != null) && (viewContactsDialpadTwoLayout != null)
                     && (viewContactsDialpadThreeLayout != null)) {
                    totalSubWidth = viewContactsDialpadOneLayout.getWidth() + viewContactsDialpadTwoLayout.getWidth()
                            + viewContactsDialpadThreeLayout.getWidth();
                }

                View viewSplitDialerLayout = rootView.findViewById((R$id.split_dialer_layout));
                int viewSplitDialerWidth = 0;
                if (viewSplitDialerLayout != null) {
                    viewSplitDialerWidth = viewSplitDialerLayout.getWidth();
                }
                DisplayMetrics mDisplayRealMetrics = null;
                if (mContext != null) {
                    mDisplayRealMetrics = mContext.getResources().getDisplayMetrics();
                }
                boolean isLandScreen = false;
                if (mContext != null) {
                    isLandScreen = CommonNotchMethods.isInLandscape(mContext);
                }
                boolean isDialNeedSplitLayout = CommonUtilMethods.isDialNeedSplitLayout(mContext);
                HwLog.i("DialerContainer", false, "mTableRow1 containerWidth:[" + containerWidth + "],"
                        + "tableRowWidth:[" + (right - left) + "],"
                        + "totalSubWidth:[" + totalSubWidth + "],"
                        + "viewSplitDialerWidth:[" + viewSplitDialerWidth + "],"
                        + "isDialNeedSplitLayout:[" + isDialNeedSplitLayout + "],"
                        + "isLand[" + isLandScreen + "],"
                        + "DisplayRealMetrics:" + mDisplayRealMetrics);

                // This acts only when the split layout is needed, the key one layout exists and
                // the device is not a tablet. If that key is narrower than the foldable item
                // dimension, the rows are relaid out to that size. Otherwise the layout is left as
                // it is.
                if (isDialNeedSplitLayout
                   && (viewContactsDialpadOneLayout != null) &&  !Constants.IS_TABLET) {
                    int oneLayoutWidth = ContactDpiAdapter.getDialerPixelFromId(
                                            R$dimen.dialpad_hihonor_item_height_foldable, mContext);
                   if (viewContactsDialpadOneLayout.getWidth() <
                       oneLayoutWidth) {
                       setTableRowsLayout(oneLayoutWidth, false);
                   }
                }

            };

    /**
     * Each key's outline is an oval inset by 5% of its background rect on every side. For example,
     * a 200x160 rect gives insets of 10 and 8, so the oval is 180x144. Any other view gets a plain
     * full-size rectangle and a warning in the log.
     */
    public final ViewOutlineProvider NumOutLineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            if (view == null || outline == null) {
                return;
            }
            if (view instanceof DialpadKeyButton) {
                Rect rect = ((DialpadKeyButton) view).getBgRect();
                int insetX = (int) ((float) rect.width() * 0.05f);
                int insetY = (int) ((float) rect.height() * 0.05f);
                rect.inset(insetX, insetY);
                outline.setOval(rect);
                outline.setAlpha(1.0f);
            } else {

                outline.setRect(0, 0, view.getWidth(), view.getHeight());
                HwLog.w(
                        "DialerContainer",
                        "not DialpadKeyButton: w=" + view.getWidth() + "; h="
                                + view.getHeight());
            }
        }
    };

    private final boolean mIsWifiOnlyTablet;
    private boolean mIsTalkBackEnable;
    private Fragment mFragment;
    private AccessibilityManager mAccessibilityManager;
    private final boolean mIsInHiCarScreen;

    /**
     * mIsLandscape is true only on a tablet in landscape that is not a fold screen.
     */
    public DialerContainer(Context context, IDialerCallBack callback, DialerView dialerView,
            Fragment fragment) {
        this.mContext = context;
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(context);
        mIsTalkBackEnable = CommonUtilMethods.isTalkBackEnabled(mContext);
        mResource = mContext.getResources();
        mIsLandscape = mResource.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                && Constants.IS_TABLET
                && !CommonUtilMethods.isFoldScreen(context);
        mIsUnfoldState = CommonUtilMethods.isUnfoldedState(mContext);
        this.mFragmentStateCallBack = callback;
        this.mDialerView = dialerView;
        this.mFragment = fragment;
        // The two haptic support flags are filled in on a pool thread. Until that task finishes,
        // they read as false.
        ContactsThreadPool.getInstance().execute(() -> {
            mIsSupportHwVibratorLongPress = getHapticFeedback().isSupportHwVibrator(
                    "haptic.common.long_press");
            mIsSupportHwVibratorLongPressDelete = getHapticFeedback().isSupportHwVibrator(
                    "haptic.common.delete_long_press");
        });

        // This instance is registered with the accessibility manager and both IMS listener
        // registries before the constructor returns. Callbacks can therefore arrive as soon as
        // construction is done.
        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        mAccessibilityManager.addTouchExplorationStateChangeListener(
                mTouchExplorationStateChangeListener);
        ContactImsConfig.addCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);
        // This is read once here and stays fixed for the life of this object.
        mIsInHiCarScreen = HiCarUtils.isInHiCarScreen(mContext);
    }

    public void setDialerEventHandler(DialerEventHandler handler) {
        mDialerEventHandler = handler;
    }

    /**
     * Only the unfold state is refreshed here. The landscape flag computed in the constructor is
     * kept.
     */
    public void resetState() {
        mIsUnfoldState = CommonUtilMethods.isUnfoldedState(mContext);
    }

    /**
     * Nothing is padded until row 0 has been bound.
     */
    public void onWindowInsetsChange() {
        if (mTableRow0 != null) {
            BaseWindow.Companion_2.setSideRegionSafePadding(mTableRow0);
        }
    }

    /**
     * The saved row 0 flag is restored only outside tablet landscape. In landscape it stays false.
     */
    void initFormInstanceStateInOnCreateView(Bundle savedInstanceState) {
        if (!mIsLandscape) {
            // A missing bundle or key yields false.
            mIsRow0ShownWhenRecreate = SafetyBundleHelper
                    .getSafeBoolean(savedInstanceState, "extra_table0_shown", false);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "isRow0ShownWhenRecreate: %{public}b", mIsRow0ShownWhenRecreate);
            }
        }
    }

    /**
     * The key written here must match the one read in initFormInstanceStateInOnCreateView. A null
     * bundle is skipped.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        // True is saved only when there are digits and the new-contact option is visible. With no
        // digits the row is recorded as hidden, even if it is still on screen.
        if (mNewContactOption != null && !TextUtils.isEmpty(mDigitsText)) {
            outState.putBoolean("extra_table0_shown", mNewContactOption.getVisibility() == View.VISIBLE);
        } else {
            outState.putBoolean("extra_table0_shown", false);
        }
    }

    /**
     * This is a no-op unless the context, the view and the animator are all present.
     */
    void initAnimate(Context context, View view) {
        if (context != null && view != null && mDialPadAnimate != null) {
            mDialPadAnimate.initAnimate(context, view);
        }
    }

    /**
     * A negative value skips the animation entirely, as does a missing animator.
     */
    void startAnimation(AnimatorSet animatorSet, int value, int extra) {
        if (mDialPadAnimate != null && value >= 0) {
            mDialPadAnimate.startAnimation(animatorSet, value, extra);
        }
    }

    /**
     * This reports false when no animator has been set.
     */
    boolean isAnimateRun() {
        return mDialPadAnimate != null && mDialPadAnimate.isAnimateRun();
    }

    /**
     * Without an animator there is nothing to reset.
     */
    void resetDialPadAnim() {
        if (mDialPadAnimate != null) {
            mDialPadAnimate.resetDialPadAnim();
        }
    }
}
