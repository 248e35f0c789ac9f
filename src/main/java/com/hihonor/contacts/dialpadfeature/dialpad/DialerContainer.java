/*
 * Runs the dialer's key pad screen. It binds the twelve key views and the rows around them, turns
 * touches, clicks, long presses and accessibility presses into key codes for a DialerEventHandler,
 * and plays tones and vibrations. It also sizes the key rows and container for folds, split
 * windows, single-hand modes and the car screen. Callers pass the inflated views to
 * initNumberTable (after setCust when customizations exist) before the lifecycle methods, which
 * use the tone player, animator and rows created there. Shared flags such as mCurMode,
 * mShouldShowDialpad and mIsRow0ShownWhenRecreate feed getDialerHeight and
 * changeDialerDigitsHeight, which most visibility changes end by calling. IMS, SIM and hand-mode
 * changes are turned into delayed messages on DialerContainerHandler, with work deferred while
 * paused, and onDestroy removes the registrations made along the way.
 */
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
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.hihonor.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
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
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import android.view.Menu;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.hihonor.simstate.SimStateManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.util.EncryptCallDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import android.view.ViewConfiguration;
import com.dorbebex.vieweffect.hnlighteffect.framework.HnLightObjectFactory;
import android.view.Gravity;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.hihonor.contacts.standardlib.util.TypeUtils;
import java.util.function.Consumer;
import android.animation.ObjectAnimator;
import android.net.Uri;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.ViewUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.gravity.GravityView;
import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

/**
 * Acts as the touch, press and click listener for every key and as an IMS listener. The
 * constructor adds this instance to the static listener lists of ContactImsConfig and
 * ImsStateChangeBroadcastReceiver and to the AccessibilityManager, so onDestroy must be called to
 * take it off them.
 */
public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener,
        View.OnTouchListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        ContactImsConfig.ImsConfigChangeListener {

    /**
     * Receiver of the key codes produced here. keyPressed and keyLongPressedDelete return its
     * onKeyPressed result, and onTouch reads isFirstPress from the inherited KeyTimes to decide
     * whether a key fires on finger down or on finger up.
     */
    public interface DialerEventHandler extends DialpadKeyButton.KeyTimes {
        boolean onKeyPressed(int keyCode);
    }

    /**
     * Static, so it is shared by every instance. initNumberTableDialPad replaces it on each call
     * and sets it to null when the layout has no extra row, which turns addLightObject and
     * onLayoutChanged into no-ops.
     */
    public static HnLightScene lightScene;

    /**
     * Parallel with LAYOUT_IDS, NUMBER_IDS, NUMBER_EX_IDS and LETTER_IDS: index i in each names
     * the same key, zero at 0, one to nine at 1 to 9, star at 10 and pound at 11. The setup loops
     * and getButtonView rely on all five arrays keeping this order and length.
     */
    static final int[] BUTTON_IDS = new int[]{
            R.id.contacts_dialpad_zero,
            R.id.contacts_dialpad_one,
            R.id.contacts_dialpad_two,
            R.id.contacts_dialpad_three,
            R.id.contacts_dialpad_four,
            R.id.contacts_dialpad_five,
            R.id.contacts_dialpad_six,
            R.id.contacts_dialpad_seven,
            R.id.contacts_dialpad_eight,
            R.id.contacts_dialpad_nine,
            R.id.contacts_dialpad_star,
            R.id.contacts_dialpad_pound
    };

    private static int DISPLAY_MODE_MAIN = 2;

    /**
     * Cell layouts that wrap each key. getButtonView maps a cell to the key at the same index, and
     * when TalkBack is off these cells, not the keys, receive touches.
     */
    private static final int[] LAYOUT_IDS = new int[]{
            R.id.contacts_dialpad_zero_layout,
            R.id.contacts_dialpad_one_layout,
            R.id.contacts_dialpad_two_layout,
            R.id.contacts_dialpad_three_layout,
            R.id.contacts_dialpad_four_layout,
            R.id.contacts_dialpad_five_layout,
            R.id.contacts_dialpad_six_layout,
            R.id.contacts_dialpad_seven_layout,
            R.id.contacts_dialpad_eight_layout,
            R.id.contacts_dialpad_nine_layout,
            R.id.contacts_dialpad_star_layout,
            R.id.contacts_dialpad_pound_layout,
    };

    private static final int[] NUMBER_IDS = new int[]{
            R.string.contacts_dialpad_0_number,
            R.string.contacts_dialpad_1_number,
            R.string.contacts_dialpad_2_number,
            R.string.contacts_dialpad_3_number,
            R.string.contacts_dialpad_4_number,
            R.string.contacts_dialpad_5_number,
            R.string.contacts_dialpad_6_number,
            R.string.contacts_dialpad_7_number,
            R.string.contacts_dialpad_8_number,
            R.string.contacts_dialpad_9_number,
            R.string.contacts_dialpad_star_number,
            R.string.contacts_dialpad_pound_number,
    };
    // dial pad ex rows
    private static final int[] NUMBER_EX_IDS = new int[]{
            R.string.contacts_dialpad_ex_0_number,
            R.string.contacts_dialpad_ex_1_number,
            R.string.contacts_dialpad_ex_2_number,
            R.string.contacts_dialpad_ex_3_number,
            R.string.contacts_dialpad_ex_4_number,
            R.string.contacts_dialpad_ex_5_number,
            R.string.contacts_dialpad_ex_6_number,
            R.string.contacts_dialpad_ex_7_number,
            R.string.contacts_dialpad_ex_8_number,
            R.string.contacts_dialpad_ex_9_number,
            R.string.contacts_dialpad_ex_star_number,
            R.string.contacts_dialpad_ex_pound_number,
    };

    private static final int[] LETTER_IDS = new int[]{
            R.string.contacts_dialpad_0_letters,
            R.string.contacts_dialpad_1_letters,
            R.string.contacts_dialpad_2_letters,
            R.string.contacts_dialpad_3_letters,
            R.string.contacts_dialpad_4_letters,
            R.string.contacts_dialpad_5_letters,
            R.string.contacts_dialpad_6_letters,
            R.string.contacts_dialpad_7_letters,
            R.string.contacts_dialpad_8_letters,
            R.string.contacts_dialpad_9_letters,
            R.string.contacts_dialpad_star_letters,
            R.string.contacts_dialpad_pound_letters,
    };

    /**
     * Read once when the class loads, from a system property. When true, initHaptic calls setLon
     * on each new HapticFeedback.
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
    /**
     * Gate for deleting digits. onDeleteBtnClicked clears it when the digits become empty, and
     * message 259 sets it back 800 ms later.
     */
    protected boolean mEnableDelete = true;
    /**
     * Set to false while a single-hand animator runs (see initKeyLayoutParams). onClick, onTouch,
     * the hand-mode panels and the car-screen key handlers ignore input while it is false.
     */
    protected boolean mCanClickDialpad = true;
    /**
     * Set through setResponseLongClick once a long press has been handled. keyPressed and
     * keyLongPressedDelete then drop the following key unless TalkBack is on, and onTouch clears
     * the flag after the next up or down that fires a key.
     */
    private boolean mHasResponseLongClick = false;
    /**
     * Key indexes from transViewIdToKeyIdx for keys currently held down. The tone stops only once
     * this set is empty, so lifting one finger does not cut the tone of a key another finger still
     * holds.
     */
    private final HashSet<Integer> mPressedDialpadKeys = new HashSet<>(12);
    private boolean mIsUnfoldState = false;
    private boolean mIsDigitsVisible = true;
    /**
     * Restored from the saved state. While true, onCreateTableRow shows row 0 and getDialerHeight
     * reserves its height before the row has been laid out; onResume clears it.
     */
    private boolean mIsRow0ShownWhenRecreate = false;
    /**
     * Set by showDialpad and cleared by hideDialpad. changeDialerDigitsHeight resizes the
     * container and rows only while it is true.
     */
    private boolean mShouldShowDialpad = false;
    private boolean mIsDeleteCalllogMenuEnable = true;
    private boolean mIsLandscape = false;
    /**
     * True between onPause and onResume. While it is set, IMS changes are queued in mPendingTasks,
     * and broadcast and hand-mode refreshes are skipped.
     */
    private boolean mBePause = false;
    private boolean mIsSingleHandModeSwitchRegister = false;
    private boolean mIsSingleHandModeRegister = false;
    private boolean mIsLandMenuForSplitLoaded = false;
    private boolean mGreetingMenuVisible = false;
    private boolean mCachedAdditionButtonIconLoaded = false;
    /**
     * Height last passed to setContainerParentHeight. setViewInSmartSearchFinished compares it
     * with the measured container height; it stays -1 until first set.
     */
    private int mLastHeight = -1;
    /**
     * Single-hand mode cached from SingleHandModeManager. isInLeftOrRightState and the hand-mode
     * checks treat -1 and 0 as the normal, two-hand state.
     */
    private int mCurMode = -1;
    private int mKeyboardTranslationY = 0;
    private String mPhoneAccountId = null;
    /**
     * The handler holds only a weak reference to this container, so queued delayed messages do not
     * keep the container reachable once the fragment lets it go.
     */
    private Handler mHandler = new DialerContainerHandler(this);
    private ImsState mImsState = new ImsState(false);
    /**
     * Message codes to send on the next onResume. It is a set, so several IMS changes while paused
     * collapse into one refresh.
     */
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
     * Last visibility given to setTableTopRowVisibility outside the landscape-card path, read back
     * by getModeChangedTableRow0Visible. It starts at 8, the value of View.GONE.
     */
    private int mLastVisible = 8;

    /**
     * Posted 200 ms after initNumberTable and removed in onDestroy. It gives each key a background
     * from getHwAnimatedGradientDrawable, oval when the reflected gradient is available, and
     * leaves a key unchanged when no drawable comes back.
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
                HwLog.i("DialerContainer", false, "onTouchExplorationStateChanged isEnabled:" + isEnabled);
                // The callback can arrive before the views exist or after the fragment detaches.
                // This guard keeps resetKeyListener from looking up keys on a missing view.
                if (mFragmentStateCallBack.isFragmentNotAttached() || null == mFragmentView) {
                    HwLog.i("DialerContainer", false, "onTouchExplorationStateChanged: fragment is NOT ready.");
                    return;
                }
                // Stored before rebinding so that setDialpadListener picks the TalkBack wiring or
                // the touch wiring that matches the new state.
                mIsTalkBackEnable = isEnabled;
                resetKeyListener(mFragmentView);
            };

    /**
     * Handles taps on the two hand-mode side panels: right_hand_mode_view selects mode 1 and
     * left_hand_mode_view selects mode 2, saving the choice and animating. Taps during an
     * animation, or while input is blocked, are dropped.
     */
    private final View.OnClickListener changeHandModeOperationListener = view -> {
        if (mDialerView.isAnimationInProgress() || !mCanClickDialpad) {
            return;
        }

        int i = view.getId();
        if (i == R.id.right_hand_mode_view) {
            updateDialpadHandModeView(1, true, true);
        } else if (i == R.id.left_hand_mode_view) {
            updateDialpadHandModeView(2, true, true);
        } else {
            HwLog.d("DialerContainer", false, "OnClickListener: do nothing");
        }
    };

    /**
     * A listener with no overrides. initSingleHandMode registers it and onDestroy unregisters it,
     * so only BigScreenListener's default callbacks run.
     */
    private final ContactsPropertyChangeReceiver.BigScreenListener mListener =
            new ContactsPropertyChangeReceiver.BigScreenListener() {};

    private final View.OnLayoutChangeListener mTableRowLayoutListener =
            (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Shrinks the table rows when the split layout leaves the keys too narrow.
                View rootView = view.getRootView();
                if (rootView == null) {
                    return;
                }

                View viewHonorContainer = rootView.findViewById(R.id.dialpad_hihonor_container);
                // Each width defaults to 0 when its view is missing, so the log line below still
                // prints; only the key-one cell width drives the resize.
                int containerWidth = 0;
                if (viewHonorContainer != null) {
                    containerWidth = viewHonorContainer.getWidth();
                }
                View viewContactsDialpadOneLayout = rootView.findViewById(R.id.contacts_dialpad_one_layout);
                View viewContactsDialpadTwoLayout = rootView.findViewById(R.id.contacts_dialpad_two_layout);
                View viewContactsDialpadThreeLayout = rootView.findViewById(R.id.contacts_dialpad_three_layout);
                int totalSubWidth = 0;
                if ((viewContactsDialpadOneLayout != null) && (viewContactsDialpadTwoLayout != null)
                     && (viewContactsDialpadThreeLayout != null)) {
                    totalSubWidth = viewContactsDialpadOneLayout.getWidth() + viewContactsDialpadTwoLayout.getWidth()
                            + viewContactsDialpadThreeLayout.getWidth();
                }

                View viewSplitDialerLayout = rootView.findViewById((R.id.split_dialer_layout));
                int viewSplitDialerWidth = 0;
                if (viewSplitDialerLayout != null) {
                    viewSplitDialerWidth = viewSplitDialerLayout.getWidth();
                }
                DisplayMetrics displayRealMetrics = null;
                if (mContext != null) {
                    displayRealMetrics = mContext.getResources().getDisplayMetrics();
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
                        + "DisplayRealMetrics:" + displayRealMetrics);

                // Applies only on phones in split layout. When the key-one cell is narrower than
                // the foldable item height, all four rows and their keys are set to that size.
                // Example: a cell 150 px wide with a 180 px dimen makes every row 180 px high and
                // every key 180 by 180.
                if (isDialNeedSplitLayout
                   && (viewContactsDialpadOneLayout != null) &&  !Constants.IS_TABLET) {
                    int oneLayoutWidth = ContactDpiAdapter.getDialerPixelFromId(
                                            R.dimen.dialpad_hihonor_item_height_foldable, mContext);
                   if (viewContactsDialpadOneLayout.getWidth() <
                       oneLayoutWidth) {
                       setTableRowsLayout(oneLayoutWidth, false);
                   }
                }

            };

    /**
     * Gives a key an oval outline, used when the key is registered with the light scene, inset on
     * each side by 5% of the key's background rect. A 200 by 200 rect is inset 10 px per side,
     * giving a 180 by 180 oval. Any other view gets a plain rectangle the size of the view.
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

    /**
     * Fixed at construction. On a Wi-Fi-only tablet, the SMS entry, its option-list item and the
     * voicemail icon are dropped.
     */
    private final boolean mIsWifiOnlyTablet;
    private boolean mIsTalkBackEnable;
    private Fragment mFragment;
    private AccessibilityManager mAccessibilityManager;
    /**
     * Fixed at construction. On the car screen, row 0's contact buttons are hidden, the
     * window-focus check in onTouch is skipped and key text is enlarged.
     */
    private final boolean mIsInHiCarScreen;

    /**
     * Captures the configuration at construction and registers this instance with the
     * accessibility manager and with the IMS config and IMS state listener lists; onDestroy undoes
     * each of these.
     */
    public DialerContainer(Context context, IDialerCallBack callback, DialerView dialerView,
            Fragment fragment) {
        this.mContext = context;
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(context);
        mIsTalkBackEnable = CommonUtilMethods.isTalkBackEnabled(mContext);
        mResource = mContext.getResources();
        // Landscape counts only on tablets that are not fold screens; a phone or fold device in
        // landscape keeps mIsLandscape false.
        mIsLandscape = mResource.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                && Constants.IS_TABLET
                && !CommonUtilMethods.isFoldScreen(context);
        mIsUnfoldState = CommonUtilMethods.isUnfoldedState(mContext);
        this.mFragmentStateCallBack = callback;
        this.mDialerView = dialerView;
        this.mFragment = fragment;
        // The vibrator capability probes run on the thread pool, so both flags stay false until
        // the task finishes. A long press before then gets the fallback vibrations in onLongClick
        // and keyLongPressedDelete.
        ContactsThreadPool.getInstance().execute(() -> {
            mIsSupportHwVibratorLongPress = getHapticFeedback().isSupportHwVibrator(
                    "haptic.common.long_press");
            mIsSupportHwVibratorLongPressDelete = getHapticFeedback().isSupportHwVibrator(
                    "haptic.common.delete_long_press");
        });

        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        mAccessibilityManager.addTouchExplorationStateChangeListener(
                mTouchExplorationStateChangeListener);
        ContactImsConfig.addCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);
        mIsInHiCarScreen = HiCarUtils.isInHiCarScreen(mContext);
    }

    public void setDialerEventHandler(DialerEventHandler handler) {
        mDialerEventHandler = handler;
    }

    /**
     * Re-reads the fold state. getDialKeyHeight, getButtonHeightSplit and the padding helpers all
     * use this cached value.
     */
    public void resetState() {
        mIsUnfoldState = CommonUtilMethods.isUnfoldedState(mContext);
    }

    /**
     * Reapplies the side safe padding to row 0 after the window insets change; it does nothing
     * before onCreateTableRow has found the row.
     */
    public void onWindowInsetsChange() {
        if (mTableRow0 != null) {
            BaseWindow.Companion.setSideRegionSafePadding(mTableRow0);
        }
    }

    /**
     * Restores whether row 0 was visible before the screen was recreated. Landscape tablets skip
     * this and keep the flag false.
     */
    void initFormInstanceStateInOnCreateView(Bundle savedInstanceState) {
        if (!mIsLandscape) {
            mIsRow0ShownWhenRecreate = SafetyBundleHelper
                    .getSafeBoolean(savedInstanceState, "extra_table0_shown", false);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "isRow0ShownWhenRecreate: %{public}b", mIsRow0ShownWhenRecreate);
            }
        }
    }

    /**
     * Saves row 0 as shown only when the new-contact option list is visible and digits are typed.
     * With empty digits it saves false, so a screen recreated without digits does not reserve the
     * row.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        if (mNewContactOption != null && !TextUtils.isEmpty(mDigitsText)) {
            outState.putBoolean("extra_table0_shown", mNewContactOption.getVisibility() == View.VISIBLE);
        } else {
            outState.putBoolean("extra_table0_shown", false);
        }
    }

    void initAnimate(Context context, View view) {
        if (context != null && view != null && mDialPadAnimate != null) {
            mDialPadAnimate.initAnimate(context, view);
        }
    }

    /**
     * Negative values are ignored, so a caller can pass -1 to skip starting the animation.
     */
    void startAnimation(AnimatorSet animatorSet, int value, int extra) {
        if (mDialPadAnimate != null && value >= 0) {
            mDialPadAnimate.startAnimation(animatorSet, value, extra);
        }
    }

    boolean isAnimateRun() {
        return mDialPadAnimate != null && mDialPadAnimate.isAnimateRun();
    }

    void resetDialPadAnim() {
        if (mDialPadAnimate != null) {
            mDialPadAnimate.resetDialPadAnim();
        }
    }

    /**
     * Main setup, to be called with the inflated views before the lifecycle methods. Order
     * matters: initNumberTableDialPad sets the light scene before setupKeyPad adds keys to it, and
     * idForButtonLayoutWithIp binds the bottom row that the padding helpers and DialPadAnimate
     * later use. A null fragmentView leaves everything unbound.
     */
    void initNumberTable(View fragmentView, View fragmentButtonView, DialerButtonView buttonView,
                         View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        if (fragmentView == null) {
            return;
        }
        mFragmentView = fragmentView;
        mHandler.postDelayed(mSetDialButtonBgRunnable, 200);
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
        initNumberTableDialPad(fragmentView, fragmentButtonView, buttonView);
        onCreateTableRow(fragmentView);
        initOverFlowMenuButton(fragmentView);

        View firstButton = fragmentView.findViewById(R.id.contacts_dialpad_one);
        // The key class picks the variant: HwImageButton keys take the setupKeypadHonor path, and
        // other layouts take the DialpadKeyButton path.
        setupKeyPad(firstButton instanceof HwImageButton, fragmentView);
        idForButtonLayoutWithIp(fragmentView);
        final int gravity_framelayout = R.id.gravity_framelayout;
        mGravityParent = fragmentView.findViewById(gravity_framelayout);
        mKeyboardBgView = fragmentView.findViewById(R.id.keyboard_background);
        mTopShadow = fragmentView.findViewById(R.id.dialer_top_shadow);
        mAdditionalButtonLinearLayout = fragmentView.findViewById(R.id.dialpad_additional_button);
        mTonePlayer = new DialpadTouchTonePlayer(mContext);
        // Created after initNumberTableDialPad and the lookups above, because it takes the
        // keyboard, background and shadow views when constructed.
        mDialPadAnimate = new DialPadAnimate(mDialerView, buttonView, mDialpadKeyboard, mKeyboardBgView, mTopShadow);

        mNewContactOption = fragmentView.findViewById(R.id.dialer_option_container);
        if (mNewContactOption != null) {
            mNewContactOption.setLayoutManager(new LinearLayoutManager(mContext));
        }
        // Creates the single-hand animator and measures the widths; this must happen before any
        // single-hand code reads mSingleHandAdapter or mNormalWidth.
        initKeyLayoutParams(mContext);
        mEmptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(mContext);
        final int config_init_single_hand_mode = R.bool.config_init_single_hand_mode;
        // The single-hand manager exists only when this resource flag is set, and every
        // single-hand path checks mSingleHandMode for null.
        if (mContext.getApplicationContext().getResources().getBoolean(config_init_single_hand_mode)) {
            mSingleHandMode = SingleHandModeManager.getInstance(mContext.getApplicationContext());
        }
        // The hand-panel stubs and the fling detector are bound only outside split layout, so
        // single-hand panels and fling-to-hide stay inactive in split layout.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            mRightHandStub = fragmentView.findViewById(R.id.right_hand_mode_view_stub);
            mLeftHandStub = fragmentView.findViewById(R.id.left_hand_mode_view_stub);
            mGravityParent = fragmentView.findViewById(gravity_framelayout);
            mGestureDetector = new GestureDetector(mContext.getApplicationContext(), new GuideGestureListener());
            // GuideGestureListener is a custom extend of
            // GestureDetector.SimpleOnGestureListener and
            // SimpleOnGestureListener is an inner class of GestureDetector
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION");
        intentFilter.addAction("com.hihonor.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION");
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Refreshes the dial buttons on SIM name changes and phone state changes; onDestroy
        // unregisters the receiver.
        SafetyRegisterHelper.registerReceiver(mContext, mBroadcastReceiver, intentFilter, 2);
        initMenuForSplit();
        initKeyboardListener();

    }

    public void setRow0ShownWhenRecreate(boolean newRow0ShownWhenRecreate) {
        this.mIsRow0ShownWhenRecreate = newRow0ShownWhenRecreate;
    }

    /**
     * Handles clicks on the zero, star and pound cells and on the delete button. Every other view,
     * such as row 0's buttons or the overflow menu, goes to the click listener given to
     * initNumberTable. Keys one to nine are entered by onTouch or the TalkBack handlers, not here.
     */
    @Override
    public void onClick(View view) {
        PLog.d(1001, "DialpadFragment.onclick for jlog");
        if (!mCanClickDialpad) {
            return;
        }
        int id = view.getId();
        if (id == R.id.contacts_dialpad_zero_layout) {
            keyPressed(KeyEvent.KEYCODE_0);
        } else if (id == R.id.contacts_dialpad_pound_layout) {
            keyPressed(KeyEvent.KEYCODE_POUND);
        } else if (id == R.id.contacts_dialpad_star_layout) {
            keyPressed(KeyEvent.KEYCODE_STAR);
        } else if (id == R.id.deleteButton) {
            onDeleteBtnClicked();
        } else {
            mOnClickListener.onClick(view);
        }
    }

    /**
     * Ignored during an animation. After sending KEYCODE_DEL and refreshing the menu, if the
     * digits are now empty it closes the delete gate for 800 ms through message 259.
     */
    private void onDeleteBtnClicked() {
        if (mDialerView.isAnimationInProgress()) {
            return;
        }

        mDialButtonView.setButtonStateInOnClick();
        keyPressed(KeyEvent.KEYCODE_DEL);
        mFragmentStateCallBack.performInvalidateOptionsMenu();
        DialPadUsageReport.report(mContext.getResources().getInteger((R.integer.ID_PRESS_BLACK_BUTTON)), mContext);
        if (mIsTalkBackEnable) {
            onTalkBackDialerClick();
        }
        if (mDialerView.isDigitsEmpty()) {
            mEnableDelete = false;
            mHandler.sendEmptyMessageDelayed(259, 800);
        }
    }

    /**
     * Used only under TalkBack: a press plays a short tone, sends the key and announces it.
     * Without TalkBack, onTouch on the cell enters the key, so this returns early to avoid a
     * second entry.
     */
    @Override
    public void onPressed(View view, boolean pressed) {
        if (view == null) {
            return;
        }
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
     * Returns the key inside a cell by matching the cell id in LAYOUT_IDS, or null when the view
     * is not a known cell.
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

    /**
     * Touch listener on each cell when TalkBack is off. It feeds the fling detector, forwards the
     * event to the inner key for its pressed look, then fires the key on finger up when
     * isFirstPress is true or on finger down otherwise. It always returns false, so the cell's own
     * click and long-click listeners still run; zero, star and pound are entered through onClick
     * that way.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDialerView.dotDigitsChangeStartTime();
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // While an animation blocks input, held keys are forgotten and the tone is cut, so nothing
        // keeps sounding.
        if (!mCanClickDialpad) {
            mPressedDialpadKeys.clear();
            mTonePlayer.stop();
            return false;
        }
        // A move (any event other than down or up) on a cell that is not pressed triggers a
        // light-scene layout refresh.
        if (!view.isPressed() && event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_DOWN) {
            onLayoutChanged();
        }
        View buttonView = getButtonView(view);
        if (buttonView instanceof DialpadKeyButton) {
            DialpadKeyButton keyButton = (DialpadKeyButton) buttonView;
            keyButton.dispatchTouchEvent(keyButton, event);
        }
        int action = event.getAction();
        int viewId = view.getId();
        boolean isFirstPress = mDialerEventHandler.isFirstPress();
        // On the event that would fire the key, a point outside the cell cancels it. Example: with
        // isFirstPress true, lifting the finger at x = -5 stops the tone and enters nothing.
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
            // If the activity has lost window focus by the time the finger lifts, the press is
            // dropped; the car screen is exempt from this check.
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
        return false;
    }

    public void onLayoutChanged() {
        if (lightScene != null) {
            lightScene.onLayoutChanged();
        }
    }

    /**
     * The outer long-click listener decides the result; this only picks the vibration. Event 4
     * plays for the delete button when the delete long-press effect is supported, and event 3 for
     * other views when the long-press effect is supported. The view's default haptic is turned off
     * first, so only one vibration plays.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean resultLongClick = mOnLongClickListener.onLongClick(view);
        if (view.getId() == R.id.deleteButton && mIsSupportHwVibratorLongPressDelete) {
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

    /**
     * Used by the detector that onTouch feeds, which exists only outside split layout.
     */
    private class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling missing its start or end event is ignored and returns false.
            if (e1 == null || e2 == null) {
                return false;
            }
            // Example: a fling from y 300 to y 560 moves 260 px, above the 200 px threshold, so it
            // hides the digits if its vertical speed is greater than its horizontal speed.
            if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                // A downward fling hides the digits unless a long press was just handled.
                if (!mHasResponseLongClick && (e2.getY() - e1.getY() > 200.0F) && velocityY > velocityX) {
                    mDialerView.setDigitsVisible(false, true);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Carrier config changes refresh the dial buttons through the debounced message 9000.
     */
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
        // The state is stored even while paused, so the deferred refresh uses the latest value.
        mImsState = new ImsState(intent);
        if (mBePause) {
            mPendingTasks.add(9000);
        } else {
            updateDialButtonViewDelayed();
        }
    }

    /**
     * The requested visibility is replaced by GONE whenever isHideRow0 holds.
     */
    public void setTableRow0Visible(int visibility) {
        if (mTableRow0 != null) {
            // If it hide Row0,mTableRow0.setVisibility(View.GONE); so
            // getVisibility() is View.GONE
            mTableRow0.setVisibility(isHideRow0() ? View.GONE : visibility);
        }
    }

    /**
     * Assumes row 0 contains new_contact; returns GONE when row 0 itself is missing.
     */
    public int getNewContactVisibility() {
        return mTableRow0 != null ? mTableRow0.findViewById(R.id.new_contact).getVisibility() : View.GONE;
    }

    /**
     * Combines new_contact and encrypt_call with a bitwise AND of their visibility values. VISIBLE
     * (0) & GONE (8) gives 0, so the result is VISIBLE when either is visible and GONE only when
     * both are gone. A missing encrypt_call counts as GONE, which leaves new_contact's visibility
     * as the result.
     */
    public int getTableRow0VisibilityExcludeCallPlus() {
        if (mTableRow0 != null) {
            AtomicInteger visibility = new AtomicInteger(View.GONE);
            Optional.<View>ofNullable(mTableRow0.findViewById(R.id.encrypt_call))
                    .ifPresent(view -> visibility.set(view.getVisibility()));
            return mTableRow0.findViewById(R.id.new_contact).getVisibility() & visibility.get();
        }
        return View.GONE;
    }

    /**
     * Shorthand that counts row 0 and respects split layout.
     */
    public int getDialerHeight(boolean hasAdditionalButtons) {
        return getDialerHeight(hasAdditionalButtons, true);
    }

    public int getDialerHeight(boolean hasAdditionalButtons, boolean hasRow0OverFlowMenu) {
        return getDialerHeight(hasAdditionalButtons, hasRow0OverFlowMenu, false);
    }

    /**
     * Computes the container height in pixels: the bottom button row, four key rows, the write
     * space, a divider, row 0 with its divider when shown or about to be restored, and the top
     * shadow. It returns 0 when the fragment state is invalid, when hasAdditionalButtons is false,
     * or in split layout unless ignoreSplitLayout is set. Example with a 60 px bottom row, 80 px
     * keys, 20 px write space, a 1 px divider, 56 + 1 px for row 0 and an 8 px shadow: 60 + 320 +
     * 20 + 1 + 57 + 8 = 466.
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
                // The key height source, in order: the inward fold state, then single-hand mode
                // outside split layout, else getDialKeyHeight.
                if (FoldDeviceUtils.isVerticalInwardFoldState()) {
                    additionalButtonsHeight = ContactDpiAdapter.getDialerPixelFromId(
                            R.dimen.dialpad_additional_buttions_layout_height_inward, mContext);
                } else {
                    additionalButtonsHeight = ContactDpiAdapter.getDialerPixelFromId(
                            R.dimen.dialpad_additional_buttions_layout_height, mContext);
                }
                // The key pad has four rows of keys.
                if (FoldDeviceUtils.isVerticalInwardFoldState()) {
                    dialpadKeysHeight = ContactDpiAdapter.getDialerPixelFromId(
                            R.dimen.custom_dialpad_hihonor_item_height_inward, mContext) * 4;
                    dialpadCarrierHeight = ContactDpiAdapter.getDialerPixelFromValue(
                            getWriteSpaceHeight(), mContext);
                } else if (shouldMoveOrFold && !CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                    dialpadKeysHeight = ContactDpiAdapter.getDialerPixelFromId(
                            R.dimen.dialpad_hihonor_item_height_singlehandmode, mContext) * 4;
                    dialpadCarrierHeight = ContactDpiAdapter.getDialerPixelFromValue(
                            getWriteSpaceHeight(), mContext);
                } else {
                    dialpadKeysHeight = 4 * getDialKeyHeight();
                    dialpadCarrierHeight = ContactDpiAdapter.getDialerPixelFromValue(
                            getWriteSpaceHeight(), mContext);
                }
                int dialerDividerHeight = mResource.getDimensionPixelSize(R.dimen.contact_list_divider_height);
                totalHeight += additionalButtonsHeight + dialpadKeysHeight + dialpadCarrierHeight + dialerDividerHeight;
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "mTableRow0 is shown: %{public}b", (mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE) || mIsRow0ShownWhenRecreate);
                }
                // Row 0 is counted when it is visible now or when mIsRow0ShownWhenRecreate says it
                // will be restored, except in inward-fold split layout.
                if (hasRow0OverFlowMenu && (mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE || mIsRow0ShownWhenRecreate)) {
                    if (!FoldDeviceUtils.isVerticalInwardFoldState() || !CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                        totalHeight += mResource.getDimensionPixelSize(R.dimen.dialpad_hihonor_function_row_height) + mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height);
                    }
                }
                totalHeight += mResource.getDimensionPixelSize(R.dimen.dialpad_top_shadow_height);
            }
        }
        return totalHeight;
    }

    /**
     * The car screen uses its own dimen. Otherwise unfolded foldables use the foldable dimen, and
     * other devices use getButtonHeightSplit.
     */
    private int getDialKeyHeight() {
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            return mContext.getResources().getDimensionPixelSize(R.dimen.dialpad_hihonor_item_height_hicar);
        } else {
            return mIsUnfoldState
                    ? ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_hihonor_item_height_foldable, mContext)
                    : getButtonHeightSplit();
        }
    }

    private void onTalkBackDialerClick() {
        if (mDialerView != null) {
            mDialerView.onTalkBackDialerClick();
        }
    }

    /**
     * Mode 1 keeps an already visible delete button shown but disabled. Mode 2 shows and enables
     * it, and outside split layout hides the overflow button in its place. Any other mode only
     * logs. Every mode then refreshes the car-screen focus order.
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
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    public View getOverflowMenuAnchorView() {
        return mOverflowMenuButton;
    }

    /**
     * Shows the key pad. When a single-hand mode is active or a hand panel is visible, the panels
     * are refreshed first with the dialpad-shown background. Then the dial button view is
     * initialised, the container is grown and changeDialerDigitsHeight resizes the rows, which
     * needs mShouldShowDialpad set first.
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
        mShouldShowDialpad = true;
        if (mDialpad != null) {
            mDialpad.setVisibility(View.VISIBLE);
        }
        if (mDialpadHonorContainer != null) {
            mDialpadHonorContainer.setVisibility(View.VISIBLE);
        }
        // The shadow is made opaque only outside night mode, as recorded by setTopShadowVisible.
        if (mTopShadow != null && mIsNotNightMode) {
            mTopShadow.setAlpha(1.0f);
        }
        mDialButtonView.initDialButtonView();
        adjustDialerContainer(true);
        mDialButtonView.updateButtonStatus(shouldAnimate);
        changeDialerDigitsHeight();
    }

    /**
     * Does nothing before the fragment is added. Otherwise it shows the bottom row, the container
     * and the gravity parent, plus the vertical divider in split layout.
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
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext) && mVerticalDivider != null) {
            mVerticalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of showDialpad: it refreshes the hand panels with the hidden background, collapses
     * the container through adjustDialerContainer(false) and resets the animator. On dual-SIM
     * devices the dial buttons are refreshed as well.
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
        if (SimStateManager.getInstance(mContext).isDualSim()) {
            mDialButtonView.updateButtonStates(true, false);
        }
        adjustDialerContainer(false);
        mDialPadAnimate.resetDialPadAnim();
    }

    /**
     * Showing rebinds mShowDialpadButton and shows the bottom row. Hiding removes the row,
     * restores the menus and centres the icons. The overflow button is hidden either way.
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
     * Turns any non-visible state into INVISIBLE, so a GONE row takes layout space again while
     * staying unseen.
     */
    public void updateAdditionalButtonsRow() {
        if (mAdditionalButtonsRow != null && mAdditionalButtonsRow.getVisibility() != View.VISIBLE) {
            mAdditionalButtonsRow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The enabled state is kept in mIsDeleteCalllogMenuEnable so that setMenuVisible and the split
     * bar can reapply it after the menu item is rebuilt. Slot 2 of the split bar is the delete
     * entry.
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
     * Binds the delete and greeting menu items each time the menu is prepared, then reapplies
     * their state through setMenuVisible.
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
     * scrollLabel is not read; move is passed on as the double-SIM flag of setBtsLayout.
     */
    public void setSearchBtnsLayout(boolean move, boolean scrollLabel) {
        setBtsLayout(move);
    }

    /**
     * Central key path: it records the edit start, vibrates for delete or under TalkBack, and
     * forwards the code to the event handler. Right after a handled long press, the key is dropped
     * and false returned, unless TalkBack is on.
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
     * When the device supports the delete long-press effect, onLongClick has already played it, so
     * only the fallback vibration plays here.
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
     * Binds the keys for the given variant, then hides the voicemail icon where it does not apply.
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
     * Needs initNumberTable to have run, because the tone player is used without a null check. It
     * clears key state left from before the pause, re-reads the tone and haptic settings,
     * reapplies the single-hand layout when that feature is enabled and refreshes row 0. It then
     * sends the work queued while paused.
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
            // In the inward fold state, the container is laid out as if the digits were hidden.
            adjustDialerContainer(!FoldDeviceUtils.isVerticalInwardFoldState());
            updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false, false);
        }
        initWriteSpaceView();
        HwLog.d("DialerContainer", false, "set isRow0ShownWhenRecreate == false");
        // The restore hint is needed only for the first layout after recreation; clearing it here
        // stops getDialerHeight from reserving row 0 later on.
        mIsRow0ShownWhenRecreate = false;
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext) && mTableRow0 != null) {
            //SMS buttons are disabled while ride mode is on
            Optional.<View>ofNullable(mTableRow0.findViewById(R.id.send_sms))
                    .ifPresent(view -> view.setEnabled(!MagicFeatureManager.isRideModeEnabled()));
            Optional
                    .<View>ofNullable(mTableRow0.findViewById(R.id.dialer_selector_send_sms))
                    .ifPresent(view -> view.setEnabled(!MagicFeatureManager.isRideModeEnabled()));
            MdmUtils.refreshTableRow0ForDialer(mTableRow0);
        }
        executePendingTasks();
    }

    /**
     * Each queued code is sent 500 ms later, then the queue is emptied.
     */
    private void executePendingTasks() {
        for (int task : mPendingTasks) {
            mHandler.sendEmptyMessageDelayed(task, 500);
        }
        mPendingTasks.clear();
    }

    /**
     * release(false) keeps the tone player for use after onResume; onDestroy uses release(true).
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
     * Undoes the registrations made by the constructor, initNumberTable and initSingleHandMode.
     * The hand-mode observers are removed only if their flags show they were registered, and the
     * flags are then cleared, so a second call skips them.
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
        if (lightScene != null) {
            lightScene.clearLightObjects();
        }
    }

    /**
     * Marks the paused state that defers IMS refreshes, and silences and forgets any held keys.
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
     * The flag is kept for showDialpad even when the shadow view is missing.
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
     * Split layout uses the recycler option list and other layouts use row 0. The two arguments
     * are passed in the same order, but each helper gives them different names.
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
        // In split layout only the row padding is reset. Otherwise, while the key pad is shown,
        // the fragment is added and the device is not on the car screen, the container is set to
        // getDialerHeight(true) and the four rows are sized.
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
        // Single-hand sizing applies only when the manager exists and the mode is neither -1 nor
        // 0.
        boolean isSingleHandModeOn = mSingleHandMode != null && isInLeftOrRightState();
        HwLog.i("DialerContainer", false,
                "changeDialerDigitsHeight mIsLandscape:" + mIsLandscape
                        + ", isSingleHandModeOn:" + isSingleHandModeOn
                        + ", mIsUnfoldState:" + mIsUnfoldState);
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
            // Single-hand mode removes the horizontal row padding; other modes take the fold
            // padding from updateTableRowPadding.
            if (isSingleHandModeOn) {
                setTableRowsPadding(
                        new TableRow[]{mTableRow1, mTableRow2, mTableRow3, mTableRow4}, 0, 0, 0, 0);
            } else {
                updateTableRowPadding();
            }
            if (mTableRow0 != null) {
                ViewGroup.LayoutParams lp = mTableRow0.getLayoutParams();
                // In the inward fold state, row 0 keeps the height set in its layout.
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
     * Animates only when no other animation is running.
     */
    public void updateDialpadHandModeView(int handMode, boolean isFrom, boolean isTo) {
        updateDialpadHandModeView(handMode, isFrom, isTo,
                !mDialerView.isAnimationInProgress());
    }

    /**
     * Updates the dialpad views for the given single hand mode.
     *
     * @param currentMode the single hand mode
     * @param isSaveHandMode whether to save the mode as the user selection
     * @param isStartAnimator boolean
     * @param isAnimation boolean
     */
    public void updateDialpadHandModeView(int currentMode, boolean isSaveHandMode, boolean isStartAnimator, boolean isAnimation) {
        // Saves the mode first when asked, then re-reads the manager so mCurMode holds the stored
        // value. In the normal mode with both panels hidden or absent there is nothing to update;
        // otherwise the panels are inflated if needed and their visibility is set.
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
        if (mCurMode == 0 || mCurMode == -1) {
            if (mRightHandLayout == null || mRightHandLayout.getVisibility() == View.GONE) {
                if (mLeftHandLayout == null || mLeftHandLayout.getVisibility() == View.GONE) {
                    return;
                }
            }
        }
        initSingleHandMode();
        // isStartAnimator is passed on as fromMotion, which leaves panel visibility to the
        // animator.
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
        // Needs both panels and the manager, and does nothing without them. Animation is
        // suppressed while another one runs. The animator receives a width, the container height
        // (the collapsed height, or getDialerHeight(true) when digits show) and a shift: no shift
        // for mode 1, mSingleHandWidth for mode 2. Any other mode restores the full width and is
        // treated as mode 0.
        HwLog.d("DialerContainer", false, "onUpdateSingleHandView mIsAnimationInProgress: %{public}b mCanClickDialpad: "
                + "%{public}b currentMode: %{public}d", mDialerView.isAnimationInProgress(), mCanClickDialpad,
                currentMode);
        if (mRightHandLayout == null || mLeftHandLayout == null || mSingleHandMode == null) {
            return;
        }
        if (mDialerView.isAnimationInProgress()) {
            isAnimation = false;
        }
        mCurMode = currentMode;
        int additionButtonTall = mResource.getDimensionPixelSize(
                R.dimen.dialpad_additional_buttons_layout_hidden_height);
        if (mIsDigitsVisible) {
            additionButtonTall = getDialerHeight(mIsDigitsVisible);
        }
        // Both panels are made visible for the animation; setUpViewsVisibilityInSingleHandMode
        // hides the unused one afterwards when the change is not motion-driven.
        if (mRightHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
        }
        if (mLeftHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
        }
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
        // The greeting entry shows only for a non-null account while the visual voicemail tab is
        // open. The value is kept as the account id that is sent with the greeting intent.
        if (numbers != null && mFragmentStateCallBack.isCallLogInVvmTab()) {
            mGreetingMenuVisible = true;
            mPhoneAccountId = numbers;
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
        // Applies outside split layout and only in the contacts app. VISIBLE is ORed with
        // new_contact's visibility: 0 | 8 gives 8, so the video button shows only when new_contact
        // is visible.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            Optional.ofNullable(mTableRowVt).ifPresent(tableRowVt -> {
                if (FeatureHubServiceKt.isCurrentAppContacts(tableRowVt.getContext())) {
                    if (visibility == View.VISIBLE) {
                        int newContactVisibility = getNewContactVisibility();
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
        // Applies only to landscape tablets with a split action bar. Both branches hide the bar;
        // when there is no dialpad, the delete entry's enabled state is also reapplied.
        if (!mIsLandscape || !CommonUtilMethods.calcIfNeedSplitScreen(mContext) || mSplitActionBarView == null) {
            return;
        }
        if (!hasDialpad) {
            mSplitActionBarView.setVisibility(View.GONE);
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
        // Creates the adapter lazily if initNumberTable has not already done so.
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
        // Re-applies the single-hand layout when the container's measured height differs from the
        // height last requested through setContainerParentHeight. It then refreshes the
        // encrypt-call entry and row 0's rounded ends.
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
            if ((row0State != mTableRow0.getVisibility() || lastHeight != mDialerContainer.getHeight())
                    && mSingleHandMode != null) {
                setUpViewsVisibilityInSingleHandMode(mSingleHandMode.getCurrentHandMode(), false, false);
            }
        }
        if (PLog.DEBUG) {
            PLog.d(0, "DialpadFragment updateDialpadList");
        }
        // Encrypt-call views are updated only when the feature is on and digits are typed; the
        // height is then recomputed because row 0 may have changed.
        if (HapEncryptCallUtils.isEncryptCallEnabled() && !mDialerView.isDigitsEmpty()) {
            if (isFromOnFres) {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewWithDialpadList(mTableRow0);
            } else {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0,
                        mDialButtonView.encryptCallView, mShowDialpadButton, mIsLandscape);
            }
            changeDialerDigitsHeight();
        }
        setTableRow0Background();
    }

    /**
     * setTableRow0Background.
     */
    private void setTableRow0Background() {
        // Walking in from both ends, gives the first visible child from the left a left-rounded
        // background and the first visible child from the right a right-rounded one. Example with
        // children [gone, A, B, gone]: the first pass finds neither, the second gives A the left
        // and B the right and stops. A hidden row, or one with a single child or none, is left
        // alone.
        if (mTableRow0 == null || mTableRow0.getVisibility() != View.VISIBLE || mTableRow0.getChildCount() <= 1) {
            return;
        }
        View fristRowView;
        View lastRowView;
        boolean hasSetLeftRowBg = false;
        boolean hasSetRightRowBg = false;
        int lastRowViewIndex = mTableRow0.getChildCount() - 1;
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
        // Needs setCust to have supplied the RCS helper and the search button to be bound already.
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
        // Split layout only: rebinds the bottom row's search and delete buttons, labels delete for
        // accessibility and routes its click and long click to this class.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext) || mAdditionalButtonsRow == null) {
            return;
        }

        mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
        mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, mDeleteButton,
                mContext.getString(R.string.delete_button_description_label));
        HwImageView menuItemIcon = mDeleteButton.findViewById(R.id.menu_item_image);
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
        // Looks up the drawable by reflection. An empty result or a non-gradient object falls back
        // to the XML selector, with a separate variant for the car screen; with no context,
        // nothing is returned.
        Optional<Object> obj = callReflectStaticMethod("com.hihonor.android.widget.HwWidgetUtils",
                "getHwAnimatedGradientDrawable", new Class[] {Context.class, int.class},
                new Object[] {context, 0});
        if (obj.isPresent() && (obj.get() instanceof GradientDrawable)) {
            GradientDrawable gradient = (GradientDrawable) obj.get();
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

    /**
     * Should be called before initNumberTable: initNumberTableDialPad uses mCust to remove the
     * voicemail icon, and onCreateTableRow uses mRcsCust to set up the RCS row.
     */
    protected void setCust(HwCustDialpadFragmentHelper dialpadFragmentHelper,
                           HwCustDialpadFragment dialpadFragment, IRcsDialpadFragment rcsDialpadFragment) {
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
        // Needs non-null text. Speed dial stays available only while no digits are typed. Under
        // TalkBack, the keys' long-press descriptions change only when that state flips: typing
        // the first digit turns it off and deleting the last turns it back on.
        mDigitsText = digitsText;
        // enable or disable the click speed dial icon of dial pad based on whether digits text
        // is empty
        int textLength = digitsText.length();
        boolean enableSpeedDial = textLength < 1;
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
        // Landscape-card calls do not overwrite mLastVisible, so getModeChangedTableRow0Visible
        // keeps the regular value.
        if (!isLandscapeCard) {
            mLastVisible = visibility;
        }
        if (mTableRow0 == null) {
            return;
        }
        if (isHideRow0()) {
            mTableRow0.setVisibility(View.GONE);
            return;
        }
        int rcsCallVisibility = View.GONE;
        if (mTableRowRcs != null) {
            rcsCallVisibility = mTableRowRcs.getVisibility();
        }
        // ANDs the request with the RCS row's visibility. VISIBLE (0) & anything gives VISIBLE and
        // GONE (8) & GONE gives GONE, so row 0 shows when either the request or the RCS row is
        // visible. With no RCS row the default GONE leaves the request unchanged.
        mTableRow0.setVisibility(visibility & rcsCallVisibility);
        mTableRow0.findViewById(R.id.new_contact).setVisibility((mIsInHiCarScreen) ? View.GONE : visibility);
        mTableRow0.findViewById(R.id.add_exist_contact).setVisibility((mIsInHiCarScreen) ? View.GONE : visibility);
        // SMS is hidden on Wi-Fi-only tablets and outside the contacts app, and disabled in ride
        // mode.
        mTableRow0.findViewById(R.id.send_sms)
                .setVisibility((mIsWifiOnlyTablet || !FeatureHubServiceKt.isCurrentAppContacts(mContext))
                        ? View.GONE : visibility);
        mTableRow0.findViewById(R.id.send_sms).setEnabled(!MagicFeatureManager.isRideModeEnabled());
        mTableRow0.findViewById(R.id.dialer_selector_send_sms).setEnabled(!MagicFeatureManager.isRideModeEnabled());

        Optional.<View>ofNullable(mTableRow0.findViewById(R.id.send_sms)).ifPresent(textView -> {
            textView.setVisibility((mIsWifiOnlyTablet || !FeatureHubServiceKt.isCurrentAppContacts(textView.getContext()))
                    ? View.GONE : visibility);
            textView.setEnabled(!MagicFeatureManager.isRideModeEnabled());
            textView.findViewById(R.id.dialer_selector_send_sms).setEnabled(!MagicFeatureManager.isRideModeEnabled());
        });
        MdmUtils.refreshTableRow0ForDialer(mTableRow0);
        // The custom video-call path takes precedence. Otherwise the video row shows only when VT
        // over LTE is on and the app is the contacts app.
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

    /**
     * In split layout, rows are sized from the item dimen (the real pixel size in pad PC mode)
     * with no padding, or on the car screen only the menus are updated. In other layouts it
     * records whether the digits show and sets the container to getDialerHeight or to the
     * collapsed height, handling each layout-params type.
     */
    protected void adjustDialerContainer(boolean isDigitsVisible) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "isDigitsVisible: %{public}b mIsLandscape: false", isDigitsVisible);
        }
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            if (HiCarUtils.isInHiCarScreen(mContext)) {
                updateMenuStatus(isDigitsVisible);
                return;
            }
            int itemHeight = FoldDeviceUtils.isVerticalInwardFoldDevice()
                    ? R.dimen.custom_dialpad_hihonor_item_height_inward :
                    mIsUnfoldState ? R.dimen.dialpad_hihonor_item_height_foldable :
                            R.dimen.custom_dialpad_hihonor_item_height;
            if (CommonUtilMethods.isInPadPcMode(mContext)) {
                setTableRowsLayout(
                        DialpadDimenUtil.getRealDimenPixelSize(mContext, itemHeight), false);
            } else {
                setTableRowsLayout(DialpadDimenUtil.getDimenPixelSize(mContext, itemHeight), false);
            }
            setTableRowsPadding(new TableRow[]{mTableRow1, mTableRow2,
                    mTableRow3, mTableRow4}, 0, 0, 0, 0);
        } else {
            mIsDigitsVisible = isDigitsVisible;
            if (isDigitsVisible) {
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

    /**
     * Passes the event type through to the tone player along with the lazily created haptic
     * feedback.
     */
    protected void playVibrate(int eventType) {
        mTonePlayer.playVibrate(getHapticFeedback(), eventType);
    }

    protected void setResponseLongClick(boolean hasResponseLongClick) {
        mHasResponseLongClick = hasResponseLongClick;
    }

    /**
     * Hides row 0 unless encrypt call is enabled and both row 0 and the encrypt-call view are
     * visible. Needs row 0 to exist.
     */
    protected void showEncryptCallWhenSetEmptyList() {
        if (!HapEncryptCallUtils.isAnyEncryptCallEnabled(mContext)
                || mTableRow0.getVisibility() != View.VISIBLE
                || mDialButtonView.encryptCallView.getVisibility() != View.VISIBLE) {
            setTableTopRowVisibility(View.GONE, false);
        }
    }

    /**
     * True for any single-hand mode other than -1 and 0.
     */
    protected boolean isInLeftOrRightState() {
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

    /**
     * eventType is a MotionEvent action (0 down, 1 up, 3 cancel), and longClick carries
     * isFirstPress. Without first-press mode, the tone starts on down and stops on up or cancel
     * once no key is held. In first-press mode, down is silent and up plays the key's tone unless
     * a long press was handled. Other actions are ignored.
     */
    void playTone(int eventType, int viewId, boolean longClick) {
        if (eventType != 1
                && eventType != 3) {
            if (eventType == 0) {
                if (longClick) {
                    return;
                }
                int idx = transViewIdToKeyIdx(viewId);
                // A new down clears earlier keys, so this path tracks only the latest key.
                mPressedDialpadKeys.clear();
                mPressedDialpadKeys.add(idx);
                mTonePlayer.playback(idx, true, true, getHapticFeedback());
            } else {
                HwLog.d("DialerContainer", false, "playTone: do nothing");
            }
        } else {
            int idx = transViewIdToKeyIdx(viewId);
            mPressedDialpadKeys.remove(idx);
            if (longClick && eventType == 1) {
                if (!mHasResponseLongClick) {
                    mTonePlayer.playback(idx, true, false, getHapticFeedback());
                }
            } else if (mPressedDialpadKeys.isEmpty()) {
                mTonePlayer.stop();
            }
        }
    }

    /**
     * Simulates a touch for TalkBack: the down tone plays now and the matching up follows after
     * the platform's pressed-state duration.
     */
    private void playToneForAccessibility(int viewId) {
        playTone(0, viewId, false);
        mHandler.postDelayed(
                () -> playTone(1, viewId, false),
                ViewConfiguration.getPressedStateDuration());
    }

    /**
     * Rebuilds the option list only in split layout, the only layout that uses it.
     */
    void reloadEmptyListButtonListView() {
        if (mEmptyRecyclerViewAdapter != null
                && mContext != null
                && CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            mEmptyRecyclerViewAdapter.initData(mContext);
            mEmptyRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Split layout defers to checkVideoCallVisibility. Otherwise the video row shows only when
     * digits are typed in the contacts app, VT is on and new_contact is visible, using the same OR
     * as setVtCallButtonVisibility.
     */
    void updateVtBtnVisibilityOnCarrierConfigChanged() {
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            checkVideoCallVisibility();
            return;
        }
        if (mContext != null) {
            Optional.ofNullable(mTableRowVt).ifPresent(vtRow -> {
                if (!TextUtils.isEmpty(mDigitsText)
                        && FeatureHubServiceKt.isCurrentAppContacts(mContext)) {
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

    /**
     * Empties the key pad host before adding the key view, so repeated calls do not stack copies.
     * It also finds the container and keyboard, sets the landscape container width in split
     * layout, blocks touches on the key pad background and rebuilds the static light scene from
     * the extra row.
     */
    private void initNumberTableDialPad(View dialpadView, View honorDialpadView,
                                        DialerButtonView dialerButtonView) {
        mDialpadHonorContainer =
                dialpadView.findViewById(R.id.dialpad_hihonor_container);
        if (mDialpadHonorContainer != null) {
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
                mDialerContainer.getLayoutParams().width =
                        ContactDpiAdapter.getDialerPixelFromId(R.dimen
                                .contact_dialpad_dialer_container_landscape_width, mContext);
            }
        }
        mDialpad = dialpadView.findViewById(R.id.contacts_dialpad);
        mDialpadExRow0 = dialpadView.findViewById(R.id.contacts_dialpad_ex_row_0);
        if (mDialpad != null) {
            // AVOID_TOUCH_LISTENER goes on the key pad itself; the keys get their own listeners in
            // setupKeyPad.
            mDialpad.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);
        }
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

    /**
     * Assumes table1 exists, because its layout listener is added without a null check. After
     * finding the rows it applies fold padding and RTL direction, and when restoring after
     * recreation it shows row 0, loading its icons only once.
     */
    private void onCreateTableRow(View dialButtons) {
        mTableRow0 = dialButtons.findViewById(R.id.table0);
        mTableRow1 = dialButtons.findViewById(R.id.table1);
        mTableRow1.addOnLayoutChangeListener(mTableRowLayoutListener);
        mTableRow2 = dialButtons.findViewById(R.id.table2);
        mTableRow3 = dialButtons.findViewById(R.id.table3);
        mTableRow4 = dialButtons.findViewById(R.id.table4);
        updateTableRowPadding();
        mTableRowRcs = dialButtons.findViewById(R.id.rcs_call_view);
        mTableRowVt = dialButtons.findViewById(R.id.video_call_button);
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
        if (mIsRow0ShownWhenRecreate && mTableRow0 != null) {
            HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE1");
            if (!mCachedAdditionButtonIconLoaded) {
                ((HwImageView) dialButtons.findViewById(R.id.dialer_selector_new_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_new_contact);
                ((HwImageView) dialButtons.findViewById(R.id.dialer_selector_add_exist_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_add_exist_contact);
                ((HwImageView) dialButtons.findViewById(R.id.dialer_selector_send_sms))
                        .setImageResource(R.drawable.ic_dialer_selector_send_sms);
                mCachedAdditionButtonIconLoaded = true;
            }
            setTableTopRowVisibility(View.VISIBLE, false);
        }
    }

    /**
     * Fold screens only: an unfolded, full-screen device uses the wider foldable padding, and a
     * folded or multi-window one uses the standard row padding. Other devices keep the padding
     * from the layout.
     */
    private void updateTableRowPadding() {
        if (CommonUtilMethods.isFoldScreen(mContext)) {
            int padding = (mIsUnfoldState && !isInMultiWindowMode())
                    ? DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_horizontal_padding_foldable) :
                    DialpadDimenUtil.getRealDimenPixelSize(mContext,
                            R.dimen.dialpad_table_row_padding_start);
            setTableRowsPadding(new TableRow[]{mTableRow1, mTableRow2,
                    mTableRow3, mTableRow4}, padding, 0, padding, 0);
        }
    }

    /**
     * Sets the gap height from getWriteSpaceHeight; skipped on the car screen.
     */
    private void initWriteSpaceView() {
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            return;
        }
        if (mWriteSpaceView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParam =
                mWriteSpaceView.getLayoutParams();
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
     * Rescales the chosen sides of the view's current padding through ContactDpiAdapter, leaving
     * the other sides as they are. Because it starts from the current padding, calling it twice on
     * one view scales twice.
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

    /**
     * Binds the bottom button row and needs the row, the search button and the delete button to
     * exist. Delete starts disabled until setRightButtonMode enables it. On the car screen, DPAD
     * center pressed down on the delete icon deletes. Outside split layout, the row's bottom
     * padding is rescaled (except on the car screen), its height is set and the search button is
     * wired to onClick.
     */
    private void idForButtonLayoutWithIp(View dialButtons) {
        mAdditionalButtonsRow =
                dialButtons.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        mDialButtonSwitcherLayoutWrapper = mAdditionalButtonsRow
                .findViewById(R.id.dialButtonSwitcherLayoutWrapper);
        mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
        mShowDialpadImageView = mShowDialpadButton.findViewById(R.id.menu_item_image);

        mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
        mDeleteImageView = mDeleteButton.findViewById(R.id.menu_item_image);
        mDeleteImageView.setEnabled(false);
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(this);
        mDeleteButton.setOnLongClickListener(this);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, mDeleteButton,
                mContext.getString(R.string.delete_button_description_label));
        if (HiCarUtils.isInHiCarScreen(dialButtons.getContext())) {
            mDeleteImageView.setNextFocusRightId(R.id.menu_item_image);
            mDeleteImageView.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        && mCanClickDialpad
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onDeleteBtnClicked();
                    return true;
                }
                return false;
            });
        }
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            if (!mIsInHiCarScreen) {
                setRatioPadding(mAdditionalButtonsRow, false, false, false, true);
            }
            setAdditionalButtonHeight();
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mShowDialpadButton.setOnClickListener(this);
        }
    }

    /**
     * A dimen that resolves to 0 leaves the layout height unchanged.
     */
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
        if (height != 0) {
            layoutParams.height = height;
            mAdditionalButtonsRow.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets all four rows, and every key in them, to btnHeightWidth, making the keys square;
     * nothing changes if any row is missing. isLayoutForOneHanded is not read.
     */
    private void setTableRowsLayout(int btnHeightWidth, boolean isLayoutForOneHanded) {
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
        setDialBtnLayoutParam(mTableRow1, btnHeightWidth, btnHeightWidth);
        setDialBtnLayoutParam(mTableRow2, btnHeightWidth, btnHeightWidth);
        setDialBtnLayoutParam(mTableRow3, btnHeightWidth, btnHeightWidth);
        setDialBtnLayoutParam(mTableRow4, btnHeightWidth, btnHeightWidth);
    }

    /**
     * Resizes the first child of each cell, which is the key view.
     */
    private void setDialBtnLayoutParam(TableRow tableRow,
            int btnWidth, int btnHeight) {
        int childCount = tableRow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View frameLayout = tableRow.getChildAt(i);
            if (frameLayout instanceof ViewGroup) {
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
        for (View view : tableRow) {
            if (view != null) {
                view.setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * Anchors both the gravity parent and the container at the bottom with the given height, and
     * records it in mLastHeight. Each view is skipped unless it has FrameLayout params.
     */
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

        mLastHeight = height;
        if (mDialerContainer != null && mDialerContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDialerContainer.getLayoutParams();
            params.height = height;
            params.gravity = Gravity.BOTTOM;
            mDialerContainer.setLayoutParams(params);
        } else {
            HwLog.w("DialerContainer", "mDialerContainer is null.");
        }
    }

    /**
     * The button starts invisible. Split layout removes it entirely, and other layouts route its
     * click to onClick.
     */
    private void initOverFlowMenuButton(View dialpadHostView) {
        mOverflowMenuButton = dialpadHostView.findViewById(R.id.overflow_menu);
        if (mOverflowMenuButton != null) {
            mOverflowMenuButton.setVisibility(View.INVISIBLE);
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                mOverflowMenuButton.setVisibility(View.GONE);
            } else {
                mOverflowMenuButton.setOnClickListener(this);
            }
        }
    }

    /**
     * The greeting entry shows only when visible is true and a voicemail account was found; in the
     * split bar, slot 3 also shows in landscape. The delete call-log item gets its remembered
     * enabled state back.
     */
    private void setMenuVisible(boolean visible) {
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
            mSplitActionBarView.setVisibility(3,
                            ((visible || mIsLandscape) && mGreetingMenuVisible));
        }
        if (mGreetingMenu != null) {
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

    /**
     * Single SIM or extreme simplicity mode centres both icons. With two SIMs, the search icon
     * goes to the end of its cell and delete goes to the start of its cell.
     */
    private void setBtsLayoutGravity(boolean isDoubleSim) {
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
        if (layoutParams != null) {
            layoutParams.gravity = gravity;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only fold screens adjust the bottom row's padding.
     */
    private void setBottomRowLayoutParams(boolean isDoubleSim) {
        if (CommonUtilMethods.isFoldScreen(mContext) == false) {
            return;
        }
        if (isDoubleSim) {
            handleDoubleSimCard();
        } else {
            handleSingleSimCard();
        }
    }

    /**
     * Unfolded and not multi-window uses the foldable padding, otherwise the row start padding;
     * split layout removes the horizontal padding.
     */
    private void handleSingleSimCard() {
        int totalOffsetPadding;

        if (mIsUnfoldState && !isInMultiWindowMode()) {
            totalOffsetPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_horizontal_padding_foldable);
        } else {
            totalOffsetPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_table_row_padding_start);
        }
        if (mAdditionalButtonsRow != null) {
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

    /**
     * Picks the horizontal padding for the two-SIM bottom row. Extreme simplicity on an unfolded,
     * full-screen, non-inward device lets the dial-button wrapper share space by weight; other
     * extreme-simplicity cases widen the padding through getOffsetIfSpaceNotEnough. Otherwise,
     * unfolded and full-screen uses the foldable padding, and anything else uses 0. In the inward
     * fold state the bottom padding becomes padding_l.
     */
    private void handleDoubleSimCard() {
        int totalOffsetPadding;
        if (SimStateManager.getInstance(mContext).isExtremeSimplicityMode()) {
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
            totalOffsetPadding = 0;
        }

        if (mAdditionalButtonsRow != null) {
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                mAdditionalButtonsRow.setPadding(0, 0, 0, 0);
            } else {
                int padding_l =  DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.padding_l);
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
     * Splits the row width, minus both paddings, into three slots. If the dial button is wider
     * than one slot, the wrapper is fixed at the button width and the overflow is shared between
     * the two side paddings. Example: width 1080 and padding 48 give slots of 328, so a 400 px
     * button overflows by 72; the wrapper becomes 400 wide and 84 is returned. An unmeasured row
     * or non-linear params return the padding unchanged.
     */
    private int getOffsetIfSpaceNotEnough(int layoutPadding) {
        if (mAdditionalButtonsRow == null) {
            return layoutPadding;
        }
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
        int offsetSize = (mAdditionalButtonsRow.getWidth() - layoutPadding * 2) / 3;

        LinearLayout.LayoutParams params =
                TypeUtils.cast(LinearLayout.LayoutParams.class,
                        mDialButtonSwitcherLayoutWrapper.getLayoutParams());
        if (params == null) {
            return layoutPadding;
        }
        int diffValue = btnSize - offsetSize;
        if (diffValue > 0) {
            params.weight = 0;
            params.width = btnSize;
            mDialButtonSwitcherLayoutWrapper.setLayoutParams(params);
            return layoutPadding + diffValue / 2;
        } else {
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
     * Rebuilds the key labels on the already bound fragment view, choosing the variant from the
     * key class as initNumberTable did; does nothing before that.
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

    /**
     * For each of the twelve DialpadKeyButton keys, it registers the key with the light scene,
     * makes it fill its cell, and sets its descriptions and listeners. It then fills the number
     * and letter text from the parallel arrays, sizes the key's cell, and caps or enlarges the
     * text for density or the car screen.
     */
    private void setupKeypadView(View fragmentView) {
        final boolean isEnableSpeedDial = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(
                mContext) || PhoneCapabilityTester.isCMCCCustomer(mContext);
        if (HwLog.IS_HWDBG_ON)
            HwLog.d("DialerContainer", false, "setupKeypad isEnableSpeedDial --> %{public}b",
                    isEnableSpeedDial);

        final Resources res = mContext.getResources();
        float fontScale = ContactDpiAdapter.getDensity(mContext);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadKeyButton dialpadKey =
                    fragmentView.findViewById(BUTTON_IDS[i]);
            addLightObject(dialpadKey, NumOutLineProvider, false);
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
                // In a split-screen activity the letters depend on the available height. Otherwise
                // the letters show, except on key one, which follows the vm_icon_placeholder
                // integer (1 shows them).
                if (mFragment != null && CommonUtilMethods.isSplit(mFragment.getActivity())) {
                    updateLettersViewStatus(lettersView, dialpadKey, numberString, lettersString, i);
                } else {
                    dialpadKey.setContentDescription(numberString + ", " + lettersString);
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
            if (!mIsInHiCarScreen) {
                restrictKeyPadTextSize(fontScale, dialpadKey,
                        numberView, numberExView, lettersView);
            } else {
                resetKeyPadTextSizeForHiCar(numberView, numberExView,
                        lettersView);
            }
        }
    }

    /**
     * Outside split layout, turns an INVISIBLE search button and icon back to VISIBLE and gives
     * the icon its standard padding.
     */
    public void updateShowDialpadButtonStatus() {
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            return;
        }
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

    /**
     * Mode 0 shows the letters and the voicemail icon, with a number-plus-letters description.
     * Mode 1 hides the letters but keeps their space (INVISIBLE), and mode 2 removes them (GONE);
     * both describe the key by its number alone. Whenever this runs past the null check, key one's
     * letters end up GONE.
     */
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
        if (BUTTON_IDS[buttonIndex] == R.id.contacts_dialpad_one) {
            letterView.setVisibility(View.GONE);
        }
    }

    // Returns 0 when the full dialpad fits, 1 for the condensed one, 2 otherwise.
    private int getDialPadModeInSplit(int heightInSplit) {
        if (mContext == null || mDialerView == null || mFragment == null) {
            return 2;
        }
        // Compares the split height with two totals: a full one (four standard keys plus the
        // bottom row, row 0, digits, write space and status bar) and a condensed one (four low
        // keys and no bottom row). Example: with totals 1500 and 1100, a height of 1600 gives 0,
        // 1200 gives 1 and 1000 gives 2.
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
        int defaultDialPadHeight = dialpadItemHeight * 4 + dialpadBottomRowHeight + dialpadActionRowHeight +
                mDialerView.getDigitsLayoutHeight() + writeSpaceHeight + statusBarHeight;
        int condensedDialPadHeight = dialpadItemHeightLow * 4 + dialpadActionRowHeight +
                mDialerView.getDigitsLayoutHeight() + writeSpaceHeight + statusBarHeight;
        if (heightInSplit > defaultDialPadHeight && defaultDialPadHeight > condensedDialPadHeight) {
            return 0;
        } else {
            return heightInSplit > condensedDialPadHeight ? 1 : 2;
        }
    }

    /**
     * Only key one's index changes the voicemail icon; every other index returns.
     */
    private void updateVoiceMailStatus(int index, int visibility) {
        if (mFragmentView == null) {
            return;
        }
        if (BUTTON_IDS[index] != R.id.contacts_dialpad_one) {
            return;
        }
        mFragmentView.findViewById(R.id.dialpad_key_voicemail).setVisibility(visibility);
    }

    /**
     * True in a split-screen activity whose height gives mode 1 or 2.
     */
    private boolean isHideRow0InSplitMode() {
        Fragment fragment = mFragment;
        if (fragment != null && CommonUtilMethods.isSplit(fragment.getActivity())) {
            int dialPadModeInSplit = getDialPadModeInSplit(CommonUtilMethods.getSplitHeight(mFragment.getActivity()));
            if (dialPadModeInSplit == 1 || dialPadModeInSplit == 2) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Unfolded uses the foldable dimen. In a split-screen activity, mode 2 uses split_one, mode 1
     * uses split_two and mode 0 the standard height; otherwise the standard height.
     */
    private int getButtonHeightSplit() {
        if (mIsUnfoldState) {
            return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_hihonor_item_height_foldable, mContext);
        }
        int dialerPixelFromId = ContactDpiAdapter.getDialerPixelFromId(R.dimen.custom_dialpad_hihonor_item_height, mContext);
        Fragment fragment = mFragment;
        if (fragment != null && CommonUtilMethods.isSplit(fragment.getActivity())) {
            int dialPadModeInSplit = getDialPadModeInSplit(CommonUtilMethods.getSplitHeight(mFragment.getActivity()));
            if (dialPadModeInSplit != 1) {
                if (dialPadModeInSplit == 2) {
                    return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_one, mContext);
                }
                return dialerPixelFromId;
            }
            return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_two, mContext);
        }
        return dialerPixelFromId;
    }

    /**
     * Sets the key's parent cell height from getDialerHeight(), which follows the same rules as
     * getButtonHeightSplit.
     */
    private void updateDialerHeight(DialpadKeyButton dialpadKeyButton) {
        ViewGroup viewGroup = (ViewGroup) dialpadKeyButton.getParent();
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.height = getDialerHeight();
        viewGroup.setLayoutParams(layoutParams);
    }

    private int getDialerHeight() {
        if (mIsUnfoldState) {
            return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_hihonor_item_height_foldable, mContext);
        }
        int dialerPixelFromId = ContactDpiAdapter.getDialerPixelFromId(R.dimen.custom_dialpad_hihonor_item_height, mContext);
        Fragment fragment = mFragment;
        if (fragment != null && CommonUtilMethods.isSplit(fragment.getActivity())) {
            int dialPadModeInSplit = getDialPadModeInSplit(CommonUtilMethods.getSplitHeight(mFragment.getActivity()));
            if (dialPadModeInSplit != 1) {
                if (dialPadModeInSplit == 2) {
                    return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_one, mContext);
                }
                return dialerPixelFromId;
            }
            return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_two, mContext);
        }
        return dialerPixelFromId;
    }

    private void setupKeypadHonor(View view) {
        setupKeypadHonorView(view);
        setDialpadViewListener(view);
    }

    /**
     * DialpadButton variant: this sets no light objects or label text, only full-cell params,
     * listeners and a number-plus-letters description for each key.
     */
    private void setupKeypadHonorView(View view) {
        boolean isEnableSpeedDial = true;
        if (!PhoneCapabilityTester.isSpeedDialForPlatformEnabled(mContext) && !PhoneCapabilityTester.isCMCCCustomer(mContext)) {
            isEnableSpeedDial = false;
        }
        HwLog.d("DialerContainer", false, "setupKeypadHonor isEnableSpeedDial --> %{public}b", isEnableSpeedDial);
        Resources resources = mContext.getResources();
        int i = 0;
        while (true) {
            int[] buttonIds = BUTTON_IDS;
            if (i < buttonIds.length) {
                DialpadButton dialpadButton = view.findViewById(buttonIds[i]);
                // -1 is MATCH_PARENT for both dimensions.
                dialpadButton.setLayoutParams(new TableRow.LayoutParams(-1, -1));
                configureKeypadLargeThemeListeners(dialpadButton, buttonIds[i]);
                setDialpadListener(dialpadButton, view.findViewById(LAYOUT_IDS[i]), isEnableSpeedDial, mIsTalkBackEnable);
                dialpadButton.setContentDescription(resources.getString(NUMBER_IDS[i]) + ", " + resources.getString(LETTER_IDS[i]));
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Does nothing without a light scene, which is the case when the layout lacks the extra row.
     */
    private void addLightObject(View view, ViewOutlineProvider viewOutlineProvider, boolean enabled) {
        if (lightScene == null || view == null) {
            return;
        }
        lightScene.addLightObject(view, viewOutlineProvider, enabled);
    }

    /**
     * Cell wiring shared by both variants: key one's cell long-presses, the star, zero and pound
     * cells also click into onClick, and row 0's contact and SMS buttons click into onClick. Each
     * view is looked up without a null check, except SMS.
     */
    private void setDialpadViewListener(View view) {
        View oneLayout = view.findViewById(R.id.contacts_dialpad_one_layout);
        oneLayout.setOnLongClickListener(this);
        View starLayout = view.findViewById(R.id.contacts_dialpad_star_layout);
        View starButton = view.findViewById(R.id.contacts_dialpad_star);
        starLayout.setOnClickListener(this);
        starLayout.setOnLongClickListener(this);
        addLightObject(starButton, NumOutLineProvider, false);
        View zeroLayout = view.findViewById(R.id.contacts_dialpad_zero_layout);
        View zeroButton = view.findViewById(R.id.contacts_dialpad_zero);
        zeroLayout.setOnClickListener(this);
        zeroLayout.setOnLongClickListener(this);
        addLightObject(zeroButton, NumOutLineProvider, false);
        View poundLayout = view.findViewById(R.id.contacts_dialpad_pound_layout);
        View poundButton = view.findViewById(R.id.contacts_dialpad_pound);
        poundLayout.setOnClickListener(this);
        poundLayout.setOnLongClickListener(this);
        addLightObject(poundButton, NumOutLineProvider, false);
        View newContactView = view.findViewById(R.id.new_contact);
        newContactView.setOnClickListener(this);

        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, newContactView);
        View addExistContactView = view.findViewById(R.id.add_exist_contact);
        addExistContactView.setOnClickListener(this);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, addExistContactView);
        View sendSmsView = view.findViewById(R.id.send_sms);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, sendSmsView);
        Optional.ofNullable(sendSmsView).ifPresent(new Consumer<View>() {
            @Override
            public void accept(View smsView) {
                smsView.setOnClickListener(DialerContainer.this);
            }
        });

        MdmUtils.refreshTableRow0ForDialer(view);
    }

    /**
     * Key one gets the voicemail description only in the contacts package, and null otherwise.
     * Keys two to nine get the speed-dial description, and zero gets the long-hover description.
     * Star and pound get only the press listener.
     */
    private void configureKeypadListeners(DialpadKeyButton dialpadKeyButton, int buttonId) {
        dialpadKeyButton.setOnPressedListener(this);
        if (buttonId == R.id.contacts_dialpad_one) {
            dialpadKeyButton.setVoiceMailContentDescription("com.hihonor.contacts".equals(getComponent()) ? this.mResource.getString(R.string.voicemail) : null);
        } else if (buttonId == R.id.contacts_dialpad_two || buttonId == R.id.contacts_dialpad_three || buttonId == R.id.contacts_dialpad_four || buttonId == R.id.contacts_dialpad_five || buttonId == R.id.contacts_dialpad_six || buttonId == R.id.contacts_dialpad_seven || buttonId == R.id.contacts_dialpad_eight || buttonId == R.id.contacts_dialpad_nine) {
            dialpadKeyButton.setSpeedDialContentDescription(this.mResource.getString(R.string.button_speed_dial));
        } else if (buttonId == R.id.contacts_dialpad_zero) {
            dialpadKeyButton.setLongHoverContentDescription(this.mResource.getString(R.string.long_hover_content_description_plus));
        } else {
            HwLog.i("DialerContainer", false, "mismatch buttonId, skipping configureKeypadListeners.");
        }
    }

    /**
     * Applies the same rules as configureKeypadListeners to the DialpadButton variant.
     */
    private void configureKeypadLargeThemeListeners(DialpadButton dialpadButton, int buttonId) {
        dialpadButton.setOnPressedListener(this);
        if (buttonId == R.id.contacts_dialpad_one) {
            dialpadButton.setVoiceMailContentDescription("com.hihonor.contacts".equals(getComponent()) ? this.mResource.getString(R.string.voicemail) : null);
        } else if (buttonId == R.id.contacts_dialpad_two || buttonId == R.id.contacts_dialpad_three || buttonId == R.id.contacts_dialpad_four || buttonId == R.id.contacts_dialpad_five || buttonId == R.id.contacts_dialpad_six || buttonId == R.id.contacts_dialpad_seven || buttonId == R.id.contacts_dialpad_eight || buttonId == R.id.contacts_dialpad_nine) {
            dialpadButton.setSpeedDialContentDescription(this.mResource.getString(R.string.button_speed_dial));
        } else if (buttonId == R.id.contacts_dialpad_zero) {
            dialpadButton.setLongHoverContentDescription(this.mResource.getString(R.string.long_hover_content_description_plus));
        } else {
            HwLog.i("DialerContainer", false, "mismatch buttonId, skipping configureKeypadLargeThemeListeners.");
        }
    }

    /**
     * Switches the long-press descriptions on every key, choosing the key class by the same
     * HwImageButton test as setup.
     */
    private void updateDialPadNumberLongDescription(boolean isSpeedDialEnable) {
        if (mFragmentView == null) {
            return;
        }
        if (mFragmentView.findViewById(R.id.contacts_dialpad_one) instanceof HwImageButton) {
            updateKeypadHonorLongDescription(mFragmentView, isSpeedDialEnable);
        } else {
            updateKeypadLongDescription(mFragmentView, isSpeedDialEnable);
        }
    }

    private void updateKeypadLongDescription(View view, boolean isSpeedDialEnable) {
        int i = 0;
        while (true) {
            int[] buttonIds = BUTTON_IDS;
            if (i < buttonIds.length) {
                ((DialpadKeyButton) view.findViewById(buttonIds[i])).setSpeedDialEnable(isSpeedDialEnable);
                i++;
            } else {
                return;
            }
        }
    }

    private void updateKeypadHonorLongDescription(View view, boolean isSpeedDialEnable) {
        int i = 0;
        while (true) {
            int[] buttonIds = BUTTON_IDS;
            if (i < buttonIds.length) {
                ((DialpadButton) view.findViewById(buttonIds[i])).setSpeedDialEnable(isSpeedDialEnable);
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * With TalkBack on, the key itself handles clicks (announce, accessibility tone, key code) and
     * long-presses only when speed dial is on or it is star, pound or zero. With TalkBack off, the
     * key is made inert and its cell uses onTouch, long-pressing only when speed dial is on.
     * resetKeyListener runs this again when TalkBack is switched.
     */
    private void setDialpadListener(View button, View layout, boolean isEnableSpeedDial, boolean isTalkBackEnable) {
        if (isTalkBackEnable) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    onTalkBackDialerClick();
                    playToneForAccessibility(clickedView.getId());
                    keyPressedByViewId(clickedView.getId());
                }
            });
            int id = button.getId();
            if (isEnableSpeedDial || id == R.id.contacts_dialpad_star || id == R.id.contacts_dialpad_pound || id == R.id.contacts_dialpad_zero) {
                button.setOnLongClickListener(this);
            }
        } else {
            button.setLongClickable(false);
            button.setClickable(false);
            button.setOnTouchListener(null);
            layout.setOnTouchListener(this);
            if (isEnableSpeedDial) {
                layout.setOnLongClickListener(this);
            }
        }
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            // On the car screen, DPAD center plays the tone for both down and up and enters the
            // key on down; both are consumed. The tone path reads KeyEvent actions the same way as
            // MotionEvent actions, since both use 0 for down and 1 for up.
            button.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View keyView, int keyCode, KeyEvent keyEvent) {
                    // 23 is KEYCODE_DPAD_CENTER
                    if (keyCode == 23 && mCanClickDialpad) {
                        int action = keyEvent.getAction();
                        int id = keyView.getId();
                        playTone(action, id, false);
                        if (action == 0) {
                            onPressedKeyPressed(keyView);
                            return true;
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Hides the voicemail icon with 4 (View.INVISIBLE), which keeps its space, on Wi-Fi-only
     * tablets or outside the contacts package.
     */
    private void configDialpadKeyButtonOne(View view) {
        View voicemailView = view.findViewById(R.id.dialpad_key_voicemail);
        if (voicemailView == null) {
            return;
        }
        if (mIsWifiOnlyTablet || !"com.hihonor.contacts".equals(getComponent())) {
            voicemailView.setVisibility(4);
        }
    }

    /**
     * Under TalkBack in the China area with speed dial on, the part of the description before the
     * first comma is announced; for example "5, JKL" announces "5". The key id then maps to
     * KeyEvent codes: 8 to 16 are KEYCODE_1 to KEYCODE_9, 7 is KEYCODE_0, 17 is star and 18 is
     * pound.
     */
    private void onPressedKeyPressed(View view) {
        int id = view.getId();
        if (MagicFeatureManager.isChinaArea() && mIsTalkBackSpeedDialEnable && mIsTalkBackEnable) {
            CharSequence contentDescription = view.getContentDescription();
            if (contentDescription != null) {
                String[] split = contentDescription.toString().split(", ");
                if (!TextUtils.isEmpty(split[0])) {
                    view.announceForAccessibility(split[0]);
                }
            }
        }
        if (id == R.id.contacts_dialpad_one) {
            keyPressed(8);
        } else if (id == R.id.contacts_dialpad_two) {
            keyPressed(9);
        } else if (id == R.id.contacts_dialpad_three) {
            keyPressed(10);
        } else if (id == R.id.contacts_dialpad_four) {
            keyPressed(11);
        } else if (id == R.id.contacts_dialpad_five) {
            keyPressed(12);
        } else if (id == R.id.contacts_dialpad_six) {
            keyPressed(13);
        } else if (id == R.id.contacts_dialpad_seven) {
            keyPressed(14);
        } else if (id == R.id.contacts_dialpad_eight) {
            keyPressed(15);
        } else if (id == R.id.contacts_dialpad_nine) {
            keyPressed(16);
        } else if (id == R.id.contacts_dialpad_zero) {
            keyPressed(7);
        } else if (id == R.id.contacts_dialpad_pound) {
            keyPressed(18);
        } else if (id == R.id.contacts_dialpad_star) {
            keyPressed(17);
        } else {
            HwLog.d("DialerContainer", false, "onPressedKeyPressed: do nothing");
        }
    }

    // Maps a key view or key layout id to its index in BUTTON_IDS, or -1 if unknown.
    private int transViewIdToKeyIdx(int viewId) {
        // Keys one to nine give 0 to 8, star gives 9, zero 10 and pound 11, and any other id gives
        // -1. This index is what mPressedDialpadKeys stores and what the tone player receives.
        int keyIdx;
        if (viewId == R.id.contacts_dialpad_one || viewId == R.id.contacts_dialpad_one_layout) {
            keyIdx = 0;
        } else if (viewId == R.id.contacts_dialpad_two || viewId == R.id.contacts_dialpad_two_layout) {
            keyIdx = 1;
        } else if (viewId == R.id.contacts_dialpad_three || viewId == R.id.contacts_dialpad_three_layout) {
            keyIdx = 2;
        } else if (viewId == R.id.contacts_dialpad_four || viewId == R.id.contacts_dialpad_four_layout) {
            keyIdx = 3;
        } else if (viewId == R.id.contacts_dialpad_five || viewId == R.id.contacts_dialpad_five_layout) {
            keyIdx = 4;
        } else if (viewId == R.id.contacts_dialpad_six || viewId == R.id.contacts_dialpad_six_layout) {
            keyIdx = 5;
        } else if (viewId == R.id.contacts_dialpad_seven || viewId == R.id.contacts_dialpad_seven_layout) {
            keyIdx = 6;
        } else if (viewId == R.id.contacts_dialpad_eight || viewId == R.id.contacts_dialpad_eight_layout) {
            keyIdx = 7;
        } else if (viewId == R.id.contacts_dialpad_nine || viewId == R.id.contacts_dialpad_nine_layout) {
            keyIdx = 8;
        } else if (viewId == R.id.contacts_dialpad_star_layout || viewId == R.id.contacts_dialpad_star) {
            keyIdx = 9;
        } else if (viewId == R.id.contacts_dialpad_zero_layout || viewId == R.id.contacts_dialpad_zero) {
            keyIdx = 10;
        } else if (viewId == R.id.contacts_dialpad_pound_layout || viewId == R.id.contacts_dialpad_pound) {
            keyIdx = 11;
        } else {
            HwLog.d("DialerContainer", false, "transViewIdToKeyIdx: do nothing");
            keyIdx = -1;
        }
        return keyIdx;
    }

    /**
     * Synchronized together with getHapticFeedback, because both the constructor's thread-pool
     * task and the UI thread may create the feedback. A missing vibration bool is logged and the
     * feedback is still stored; with no context it returns without storing one.
     */
    private synchronized void initHaptic() {
        HapticFeedback hapticFeedback = new HapticFeedback();
        try {
            if (mContext == null) {
                return;
            }
            hapticFeedback.init(mContext, this.mResource.getBoolean(R.bool.config_enable_dialer_key_vibration));
        } catch (Resources.NotFoundException e) {
            HwLog.e("DialerContainer", "Vibrate control bool missing.", e);
        }
        this.mHaptic = hapticFeedback;
        if (ISLON) {
            hapticFeedback.setLon();
        }
    }

    /**
     * Creates the feedback lazily on first use, from whichever thread gets there first.
     */
    private synchronized HapticFeedback getHapticFeedback() {
        if (this.mHaptic == null) {
            initHaptic();
        }
        return this.mHaptic;
    }

    /**
     * x and y are relative to the view, as MotionEvent.getX and getY give them. Edges count as
     * outside, so 0 and the full width are both rejected.
     */
    private boolean isInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x < view.getWidth() && x > 0 && y < view.getHeight() && y > 0;
    }

    /**
     * Only keys one to nine are entered here; the zero, star and pound cells reach keyPressed
     * through onClick.
     */
    private void keyPressedByViewId(int viewId) {
        PLog.d(1001, "DialpadFragment.onTouch for jlog");
        if (viewId == R.id.contacts_dialpad_one || viewId == R.id.contacts_dialpad_one_layout) {
            keyPressed(8);
        } else if (viewId == R.id.contacts_dialpad_two || viewId == R.id.contacts_dialpad_two_layout) {
            keyPressed(9);
        } else if (viewId == R.id.contacts_dialpad_three || viewId == R.id.contacts_dialpad_three_layout) {
            keyPressed(10);
        } else if (viewId == R.id.contacts_dialpad_four || viewId == R.id.contacts_dialpad_four_layout) {
            keyPressed(11);
        } else if (viewId == R.id.contacts_dialpad_five || viewId == R.id.contacts_dialpad_five_layout) {
            keyPressed(12);
        } else if (viewId == R.id.contacts_dialpad_six || viewId == R.id.contacts_dialpad_six_layout) {
            keyPressed(13);
        } else if (viewId == R.id.contacts_dialpad_seven || viewId == R.id.contacts_dialpad_seven_layout) {
            keyPressed(14);
        } else if (viewId == R.id.contacts_dialpad_eight || viewId == R.id.contacts_dialpad_eight_layout) {
            keyPressed(15);
        } else if (viewId == R.id.contacts_dialpad_nine || viewId == R.id.contacts_dialpad_nine_layout) {
            keyPressed(16);
        } else {
            HwLog.d("DialerContainer", false, "keyPressedByViewId: do nothing");
        }
    }

    /**
     * If the delete button or the greeting item is not bound yet, asks the fragment to rebuild its
     * menu so prepareOptionsMenu can bind them.
     */
    private void invalidateDialerOptionMenuIfNeeded() {
        if (mDeleteButton == null || mGreetingMenu == null) {
            IDialerCallBack callBack = mFragmentStateCallBack;
            if (callBack != null) {
                callBack.performInvalidateOptionsMenu();
            } else {
                HwLog.e("DialerContainer", "Failed 2 invalidate opt menu, cuz mFragmentStateCallBack is NULL.");
            }
        }
    }
    /**
     * Split-layout option list. It is hidden on the car screen. When the additions are not to be
     * shown, it becomes an empty, wrap-height list and row 0 is hidden; when they are and
     * needLoadLayout is set, it fills the height with the adapter; otherwise it is removed.
     */
    private void showAddtionButtonsLandscape(boolean needLoadLayout, boolean isShowAddtionButtons) {
        // if in car and dialpad in side, no need to add new contact btn.
        if (mIsInHiCarScreen && mNewContactOption != null) {
            mNewContactOption.setVisibility(View.GONE);
            return;
        }
        if (!isShowAddtionButtons) {
            if (mNewContactOption != null) {
                setAddtionButtonsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mNewContactOption.setVisibility(View.VISIBLE);
                mNewContactOption.setAdapter(null);
            }
            setTableTopRowVisibility(View.GONE, false);
        } else if (needLoadLayout) {
            if (mNewContactOption != null) {
                setAddtionButtonsHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                mNewContactOption.setVisibility(View.VISIBLE);
                mNewContactOption.setAdapter(mEmptyRecyclerViewAdapter);
            }
        } else {
            if (mNewContactOption != null) {
                setAddtionButtonsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mNewContactOption.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs mNewContactOption to be bound.
     */
    private void setAddtionButtonsHeight(int newHeight) {
        ViewGroup.LayoutParams params = mNewContactOption.getLayoutParams();
        params.height = newHeight;
        mNewContactOption.setLayoutParams(params);
    }

    /**
     * Row-0 path. When isNeedSplitScreen is false everything is hidden. When an addition can show,
     * the icons load once, row 0 shows and the heights are recomputed. Otherwise row 0 stays only
     * if an encrypt-call entry needs it.
     */
    private void showAddtionButtonsNormal(boolean couldShowAdditionButton, boolean isNeedSplitScreen) {
        if (!isNeedSplitScreen) {
            if (mNewContactOption != null) {
                mNewContactOption.setVisibility(View.GONE);
            }
            setTableTopRowVisibility(View.GONE, false);
        } else if (couldShowAdditionButton) {
            if (!mCachedAdditionButtonIconLoaded) {
                ((HwImageView) mFragmentView.findViewById(R.id.dialer_selector_new_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_new_contact);
                ((HwImageView) mFragmentView.findViewById(R.id.dialer_selector_add_exist_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_add_exist_contact);
                Optional.ofNullable((HwImageView) mFragmentView.findViewById(R.id.dialer_selector_send_sms))
                        .ifPresent(dialerSelectorSendSms -> dialerSelectorSendSms
                                .setImageResource(R.drawable.ic_dialer_selector_send_sms));
                mCachedAdditionButtonIconLoaded = true;
            }
            setTableTopRowVisibility(View.VISIBLE, false);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE2");
            }
            changeDialerDigitsHeight();
        } else {
            if (mNewContactOption != null) {
                mNewContactOption.setVisibility(View.GONE);
            }
            showEncryptCallWhenSetEmptyList();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "mTableRow0 set GONE2");
            }
            changeDialerDigitsHeight();
        }
    }

    /**
     * Runs once, because the stubs are inflated only while mRightHandLayout is null. It sizes the
     * panels to the single-hand width on non-default density, hands them to the animator and
     * DialPadAnimate, and wires their taps. It also registers the hand-mode observers and the
     * big-screen listener.
     */
    private void initSingleHandMode() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "initSingleHandMode");
        }
        if (mRightHandLayout == null && mRightHandStub != null && mLeftHandStub != null && mSingleHandMode != null) {
            final View view = mRightHandStub.inflate();
            final View leftView = mLeftHandStub.inflate();
            if (ContactDpiAdapter.isNotSrcDpi()) {
                // On non-default density, the left panel is shifted by the gap between the screen
                // width and the single-hand width.
                leftView.setTranslationX(mNormalWidth - mSingleHandWidth);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSingleHandWidth,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                leftView.setLayoutParams(params);
            }
            mRightHandLayout = view.findViewById(R.id.right_hand_mode_view);
            mLeftHandLayout = leftView.findViewById(R.id.left_hand_mode_view);
            mDialPadAnimate.setHandLayout(mRightHandLayout, mLeftHandLayout);
            HwImageButton rightHandButton = view.findViewById(R.id.right_hand_mode_btn);
            ViewUtil.setStateListIcon(mContext, rightHandButton, false);
            HwImageButton leftModeButton = leftView.findViewById(R.id.left_hand_mode_btn);
            ViewUtil.setStateListIcon(mContext, leftModeButton, false);
            mDialPadAnimate.setHandModeButton(leftModeButton);
            if (mSingleHandAdapter != null && mDialerContainer != null && mDialerContainer instanceof GravityView) {
                mSingleHandAdapter.setAnimatedViews(mRightHandLayout, mLeftHandLayout, (GravityView) mDialerContainer,
                        mGravityParent);
            }
            if (mRightHandLayout != null && mLeftHandLayout != null) {
                mRightHandLayout.setOnClickListener(this.changeHandModeOperationListener);
                mLeftHandLayout.setOnClickListener(this.changeHandModeOperationListener);
            }
            if (mSingleHandMode.isSingleHandFeatureEnabled()) {
                initSwitchObserver();
            }
            registerSingleMode();
            ContactsPropertyChangeReceiver.registerBigScreenListener(mListener);
        }
    }

    /**
     * Watches the single-hand feature switch. When it changes while the fragment is valid and the
     * mode differs from mCurMode, the panels and dial buttons are refreshed.
     * mIsSingleHandModeSwitchRegister limits registration to once.
     */
    private void initSwitchObserver() {
        final Uri uriToObserve = mSingleHandMode.getUriForSingleHandModeSwitch();
        if (uriToObserve == null) {
            HwLog.d("DialerContainer", false, "uriToObserve is null, return");
            return;
        } else {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "uriToObserve :: %{public}s", uriToObserve.toString());
            }
        }
        mSingleHandModeSwitchObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "mSingleHandModeSwitchObserver onChange");
                }
                if (mFragmentStateCallBack.isFragmentStateInvalid()) {
                    return;
                }
                if (mSingleHandMode != null) {
                    int curMode = mSingleHandMode.getCurrentHandMode();
                    if (curMode != mCurMode) {
                        updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false,
                                false);
                        mDialButtonView.updateButtonStates(true, false);
                    }
                }
            }
        };
        if (!mIsSingleHandModeSwitchRegister) {
            SafetyRegisterHelper
                    .registerContentObserver(mContext, mSingleHandMode.getUriForSingleHandModeSwitch(), false,
                            mSingleHandModeSwitchObserver);
            mIsSingleHandModeSwitchRegister = true;
        }
    }

    /**
     * Watches the hand mode itself. Changes while paused are ignored here; onResume reapplies the
     * current mode when the feature is enabled.
     */
    private void registerSingleMode() {
        if (mSingleHandMode == null) {
            HwLog.d("DialerContainer", false, "mSingleHandMode is null, return");
            return;
        }
        Uri uriToObserve = mSingleHandMode.getUriForSingleHandMode();
        if (uriToObserve == null) {
            HwLog.d("DialerContainer", false, "uriToObserve is null, return");
            return;
        } else {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "registerSingleMode :: %{public}s", uriToObserve.toString());
            }
        }
        mSingleHandModeObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                HwLog.e("DialerContainer", "mSingleHandModeObserver onChange mBePause:" + mBePause);
                if (mFragmentStateCallBack.isFragmentStateInvalid()) {
                    return;
                }
                if (mSingleHandMode == null || mBePause) {
                    return;
                }
                int curMode = mSingleHandMode.getCurrentHandMode();
                HwLog.e("DialerContainer", "registerSingleMode :: " + curMode + " mCurMode:" + mCurMode);
                if (mCurMode != curMode) {
                    updateDialpadHandModeView(curMode, false, false, false);
                    mDialButtonView.updateButtonStates(true, false);
                }
            }
        };
        if (!mIsSingleHandModeRegister) {
            SafetyRegisterHelper.registerContentObserver(mContext, uriToObserve, false, mSingleHandModeObserver);
            mIsSingleHandModeRegister = true;
        }
    }

    /**
     * Stores the mode, resizes, starts the panel animation, then sets the panels' visibility. Mode
     * -1 hides both panels. Otherwise, unless the change came from motion, mode 2 shows the right
     * panel and any other mode shows the left one.
     */
    private void setUpViewsVisibilityInSingleHandMode(final int mode, boolean fromMotion, boolean needAnim) {
        HwLog.d("DialerContainer", false,
                "setUpViewsVisibilityInSingleHandMode mode:%{public}d fromMotion:%{public}b anim:%{public}b",
                mode, fromMotion, needAnim);
        if (this.mFragmentStateCallBack.isFragmentStateInvalid()) {
            return;
        }
        mCurMode = mode;
        changeDialerDigitsHeight();
        onUpdateSingleHandView(mode, true, needAnim);
        if (mSingleHandMode == null) {
            return;
        }
        if (mode == -1) {
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, View.GONE);
            }
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, View.GONE);
            }
            return;
        }
        final boolean isRightHand = mode == 2;
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setUpViewsVisibilityInSingleHandMode singleHandMode: %{public}d", mode);
        }
        if (!fromMotion) {
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, isRightHand ? View.VISIBLE : View.GONE);
            }
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, isRightHand ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void setSingleHandViewGone(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Blocks key input while an animator runs. The widths come from the current display and the
     * single-hand dimen, and mTranslationX equals the single-hand width.
     */
    private void initKeyLayoutParams(Context context) {
        mSingleHandAdapter = new SingleHandAdapter(context);
        mSingleHandAdapter.setAnimatorListener(new SingleHandAdapter.AnimatorListener() {
            @Override
            public void onAnimatorStart(ObjectAnimator animation) {
                mCanClickDialpad = false;
            }

            @Override
            public void onAnimatorEnd(ObjectAnimator animation) {
                mCanClickDialpad = true;
            }
        });
        mNormalWidth = context.getResources().getDisplayMetrics().widthPixels;
        mSingleHandWidth = DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_single_hand_width);
        mTranslationX = mSingleHandWidth;
    }

    /**
     * Outside split layout, inflates the panels on first use. It then shows the left panel for
     * mode 1, the right panel for mode 2 and neither for 0 or -1, and finally resizes.
     */
    private void showSingleHandLayout() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "showSingleHandLayout");
        }
        if (mSingleHandMode == null) {
            return;
        }
        if (mLeftHandLayout == null && !CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            initSingleHandMode();
        }
        int singleHandMode = mSingleHandMode.getCurrentHandMode();
        // 1 is left hand mode, 2 is right hand mode; 0 and -1 hide both hand layouts
        if (singleHandMode == 0 || singleHandMode == -1) {
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, View.GONE);
            }
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, View.GONE);
            }
        } else if (mLeftHandLayout != null && singleHandMode == 1) {
            setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
        } else {
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, View.GONE);
            }
        }
        if (mRightHandLayout != null && singleHandMode == 2) {
            setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
        } else {
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, View.GONE);
            }
        }

        changeDialerDigitsHeight();
    }

    /**
     * Three cases. The custom video-call path comes first. In split layout, the adapter is rebuilt
     * when its VT flag no longer matches the system, and refreshed while VT is on. For row 0, the
     * video row shows only when digits are typed in the contacts app, VT is on and new_contact is
     * visible, and it then gets this class as its click listener.
     */
    private void checkVideoCallVisibility() {
        if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
            mCust.updateVideoButtonVisibility(mFragmentView);
        } else if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            if (mEmptyRecyclerViewAdapter == null) {
                return;
            }
            if (mEmptyRecyclerViewAdapter.mIsVtLteOn != VtLteManager.isVtLteOn(mContext)) {
                mEmptyRecyclerViewAdapter.initData(mContext);
                mEmptyRecyclerViewAdapter.notifyDataSetChanged();
            } else if (mEmptyRecyclerViewAdapter.mIsVtLteOn) {
                mEmptyRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                HwLog.d("DialerContainer", false, "checkVideoCallVisibility: do nothing");
            }
        } else {
            if (mFragmentView == null) {
                return;
            }
            if (mTableRowVt == null) {
                HwTextView saveto = mFragmentView.findViewById(R.id.saveto_existed_contact);
                saveto.setText(R.string.contact_saveto_existed_contact_short);
                return;
            }
            Optional.ofNullable(mTableRowVt).ifPresent(view -> {
                if (!TextUtils.isEmpty(mDigitsText)
                        && FeatureHubServiceKt.isCurrentAppContacts(view.getContext())) {
                    int vtVisibility = VtLteManager.isVtLteOn(mContext) ? View.VISIBLE : View.GONE;
                    int existExist = getNewContactVisibility();
                    view.setVisibility(vtVisibility | existExist);
                    VtLteUtils.updateVideoCallViewStatus(view);
                } else {
                    view.setVisibility(View.GONE);
                }
                view.setOnClickListener(this);
            });
            HwTextView saveto = mFragmentView.findViewById(R.id.saveto_existed_contact);
            if (saveto != null) {
                saveto.setText(R.string.contact_saveto_existed_contact_short);
            }
        }
    }

    /**
     * Runs only when a split action bar is needed, and only once per instance. It needs the
     * stub_menu_view stub, which inflate consumes. The string resource ids given as button ids
     * here are the ids CustomizedMenuListener later receives.
     */
    private void initMenuForSplit() {
        if (!CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            return;
        }
        HwLog.i("DialerContainer", false, "initMenuForSplit");
        if (mIsLandMenuForSplitLoaded) {
            return;
        }
        SplitActionBarView.SetButtonDetails enterSearch = null;
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            enterSearch =
                    new SplitActionBarView.SetButtonDetails(R.drawable.ic_contacts_keyboard_down, R.string.dialer);
        }
        SplitActionBarView.SetButtonDetails menu =
                new SplitActionBarView.SetButtonDetails(R.menu.dialpad_options, R.string.contacts_title_menu);
        SplitActionBarView.SetButtonDetails exit =
                new SplitActionBarView.SetButtonDetails(R.drawable.ic_trash_normal, R.string.menu_deleteContact);
        SplitActionBarView.SetButtonDetails confirm = new SplitActionBarView.SetButtonDetails(
                R.drawable.ic_contact_ans_vvm, R.string.menu_greeting);

        View menuViewStub =
                ((ViewStub) mFragmentView.findViewById(R.id.stub_menu_view)).inflate();
        if (menuViewStub instanceof SplitActionBarView) {
            mSplitActionBarView = (SplitActionBarView) menuViewStub;
            mFragmentStateCallBack.initBaseSplitActionBarView(mSplitActionBarView);
            mSplitActionBarView.fillDetails(enterSearch, exit, confirm, menu, true);
            mSplitActionBarView.setVisibility(3, false);
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                mSplitActionBarView.setVisibility(8);
            }
            mSplitActionBarView.setOnCustomMenuListener(new CustomizedMenuListener());
        }
        mIsLandMenuForSplitLoaded = true;
    }

    /**
     * Swaps in the light delete icon only in split layout, with no large theme and with immersion
     * style 1.
     */
    private void setDialpadDeletedIcon(Context context, HwImageView deleteButton) {
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext) && deleteButton != null
                && !CommonUtilMethods.isLargeThemeApplied(mResource)
                && ImmersionUtils.getImmersionStyle(context) == 1) {
            deleteButton.setImageDrawable(mContext.getDrawable(R.drawable.ic_delete_dialer_light_light));
        }
    }

    /**
     * Calls a static method by name. Blank names, the four reflection exceptions caught below and
     * a null return all yield an empty Optional.
     */
    private static Optional<Object> callReflectStaticMethod(String className, String methodName,
            Class[] argClasses, Object[] args) {
        Optional optional = Optional.empty();
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(methodName)) {
            try {
                optional = Optional.ofNullable(Class.forName(className).getMethod(methodName, argClasses).invoke(null, args));
            } catch (ClassNotFoundException e) {
                HwLog.d("DialerContainer", false, "ClassNotFoundException when call reflect static method : ");
            } catch (NoSuchMethodException e) {
                HwLog.d("DialerContainer", false, "NoSuchMethodException when call reflect static method : ");
            } catch (IllegalAccessException e) {
                HwLog.d("DialerContainer", false, "IllegalAccessException when call reflect static method : ");
            } catch (InvocationTargetException e) {
                HwLog.d("DialerContainer", false, "InvocationTargetException when call reflect static method : ");
            }
        }
        return optional;
    }

    /**
     * Rebinds every key and cell for the current TalkBack state, reading speed-dial support from
     * the container's context.
     */
    private void resetKeyListener(View containerView) {
        Context context = containerView.getContext();
        boolean isCardFacilityEnabled = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(context)
                || PhoneCapabilityTester.isCMCCCustomer(context);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            setDialpadListener(containerView.findViewById(BUTTON_IDS[i]),
                    containerView.findViewById(LAYOUT_IDS[i]),
                    isCardFacilityEnabled, mIsTalkBackEnable);
        }
    }

    /**
     * Debounced refresh with a 100 ms delay: a pending 9000 is replaced, so a burst of calls
     * produces one refresh.
     */
    public void updateDialButtonViewDelayedFromDialpad() {
        // 9000: refresh the dial button states
        if (mHandler.hasMessages(9000)) {
            mHandler.removeMessages(9000);
        }
        mHandler.sendEmptyMessageDelayed(9000, 100);
    }

    /**
     * Re-derives the row and bottom-row sizes after a configuration change, telling the animator
     * first.
     */
    void onConfigurationChanged(Configuration newConfig) {
        if (mDialPadAnimate != null) {
            mDialPadAnimate.onConfigurationChanged(newConfig);
        }
        setAdditionalButtonHeight();
        updateTableRowPadding();
        changeDialerDigitsHeight();
    }

    /**
     * The same refresh with a 500 ms delay, used by the IMS listeners.
     */
    private void updateDialButtonViewDelayed() {
        // 9000: refresh the dial button states
        if (mHandler.hasMessages(9000)) {
            mHandler.removeMessages(9000);
        }
        mHandler.sendEmptyMessageDelayed(9000, 500);
    }

    /**
     * Returns the context's package name, or an empty string without a context; it is compared
     * with the contacts package to decide the voicemail entries.
     */
    public String getComponent() {
        if (mContext != null) {
            return mContext.getPackageName();
        }
        return "";
    }

    /**
     * Runs only above the dialer's maximum density and outside split screen. It caps the number,
     * letter, star, pound and voicemail sizes at values computed for that density.
     */
    private void restrictKeyPadTextSize(float dpi, DialpadKeyButton ImageButton, HwTextView number, HwTextView ex_number,
                                        HwTextView letters) {
        if (dpi <= ContactDpiAdapter.getDialerMaxDensity() || CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            return;
        }
        if (number != null) {
            number.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contacts_dialpad_key_numbers_size, mContext, dpi));
        }
        if (ex_number != null) {
            ex_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contacts_dialpad_ex_key_numbers_size, mContext, dpi));
        }
        if (letters != null) {
            letters.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contacts_dialpad_key_letters_size, mContext, dpi));
        }
        if (ImageButton == null) {
            return;
        }
        HwImageView star = ImageButton.findViewById(R.id.contacts_dialpad_key_star);
        HwImageView pound = ImageButton.findViewById(R.id.contacts_dialpad_key_pound);
        HwImageView voicemail = ImageButton.findViewById(R.id.dialpad_key_voicemail);
        int dimension = (int) ContactDpiAdapter
                .getDialerPixelMaxFromId(R.dimen.contact_dialpad_star_button_width, mContext, dpi);
        if (star != null) {
            star.getLayoutParams().height = dimension;
            star.getLayoutParams().width = dimension;
        }
        if (pound != null) {
            pound.getLayoutParams().height = dimension;
            pound.getLayoutParams().width = dimension;
        }
        if (voicemail != null) {
            voicemail.getLayoutParams().height = (int) ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.dialpad_key_voicemail_height, mContext, dpi);
            voicemail.getLayoutParams().width = (int) ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.dialpad_key_voicemail_width, mContext, dpi);
        }
    }

    /**
     * On the car screen, scales the three text sizes to 1.4 times their dimens; for example 30 px
     * numbers become 42 px.
     */
    private void resetKeyPadTextSizeForHiCar(HwTextView number, HwTextView ex_number, HwTextView letters) {
        if (number != null) {
            number.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.contacts_dialpad_key_numbers_size) * 1.4f);
        }
        if (ex_number != null) {
            ex_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.contacts_dialpad_ex_key_numbers_size) * 1.4f);
        }
        if (letters != null) {
            letters.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.contacts_dialpad_key_letters_size) * 1.4f);
        }
    }

    /**
     * Recomputes the background matrix on each layout change of the background view, and makes the
     * bottom row's background transparent when the theme supplies the drawable. onDestroy removes
     * this listener.
     */
    @SuppressLint("ResourceAsColor")
    private void initKeyboardListener() {
        if (mKeyboardBgView == null || mContext == null) {
            return;
        }
        mKeyboardLayoutListener = (v, left, top, right, bottom,
                                            oldLeft, oldTop, oldRight, oldBottom) -> {
            boolean isDrawableInThemes = CommonUtil.isDrawableInThemes(mContext.getResources());
            setKeyboardBackgroundImageMatrix(oldBottom - oldTop,
                            bottom - top);
            if (mAdditionalButtonLinearLayout == null) {
                return;
            }
            if (isDrawableInThemes) {
                mAdditionalButtonLinearLayout.setBackgroundResource(android.R.color.transparent);
            } else {
                mAdditionalButtonLinearLayout.setBackgroundResource(R.color.magic_listcard_bg);
            }
        };

        mKeyboardBgView.addOnLayoutChangeListener(mKeyboardLayoutListener);
    }

    /**
     * Scales the background to cover the view, centre-cropped, and keeps it anchored as the height
     * changes. Example: a 1000 by 500 drawable in a 1080 by 600 view; 1000*600 exceeds 1080*500,
     * so the scale is 600/500 = 1.2 and dx = (1080 - 1200)/2 = -60. When shrinking from 800 to
     * 600, the image is sized for 800 and moved up 200 so its bottom edge stays put.
     */
    private void setKeyboardBackgroundImageMatrix(int oldHeight, int newHeight) {
        if (mResource == null) {
            return;
        }
        // Unchanged or zero heights leave the matrix as it is.
        if (newHeight == oldHeight || newHeight == 0) {
            return;
        }
        int offset = 0;
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            offset += mResource.getDimensionPixelSize(R.dimen.dialpad_hihonor_function_row_height)
                    + mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height);
        }
        int viewHeight;
        if (oldHeight == 0) {
            viewHeight = newHeight + offset;
        } else {
            viewHeight = Math.max(oldHeight, newHeight);
        }
        mKeyboardBgView.setImageResource(R.drawable.dialpad_background_drawable);
        Rect rect = mKeyboardBgView.getDrawable().getBounds();
        int rectW = rect.width();
        int rectH = rect.height();
        if (rectW == 0 || rectH == 0) {
            return;
        }
        // Before the view is measured, the display width stands in for the view width.
        int viewWidth = mKeyboardBgView.getWidth() == 0
                ? mResource.getDisplayMetrics().widthPixels
                : mKeyboardBgView.getWidth();
        viewWidth = viewWidth - mKeyboardBgView.getPaddingLeft()
                - mKeyboardBgView.getPaddingRight();
        viewHeight = viewHeight - mKeyboardBgView.getPaddingTop()
                - mKeyboardBgView.getPaddingBottom();
        float scale;
        float dx = 0.0f;
        float dy = 0.0f;
        if (rectW * viewHeight > viewWidth * rectH) {
            scale = (float) viewHeight / rectH;
            dx = (viewWidth - scale * rectW) * 0.5f;
        } else {
            scale = (float) viewWidth / rectW;
            dy = (viewHeight - scale * rectH) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        dx = Math.round(dx);
        dy = Math.round(dy);
        if (oldHeight == 0 || oldHeight > newHeight) {
            // On the first layout the image is sized for the height plus row 0's offset and moved
            // up by that offset; when shrinking it moves up by the height lost.
            dy = (oldHeight == 0 ? -offset : (newHeight - oldHeight)) + dy;
        }
        matrix.postTranslate(dx, dy);
        mKeyboardBgView.setImageMatrix(matrix);
    }

    public int getModeChangedTableRow0Visible() {
        return mLastVisible;
    }

    /**
     * False when the fragment is not attached to an activity.
     */
    public boolean isInMultiWindowMode() {
        return mFragment != null && mFragment.getActivity() != null
                && mFragment.getActivity().isInMultiWindowMode();
    }

    /**
     * Row 0 is hidden in the inward fold state, in a freedom window unless in three-window mode
     * (the && binds before the ||), when hide_dial_pad_show_table_0 is set, or in a condensed
     * split mode.
     */
    private boolean isHideRow0() {
        return FoldDeviceUtils.isVerticalInwardFoldState()
                || AppSplitScreenUtils.isFreedomWindowMode(mFragment) && !CommonUtilMethods.isInMultiThreeWindowMode()
                || mContext.getResources().getBoolean(R.bool.hide_dial_pad_show_table_0) || isHideRow0InSplitMode();
    }

    /**
     * Routes split action bar buttons, whose ids are the string ids given in initMenuForSplit.
     * Delete starts multi-delete, dialer toggles the key pad, and greeting opens the greetings
     * content with the account id, limited to this package. Unknown ids return false.
     */
    private class CustomizedMenuListener implements SplitActionBarView.OnCustomMenuListener {
        @Override
        public boolean onCustomSplitMenuItemClick(int viewId) {
            if (viewId == R.string.menu_deleteContact) {
                mFragmentStateCallBack.startToDeleteMultiCallLog();
            } else if (viewId == R.string.dialer) {
                mDialerView.startShowOrHideDialpad();
            } else if (viewId == R.string.menu_greeting) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(GreetingContract.Greetings.CONTENT_URI);
                intent.putExtra("phone_account_id", mPhoneAccountId);
                intent.setPackage(mContext.getPackageName());
                ActivityStartHelper.startActivity(mContext, intent, "");
            } else {
                return false;
            }
            return true;
        }

        @Override
        public boolean onCustomMenuItemClick(MenuItem item) {
            return mFragmentStateCallBack.performOnOptionsItemSelected(item);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            mFragmentStateCallBack.performOnPrepareOptionsMenu(menu);
        }
    }

    /**
     * Runs on the looper that was current when it was created. Messages are dropped once the
     * container has been collected or its fragment has detached.
     */
    private static final class DialerContainerHandler extends Handler {
        private WeakReference<DialerContainer> mWeakRef;

        private DialerContainerHandler(DialerContainer container) {
            mWeakRef = new WeakReference<>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerContainer dialerContainer = mWeakRef.get();
            if (dialerContainer == null || dialerContainer.mFragmentStateCallBack.isFragmentNotAttached()) {
                HwLog.i("DialerContainerHandler", false, "Skipping "
                        + "DialerContainerHandler#handleMessage due to host is invalid.");
                return;
            }
            switch (msg.what) {
                case 259: // allow deleting digits again
                    dialerContainer.mEnableDelete = true;
                    break;
                case 9000: // refresh the dial button states
                    // Reads mImsState, which onImsStateChange stores before queuing this message.
                    dialerContainer.checkVideoCallVisibility();
                    dialerContainer.mDialButtonView.resetState();
                    dialerContainer.mDialButtonView
                            .updateButtonStates(true, false, dialerContainer.mImsState);
                    dialerContainer.mDialPadAnimate.updateDialerButtonStates();
                    break;
                case 9001: // refresh the single card button
                    HwLog.i("DialerContainerHandler", false, "update single card dialpad bin "
                            + "mode message -> updateSingleCardButton");
                    dialerContainer.mDialButtonView.updateSingleCardButton();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts onto mHandler so the button updates run on its looper, and refreshes nothing while
     * paused. SIM name changes and phone state changes trigger the same update.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = SafetyIntentHelper.getAction(intent);
            mHandler.post(() -> {
                HwLog.i("DialerContainer", false, "mBroadcastReceiver action: " + action);
                if (mBePause) {
                    HwLog.i("DialerContainer", false, "BePaused, no need to refresh buttons");
                    return;
                }
                if ("com.hihonor.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION".equals(action)
                        || "com.hihonor.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION".equals(action)) {
                    mDialButtonView.updateButtonStates(true, true);
                } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                    mDialButtonView.updateButtonStates(true, true);
                } else {
                    HwLog.d("DialerContainer", false, "onReceive: do nothing");
                }
            });
        }
    }

    /**
     * Option list for split layout. initData sizes the array as 3 + VT - Wi-Fi-only. With VT on
     * and a SIM-capable device it holds new contact, existing contact, video call and SMS; with VT
     * off, SMS sits at index 2; with VT on a Wi-Fi-only tablet it holds new, existing and video;
     * with neither, only the first two.
     */
    public class EmptyRecyclerViewAdapter extends RecyclerView.Adapter<EmptyRecyclerViewAdapter.EmptyViewHolder> {
        private LayoutInflater mInflater;
        private ChoiceItem[] mChoiceItems = null;
        private boolean mIsVtLteOn = false;

        public EmptyRecyclerViewAdapter(Context context) {
            initData(context);
        }

        /**
         * The custom helper may override the VT flag. checkVideoCallVisibility compares this
         * stored flag with the system's to decide whether to rebuild.
         */
        public void initData(Context context) {
            mIsVtLteOn = VtLteManager.isVtLteOn(context);
            if (mCust != null) {
                mIsVtLteOn = mCust.updateVideoButtonVisibilityLand(mIsVtLteOn);

            }
            mChoiceItems = new ChoiceItem[3 + (mIsVtLteOn ? 1 : 0) - (mIsWifiOnlyTablet ? 1 : 0)];
            mInflater = LayoutInflater.from(context);
            mChoiceItems[0] = new ChoiceItem(context.getString(
                    R.string.pickerNewContactText), 0, R.drawable.ic_dialer_selector_new_contact);
            mChoiceItems[1] = new ChoiceItem(context.getString(
                    R.string.contact_saveto_existed_contact),
                    3, R.drawable.ic_dialer_selector_add_exist_contact);
            if (mIsVtLteOn) {
                mChoiceItems[2] = new ChoiceItem(context.getString(
                        R.string.contact_menu_video_call), 4, R.drawable.ic_dialer_selector_video_call);
            }
            if (!mIsWifiOnlyTablet) {
                mChoiceItems[2 + (mIsVtLteOn ? 1 : 0)] = new ChoiceItem(context.getString(
                        R.string.contact_menu_send_message), 2, R.drawable.ic_dialer_selector_send_sms);
            }
        }

        @Override
        public int getItemCount() {
            // Uses the same formula as the array size in initData, so the two must change
            // together.
            return 3 + (mIsVtLteOn ? 1 : 0) - (mIsWifiOnlyTablet ? 1 : 0);
        }

        @Override
        public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.dialpad_empty_list_item, parent, false);
            EmptyViewHolder viewHolder = new EmptyViewHolder(itemView);
            return viewHolder;
        }

        /**
         * The last item hides its divider. In ride mode the SMS item (id 2) is dimmed to 0.2 and
         * disabled, and other items are reset to full and enabled because holders are reused. Each
         * item's ChoiceItem is set as its tag for the shared click listener.
         */
        @Override
        public void onBindViewHolder(final EmptyViewHolder holder, final int position) {
            holder.itemIcon.setImageResource(mChoiceItems[position].mIconId);
            holder.itemTitle.setText(mChoiceItems[position].text);
            holder.itemDivider.setVisibility((position == mChoiceItems.length - 1) ? View.GONE
                    : View.VISIBLE);
            ChoiceItem choice = mChoiceItems[position];
            holder.itemView.setTag(choice);
            holder.itemView.setOnClickListener(mEmptyListButtonListener);
            if (choice != null && choice.id == 2) {
                boolean isRideMode = MagicFeatureManager.isRideModeEnabled();
                holder.itemView.setAlpha(isRideMode ? 0.2f : 1f);
                holder.itemView.setEnabled(!isRideMode);
            } else {
                holder.itemView.setAlpha(1f);
                holder.itemView.setEnabled(true);
            }
            MdmUtils.refreshAddtionButtonsForLandscapeDialer(holder.itemView, choice != null ? choice.id : -1);
        }

        private class EmptyViewHolder extends RecyclerView.ViewHolder {
            HwTextView itemTitle;
            HwImageView itemIcon;
            View itemDivider;

            public EmptyViewHolder(View itemView) {
                super(itemView);
                itemTitle = itemView.findViewById(R.id.dialpadlisttext);
                itemIcon = itemView.findViewById(R.id.dialpadlist_icon);
                itemDivider = itemView.findViewById(R.id.dialpadlist_divider);
            }
        }
    }

    /**
     * One option: its label, an id that the click listener reads from the view tag (0 new, 3
     * existing, 4 video, 2 SMS, as set in initData) and an icon resource.
     */
    public static class ChoiceItem {
        String text;
        int id;
        int mIconId;

        public ChoiceItem(String text, int id, int drawableId) {
            this.text = text;
            this.id = id;
            mIconId = drawableId;
        }
    }
}
