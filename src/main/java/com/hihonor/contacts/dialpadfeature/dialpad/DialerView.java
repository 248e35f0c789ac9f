/*
 * Builds and drives the dialpad screen's view layer. It inflates the digits field into a shared
 * header, wires the keypad, floating button and dial buttons held by DialerContainer and
 * DialerButtonView, and forwards key, click and text events to DialerPresenter and to the hosting
 * fragment through IDialerCallBack. Text typed, restored or pasted into mDigits passes through
 * MyTextWatcher into afterTextChanged, which drives the header, special-sequence handling, RCS
 * capability requests and the smart-search query. Showing and hiding the dialpad is coordinated
 * through mShouldShowDialpad, mIsDialpadVisible and the animation-in-progress flag, so only one
 * transition runs at a time. A clipboard listener reads the primary clip on a worker thread and,
 * through a handler message, may offer a paste popup above the keypad. init must run before
 * anything that touches mDigits, and onCreate registers listeners that onDestroy removes.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.android.contacts.dialpad.VideoCallListener;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.hihonor.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract.Greetings;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.DialerClipboardUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ExceptionCapture;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ImsCarrierConfigChangeReceiver;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ShowErrorDiallogUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SpecialCharSequenceMgr;
import com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.widget.DialpadHeaderLayout;
import com.hihonor.contacts.standardlib.CountryMonitor;
import com.hihonor.contacts.standardlib.OptimizationUtil;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.SplitPeopleActivity;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.rcs.RcsContactUtils;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils;
import com.hihonor.contacts.standardlib.util.ClipboardUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.FabAnimationManager;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.contacts.standardlib.widget.HwFocusedOutlineDrawable;
import com.hihonor.contacts.standardlib.widget.HwOutlineDrawable;
import com.hihonor.simstate.SimFactoryManager;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.SimStateUtils;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Dialpad view layer: digits header, dialpad, clipboard paste popup and related actions.
 */
public class DialerView
        implements View.OnClickListener,
        View.OnTouchListener,
        View.OnLongClickListener,
        DialerContainer.DialerEventHandler,
        View.OnKeyListener,
        TextWatcher,
        VideoCallListener,
        PhoneNumberFormatter.ITextWatcherCreatedListener,
        CountryMonitor.ICountryIsoCallback,
        ImsCarrierConfigChangeReceiver.ChangeListener {
    private static final String TAG = "DialerView";

    /**
     * Upper bound in ms for logNumBtnTimeConsumption: intervals of this length or more are not
     * logged, so a stale start stamp, e.g. 8000 ms since the last key, produces no log line.
     */
    private static final long DIGITS_CHANGE_TIME_UNIT = 5000L;

    /**
     * Lower bound in ms for the same log: changes displayed faster than this are not logged, e.g.
     * 40 ms is skipped while 250 ms is written.
     */
    private static final long DIGITS_CHANGE_LOG_INTERVAL = 100L;

    /**
     * Handler message posted after a new-contact click; handling it clears mHasClickedNewContact
     * so a later click is accepted again.
     */
    private static final int MESSAGE_TYPE_NEW_CONTACT = 263;

    /**
     * Handler message that runs checkNeedShowPop; sendMessageCheckNeedShowPop posts it 50 ms later
     * and never queues a second copy.
     */
    private static final int MESSAGE_TYPE_PRIMARY_CLIPBOARD = 265;

    /**
     * Handler message that re-lays out the digits field; updateDigitsEditText queues at most one
     * at a time, delivered 100 ms later.
     */
    private static final int MESSAGE_TYPE_SET_DIGITS_EDIT = 273;

    /**
     * Minimum gap between accepted video-call clicks, measured with SystemClock.uptimeMillis; a
     * second tap 300 ms after the first is dropped.
     */
    private static final long CLICK_VT_BUTTON_DURATION_MS = 500L;

    /**
     * Delay before MESSAGE_TYPE_NEW_CONTACT resets the new-contact guard, so repeated taps within
     * this window start only one editor.
     */
    private static final long NEW_CONTACT_CLICK_INTERVAL_MS = 500L;

    /**
     * The only action DialerViewBroadcastReceiver handles: it sets mShouldClearDigitsOnStop, so
     * the next onResume or onStop clears the digits.
     */
    private static final String ACTION_CLEAR_DIALPAD_DIGITS = "action_clear_dialpad_digist";

    /**
     * Bundle keys for the typed digits and the location line; initFormInstanceStateInOnCreateView
     * puts them back only when they are non-empty.
     */
    private static final String DIGITS_HEAD_TEXT_KEY = "digits_head_text";
    private static final String DIGITS_HEAD_LOCATION_TEXT_KEY =
            "digits_head_location_text";

    // Keys used for the saved instance state.
    private static final String DIALPAD_CLEARDIGITS = "cleardigits";
    /**
     * RCS view state and the digits it belongs to, saved only when mRcsCust exists, so
     * updateRcsFeature can reuse the state instead of sending a capability request for the same
     * number.
     */
    private static final String RCS_SAVE_ROTATE_RCS_STATE = "save_rotate_rcs_state";
    private static final String RCS_SAVE_ROTATE_RCS_TEXT = "save_rotate_rcs_text";
    /**
     * Set at save time only when the hint dialog is actually showing; rebuildVtDialog reopens it
     * after recreation.
     */
    private static final String NEED_REBUILD_VT_DISABLED_DIALOG =
            "need_rebuild_vt_disabled_dialog";
    /**
     * Set when the SIM chooser was showing; read together with LAST_VT_NUM so the rebuilt chooser
     * dials the same number.
     */
    private static final String NEED_REBUILD_VT_SIM_CHOOSER = "need_rebuild_vt_sim_chooser";
    private static final String LAST_VT_NUM = "last_vt_num";
    /**
     * Bundle key for mLastPasteText; the same string also names the shared-preferences entry
     * holding the SHA-256 digest of the last offered clip.
     */
    private static final String LAST_PASTE_TEXT = "last_paste_text";
    /**
     * Whether the paste popup was showing; restored into mIsDialerPopShow so checkNeedShowPop
     * shows it once more for a numeric clip.
     */
    private static final String DIALER_POP_SHOW = "dialer_pop_show";
    /**
     * Cached clip text and the retry flag survive recreation, so the paste menu item and popup
     * checks work without a new clipboard read.
     */
    private static final String TEXT_FROM_CLIPBOARD = "text_from_clipboard";
    private static final String IS_QUERY_CLIPBOARD = "is_query_clipboard";
    /**
     * When true, the next non-empty text change moves the cursor to the end; tapping the field or
     * the split digits row clears it.
     */
    protected boolean isCursorPositionFirst;

    private Fragment mFragment;
    /**
     * Receives key handling, dialing, header and state-change callbacks; set through setPresenter
     * and used without null checks in most paths, so it must be set before the dialpad is used.
     */
    DialerPresenter mDialerPresenter = null;
    /**
     * Header holding mDigits and the location line; normally a shared instance from
     * DialpadFragmentHelper, inflated separately in the mIsInHiCarScreen mode.
     */
    private DialpadHeaderLayout mDigitsContainer;
    private HwTextView mShowDialpadLocation;
    /**
     * Last state applied by showDigitsHeader; a repeated call is skipped only when both this flag
     * and the real header visibility already match the request.
     */
    private boolean isDigitsHeadShown = false;
    private ViewStub mDigitsStub;
    private HwEditText mDigits;
    private View mDialerContainerView = null;
    private FrameLayout mDialerFrameView = null;
    private RelativeLayout mDigitsRelativeLayout = null;
    /**
     * Set after a video call starts or when the clear broadcast arrives; onResume and onStop each
     * consume it by clearing the digits once.
     */
    private boolean mShouldClearDigitsOnStop;
    /**
     * Requested dialpad state. It can differ from mIsDialpadVisible while an animation runs, and
     * setDigitsVisible rolls it back when a container animation is already running.
     */
    private boolean mShouldShowDialpad;
    /**
     * Actual dialpad state, changed only by showDialpad and hideDialpad.
     */
    private boolean mIsDialpadVisible;
    private AlertDialog mVtCallSimChooserDialog;
    private AlertDialog mVtCallDisabledHintDialog;
    private IDialerCallBack mFragmentCallBack = null;
    private View mFragmentView = null;
    private Context mContext = null;
    private Resources mResource = null;
    private boolean mIsLandscape = false;
    /**
     * True from animation start to animation end; while set, setDigitsVisible and the toggle entry
     * points return at once. onResume resets it.
     */
    private boolean mIsAnimationInProgress;
    private DialerViewBroadcastReceiver mLocalBroadcastReceiver =
            new DialerViewBroadcastReceiver(this);
    /**
     * Wall-clock stamp taken when a digits change starts, read by logNumBtnTimeConsumption to
     * measure how long the text took to appear.
     */
    private long mDigitsChangeStartTime = 0;
    /**
     * Unmasked number behind the text shown in mDigits. MdmUtils may show a masked form, so
     * getDigitsText returns this value while it is non-empty; afterTextChanged drops it as soon as
     * the shown text stops equalling its masked form, meaning the user edited the field.
     */
    private String mNumForReal = "";
    /**
     * Pattern of numbers that may not be dialed while the property persist.radio.otaspdial is not
     * 1; an empty pattern disables the check.
     */
    private String mProhibitedPhoneNumberRegexp;
    /**
     * Text read by accessibility services, rebuilt in onTextChanged only while TalkBack is on.
     */
    private String mDigitsContentDescription;

    /**
     * Restored RCS digits and state; mSaveRotateRcsDigits is emptied after its first reuse so
     * later edits send fresh capability requests.
     */
    private String mSaveRotateRcsDigits = "";
    private int mSaveRotateRcsState = 0;
    private View mHwFab = null;
    private DialerContainer mDialerContainer = null;
    private DialerButtonView mDialButtonView = null;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private HwCustDialpadFragmentHelper mCust = null;
    private IRcsDialpadFragment mRcsCust = null;
    /**
     * Header height plus status bar height; handed to the fragment as the animation translate
     * height and the smart-search top margin.
     */
    private int mMarginTop;
    /**
     * True from onCreate until the first updateVideoCallButton call, which forwards it to
     * mRcsCust.
     */
    private boolean mIsFirstVideoCallObserverMsg = false;
    /**
     * Number for which the SIM chooser was last opened; saved so a rebuilt chooser dials the same
     * number.
     */
    private String mLastVtNum;
    /**
     * Formatting watcher reported back by PhoneNumberFormatter through setTextWatcher;
     * onCountryIsoChanged removes it and installs a new one.
     */
    private TextWatcher mPhoneNumberFormattingTextWatcher;
    private boolean mShouldRebuildVideoCallDisabledDialog = false;
    private boolean mShouldRebuildVideoCallSimChooser = false;
    /**
     * uptimeMillis of the last accepted video-call click, shared by the video call button and
     * choice item id 4 so both obey one debounce.
     */
    private long mLastVtClickTime = 0;
    private SpecialCharSequenceMgr mSpecialCharSequenceMgr;
    /**
     * Last cleaned query sent to the fragment; a text change producing the same query returns
     * early, and the yellow-page observer resends it.
     */
    private String mQueryString = null;
    /**
     * Paste popup, created once by setupDialerClipboard and reused for every offer.
     */
    private HwPopupWindow mDialerClipboard;
    private boolean mIsInHiCarScreen;
    /**
     * Set to false when digits become empty or are restored; MyTextWatcher sets it back to true
     * before forwarding any non-empty change, and updateTextChangedNotEmpty shows the header with
     * animation while it is true.
     */
    private boolean mCachedNeedShowDigitsHeader = true;

    /**
     * One reusable runnable, so MyTextWatcher can cancel the pending post before scheduling the
     * next one.
     */
    private Runnable4TextChangedDelay mRunnable4TextChangedDelay = new Runnable4TextChangedDelay();

    private FabAnimationManager mFabAnimationManager = new FabAnimationManager();

    /**
     * Handles taps on the choice items the container shows; each item's tag carries a ChoiceItem
     * whose id selects the action.
     */
    private final View.OnClickListener emptyListButtonListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    // Views without a ChoiceItem tag are logged and ignored.
                    if (!(tag instanceof DialerContainer.ChoiceItem)) {
                        HwLog.w(TAG, false, "onItemClick: unexpected itemId: " + null);
                        return;
                    }
                    int itemId = ((DialerContainer.ChoiceItem) tag).id;
                    switch (itemId) {
                        // Id 0 adds a new contact. mHasClickedNewContact blocks further taps until
                        // MESSAGE_TYPE_NEW_CONTACT clears it 500 ms later, so a double tap opens
                        // one editor.
                        case 0 :
                            if (mHasClickedNewContact) {
                                return;
                            }
                            mHasClickedNewContact = true;
                            mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_NEW_CONTACT,
                                    NEW_CONTACT_CLICK_INTERVAL_MS);
                            addNewContact();
                            String newNumber =
                                    ContactsUtils.removeDashesAndBlanks(
                                            getDigitsText());
                            mFragmentCallBack.setNewContactNumber(newNumber);
                            DialPadUsageReport.reportNewContact(mContext);
                            break;
                        // Id 2 sends an SMS to the full digits, which is the unmasked number
                        // whenever mNumForReal is set.
                        case 2 :
                            DialpadUtils.sendSmsMessage(mFragment.getActivity(),
                                    getDigitsText());
                            DialPadUsageReport.report(mContext.getResources().getInteger(
                                            R.integer.ID_SEND_MSG_DIALPAD), mContext);
                            break;
                        // Id 3 stores the number on the fragment before addExistContact starts the
                        // contact picker.
                        case 3 :
                            String number =
                                    ContactsUtils.removeDashesAndBlanks(
                                            getDigitsText());
                            mFragmentCallBack.setNewContactNumber(number);
                            addExistContact();
                            break;
                        // Id 4 starts a video call with the same 500 ms debounce as the button;
                        // taps at 1000 ms and 1400 ms start only one call.
                        case 4 :
                            long now = SystemClock.uptimeMillis();
                            if (now - mLastVtClickTime < CLICK_VT_BUTTON_DURATION_MS) {
                                return;
                            }
                            mLastVtClickTime = now;
                            dialVideoCall();
                            break;
                        default :
                            HwLog.w(
                                    TAG,
                                    false,
                                    "onItemClick: unexpected itemId: %{public}d",
                                    itemId);
                            break;
                    }
                }
            };

    /**
     * Ctor
     */
    public DialerView(Fragment fragment, IDialerCallBack callback) {
        // The context is the fragment's activity at construction, so the fragment must already be
        // attached; every later call uses this context.
        mContext = fragment.getActivity();
        mFragment = fragment;
        mFragmentCallBack = callback;
        // The container and button view share the fragment callback; they receive the
        // customization hooks later through setCust.
        mDialerContainer = new DialerContainer(mContext, mFragmentCallBack, this, mFragment);
        mDialButtonView = new DialerButtonView(mContext, mFragmentCallBack);
        mShowErrorDiallogUtils = new ShowErrorDiallogUtils(fragment);
        mIsInHiCarScreen = HiCarUtils.isInHiCarScreen(mContext);
        mSpecialCharSequenceMgr = new SpecialCharSequenceMgr();
        // The handler holds this view weakly and drops messages once the fragment is detached or
        // the activity is no longer valid.
        mHandler = new DialerViewHandler(this);
    }

    /**
     * Stores the customization and RCS hooks and passes the same three to the container and button
     * view; any of them may be null, and code here checks each before use.
     */
    protected void setCust(HwCustDialpadFragmentHelper cust, HwCustDialpadFragment custDialpadFragment, IRcsDialpadFragment rcsCust) {
        mCust = cust;
        mCustDialpadFragment = custDialpadFragment;
        mRcsCust = rcsCust;
        mDialerContainer.setCust(cust, custDialpadFragment, rcsCust);
        mDialButtonView.setCust(cust, custDialpadFragment, rcsCust);
    }

    /**
     * Wires every view the class uses; it must run once, before addHeader or any method that
     * touches mDigits, mDigitsContainer or the fab.
     */
    public void init(final View rootView, final View showDialpadButton) {
        mResource = mContext.getResources();
        // Landscape counts only on non-foldable screens; inRangeOfView skips its popup check in
        // landscape.
        mIsLandscape = mResource.getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE && !CommonUtilMethods.isFoldScreen(mContext);
        initDigitsContainer();
        mDigitsRelativeLayout = mDigitsContainer.findViewById(R.id.digits_layout);
        // In the split layout the whole digits row takes taps, and onTouch then moves the cursor
        // to the start or end by tap position.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            mDigitsRelativeLayout.setOnTouchListener(this);
        }
        mDialerContainerView = showDialpadButton.findViewById(
                R.id.dialer_container);
        mDialerFrameView = showDialpadButton.findViewById(R.id.dialView_frame_content);
        mFragmentView = showDialpadButton;
        // Lite products skip creating the floating button here; getFab creates it lazily when
        // first needed.
        if (!CommonUtilMethods.getIsLiteFeatureProducts()
                && !CommonUtilMethods.isUltraLiteProduct()) {
            initFab();
        }
        mDialerContainer.setEmptyListButtonListener(emptyListButtonListener);
        mDialerContainer.setDialerEventHandler(this);
        mDialerContainer.initNumberTable(showDialpadButton, rootView, mDialButtonView, this, this);
        mDialButtonView.init(showDialpadButton, this, mDialerContainer);
        mDigitsStub = mDigitsContainer.findViewById(R.id.digits_stub);
        // The formatter needs mDigits, so it is installed after the field is inflated; it reports
        // its watcher back through setTextWatcher.
        initDialDigits();
        PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(
                mContext, mDigits, this);
        // Country changes come back through onCountryIsoChanged; onDestroyView clears this
        // callback.
        CountryMonitor.getInstance(mContext).setCountryCallback(this);
        mDigitsContainer.setOnTouchListener(
                AvoidTouchListener.AVOID_TOUCH_LISTENER);
        mDialerContainer.initAnimate(
                mContext, showDialpadButton.findViewById(R.id.dialer_frame_container));
        mShowDialpadLocation = mDigitsContainer.findViewById(R.id.num_location);
        mProhibitedPhoneNumberRegexp =
                mResource.getString(
                        R.string.config_prohibited_phone_number_regexp);

        // adjustHeaderHeight is posted from the attach callback, so it runs after the header has
        // joined the window rather than during the attach itself.
        mDigitsContainer.addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        showDialpadButton.post(() -> adjustHeaderHeight());
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {}
                });

        // The mIsInHiCarScreen mode changes text sizes, focus order and the digits menus after the
        // common setup is done.
        if (mIsInHiCarScreen) { initForHiCar(rootView, showDialpadButton); }
    }

    /**
     * The normal header is a shared instance from DialpadFragmentHelper; the mIsInHiCarScreen mode
     * inflates its own layout and keeps it only when its root is a DialpadHeaderLayout.
     */
    private void initDigitsContainer() {
        if (!HiCarUtils.isInHiCarScreen(mFragment.getActivity())) {
            mDigitsContainer =
                DialpadFragmentHelper.getInstance(mContext).getDialpadHeaderLayout();
        } else {
            final View headerView = LayoutInflater.from(mFragment.getActivity()).inflate(
                R.layout.hicar_dialpad_header_layout, null);
            if (headerView instanceof DialpadHeaderLayout) {
                mDigitsContainer = (DialpadHeaderLayout) headerView;
            }
        }
    }

    public void setClearDigitsOnStop(boolean value) {
        mShouldClearDigitsOnStop = value;
    }

    /**
     * Inflates the field chosen by getDialpadEditTextLayoutId from the stub and attaches this
     * view's text, key, click, long-click and accessibility handling to it.
     */
    private void initDialDigits() {
        mDigitsStub.setLayoutResource(getDialpadEditTextLayoutId());
        final View digitsView = mDigitsStub.inflate();
        mDigits = digitsView.findViewById(R.id.digits);
        TextUtil.setSelectionHandleViewColor(mDigits, mContext);
        // MyTextWatcher wraps this view's own TextWatcher callbacks and adds container sync,
        // location clearing and the delayed button update around them.
        mDigits.addTextChangedListener(new MyTextWatcher(this));
        // DialerKeyListener restricts typed input to characters valid in a dial string.
        mDigits.setKeyListener(DialerKeyListener.getInstance());
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mDigits.getLayoutParams();
            if (FoldDeviceUtils.isVerticalInwardFoldState()) {
                mDigits.setAutoFontSizeEnabled(true);
                mDigits.setLayoutParams(layoutParams);
            }
        }
        // A tap dismisses the paste popup; with digits present it shows the cursor and, when the
        // dialpad is not requested, brings it back with animation, except in split screen on
        // phones.
        mDigits.setOnClickListener(
                v -> {
                    popDismiss();
                    if (isDigitsEmpty()) { return; }

                    isCursorPositionFirst = false;
                    mDigits.setCursorVisible(true);

                    if (mDialerContainer.mDialpad != null && !mShouldShowDialpad
                            && (!AppSplitScreenUtils.isInSplitScreenMode(mFragment.getActivity()) || Constants.IS_TABLET)) {
                        setDigitsVisible(true, true);
                    }
                    DialPadUsageReport.report(mContext.getResources().getInteger(
                                    R.integer.ID_DIALPAD_PRESS_SEARCH_EDITOR), mContext);
                });

        mDigits.setOnKeyListener(this);
        // Returns false so the field's own long-press handling still runs; it only makes the
        // cursor visible first, and does nothing while the dialpad refuses clicks.
        mDigits.setOnLongClickListener(
                v -> {
                    if (!isCanClickDialpad()) { return false; }
                    mDigits.setCursorVisible(true);
                    return false;
                });
        // The split layout gives the field the phone input type; other layouts hide the cursor
        // until the user taps.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            mDigits.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            mDigits.setCursorVisible(false);
        }
        // Accessibility reads mDigitsContentDescription, the digits spaced out one by one, instead
        // of the raw text when it is set.
        mDigits.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                    AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(mDigitsContentDescription)) {
                    info.setText(mDigitsContentDescription);
                }
            }
        });
    }

    /**
     * Re-fits mDigits after a configuration change: the inward-fold state uses automatic font
     * sizing, while other states use a fixed headline size, wrap-content height and no top margin.
     */
    private void setDigitsLayout() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mDigits.getLayoutParams();
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            mDigits.setAutoFontSizeEnabled(true);
        } else {
            layoutParams.topMargin = 0;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDigits.setAutoFontSizeEnabled(false);
            mDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimensionPixelSize(R.dimen.magic_text_size_headline6));
        }

        // adjustFontSize runs only when text is present and the field is a DigitsEditText.
        if (!TextUtils.isEmpty(mDigits.getText()) && mDigits instanceof DigitsEditText) {
            final DigitsEditText digitsEditText = (DigitsEditText) mDigits;
            digitsEditText.adjustFontSize();
        }
        mDigits.setLayoutParams(layoutParams);
    }

    /**
     * Picks the field layout: the mIsInHiCarScreen mode wins; when isCurrentAppContacts is false
     * the hicontacts layouts are used (foldable or plain); otherwise inward fold, then foldable,
     * then plain, in that order of priority.
     */
    private int getDialpadEditTextLayoutId() {
        return !mIsInHiCarScreen
                ? !FeatureHubServiceKt.isCurrentAppContacts(mContext) ? CommonUtilMethods.isFoldScreen(mContext)
                ? R.layout.hicontacts_dialpad_edittext_foldable : R.layout.hicontacts_dialpad_edittext :
                FoldDeviceUtils.isVerticalInwardFoldState()
                        ? R.layout.contacts_dialpad_edittext_inward
                        : CommonUtilMethods.isFoldScreen(mContext) ? R.layout.contacts_dialpad_edittext_foldable :
                        R.layout.contacts_dialpad_edittext
                : R.layout.hicar_contacts_dialpad_edittext;
    }

    /**
     * Adapts the digits field for the mIsInHiCarScreen mode: larger text, an explicit focus order
     * for key navigation, no selection menus, and a rounded focus outline drawn as the field's
     * foreground.
     */
    private void initForHiCar(View dialpadButtonsView, View dialpadWidgetView) {
        resetSizeForHiCar();
        setFocusSequenceForHiCar(dialpadButtonsView, dialpadWidgetView);
        disableDigitsMenusForHiCar();
        final HwOutlineDrawable drawable =
                new HwFocusedOutlineDrawable(mContext, null, mDigits, mDigits, true);
        drawable.setOutlineRadius(mContext.getResources().getDimensionPixelOffset(
                R.dimen.hicar_focus_4dp_radius));
        drawable.setOutlineColor(mContext.getColor(R.color.hicar_focus_stroke_color));
        mDigits.setForeground(drawable);
    }

    private void resetSizeForHiCar() {
        mDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.hicar_dialpad_header_digits_text_size));
        mShowDialpadLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.hicar_dialpad_header_num_location_text_size));
    }

    /**
     * Links row ends so directional navigation moves 3 to 4, 6 to 7, 9 to *, * to 0 and 0 to #,
     * each with the matching way back, then makes the dial buttons focusable and points them left
     * to #.
     */
    private void setFocusSequenceForHiCar(View dialpadButtonsView, View dialpadWidgetView) {
        dialpadButtonsView.findViewById(R.id.contacts_dialpad_three).setNextFocusRightId(R.id.contacts_dialpad_four);
        dialpadButtonsView.findViewById(R.id.contacts_dialpad_four).setNextFocusLeftId(R.id.contacts_dialpad_three);

        dialpadButtonsView.findViewById(R.id.contacts_dialpad_six).setNextFocusRightId(R.id.contacts_dialpad_seven);
        dialpadButtonsView.findViewById(R.id.contacts_dialpad_seven).setNextFocusLeftId(R.id.contacts_dialpad_six);

        dialpadButtonsView.findViewById(R.id.contacts_dialpad_nine).setNextFocusRightId(R.id.contacts_dialpad_star);
        dialpadButtonsView.findViewById(R.id.contacts_dialpad_star).setNextFocusLeftId(R.id.contacts_dialpad_nine);

        dialpadButtonsView.findViewById(R.id.contacts_dialpad_star).setNextFocusRightId(R.id.contacts_dialpad_zero);
        dialpadButtonsView.findViewById(R.id.contacts_dialpad_zero).setNextFocusLeftId(R.id.contacts_dialpad_star);

        dialpadButtonsView.findViewById(R.id.contacts_dialpad_zero).setNextFocusRightId(R.id.contacts_dialpad_pound);
        dialpadButtonsView.findViewById(R.id.contacts_dialpad_pound).setNextFocusLeftId(R.id.contacts_dialpad_zero);
        final View dialButtonView = dialpadWidgetView.findViewById(R.id.dialButton);
        dialButtonView.setFocusable(true);
        final View rightButton2View = dialpadWidgetView.findViewById(R.id.nameDialButton2);
        rightButton2View.setFocusable(true);
        final View rightButton3View = dialpadWidgetView.findViewById(R.id.nameDialButton3);
        rightButton3View.setFocusable(true);
        dialButtonView.setNextFocusLeftId(R.id.contacts_dialpad_pound);
        rightButton2View.setNextFocusLeftId(R.id.contacts_dialpad_pound);
        updateDialerBtnFocusSequenceForHiCarInternal(dialpadWidgetView);
    }

    /**
     * Right from # goes to the dial button when it is shown, else to nameDialButton2. While delete
     * is enabled, right from the dial button and nameDialButton3 goes to menu_item_image;
     * otherwise each points at itself, so right stays put.
     */
    private void updateDialerBtnFocusSequenceForHiCarInternal(View dialpadWidgetView) {
        final View dialButtonView = dialpadWidgetView.findViewById(R.id.dialButton);
        final View deleteButtonView = dialpadWidgetView.findViewById(R.id.deleteButton);
        final View rightButton3View = dialpadWidgetView.findViewById(R.id.nameDialButton3);
        if (dialButtonView.isShown()) {
            dialpadWidgetView.findViewById(R.id.contacts_dialpad_pound).setNextFocusRightId(R.id.dialButton);
        } else {
            dialpadWidgetView.findViewById(R.id.contacts_dialpad_pound).setNextFocusRightId(R.id.nameDialButton2);
        }
        if (deleteButtonView.isEnabled()) {
            dialButtonView.setNextFocusRightId(R.id.menu_item_image);
            rightButton3View.setNextFocusRightId(R.id.menu_item_image);
        } else {
            dialButtonView.setNextFocusRightId(R.id.dialButton);
            rightButton3View.setNextFocusRightId(R.id.nameDialButton3);
        }
    }

    /**
     * Called when button visibility or delete state changes, so the focus links follow the buttons
     * actually available.
     */
    public void updateDialerBtnFocusSequenceForHiCar() {
        if (mIsInHiCarScreen) {
            updateDialerBtnFocusSequenceForHiCarInternal(mFragmentView);
        }
    }

    /**
     * Removes selection, long-press and context-click handling; both action-mode callbacks return
     * false from onCreateActionMode, so no text menu can appear.
     */
    private void disableDigitsMenusForHiCar() {
        mDigits.setTextIsSelectable(false);
        mDigits.setLongClickable(false);
        mDigits.setSelectAllOnFocus(false);
        mDigits.setContextClickable(false);
        mDigits.setCustomInsertionActionModeCallback(new NoMenuActionModeCallBack());
        mDigits.setCustomSelectionActionModeCallback(new NoMenuActionModeCallBack());
    }

    /**
     * onWindowInsetsChange
     */
    public void onWindowInsetsChange() {
        if (mDialerContainer != null) {
            mDialerContainer.onWindowInsetsChange();
        }
    }

    /**
     * Creates the floating button on first use; it can still return null when the fragment view
     * has no fab stub.
     */
    public View getFab() {
        if (mHwFab == null) {
            initFab();
        }
        return mHwFab;
    }

    /**
     * Inflating the stub replaces it in the hierarchy, so this only works while mHwFab is null; a
     * click on the button toggles the dialpad.
     */
    private void initFab() {
        final ViewStub viewStub = mFragmentView.findViewById(R.id.stub_dialpad_fab);
        if (viewStub == null) { return; }
        mHwFab = viewStub.inflate();
        if (mHwFab == null) { return; }
        if (mHwFab instanceof HwFloatingActionButton) {
            mFabAnimationManager.initFabAnimation(mContext, (HwFloatingActionButton) mHwFab, "dial_fab");
        }
        mHwFab.setOnClickListener(view -> startShowOrHideDialpad());
        BaseWindow.Companion.updateFabMargin(mHwFab);
    }

    /**
     * Hiding never forces creation: with no button yet, a hide request returns at once, while a
     * show request creates it through getFab.
     */
    public void setFabState(boolean visible) {
        if (!visible && mHwFab == null) { return; }

        getFab();
        if (mHwFab != null) {
            mHwFab.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Restores what onSaveInstanceState wrote; it must run after init because it writes into
     * mDigits and mShowDialpadLocation. Missing keys fall back to the defaults passed to
     * SafetyBundleHelper.
     */
    void initFormInstanceStateInOnCreateView(Bundle bundle) {
        if (mRcsCust != null) {
            mSaveRotateRcsDigits =
                    SafetyBundleHelper.getSafeString(bundle, RCS_SAVE_ROTATE_RCS_TEXT, "");
            mSaveRotateRcsState =
                    SafetyBundleHelper.getSafeInt(bundle, RCS_SAVE_ROTATE_RCS_STATE, 0);
        }
        mShouldClearDigitsOnStop =
                SafetyBundleHelper.getSafeBoolean(bundle, DIALPAD_CLEARDIGITS, false);

        mDialButtonView.initFromInstanceStateInOnCreateView(bundle);
        final String digitsHeadText =
                SafetyBundleHelper.getSafeString(bundle, DIGITS_HEAD_TEXT_KEY, "");
        final String locationHeadText =
                SafetyBundleHelper.getSafeString(bundle, DIGITS_HEAD_LOCATION_TEXT_KEY, "");
        // Restored digits first clear mCachedNeedShowDigitsHeader, then the text is set with the
        // cursor visible at the end.
        if (!TextUtils.isEmpty(digitsHeadText)) {
            mCachedNeedShowDigitsHeader = false;
            setDigitsText(digitsHeadText);
            mDigits.setCursorVisible(true);
            mDigits.setSelection(mDigits.getText().length());
        }
        if (!TextUtils.isEmpty(locationHeadText)) {
            mShowDialpadLocation.setText(locationHeadText);
        }
        mShouldRebuildVideoCallDisabledDialog =
                SafetyBundleHelper.getSafeBoolean(bundle, NEED_REBUILD_VT_DISABLED_DIALOG, false);
        mShouldRebuildVideoCallSimChooser =
                SafetyBundleHelper.getSafeBoolean(bundle, NEED_REBUILD_VT_SIM_CHOOSER, false);
        mLastVtNum = SafetyBundleHelper.getSafeString(bundle, LAST_VT_NUM, "");
        // Reopens whichever video-call dialogs were showing, using the flags and number just read.
        rebuildVtDialog();
        mDialerContainer.initFormInstanceStateInOnCreateView(bundle);
        mIsDialerPopShow = SafetyBundleHelper.getSafeBoolean(bundle, DIALER_POP_SHOW, false);
        mLastPasteText = SafetyBundleHelper.getSafeString(bundle, LAST_PASTE_TEXT, "");
        // The cached clip defaults to null, which pasteFromClipboard treats as nothing to paste.
        mTextFromClipboard = SafetyBundleHelper.getSafeString(bundle, TEXT_FROM_CLIPBOARD, null);
        mIsQueryClipboard = SafetyBundleHelper.getSafeBoolean(bundle, IS_QUERY_CLIPBOARD, false);
    }

    /**
     * Writes the counterpart of each key read back on restore. Digits are saved through
     * getDigitsText, so the unmasked number is stored whenever mNumForReal is set.
     */
    public void onSaveInstanceState(Bundle state) {
        if (state == null) { return; }
        state.putBoolean(DIALPAD_CLEARDIGITS, mShouldClearDigitsOnStop);
        if (mDigits != null && !TextUtils.isEmpty(getDigitsText())) {
            state.putString(DIGITS_HEAD_TEXT_KEY, getDigitsText());
            if (mRcsCust != null) {
                state.putString(RCS_SAVE_ROTATE_RCS_TEXT, getDigitsText());
                state.putInt(RCS_SAVE_ROTATE_RCS_STATE, mRcsCust.getSaveRotateRcsViewState());
            }
        }
        if (mShowDialpadLocation != null && !TextUtils
                .isEmpty(mShowDialpadLocation.getText())) {
            state.putString(DIGITS_HEAD_LOCATION_TEXT_KEY,
                    mShowDialpadLocation.getText().toString());
        }
        mDialerContainer.onSaveInstanceState(state);
        mDialButtonView.onSaveInstanceState(state);
        // Each dialog flag records whether that dialog is showing now, not merely whether it was
        // created.
        state.putBoolean(
                NEED_REBUILD_VT_SIM_CHOOSER,
                mVtCallSimChooserDialog != null && mVtCallSimChooserDialog.isShowing());
        state.putBoolean(
                NEED_REBUILD_VT_DISABLED_DIALOG,
                mVtCallDisabledHintDialog != null && mVtCallDisabledHintDialog.isShowing());
        state.putString(LAST_VT_NUM, mLastVtNum);
        // The popup is recorded as showing only if it is visible at save time.
        state.putBoolean(DIALER_POP_SHOW, mDialerClipboard != null && mDialerClipboard.isShowing());
        state.putString(LAST_PASTE_TEXT, mLastPasteText);
        state.putString(TEXT_FROM_CLIPBOARD, mTextFromClipboard);
        state.putBoolean(IS_QUERY_CLIPBOARD, mIsQueryClipboard);
    }

    public void setPresenter(DialerPresenter presenter) {
        mDialerPresenter = presenter;
    }

    /**
     * Reports empty when mDigits does not exist yet, so calls before init behave as if nothing was
     * typed. It checks the shown text, not mNumForReal.
     */
    public boolean isDigitsEmpty() {
        boolean isEmpty = true;
        if (mDigits == null) {
            HwLog.w(TAG, false, "isDigitsEmpty, mDigits is null.");
            return isEmpty;
        }
        isEmpty = mDigits.getText().length() == 0;
        return isEmpty;
    }

    /**
     * Check whether the dialpad header is shown or not.
     */
    public boolean isDialpadHeaderShown() {
        return mDigitsContainer != null && mDigitsContainer.isShown();
    }

    private void setIsAnimationInProgress(boolean isAnimationInProgress) {
        mIsAnimationInProgress = isAnimationInProgress;
    }

    protected boolean isAnimationInProgress() {
        return mIsAnimationInProgress;
    }

    public void showDialpad() {
        // Nothing changes while the fragment state is invalid; otherwise the container shows the
        // keypad, told whether digits are empty, and mIsDialpadVisible becomes true.
        if (mFragmentCallBack.isFragmentStateInvalid()) { return; }
        HwLog.i(TAG, "showDialpad");
        mDialerContainer.showDialpad(isDigitsEmpty());
        mIsDialpadVisible = true;
        mFragmentCallBack.adjustNoCallIconPosition();
    }

    public void hideDialpad() {
        if (mFragmentCallBack.isFragmentStateInvalid()) { return; }
        // Hiding also shows the floating button, whose click toggles the dialpad back.
        mDialerContainer.hideDialpad();
        mIsDialpadVisible = false;
        mFragmentCallBack.adjustNoCallIconPosition();
        setFabState(true);
    }

    /**
     * Sets the string value for mDigits.
     *
     * @param text mDigits string value.
     */
    public void setDigitsText(final String text) {
        // The real number goes to mNumForReal and the MdmUtils masked form is shown; the resulting
        // afterTextChanged keeps mNumForReal because shown and masked text then match.
        if (mDigits != null) {
            dotDigitsChangeStartTime();
            mNumForReal = text;
            final String number = MdmUtils.hideNumberForEnterprise(text);
            mDigits.setText(number);
        }
    }

    /**
     * Sets the string value for mDigits.
     *
     * @param text mDigits string value.
     * @param selection the cursor position.
     */
    public void setDigitsText(final String text, int selection) {
        setDigitsText(text, selection, false, false);
    }

    /**
     * Sets the string value for mDigits.
     *
     * @param text mDigits string value.
     * @param selection the cursor position.
     * @param isNeedChangeCursor {@code true} if you need to set the cursor.
     * @param cursorVisible {@code true} Set the cursor visible; otherwise, set the cursor invisible.
     */
    public void setDigitsText(final String text, int selection, boolean isNeedChangeCursor,
            boolean cursorVisible) {
        if (mDigits != null) {
            dotDigitsChangeStartTime();
            mNumForReal = text;
            final String hiddenString = MdmUtils.hideNumberForEnterprise(text);
            mDigits.setText(hiddenString);
            // -1 moves the cursor to the end and a positive value places it there; 0 or any other
            // negative leaves the position setText chose.
            if (selection == -1) {
                mDigits.setSelection(mDigits.getText().length());
            } else if (selection > 0) {
                mDigits.setSelection(selection);
            }
            // Cursor visibility changes only when isNeedChangeCursor is true.
            if (isNeedChangeCursor) {
                mDigits.setCursorVisible(cursorVisible);
            }
        }
    }

    /**
     * Obtains the string of mDigits.
     *
     * @return mDigits string
     */
    public String getDigitsText() {
        // Prefers the unmasked number, then the shown text, and gives "" before init.
        if (!TextUtils.isEmpty(mNumForReal)) { return mNumForReal; }
        if (mDigits == null) {
            HwLog.w(TAG, false, "Failed to getDigitsText due to mDigits is NULL");
            return "";
        }
        return mDigits.getText().toString();
    }

    /**
     * clearDigitsText
     */
    public void clearDigitsText() {
        // Clearing fires afterTextChanged with empty text, which hides the header, resets the
        // query and drops mNumForReal since empty text no longer matches its masked form.
        if (mDigits != null) {
            dotDigitsChangeStartTime();
            mDigits.getText().clear();
        }
        if (mRcsCust != null) { mRcsCust.setRcsQuestNumber(""); }
    }

    /**
     * Shows or hides the dialpad header.
     *
     * @param isShow Shows mDigits if it is set to true; otherwise, hides mDigits.
     * @param needAnimate: need play the animation.
     */
    public synchronized void showDigitsHeader(final boolean isShow, final boolean needAnimate) {
        // Returns early when the field does not exist or the fragment is not added, and again when
        // both the stored flag and the header's real visibility already equal isShow.
        if (mDigits == null || !mFragmentCallBack.isFragmentAdded()) { return; }
        HwLog.i(TAG, "DialerView#showDigitsHeader: "
                + isShow
                + "|"
                + isDigitsHeadShown
                + "|"
                + isDialpadHeaderShown()
                + "|"
                + needAnimate);

        if (isDigitsHeadShown == isShow && isDialpadHeaderShown() == isShow) { return; }
        if (isShow) {
            // A show request off the dialpad tab is only logged; the header is still shown.
            if (!mFragmentCallBack.isCurrentTabDialpad()) {
                HwLog.i(TAG, false, "showHeader, but not dialpad tab.");
            }
            showHeader(true, needAnimate);
            isDigitsHeadShown = true;
            // Showing switches the container to right-button mode 2 and hiding to mode 1; the
            // presenter hears of the change in both cases.
            mDialerContainer.setRightButtonMode(2);
        } else {
            showHeader(false, false);
            isDigitsHeadShown = false;
            // Digits height is recomputed only once the container's first table row exists.
            if (mDialerContainer.mTableRow0 != null) {
                mDialerContainer.changeDialerDigitsHeight();
            }
            mDialerContainer.setRightButtonMode(1);
        }
        mDialerPresenter.onDigitsHeaderShow(isShow);
    }

    /**
     * In split layout the footer guide swaps with the header, so a visible header hides
     * search_guide_fold and the reverse. mDigits follows the header visibility and, when shown,
     * gets the cursor at the end.
     */
    public void showHeaderWithoutAnimation(boolean isShow) {
        if (mDigitsContainer != null) {
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                if (mDialerFrameView != null) {
                    View dialpadFooterView = mDialerFrameView.findViewById(R.id.search_guide_fold);
                    if (dialpadFooterView != null) {
                        dialpadFooterView.setVisibility(isShow ? View.GONE : View.VISIBLE);
                    }
                }
            }
            mDigitsContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            HwLog.w(TAG, false, "showHeaderWithoutAnimation, mDigitsContainer is null.");
        }

        mDigits.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            mDigits.setSelection(mDigits.getText().length());
        }
    }

    /**
     * Shows or hides the digits header, without animation when it can't or shouldn't be played.
     */
    public void showHeader(boolean isShow, boolean needAnimate) {
        HwLog.i(TAG, false,
                "showHeader isShow:"
                        + isShow
                        + " mIsLandscape:"
                        + mIsLandscape
                        + " canAnimatePlay:"
                        + mFragmentCallBack.canAnimatePlay()
                        + " needAnimate:"
                        + needAnimate);
        // Visibility is applied here only in split layout, when animations cannot play or when
        // none is requested; the smart-search update receives needAnimate in every case and the
        // action bar follows isShow.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)
                || !mFragmentCallBack.canAnimatePlay()
                || !needAnimate) {
            showHeaderWithoutAnimation(isShow);
        }
        mFragmentCallBack.updateSmartSearchOnShowHeader(isShow, needAnimate);
        mDialerContainer.setActionBarViewVisibility(isShow);
    }

    public void setDigitsVisible(boolean flag, boolean animate) {
        setDigitsVisible(flag, animate, false);
    }

    /**
     * Without a title bar or with the dialpad requested, the container is adjusted and the dialpad
     * shown at once with the chooser; otherwise the dialpad is hidden.
     */
    public void showOrHidePad(boolean noTitleBar) {
        if (noTitleBar || mShouldShowDialpad) {
            mDialerContainer.adjustDialerContainer(true);
            setDigitsVisible(true, false, true);
            mDialerContainer.showDialpadChooser();
        } else {
            hideDialpad();
        }
    }

    /**
     * Central show/hide path. Calls are refused while an animation runs. mShouldShowDialpad
     * changes first and is restored if the container reports a running animation, so a dropped
     * request leaves no trace.
     */
    private void setDigitsVisible(boolean flag, boolean animate, boolean notitleBar) {
        HwLog.i(TAG, false,
                "setDigitsVisible, flag:"
                        + flag
                        + " animate:"
                        + animate
                        + " asyncResetCallLogListView:"
                        + notitleBar);
        if (mDialerContainer == null) {
            HwLog.w(TAG, false, "setDigitsVisible, mDialerContainer is null.");
            return;
        }
        if (isAnimationInProgress()) {
            HwLog.i(TAG, false, "setDigitsVisible, animation in progress.");
            return;
        }

        boolean dialpadLastState = mShouldShowDialpad;
        mShouldShowDialpad = flag;
        // Animated path: the shared listener flips mIsAnimationInProgress and settles the final
        // state in onAnimationEnd. The start height is the dialer height with fab and dialpad both
        // shown.
        if (animate && mDialerContainerView != null) {
            if (mDialerContainer.isAnimateRun()) {
                mShouldShowDialpad = dialpadLastState;
                HwLog.i(TAG, false, "setDigitsVisible, the dial pad animation is running.");
                return;
            }
            AnimatorSet dialpadAnimation = new AnimatorSet();
            dialpadAnimation.addListener(mDialpadAnimatorListener);
            int animStart = getDialerHeight(true, true);
            if (!mShouldShowDialpad) {
                // A hide animation starts only when the dialpad is visible and a floating button
                // exists; otherwise only mShouldShowDialpad changes.
                if (mIsDialpadVisible && getFab() != null) {
                    setFabState(true);
                    // 1: hide animation
                    mDialerContainer.startAnimation(dialpadAnimation, animStart, 1);
                }
            } else {
                // Showing makes the dialpad visible immediately and then animates it in; the
                // mIsInHiCarScreen mode skips the animation.
                showDialpad();
                if (!HiCarUtils.isInHiCarScreen(mContext)) {
                    // 0: show animation
                    mDialerContainer.startAnimation(dialpadAnimation, animStart, 0);
                }
            }
        } else {
            // Non-animated path: any pending container animation is reset, the fab is set opposite
            // to the dialpad, the state is applied and the presenter is told immediately.
            mDialerContainer.resetDialPadAnim();
            setFabState(!mShouldShowDialpad);
            showOrHideDialpad();
            mDialerPresenter.onDialerStateChange(notitleBar);
            mDialerPresenter.onDialPadStateChange(mShouldShowDialpad);
        }
    }

    /**
     * Showing is skipped when already visible; hiding always runs hideDialpad, which also shows
     * the fab.
     */
    private void showOrHideDialpad() {
        if (mShouldShowDialpad) {
            if (mIsDialpadVisible) { return; }
            showDialpad();
        } else {
            hideDialpad();
        }
    }

    /**
     * Adds the digits header to the dialpad frame and updates the animation translate height.
     *
     * @param observer : rootView.
     * @param view : fragmentView.
     */
    public void addHeader(View observer, View view) {
        // Puts the shared header into the split or the normal frame, hidden, and records the
        // translate height. Example: a 100 px header and a 30 px status bar give mMarginTop 130.
        if (observer == null || view == null) {
            HwLog.e(TAG, "rootView or fragmentView is null.");
            return;
        }
        if (mDigitsContainer != null) {
            int headerHeight;
            // Inward-fold devices use their own header height resource.
            if (FoldDeviceUtils.isVerticalInwardFoldState()) {
                headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height_inward);
            } else {
                headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
            }
            FrameLayout container;
            // Split layout hosts the header in the dial view frame with a list-card background
            // and, on tablets, a height reduced by getDigitsHeightInPad.
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                container = view.findViewById(R.id.dialView_frame_content);
                mDigitsContainer.setBackgroundColor(
                        mContext.getResources().getColor(R.color.magic_listcard_bg));
                headerHeight = getDigitsHeightInPad(headerHeight);
            } else {
                container = view.findViewById(R.id.dialpad_frame_content);
            }
            final ViewGroup.LayoutParams headerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
            if (container != null) {
                container.addView(mDigitsContainer, headerLayoutParams);
            }
            // Header and digits start hidden; showDigitsHeader reveals them when the first
            // character arrives.
            mDigitsContainer.setVisibility(View.GONE);
            mDigits.setVisibility(View.GONE);
            // The status-bar margin and dialpad head margins are not applied in the
            // mIsInHiCarScreen mode.
            if (!mIsInHiCarScreen) {
                refreshHeaderMargin();
                setDialPadHeadParams(observer);
            }
            mDialerContainer.initViewsInAddHeader();
            if (AppSplitScreenUtils.isFreedomWindowMode(mFragment)) {
                setLocationMessageMargin();
            }
        }
        // mMarginTop uses the raw resource height, not the tablet-reduced split height computed
        // above.
        int headerHeightRaw = 0;
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            headerHeightRaw =
                    mResource.getDimensionPixelSize(R.dimen.contact_dialpad_header_height_inward);
        } else {
            headerHeightRaw =
                    mResource.getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "showHeader headerHeight:" + headerHeightRaw);
        }
        mMarginTop = headerHeightRaw + ImmersionUtils.getStatusBarHeight(mFragment);
        mFragmentCallBack.setAnimationTranslateHeight(mMarginTop);
    }

    /**
     * Applies only when calcIfNeedSplitScreen is true: dialpad_head gets the status bar height as
     * top margin, or 0 in pad PC mode, and only if its params are FrameLayout params.
     */
    private void setDialPadHeadParams(View rootView) {
        if (!CommonUtilMethods.calcIfNeedSplitScreen(mContext)) { return; }
        final int statusBarHeight = ContactDpiAdapter.getStatusBarHeight(mContext);
        ViewGroup dialpadHead = rootView.findViewById(R.id.dialpad_head);
        if (dialpadHead != null) {
            ViewGroup.LayoutParams layoutParams = dialpadHead.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                boolean isInPadPcMode = CommonUtilMethods.isInPadPcMode(
                        mContext);
                params.setMargins(0, isInPadPcMode ? 0 : statusBarHeight, 0, 0);
                dialpadHead.setLayoutParams(params);
            }
        }
    }

    /**
     * Updates the digits layout for the split or normal mode.
     */
    public void updateDialPadHeadParams(View observer) {
        // Makes the digits row fill its parent's height, then puts the location line below the
        // digits in split mode, or at the bottom with the digits above it otherwise.
        if (observer == null || mFragment == null || HiCarUtils.isInHiCarScreen(mFragment.getActivity())) {
            return;
        }
        if (mDigitsRelativeLayout != null) {
            ViewGroup.LayoutParams layoutParams = mDigitsRelativeLayout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mDigitsRelativeLayout.setLayoutParams(params);
            }
            if (CommonUtilMethods.isSplit(mFragment.getActivity())) {
                switchToCustomLayout();
            } else {
                restoreOriginalLayout();
            }
        }
    }

    /**
     * Anchors the digits to the top and pushes the location line down by the larger of the digits
     * view height and its text size; before layout, height 0 with 48 px text gives a 48 px margin.
     */
    private void switchToCustomLayout() {
        if (mDigits == null || mShowDialpadLocation == null) { return; }
        ViewGroup.LayoutParams layoutParams = mDigits.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mDigits.setLayoutParams(params);
        }
        mDigits.requestLayout();
        ViewGroup.LayoutParams locationLayoutParams = mShowDialpadLocation.getLayoutParams();
        if (locationLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationLayoutParams;
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.removeRule(RelativeLayout.ALIGN_BASELINE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            int digitsHeight = mDigits.getHeight();
            int digitsText = (int)mDigits.getTextSize();
            params.topMargin = Math.max(digitsHeight,digitsText);
            mShowDialpadLocation.setLayoutParams(params);
            mShowDialpadLocation.requestLayout();
        }
    }

    /**
     * Reverses switchToCustomLayout: the digits sit above num_location again, and the location
     * line returns to the bottom, vertically centred with no top margin.
     */
    private void restoreOriginalLayout() {
        if (mDigits == null || mShowDialpadLocation == null) { return; }
        ViewGroup.LayoutParams layoutParams = mDigits.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ABOVE, R.id.num_location);
            mDigits.setLayoutParams(params);
        }
        mDigits.requestLayout();
        ViewGroup.LayoutParams locationLayoutParams = mShowDialpadLocation.getLayoutParams();
        if (locationLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationLayoutParams;
            params.topMargin = 0;
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mShowDialpadLocation.setLayoutParams(params);
        }
    }

    /**
     * Get mDigits and mShowDialpadLocation layout's height.
     */
    public int getDigitsLayoutHeight() {
        // Sum of the two current heights; 0 before init and before the first layout pass.
        if (mDigits == null || mShowDialpadLocation == null) { return 0; }

        int mDigitsHeight = mDigits.getHeight();
        int mShowDialpadLocationHeight = mShowDialpadLocation.getHeight();
        return mDigitsHeight + mShowDialpadLocationHeight;
    }

    /**
     * Get is split screen.
     */
    public boolean isSplit() {
        if (mFragment != null) {
            return CommonUtilMethods.isSplit(mFragment.getActivity());
        }
        return false;
    }

    /**
     * Adjust header height.
     */
    public void adjustHeaderHeight() {
        // Split layouts keep the height set in addHeader. HiCar leaves the status bar out of
        // mMarginTop.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) { return; }
        // Runs only while the fragment is added, since the posted call from the attach listener
        // can arrive later.
        if (mFragment.isAdded()) {
            int headerHeight;
            if (FoldDeviceUtils.isVerticalInwardFoldState()) {
                headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height_inward);
            } else {
                headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
            }
            // Example on a tablet at normal dpi, with both status bar heights at 30 px: a 120 px
            // header becomes 90 px, and mMarginTop is 90 + 30 = 120 outside HiCar.
            if(mDigitsContainer != null){
                ViewGroup.LayoutParams digitsLayoutParams = mDigitsContainer.getLayoutParams();
                headerHeight = getDigitsHeightInPad(headerHeight);
                digitsLayoutParams.height = headerHeight;
                mDigitsContainer.setLayoutParams(digitsLayoutParams);
            }
            if (!HiCarUtils.isInHiCarScreen(mFragment.getActivity())) {
                mMarginTop = headerHeight + ImmersionUtils.getStatusBarHeight(mFragment);
            } else {
                mMarginTop = headerHeight;
            }
            mFragmentCallBack.setAnimationTranslateHeight(mMarginTop);
            mFragmentCallBack.setSmartSearchViewMarginTop(mMarginTop);
            // The smart-search view is refreshed without animation and told whether digits are
            // present.
            mFragmentCallBack.updateSmartSearchOnShowHeader(!TextUtils.isEmpty(mDigits.getText()), false);
        }
    }

    /**
     * Sets the animation information for the dial pad header.
     *
     * @param alpha The alpha to be set.
     * @param translationY The Y coordinate value of translation.
     */
    public void setDigitsAniInfo(float alpha, float translationY) {
        if (mDigitsContainer == null) {
            HwLog.w(TAG, false, "setDigitsAniInfo mDigitsContainer is null");
            return;
        }
        mDigitsContainer.setAlpha(alpha);
        mDigitsContainer.setTranslationY(translationY);
    }

    /**
     * Entry point for the fab and search button. Split layout hands over to the presenter;
     * otherwise it toggles from mIsDialpadVisible with animation and reports which direction was
     * taken.
     */
    public void startShowOrHideDialpad() {
        if (isAnimationInProgress() || mDialerContainer == null) { return; }
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            mDialerPresenter.showSplitDialpad();
        } else {
            boolean flag = isDialpadVisible();
            setDigitsVisible(!flag, true, false);
            // The report carries whether the inward-fold state is active as 1 or 0, e.g.
            // {IS_VERTICAL_INWARD_FOLD_STATE:1}.
            String rcode = String.format(Locale.ROOT, "{IS_VERTICAL_INWARD_FOLD_STATE:%d}",
                    FoldDeviceUtils.isVerticalInwardFoldState() ? 1 : 0);
            if (flag) {
                DialPadUsageReport.sendReports(mContext.getResources().getInteger(
                                R.integer.ID_CALLLOG_PRESS_DIALPAD_BUTTON), rcode, mContext);
            } else {
                // Opening the dialpad schedules a paste-popup check, because checkNeedShowPop only
                // offers the popup while the dialpad is visible.
                sendMessageCheckNeedShowPop();
                DialPadUsageReport.sendReports(mContext.getResources().getInteger(
                                R.integer.ID_DIAL_PRESS_DIALPAD_BUTTON), rcode, mContext);
            }
        }
    }

    /**
     * Hides the dialpad on inward fold devices, or shows the fab when the dialpad is hidden.
     */
    public void startShowOrHideDialpadInward() {
        if (isAnimationInProgress() || mDialerContainer == null) {
            HwLog.w(TAG, false, "startShowOrHideDialpadInward mDigitsContainer is null");
            return;
        }
        if (isDialpadVisible()) {
            setDigitsVisibleInward(false, false);
        } else {
            setFabState(true);
            mHwFab.setAlpha(1.0f);
        }
    }

    public void updateAdditionalButtons() {
        if (mDialerContainer != null) {
            mDialerContainer.updateAdditionalButtonsRow();
        }
    }

    /**
     * Always animated and with no show branch: a true flag only records the request, while false
     * starts the hide animation when a floating button exists.
     */
    private void setDigitsVisibleInward(boolean flag, boolean notitleBar) {
        HwLog.i(TAG, false,
                "setDigitsVisibleInward, flag:" + flag + " asyncResetCallLogListView:" + notitleBar);
        if (mDialerContainer == null) {
            HwLog.w(TAG, false, "setDigitsVisibleInward, mDialerContainer is null.");
            return;
        }
        if (isAnimationInProgress()) {
            HwLog.i(TAG, false, "setDigitsVisibleInward, animation in progress.");
            return;
        }

        boolean dialpadLastState = mShouldShowDialpad;
        mShouldShowDialpad = flag;
        if (mDialerContainerView != null) {
            if (mDialerContainer.isAnimateRun()) {
                mShouldShowDialpad = dialpadLastState;
                HwLog.i(TAG, false, "setDigitsVisible, the dial pad animation is running.");
                return;
            }
            AnimatorSet dialpadAnimation = new AnimatorSet();
            dialpadAnimation.addListener(mDialpadAnimatorListener);
            int animStart = getDialerHeight(true, true);
            if (!mShouldShowDialpad) {
                if (getFab() != null) {
                    setFabState(true);
                    // 1: hide animation
                    mDialerContainer.startAnimation(dialpadAnimation, animStart, 1);
                }
            }
        }
    }

    /**
     * Every click first dismisses the paste popup, then dispatches by view id.
     */
    @Override
    public void onClick(View view) {
        popDismiss();
        int resId = view.getId();
        if (resId == R.id.searchButton) {
            startShowOrHideDialpad();
        } else if (resId == R.id.new_contact) {
            // Same new-contact guard as choice item id 0, released by MESSAGE_TYPE_NEW_CONTACT
            // after 500 ms.
            if (mHasClickedNewContact) { return; }
            mHasClickedNewContact = true;
            mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_NEW_CONTACT,
                    NEW_CONTACT_CLICK_INTERVAL_MS);
            addNewContact();
            DialPadUsageReport.reportNewContact(mContext);
        } else if (resId == R.id.add_exist_contact) {
            addExistContact();
            DialPadUsageReport.report(mContext.getResources().getInteger(
                            R.integer.ID_DIALPAD_ADD_EXISTS_CONTACTS), mContext);
        } else if (resId == R.id.send_sms) {
            sendSmsMessage(getDigitsText());
            DialPadUsageReport.report(mContext.getResources().getInteger(
                            R.integer.ID_SEND_MSG_DIALPAD), mContext);
        } else if (resId == R.id.video_call_button) {
            // Shares mLastVtClickTime with choice item id 4, so the button and the item obey one
            // debounce.
            long now = SystemClock.uptimeMillis();
            if (now - mLastVtClickTime < CLICK_VT_BUTTON_DURATION_MS) { return; }
            mLastVtClickTime = now;
            dialVideoCall();
            DialPadUsageReport.report(mContext.getResources().getInteger(
                            R.integer.ID_DIALPAD_CLICK_VIDIO_CALL_BUTTON), mContext);
        } else if (resId == R.id.overflow_menu) {
            // The fragment builds the overflow menu from whether delete is enabled and whether the
            // dialpad is requested.
            mFragmentCallBack.performOverflowMenu(mDialerContainer.mEnableDelete, mShouldShowDialpad);
            HwLog.e(TAG, "there is no matching event");
        } else {
            HwLog.e(TAG, "there is no matching event");
        }
    }

    /**
     * Installed on the digits row only in split layout; it consumes every event and moves the
     * cursor when the finger lifts.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consume = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickDigitsLayout(event.getRawX());
        }
        return consume;
    }

    /**
     * A raw x past half the header width puts the cursor at the end, otherwise at the start; with
     * a 1000 px header a tap at 620 lands after the last digit.
     */
    private void clickDigitsLayout(float x) {
        if (isDigitsEmpty() || mDigitsContainer == null) { return; }
        mDigits.requestFocus();
        mDigits.setCursorVisible(true);
        isCursorPositionFirst = false;
        float movePosition = x > (mDigitsContainer.getWidth() / 2f) ? mDigits.getText().toString().length() : 0;
        mDigits.setSelection((int) movePosition);
    }

    /**
     * Works only while the container allows dialpad clicks. Delete clears everything before the
     * cursor, 1 with empty digits goes to the presenter, 0 types '+', * and # try the pause ','
     * and wait ';' characters, and 2 to 9 start speed dial when empty. False leaves the press
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (!isCanClickDialpad()) { return false; }
        int resId = view.getId();
        if (resId == R.id.deleteButton) {
            dotDigitsChangeStartTime();
            clearDigitsTextOnCursorBefore();
            doLongClickDelete();
            return true;
        } else if (resId == R.id.contacts_dialpad_one || resId == R.id.contacts_dialpad_one_layout) {
            // With digits typed, a long press on 1 is left unconsumed.
            if (isDigitsEmpty()) {
                mDialerPresenter.doLongClickNumberOne();
                return true;
            }
            return false;
        } else if (resId == R.id.contacts_dialpad_zero || resId == R.id.contacts_dialpad_zero_layout) {
            mDialerContainer.keyPressed(KeyEvent.KEYCODE_PLUS);
            return true;
        } else if (resId == R.id.contacts_dialpad_star || resId == R.id.contacts_dialpad_star_layout) {
            // The star key tries ',' and the pound key ';'; checkAndSendKeyPress falls back to the
            // plain key when the character is not allowed.
            checkAndSendKeyPress(KeyEvent.KEYCODE_COMMA);
            return true;
        } else if (resId == R.id.contacts_dialpad_pound || resId == R.id.contacts_dialpad_pound_layout) {
            checkAndSendKeyPress(KeyEvent.KEYCODE_SEMICOLON);
            return true;
        } else if (resId == R.id.contacts_dialpad_two || resId == R.id.contacts_dialpad_two_layout) {
            return doLongClickNumber(2);
        } else if (resId == R.id.contacts_dialpad_three || resId == R.id.contacts_dialpad_three_layout) {
            return doLongClickNumber(3);
        } else if (resId == R.id.contacts_dialpad_four || resId == R.id.contacts_dialpad_four_layout) {
            return doLongClickNumber(4);
        } else if (resId == R.id.contacts_dialpad_five || resId == R.id.contacts_dialpad_five_layout) {
            return doLongClickNumber(5);
        } else if (resId == R.id.contacts_dialpad_six || resId == R.id.contacts_dialpad_six_layout) {
            return doLongClickNumber(6);
        } else if (resId == R.id.contacts_dialpad_seven || resId == R.id.contacts_dialpad_seven_layout) {
            return doLongClickNumber(7);
        } else if (resId == R.id.contacts_dialpad_eight || resId == R.id.contacts_dialpad_eight_layout) {
            return doLongClickNumber(8);
        } else if (resId == R.id.contacts_dialpad_nine || resId == R.id.contacts_dialpad_nine_layout) {
            return doLongClickNumber(9);
        }
        HwLog.d(TAG, false, "onLongClick: do nothing");
        return false;
    }

    /**
     * After the long-press clear, remaining text (from after the cursor) keeps the header shown
     * and afterTextChanged is rerun; an empty field hides the top row and header instead.
     */
    private void doLongClickDelete() {
        if ((mDigits != null) && (mDigits.getText().length() != 0)) {
            showDigitsHeader(true, false);
            afterTextChanged(mDigits.getText());
        } else {
            mDialerContainer.setTableTopRowVisibility(View.GONE, false);
            showDigitsHeader(false, false);
        }
    }

    /**
     * Speed dial applies only to an empty field outside the mIsInHiCarScreen mode; a long press on
     * 5 then asks the presenter for speed-dial entry 5.
     */
    private boolean doLongClickNumber(int index) {
        if (isDigitsEmpty() && !mIsInHiCarScreen) {
            mDialerPresenter.checkForSpeedDialAndInitiateCall(index);
            return true;
        } else {
            return false;
        }
    }

    public void onLayoutChanged() {
        if (mDialerContainer != null) {
            mDialerContainer.onLayoutChanged();
        }
    }

    /**
     * Deletes all the input before the cursor.
     */
    public void clearDigitsTextOnCursorBefore() {
        // Deletes one character at a time through the container until the cursor reaches 0, so
        // text after the cursor survives; "12345" with the cursor after "3" leaves "45".
        if (mDigits != null) {
            int textLength = mDigits.length();
            // With the cursor at the very end everything is removed, so the cursor is hidden
            // first.
            if (textLength == mDigits.getSelectionStart()
                    && textLength == mDigits.getSelectionEnd()) {
                mDigits.setCursorVisible(false);
            }
            int cursorPosition = mDigits.getSelectionStart();
            // If the container refuses a delete, the whole text is cleared and the loop ends, so
            // it cannot spin on an unchanged cursor.
            while (cursorPosition > 0) {
                if (mDialerContainer.keyLongPressedDelete(KeyEvent.KEYCODE_DEL)) {
                    cursorPosition = mDigits.getSelectionStart();
                } else {
                    mDigits.getText().clear();
                    return;
                }
            }
        }
    }

    /**
     * Whether the dialpad is currently shown.
     */
    public boolean isDialpadVisible() {
        return mIsDialpadVisible;
    }

    public void prepareOptionsMenu(Menu menu) {
        mDialerContainer.prepareOptionsMenu(menu);
    }

    /**
     * Only the greeting item is handled: it opens the greetings content URI in this package with
     * the container's phone account id, and a missing handler shows a toast.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) { return false; }
        if (item.getItemId() == R.id.menu_greeting) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Greetings.CONTENT_URI);
            intent.putExtra("phone_account_id",
                            mDialerContainer.getPhoneAccountId());
            intent.setPackage(mContext.getPackageName());
            ActivityStartHelper.startActivityWithToast(mContext, intent,
                    R.string.quickcontact_missing_app_Toast);
            return true;
        }
        return false;
    }

    /**
     * Paste is hidden in split screen on phones and enabled only when the cached clip, filtered by
     * the customization when it asks, is numeric. The clip comes from the last queryPrimaryClip,
     * not a live read.
     */
    void setupMenuItems(Menu menu) {
        if (menu == null) { return; }
        MenuItem pasteItem = menu.findItem(R.id.menu_paste);
        if (pasteItem != null) {
            pasteItem.setTitle(android.R.string.paste);
            CommonUtilMethods.setMenuItemContentDescription(mContext, pasteItem);
            String showText = mTextFromClipboard;
            boolean isCust = mCustDialpadFragment != null && mCustDialpadFragment.isFilterText();
            if (isCust) { showText = mCustDialpadFragment.getShowText(showText); }
            final boolean isDialtertVisible = Constants.IS_TABLET
                || !AppSplitScreenUtils.isInSplitScreenMode(mFragment.getActivity());
            pasteItem.setVisible(isDialtertVisible);
            boolean numeric = PhoneNumberHelper.isNumeric(showText);
            HwLog.i(TAG, false, "setupMenuItems: isNumeric: " + numeric);
            pasteItem.setEnabled(numeric);
        }
    }

    /**
     * Pastes the cached clip after trimBlankAndSplitChars; nothing happens while no clip has been
     * read.
     */
    private void pasteFromClipboard() {
        final String clipString = mTextFromClipboard;
        if (clipString != null) {
            final String pasteString = PhoneNumberHelper.trimBlankAndSplitChars(clipString);
            updateDialString(pasteString);
        }
    }

    /**
     * Uses only the first item's text; an item without text gives null.
     */
    private String getPrimaryClip(ClipData clip) {
        if (clip == null) {
            HwLog.w(TAG, false, "clip is null");
            return null;
        }
        ClipData.Item item = clip.getItemAt(0);
        if (item == null) { return null; }
        CharSequence sb = item.getText();
        return sb != null ? sb.toString() : null;
    }

    /**
     * Update the digital search edittext by add string.
     */
    private void updateDialString(String newDigits) {
        int selectionStart;
        int selectionEnd;

        int anchor = mDigits.getSelectionStart();
        int offset = mDigits.getSelectionEnd();
        // A reversed selection, where the anchor lies after the cursor end, is normalised so start
        // is the lower index.
        if (anchor <= offset) {
            selectionStart = anchor;
            selectionEnd = offset;
        } else {
            selectionEnd = anchor;
            selectionStart = offset;
        }
        Editable digits = mDigits.getText();
        if (selectionStart != -1) {
            // A partial selection is replaced and the cursor set one past its start: selecting
            // "34" in "12345" and pasting "9" gives "1295" with the cursor after "9". An empty or
            // whole-text selection puts the cursor at the end.
            if (selectionStart != selectionEnd
                    && (selectionStart != 0 || selectionEnd != digits.length())) {
                digits.replace(selectionStart, selectionEnd, newDigits);
                mDigits.setSelection(selectionStart + 1);
            } else {
                digits.replace(selectionStart, selectionEnd, newDigits);
                mDigits.setSelection(mDigits.getText().length());
            }
        } else {
            // With no cursor, the text is appended at the end.
            int i = mDigits.length();
            digits.replace(i, i, newDigits);
        }
    }

    /**
     * Clears the field first, so the clip replaces everything instead of being inserted at the
     * cursor. Outside the inward-fold state the dialpad is then shown without animation and the
     * fab hidden.
     */
    public void doPasteFromClipboard() {
        dotDigitsChangeStartTime();
        mDigits.setText(null);
        pasteFromClipboard();
        if (!FoldDeviceUtils.isVerticalInwardFoldState()) {
            mDialerContainer.resetDialPadAnim();
            setFabState(false);
            if (!mShouldShowDialpad) {
                mShouldShowDialpad = true;
                showDialpad();
            }
        }
        DialPadUsageReport.report(mContext.getResources().getInteger(R.integer.ID_DIAL_PASTE),
                mContext);
    }

    public void setOnDialButtonClickListener(View.OnClickListener primaryBtnListener,
                                             View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
        mDialButtonView.setOnDialButtonClickListener(primaryBtnListener, leftBtnListener, rightBtnListener);
    }

    /**
     * Decides whether a long-pressed * or # types ',' or ';' or falls back to the plain key. An
     * empty field or a cursor at position 0 gives the plain key; otherwise ',' is always sent and
     * ';' only where showWait allows; with no cursor the check is made at the end of the text.
     */
    private void checkAndSendKeyPress(int keyCode) {
        String curNumber = null;
        int start;
        int end;

        if (isDigitsEmpty()) {
            sendKeyPress(false, keyCode);
        } else {
            curNumber = mDigits.getText().toString();
            start = mDigits.getSelectionStart();
            end = mDigits.getSelectionEnd();
            // start and end are swapped when needed, so start is the lower bound that showWait
            // expects.
            if (start != -1) {
                if (start > end) {
                    int temp = end;
                    end = start;
                    start = temp;
                }
                if (start != 0) {
                    if (keyCode == KeyEvent.KEYCODE_COMMA) {
                        sendKeyPress(true, keyCode);
                    } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
                        sendKeyPress(showWait(start, end, curNumber), keyCode);
                    }
                } else {
                    sendKeyPress(false, keyCode);
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_COMMA) {
                    sendKeyPress(true, keyCode);
                } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
                    end = curNumber.length();
                    sendKeyPress(showWait(end, end, curNumber), keyCode);
                }
            }
        }
    }

    protected void callDialButtonPressed(int buttonid) {
        mDialerPresenter.dialButtonPressed(buttonid, false, false);
    }

    /**
     * Stamps the start of the change for the latency log and asks the container to vibrate with
     * argument 2.
     */
    public void onDialButtonPressed() {
        dotDigitsChangeStartTime();
        mDialerContainer.playVibrate(2);
    }

    /**
     * Sends the given key code, or falls back to '*' for a comma and '#' for a semicolon.
     */
    private void sendKeyPress(boolean isSendOriginalKey, int keyCode) {
        if (isSendOriginalKey) {
            mDialerContainer.keyPressed(keyCode);
        } else {
            if (keyCode == KeyEvent.KEYCODE_COMMA) {
                mDialerContainer.keyPressed(KeyEvent.KEYCODE_STAR);
            } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
                mDialerContainer.keyPressed(KeyEvent.KEYCODE_POUND);
            }
        }
    }

    /**
     * Allows ';' unless it would follow another ';' or, for a plain cursor, precede one. Needs
     * start of at least 1, which both callers ensure. "12;3" with the cursor at 3 gives false;
     * "123" with the cursor at 3 gives true.
     */
    private static boolean showWait(int start, int end, String digits) {
        boolean isShow;
        if (start == end) {
            if (start > digits.length()) {
                isShow = false;
            } else if (digits.charAt(start - 1) == ';') {
                isShow = false;
            } else if (digits.length() > start) {
                isShow = !(digits.charAt(start) == ';') ;
            } else {
                isShow = true;
            }
        } else {
            if (start > digits.length() || end > digits.length()) {
                isShow = false;
            } else {
                isShow = !(digits.charAt(start - 1) == ';');
            }
        }
        return isShow;
    }

    /**
     * Feeds a synthetic key-down to the field so the key listener inserts at the cursor, then
     * hides the cursor if it sits at the end with no selection; it stays only while editing
     * mid-text. Always handled once mDigits exists.
     */
    @Override
    public boolean onKeyPressed(int keyCode) {
        if (mDigits == null) {
            HwLog.i(TAG, "mDigits == null");
            return false;
        }
        mDigits.setCursorVisible(true);
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        mDigits.onKeyDown(keyCode, event);
        if (mDigits.isCursorVisible()) {
            int length = mDigits.length();
            if (length == mDigits.getSelectionStart()
                    && length == mDigits.getSelectionEnd()) {
                mDigits.setCursorVisible(false);
            }
        }
        return true;
    }

    /**
     * Hardware key events on mDigits go straight to the presenter.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return mDialerPresenter.onKey(mDigits, keyCode, event);
    }

    /**
     * Set by a new-contact click and cleared by MESSAGE_TYPE_NEW_CONTACT 500 ms later; while set,
     * further new-contact clicks are ignored.
     */
    private boolean mHasClickedNewContact;
    /**
     * Restored popup state; checkNeedShowPop shows the popup once for a numeric clip and then
     * clears this.
     */
    private boolean mIsDialerPopShow;
    private boolean mHasLastCalledNumber = false;
    private ShowErrorDiallogUtils mShowErrorDiallogUtils;
    private Handler mHandler;
    private ContentObserver mNavigationContentObserver;
    /**
     * Reruns the current query and location lookup when the search_yellowpage_control setting
     * changes, but only if digits produced a query; registered only when that feature is enabled.
     */
    private final ContentObserver mSearchYellowPageControlContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (uri == null) {
                return;
            }
            HwLog.i(TAG, "ContentObserver onChange isSelfChange = " + selfChange);
            if (mFragmentCallBack != null && !TextUtils.isEmpty(mQueryString)) {
                mFragmentCallBack.onQueryStringChanged(mQueryString);
                if (mDigits != null && !TextUtils.isEmpty(mDigits.getText())
                && mDigits instanceof DigitsEditText) {
                    final DigitsEditText digits = (DigitsEditText) mDigits;
                    digits.adjustFontSize();
                }
                if (mDialerPresenter != null) {
                    mDialerPresenter.updateNumberLocation(mQueryString);
                }
            }
        }
    };
    /**
     * True when the last clipboard query was skipped or found no clip; checkPrimaryClipboard then
     * queries again instead of only rechecking the popup.
     */
    private boolean mIsQueryClipboard;
    private ClipboardManager mClipboard;
    private ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener;
    /**
     * Default shared preferences, opened in onCreate; checkNeedShowPop and showPop read and write
     * it, so they depend on onCreate having run.
     */
    private SharedPreferences mSp;
    /**
     * Text of the last clip offered or already seen; an equal clip is not offered again by the
     * visible-dialpad branch.
     */
    private String mLastPasteText;
    /**
     * False when the current numeric clip's SHA-256 digest equals the stored one, meaning it was
     * offered before, possibly in an earlier session.
     */
    private boolean mIsPasteTextChanged = true;
    private String mTextFromClipboard = null;
    /**
     * Keeps the popup placed when the dialpad container relayouts; added in showPop and removed
     * when the popup is dismissed.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener;
    /**
     * Shared by all dialpad show and hide animations in both setDigitsVisible variants.
     */
    private Animator.AnimatorListener mDialpadAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "mDialpadAnimationDownListener onAnimationStart");
            }
            // The flag is set at start so new requests are refused; the presenter learns the
            // dialer height and target state at the start, not the end.
            setIsAnimationInProgress(true);
            mDialerPresenter.onDialerStateChange(getDialerHeight(false));
            mDialerPresenter.onDialPadStateChange(mShouldShowDialpad);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "mDialpadAnimationDownListener onAnimationEnd mIsDialpadVisible :: "
                        + mShouldShowDialpad);
            }
            // The in-progress flag is cleared first. In split layout the end callback then
            // returns before touching any other state.
            setIsAnimationInProgress(false);
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) { return; }
            if (mShouldShowDialpad) {
                showDialpad();
            } else {
                hideDialpad();
            }
            setFabState(!mShouldShowDialpad);
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    /**
     * Registers the carrier-config listener, the clear-digits local broadcast, the optional
     * yellow-page observer and the clipboard listener, each removed in onDestroy; shared
     * preferences are opened only once.
     */
    public void onCreate() {
        mDialButtonView.onCreate();
        ImsCarrierConfigChangeReceiver.addCarrierConfigChangeListener(this);
        mIsFirstVideoCallObserverMsg = true;
        if (mSp == null) {
            mSp = SharePreferenceUtil.getDefaultSpDe(mContext);
        }
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mLocalBroadcastReceiver, new IntentFilter(ACTION_CLEAR_DIALPAD_DIGITS));
        registerSearchYellowPageControlSettingContentObserver(mContext);
        registerClipChangedListener();
    }

    /**
     * Listens on the application-context clipboard service; each change leads to a background
     * query through the weakly held listener.
     */
    private void registerClipChangedListener() {
        Object service = mContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (service instanceof ClipboardManager) {
            mClipboard = (ClipboardManager) service;
            mClipChangedListener = new PrimaryClipChangedListener(this);
            mClipboard.addPrimaryClipChangedListener(mClipChangedListener);
        }
    }

    /**
     * Registers only when the feature flag is on; unRegisterYellowPageContentObserver checks the
     * same flag before unregistering.
     */
    private void registerSearchYellowPageControlSettingContentObserver(Context context) {
        if (context != null && MagicFeatureManager.isSearchYellowPageControlEnabled()) {
            context.getContentResolver().registerContentObserver(
                    SettingsWrapper.getUriFor("search_yellowpage_control"), false,
                    mSearchYellowPageControlContentObserver);
        }
    }

    /**
     * Resets any leftover animation flag, refreshes IMS state, consumes a pending clear, sets up
     * the popup (200 ms later on lite products), shows a header hidden while digits exist, and
     * queries the clipboard once the activity has finished launching.
     */
    public void onResume() {
        setIsAnimationInProgress(false);
        VtLteManager.updateImsSwitchStatus(mContext);
        mDialerContainer.onResume();
        mDialButtonView.onResume();
        if (mShouldClearDigitsOnStop) {
            mShouldClearDigitsOnStop = false;
            clearDigitsText();
        }
        if (mRcsCust != null && MagicFeatureManager.isVilteServerEnable()) {
            mRcsCust.onResume();
        }
        if (!CommonUtilMethods.isUltraLiteProduct() && !CommonUtilMethods.getIsLiteFeatureProducts()) {
            setupDialerClipboard();
        } else {
            mHandler.postDelayed(this::setupDialerClipboard, 200L);
        }
        if (mDigitsContainer != null && mDigits != null && mFragmentCallBack.isCurrentTabDialpad()
                && !isDigitsEmpty() && mDigitsContainer.getVisibility() != View.VISIBLE) {
            showHeaderWithoutAnimation(true);
        }
        OptimizationUtil.postTaskToRunAfterActivityLaunched(mFragment.getActivity(), () -> queryPrimaryClip());
    }

    /**
     * With TalkBack on, leaving the dialpad tab dismisses the paste popup.
     */
    void onFragmentUnselected() {
        if (CommonUtilMethods.isTalkBackEnabled(mContext)) {
            popDismiss();
        }
    }

    public void onPause() {
        mDialerContainer.onPause();
        mDialButtonView.onPause();
        mSpecialCharSequenceMgr.cleanup();
    }

    public void onDestroy() {
        ImsCarrierConfigChangeReceiver.removeCarrierConfigChangeListener(this);
        mDialerContainer.onDestroy();
        mDialButtonView.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalBroadcastReceiver);
        unRegisterGestureNavigationContentObserver();
        unRegisterYellowPageContentObserver();
        mSpecialCharSequenceMgr.dismissAlertDialog();
        if (mClipboard != null && mClipChangedListener != null) {
            mClipboard.removePrimaryClipChangedListener(mClipChangedListener);
        }
    }

    /**
     * Once the customization registers this view, video-call state changes arrive at
     * updateVideoCallButton.
     */
    public void onStart() {
        if (mCust != null) {
            mCust.setVideoCallObserver(mContext, this);
        }
    }

    /**
     * A pending clear is applied at stop as well as at resume; whichever runs first consumes the
     * flag.
     */
    public void onStop() {
        mDialerContainer.onStop();
        if (mShouldClearDigitsOnStop) {
            mShouldClearDigitsOnStop = false;
            clearDigitsText();
        }
        popDismiss();
    }

    public void setTopShadowVisible(boolean visible) {
        if (mDialerContainer == null) {
            HwLog.e(TAG, false, "setTopShadowVisible mDialerContainer is null!");
            return;
        }
        mDialerContainer.setTopShadowVisible(visible);
    }

    /**
     * The container treats a press as the first one when no digits are shown.
     */
    @Override
    public boolean isFirstPress() {
        return isDigitsEmpty();
    }

    protected void setResponseLongClick(boolean responseLongClick) {
        mDialerContainer.setResponseLongClick(responseLongClick);
    }

    public void setLocation(String location) {
        mShowDialpadLocation.setText(location);
    }

    public void setAddtionRowShowFlag(boolean isShow) {
        mDialerContainer.showAddtionButtons(isShow, !isDigitsEmpty());
    }

    public int getDialerHeight(boolean fabVisible) {
        return mDialerContainer.getDialerHeight(fabVisible);
    }

    public int getDialerHeight(boolean fabVisible, boolean showDialpad) {
        return mDialerContainer.getDialerHeight(fabVisible, showDialpad);
    }

    public int getDialerHeight(boolean fabVisible, boolean showDialpad, boolean showTableRow0) {
        return mDialerContainer.getDialerHeight(fabVisible, showDialpad, showTableRow0);
    }

    public void updateSingleCardButton() {
        mDialButtonView.updateSingleCardButton();
    }

    /**
     * Opens the contact picker with an add-to-contact intent built from the unmasked digits. The
     * target class is loaded by name, and a failed load leaves the intent's earlier target. On a
     * SplitPeopleActivity under split screen, the translucent picker starts for result with the
     * dialpad masked and instance values saved.
     */
    protected void addExistContact() {
        ExceptionCapture.reportScene(43);
        Editable digits = Editable.Factory.getInstance().newEditable(getDigitsText());
        boolean isSplitSceneInTablet = false;

        Intent intent = DialpadUtils.getAddToContactIntent(digits, false);
        try {
            intent.setClass(mContext,
                    Class.forName("com.android.contacts.activities.ContactSelectionActivity"));
        } catch (ClassNotFoundException e) {
            HwLog.e(TAG, false, "Failed to get ContactSelectionActivity class");
        }
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            try {
                intent.setClass(mContext,
                        Class.forName("com.android.contacts.activities.ContactSelectionActivity$TranslucentActivity"));
            } catch (ClassNotFoundException e) {
                HwLog.e(TAG, false,
                        "Failed to get ContactSelectionActivity.TranslucentActivity");
            }
            intent.putExtra("isFromDialerView", true);
        }
        FragmentActivity activity = mFragment.getActivity();
        SplitPeopleActivity onTabActivity = null;
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                && activity instanceof SplitPeopleActivity) {
            onTabActivity = (SplitPeopleActivity) activity;
            onTabActivity.setNeedMaskDialpad(true);
            isSplitSceneInTablet = true;
        }
        if (isSplitSceneInTablet) {
            onTabActivity.saveInstanceValues();
            ActivityStartHelper.startActivityForResultInner(activity, intent, 3003);
        } else {
            ActivityStartHelper.startActivityInner(mContext, intent);
        }
    }

    /**
     * Opens the contact editor for insert with the unmasked digits as the phone extra and flags
     * marking the dialpad as source; split-screen handling matches addExistContact.
     */
    protected void addNewContact() {
        ExceptionCapture.reportScene(42);
        final Intent intent =
                new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        boolean isSplitSceneInTablet = false;
        try {
            intent.setClass(mContext,
                    Class.forName("com.android.contacts.activities.ContactEditorActivity"));
        } catch (ClassNotFoundException e) {
            HwLog.e(TAG, false, "Failed to get ContactEditorActivity class.");
        }
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, getDigitsText());
        intent.putExtra("intent_key_is_from_contacts_dialpad", true);
        intent.putExtra("ViewDelayedLoadingSwitch", true);

        FragmentActivity activity = mFragment.getActivity();
        SplitPeopleActivity onTabActivity = null;
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                && activity instanceof SplitPeopleActivity) {
            onTabActivity = (SplitPeopleActivity)activity;
            onTabActivity.setNeedMaskDialpad(true);
            isSplitSceneInTablet = true;
        }
        if (isSplitSceneInTablet) {
            onTabActivity.saveInstanceValues();
            ActivityStartHelper.startActivityForResultInner(activity, intent, 3003);
        } else {
            ActivityStartHelper.startActivityInner(mContext, intent);
        }
    }

    public void setSplitMode(boolean enable) {
        if (mDialButtonView != null) {
            mDialButtonView.setSplitMode(enable);
        }
    }

    /**
     * Rebuilds the video call dialogs that were showing before recreation.
     */
    private void rebuildVtDialog() {
        if (mShouldRebuildVideoCallSimChooser) {
            // The rebuilt chooser's callback always passes true to setShouldClearDigitsOnStop,
            // whatever value it receives.
            mVtCallSimChooserDialog =
                    VtLteUtils.popVtCallSimChooser(
                            mContext,
                            mLastVtNum,
                            new VtLteUtils.IVtDialogCallBack() {
                                @Override
                                public void setClearDigitsOnStop(boolean clear) {
                                    DialerView.this.setShouldClearDigitsOnStop(true);
                                }
                            });
        }
        if (mShouldRebuildVideoCallDisabledDialog) {
            mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
        }
    }

    /**
     * dialVideoCall
     */
    public void dialVideoCall() {
        // A prohibited number, matching the pattern while persist.radio.otaspdial is not 1, shows
        // an error and clears the digits. Dual-SIM phones in extreme simplicity mode use the
        // default card; other dual-SIM phones take the dual or single IMS path by device
        // capability; single-SIM phones take the single IMS path.
        if (mDigits == null) { return; }
        final String phoneNumber = getDigitsText();
        if (TextUtils.isEmpty(phoneNumber)) { return; }
        final SimStateManager simStateManager = SimStateManager
            .getInstance(mContext);
        // disable a prohibited phone number to open Video Telephony
        if (!TextUtils.isEmpty(mProhibitedPhoneNumberRegexp) && phoneNumber.matches(mProhibitedPhoneNumberRegexp)
                && SystemPropertiesF.getInt("persist.radio.otaspdial", 0) != 1) {
            mShowErrorDiallogUtils.showCannotMakeCallDialog();
            clearDigitsText();
            showDigitsHeader(false, false);
        } else if (simStateManager.isDualSim()) {
            if (simStateManager.isExtremeSimplicityMode()) {
                int defaultSimSlotId = simStateManager.getDefaultSimcard();
                if (VtLteManager.isVtLteOn(mContext, defaultSimSlotId)) {
                    VtLteUtils.startVideoCall(phoneNumber, mContext, defaultSimSlotId);
                    setShouldClearDigitsOnStop(true);
                } else {
                    mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
                }
            } else {
                if (VtLteUtils.IS_DUAL_IMS_DEVICE) {
                    dialVideoCallDualSim(phoneNumber);
                } else {
                    dialVideoCallWithSingleIms(phoneNumber);
                }
            }
        } else {
            dialVideoCallWithSingleIms(phoneNumber);
        }
    }

    /**
     * Make Video Call in Dual SIM card mode.
     */
    private void dialVideoCallDualSim(String phoneNumber) {
        // If both are enabled, show the VT call SIM chooser dialog.
        boolean isFirstSimEnable = CommonUtilMethods.getFirstSimEnabled(mContext);
        boolean isSecondSimEnable = CommonUtilMethods.getSecondSimEnabled(mContext);
        boolean isFirstEnableVtLte = VtLteManager.isVtLteOn(mContext, 0);
        boolean isSecondEnableVtLte = VtLteManager.isVtLteOn(mContext, 1);
        // When only one card is both enabled and VT-capable, the call goes to that card; when
        // neither is, the user default subscription is used, or the hint dialog opens if VT is off
        // there. Card 0 ready with card 1 disabled dials on card 0.
        if (isFirstSimEnable && isFirstEnableVtLte
                && isSecondSimEnable && isSecondEnableVtLte) {
            mLastVtNum = phoneNumber;
            mVtCallSimChooserDialog = VtLteUtils.popVtCallSimChooser(
                    mContext, mLastVtNum, new VtLteUtils.IVtDialogCallBack() {
                        @Override
                        public void setClearDigitsOnStop(boolean value) {
                            DialerView.this.setShouldClearDigitsOnStop(value);
                        }
                    });
        } else if (isFirstSimEnable && isFirstEnableVtLte) {
            VtLteUtils.startVideoCall(phoneNumber, mContext, 0);
            setShouldClearDigitsOnStop(true);
        } else if (isSecondSimEnable && isSecondEnableVtLte){
            VtLteUtils.startVideoCall(phoneNumber, mContext, 1);
            setShouldClearDigitsOnStop(true);
        } else {
            int defaultSimSlotId = SimFactoryManager.getUserDefaultSubscription();
            if (VtLteManager.isVtLteOn(mContext, defaultSimSlotId)) {
                VtLteUtils.startVideoCall(phoneNumber, mContext, defaultSimSlotId);
                setShouldClearDigitsOnStop(true);
            } else {
                mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
            }
        }
    }

    /**
     * Make Video Call in Single SIM card mode.
     */
    private void dialVideoCallWithSingleIms(String number) {
        // Dials on the user default subscription when VT is on for it, else opens the status hint
        // dialog.
        int defaultSimSlotId = SimFactoryManager.getUserDefaultSubscription();
        if (VtLteManager.isVtLteOn(mContext, defaultSimSlotId)) {
            VtLteUtils.startVideoCall(number, mContext, defaultSimSlotId);
            setShouldClearDigitsOnStop(true);
        } else {
            mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
        }
    }

    /**
     * Unlike setClearDigitsOnStop, this also empties the container's copy of the digits at once,
     * even when flag is false.
     */
    private void setShouldClearDigitsOnStop(boolean flag) {
        mShouldClearDigitsOnStop = flag;
        mDialerContainer.setDigitsText("");
    }

    /**
     * Called when the carrier config changes.
     */
    @Override
    public void onChange() {
        if (mDialerContainer != null) { mDialerContainer.updateVtBtnVisibilityOnCarrierConfigChanged(); }
    }

    /**
     * Replaces the digits with the given number and hides the cursor.
     */
    public void setDigitsState(String value) {
        // Same masking as setDigitsText but edits the existing Editable in place, so a non-empty
        // field fires one change for the clear and another for the insert; the cursor ends hidden
        // at the end with focus on the field.
        dotDigitsChangeStartTime();
        mNumForReal = value;
        final String hiddenString = MdmUtils.hideNumberForEnterprise(value);
        Editable editable = mDigits.getText();
        if (editable.length() > 0) { editable.clear(); }
        editable.replace(0, editable.length(), hiddenString);
        mDigits.setSelection(mDigits.getText().length());

        mDigits.setCursorVisible(false);
        mDigits.requestFocus();
    }

    public void updateRecommendedCard(String number) {
        mDialButtonView.updateRecommendedCard(number);
    }

    /**
     * Fills the digits from another screen: updates the recommended card, hides the cursor,
     * cancels a pending clear, shows the dialpad without animation and announces the spoken
     * digits.
     */
    public void copyTextToEditText(String number) {
        mDialButtonView.updateRecommendedCard(number);
        setDigitsText(number);
        mDigits.setSelection(mDigits.getText().length());

        mDigits.setCursorVisible(false); // Hide cursor line.
        mShouldClearDigitsOnStop = false; // Do not clear dial paid when the activity stops.
        setDigitsVisible(true, false);
        mDigits.announceForAccessibility(mDigitsContentDescription);
    }

    public void updateButtonStatesIfNotPause(boolean unlock) {
        mDialButtonView.updateButtonStatesIfNotPause(unlock, true);
    }

    public HwEditText getDigits() {
        return mDigits;
    }

    /**
     * Whether the number is prohibited (OTASP) and the dial was blocked.
     */
    protected boolean processOtaspdial(String number) {
        // Null numbers and an empty pattern never block; with the property at 1 no number is
        // blocked. When blocking, it shows the error, clears the digits, hides the header and
        // returns true.
        if (number != null && !TextUtils.isEmpty(mProhibitedPhoneNumberRegexp)) {
            if (number.matches(mProhibitedPhoneNumberRegexp) && SystemPropertiesF.getInt(
                    "persist.radio.otaspdial", 0) != 1) {
                HwLog.i(TAG, "The phone number is prohibited explicitly by a rule.");
                if (mContext != null) { mShowErrorDiallogUtils.showCannotMakeCallDialog(); }
                clearDigitsText();
                showDigitsHeader(false, false);
                return true;
            }
        }
        return false;
    }

    public void setGreetingMenuVisible(String value) {
        mDialerContainer.setGreetingMenuVisible(value);
    }

    /**
     * When bothSims are enabled and the state is correct, clear simName.
     */
    public void purgeSimName() {
        SimStateManager simStateManager = SimStateManager.getInstance(mContext);
        // Runs only with both SIMs enabled; each slot whose state reads 1 has its card name
        // purged.
        if (simStateManager.isBothSimEnabled()) {
            if (simStateManager.getSimState(0) == 1) {
                SimStateUtils.purgeSimCardName(0);
            }
            if (simStateManager.getSimState(1) == 1){
                SimStateUtils.purgeSimCardName(1);
            }
        }
    }

    public void updateButtonStates(boolean isEnabled, boolean force, boolean isUpdate) {
        mDialButtonView.updateButtonStates(isEnabled, isUpdate);
    }

    public void showEmptyView(boolean modelChanged) {
        mDialerContainer.showEmptyView(modelChanged);
    }

    /**
     * sendSmsMessage
     */
    private void sendSmsMessage(String number) {
        // Opens an smsto: URI for the number; an empty number or a missing activity does nothing.
        ExceptionCapture.reportScene(44);
        FragmentActivity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(number)) {
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "smsto", number, null));
            ActivityStartHelper.startActivityWithToast(activity, intent,
                    R.string.quickcontact_missing_app_Toast);
        }
    }

    public void setLastCalledNumber(boolean isLastCalled) {
        mHasLastCalledNumber = isLastCalled;
        mDialButtonView.setFlagHasLastDialed(isLastCalled);
    }

    public boolean hasLastCalledNumber() {
        return mHasLastCalledNumber;
    }

    public View getOverflowMenuAnchorView() {
        return mDialerContainer.getOverflowMenuAnchorView();
    }

    /**
     * Update green dial buttons and blue dial buttons.
     */
    public void updateButtonStatesWhenLastNumberDialedChanged(boolean isLastCalled) {
        setLastCalledNumber(isLastCalled);

        // The update is posted to the handler so it runs after the current UI work; dual SIM
        // refreshes all button states, single SIM only the dial and delete enabled state.
        mHandler.post(() -> {
            if (SimStateManager.getInstance(mContext).isDualSim()) {
                mDialButtonView.updateButtonStates(true, true);
            } else {
                mDialButtonView.updateDialAndDeleteButtonEnabledState(!isDigitsEmpty());
            }
        });
    }

    /**
     * A move or up touch on the call log hides the dialpad with animation, but only outside split
     * layout, while visible, not animating and clickable. Pending dialpad button updates are
     * dropped first, even for a null event.
     */
    public void performTouchCallLog(MotionEvent event) {
        mDialButtonView.clearUpdateDialpadButtonMsg();
        if (event == null) { return; }

        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)
                && mIsDialpadVisible
                && !isAnimationInProgress()
                && isCanClickDialpad()) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                setDigitsVisible(false, true);
            }
        }
    }

    void dotDigitsChangeStartTime() {
        mDigitsChangeStartTime = System.currentTimeMillis();
    }

    /**
     * Logs the delay since the last stamp only within [100, 5000) ms: 250 ms is logged, 40 ms and
     * 7000 ms are not.
     */
    private void logNumBtnTimeConsumption() {
        long now = System.currentTimeMillis();
        long digitsChangeTimeConsumption = now - mDigitsChangeStartTime;
        /*
         * log the number button time consumption from touch to display digits.
         */
        if (digitsChangeTimeConsumption >= DIGITS_CHANGE_LOG_INTERVAL &&
                digitsChangeTimeConsumption < DIGITS_CHANGE_TIME_UNIT) {
            HwLog.i(TAG, false, "logNumBtnTimeConsumption: %{public}d",
                    digitsChangeTimeConsumption);
        }
    }

    /**
     * Runs after MyTextWatcher has synced the container. It drops mNumForReal once the user edits,
     * then either processes non-empty text, which may return early, or resets the query, header,
     * location and RCS rows for empty text. Button states are refreshed last except on those early
     * returns.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        PLog.d(1003, "DialpadFragment afterTextChanged for jlog");
        // Skip processing while the fragment is not added.
        if (!mFragmentCallBack.isFragmentAdded()) { return; }
        if (!TextUtils.isEmpty(mNumForReal)) {
            if (isDigitesEditedByUser(mNumForReal, editable.toString())) {
                mNumForReal = "";
            }
        }
        if (!isDigitsEmpty()) {
            if (updateTextChangedNotEmpty(editable))
                return;
        } else {
            mCachedNeedShowDigitsHeader = false;
            mQueryString = null;
            mDialerContainer.setTableRowRcsGone();
            hideTableTopRowAndHeader();
            mDialerPresenter.mDigitsFilledByIntent = false;
            mDigits.setCursorVisible(false);
            mFragmentCallBack.onQueryStringChanged(null);
            mShowDialpadLocation.setText("");
            mDialButtonView.updateEncryptCallViewAlongWithScreen();
        }
        mDialButtonView.updateButtonStatesAfterTextChanged();
    }

    /**
     * Returns true when processing should stop: a special sequence was handled, or the cleaned
     * query did not change. Special sequences are skipped while the presenter marks the digits as
     * filled from an intent.
     */
    private boolean updateTextChangedNotEmpty(Editable editable) {
        mDialButtonView.updateEncryptCallViewStatus();
        // Text made only of whitespace, such as "  ", is cleared and the header hidden.
        if (getDigitsText().matches("^\\s*$")) {
            clearDigitsText();
            showDigitsHeader(false, false);
        }
        if (!mDialerPresenter.mDigitsFilledByIntent) {
            if (mSpecialCharSequenceMgr.handleChars(mContext, editable.toString(), mDigits)) {
                //Do the cleanup when an event is handled.
                clearDigitsText();
                showDigitsHeader(false, false);
                return true;
            }
        }
        if (mCachedNeedShowDigitsHeader) {
            showDigitsHeader(true, true);
        }
        mCachedNeedShowDigitsHeader = true;
        updateRcsFeature();
        // The query is the digits cleaned for dialpad search; a change that leaves it equal to
        // mQueryString skips the query, font and location updates.
        final String queryString = DialerHighlighter.cleanNumberForDialpad(getDigitsText(), false);

        if (TextUtils.equals(mQueryString, queryString)) {
            HwLog.i(TAG, false, "updateTextChangedNotEmpty, mQueryString"
            + " and queryString are equal.");
            return true;
        }
        // Moving the cursor to the end is posted, so it happens after the current text change
        // finishes.
        if (isCursorPositionFirst) {
            mDigits.postDelayed(() -> {
                mDigits.setSelection(mDigits.getText().length());
                isCursorPositionFirst = false;
            }, 0L);
        }

        if (!TextUtils.isEmpty(queryString) && !TextUtils.equals(mQueryString, queryString)) {
            HwLog.i(TAG, false,
                    "updateTextChangedNotEmpty, queryString.length:" + queryString.length());
            mQueryString = queryString;
            mFragmentCallBack.onQueryStringChanged(queryString);
        }

        if (!TextUtils.isEmpty(mDigits.getText()) && mDigits instanceof DigitsEditText) {
            final DigitsEditText digits = (DigitsEditText) mDigits;
            digits.adjustFontSize();
        }
        mDialerPresenter.updateNumberLocation(mQueryString);
        return false;
    }

    private void updateRcsFeature() {
        if (!MagicFeatureManager.isRcsFeatureEnable(mContext)) { return; }
        if (mRcsCust != null && RcsContactUtils.getLoginState()) {
            // Reuse the saved state when the digits are unchanged after rotation
            if (isNotNeedSendCapabilityRequest()) {
                mRcsCust.setRotateRcsView(mSaveRotateRcsState, getDigitsText());
                mSaveRotateRcsDigits = "";
            } else {
                // Before a new capability request, the video button resource is reset when the UCE
                // capability still has to be fetched.
                if (MagicFeatureManager.isVilteServerEnable()) {
                    if (RcsContactUtils.isFetchUceCabalityRequired(mContext)) {
                        mRcsCust.setVideoCallButtonResource(false);
                    }
                }
                mRcsCust.sendRcsQuestCapability(getDigitsText());
            }
        } else if (mRcsCust != null) {
            // Not logged in: only remember the number
            mRcsCust.setRcsQuestNumber(getDigitsText());
            mRcsCust.updateNotLoginRcsView();
        }
    }

    /**
     * Compares the masked real number with the shown text; any difference means the user edited
     * the field, e.g. typing '4' after setDigitsText("123").
     */
    private boolean isDigitesEditedByUser(String originDigits, String digits) {
        originDigits = MdmUtils.hideNumberForEnterprise(originDigits);
        return !originDigits.equals(digits);
    }

    /**
     * Reuse is allowed only while the current digits equal the ones saved with the RCS state.
     */
    private boolean isNotNeedSendCapabilityRequest() {
        return mSaveRotateRcsDigits != null && mSaveRotateRcsDigits.equals(getDigitsText());
    }

    /**
     * Hides the top row, the RCS and VT call buttons, and then the header with animation.
     */
    private void hideTableTopRowAndHeader() {
        mDialerContainer.hideTableTopRowAndHeader();
        if (mRcsCust != null) { mRcsCust.hideRcsCallButton(); }
        mDialerContainer.setVtCallButtonVisibility(View.GONE);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "mTableRow0 set GONE0");
        }
        showDigitsHeader(false, true);
    }

    /**
     * Emptiness before the change, compared in onTextChanged so the options menu is rebuilt only
     * when the field switches between empty and non-empty.
     */
    private boolean mWasEmptyBeforeTextChange;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mWasEmptyBeforeTextChange = TextUtils.isEmpty(s);
    }

    /**
     * Each change also starts background creation of the next dialpad views and, for an empty
     * field, resets the buttons and the hint.
     */
    @Override
    public void onTextChanged(CharSequence input, int start, int before, int changeCount) {
        if (!mFragmentCallBack.isFragmentAdded()) {
            return;
        }
        DialpadFragmentHelper.getInstance(mFragment.getActivity())
                .startInitNewViewInBackground();
        final boolean isEmpty = TextUtils.isEmpty(input);
        if (mWasEmptyBeforeTextChange != isEmpty) {
            mFragmentCallBack.performInvalidateOptionsMenu();
        }
        if (isDigitsEmpty()) {
            mDialButtonView.doOnTextChanged();
            mDigits.setHint("");
        }
        if (CommonUtilMethods.isTalkBackEnabled(mContext)) {
            // Puts a space between characters for speech: "123" becomes " 1 2 3 " after
            // replace("", " ") and "1 2 3" after trim.
            mDigitsContentDescription = !TextUtils.isEmpty(input) ? input.toString()
                    .replace("", " ").trim() : "";
        }
    }

    public int getTableRow0VisibilityExcludeCallPlus() {
        return mDialerContainer.getTableRow0VisibilityExcludeCallPlus();
    }

    /**
     * Dismiss the Vt dialogs, there are two dialogs: a dialog with the SIM card status
     * and a dialog to select a SIM card; these two dialogs may neither
     * exist nor be showed after this method is called.
     */
    public void dismissVtDialogs() {
        if (mVtCallSimChooserDialog != null) { mVtCallSimChooserDialog.dismiss(); }
        if (mVtCallDisabledHintDialog != null) { mVtCallDisabledHintDialog.dismiss(); }
        mShouldRebuildVideoCallSimChooser = false;
        mShouldRebuildVideoCallDisabledDialog = false;
    }

    public void setTableRow0Visible(int visibity) {
        mDialerContainer.setTableRow0Visible(visibity);
    }

    public void changeDialerDigitsHeight() {
        mDialerContainer.resetState();
        mDialerContainer.changeDialerDigitsHeight();
    }

    public void updateDialButtonViewDelayedFromDialpad() {
        mDialerContainer.updateDialButtonViewDelayedFromDialpad();
    }

    /**
     * Coalesces requests: only one MESSAGE_TYPE_SET_DIGITS_EDIT is queued at a time, delivered 100
     * ms after the first.
     */
    public void updateDigitsEditText() {
        if (mHandler != null && !mHandler.hasMessages(MESSAGE_TYPE_SET_DIGITS_EDIT)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_SET_DIGITS_EDIT, 100);
        }
    }

    public void updateDigitsEditTextState() {
        if (!(mDigits instanceof DigitsEditText)) {
            HwLog.w(TAG, false, "mDigits is not an instance of DigitsEditText.");
        } else {
            ((DigitsEditText) mDigits).requestLayout();
        }
    }

    /**
     * Only on inward-fold devices are the fab height, header height and digits size refitted and
     * the location line shown; the container gets every change.
     */
    void onConfigurationChanged(Configuration newConfig) {
        if (FoldDeviceUtils.isVerticalInwardFoldDevice()) {
            if (mHwFab instanceof HwFloatingActionButton && mFabAnimationManager != null) {
                mFabAnimationManager.adjustFabHeight((HwFloatingActionButton) mHwFab, mContext);
            }
            adjustHeaderHeight();
            setDigitsLayout();
            mShowDialpadLocation.setVisibility(View.VISIBLE);
        }
        mDialerContainer.onConfigurationChanged(newConfig);
    }

    /**
     * mRcsCust is told whether this is the first callback since onCreate; later calls pass false.
     */
    @Override
    public void updateVideoCallButton(boolean isVt) {
        if (mCust != null) {
            mCust.updateVideoCallButtonState(mFragmentView, isVt);
        }
        if (mRcsCust != null && MagicFeatureManager.isVtlteAtt()) {
            mRcsCust.updateVideoCallButton(mIsFirstVideoCallObserverMsg, isVt);
        }
        mIsFirstVideoCallObserverMsg = false;
    }

    public void showCustDialpadFragmentStateName() {
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.showStateName(mShowDialpadLocation, mQueryString);
        }
    }

    public void requestDigitsFocus() {
        if (mDigits != null && !mDigits.isFocused() && !mIsInHiCarScreen) {
            mDigits.requestFocus();
        }
    }

    public void setSearchBtnsLayout(boolean isSearching, boolean animate) {
        mDialerContainer.setSearchBtnsLayout(isSearching, animate);
    }

    public void setFreqContactsTitle() {
        mDialerContainer.setFreqContactsTitle();
    }

    public boolean isCanClickDialpad() {
        return mDialerContainer.mCanClickDialpad;
    }

    /**
     * After smart search finishes, the state name is refreshed and focus returns to the digits
     * unless in the mIsInHiCarScreen mode.
     */
    public void setViewInSmartSearchFinished(boolean isFinish, boolean needRequestFocus) {
        mDialerContainer.setViewInSmartSearchFinished(isFinish);
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.showStateName(mShowDialpadLocation, mQueryString);
        }
        if (needRequestFocus && !mIsInHiCarScreen) {
            requestDigitsFocus();
        }
    }

    /**
     * onCountryIsoChanged
     * Re-applies the formatting text watcher when the country changes.
     */
    @Override
    public void onCountryIsoChanged() {
        if (mFragment == null) {
            HwLog.w(TAG, false, "Fragment is invalid.");
            return;
        }

        final Activity activity = mFragment.getActivity();
        if (activity == null) {
            HwLog.w(TAG, false, "activity is null");
            return;
        }

        // Work runs through runOnUiThread and rechecks the fragment and mDigits there. The watcher
        // is swapped only if one was recorded, and the new one arrives through setTextWatcher.
        activity.runOnUiThread(() -> {
            if (mFragment == null || !mFragment.isAdded()) {
                HwLog.w(TAG, false, "UiThread:Fragment is invalid.");
                return;
            }

            if (mDigits == null) {
                HwLog.w(TAG, false, "UiThread:mDigits is null.");
                return;
            }

            if (mPhoneNumberFormattingTextWatcher != null) {
                mDigits.removeTextChangedListener(mPhoneNumberFormattingTextWatcher);
                PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(mContext, mDigits, this);
            }
        });
    }

    /**
     * Called by {@link PhoneNumberFormatter} to register its text watcher.
     */
    @Override
    public void setTextWatcher(TextWatcher textWatcher) {
        mPhoneNumberFormattingTextWatcher = textWatcher;
    }

    public void onDestroyView() {
        //Unregisters a country change listener.
        CountryMonitor.getInstance(mContext).setCountryCallback(null);
    }

    public void setRcsCallView() {
        mDialerContainer.setRcsCallView();
    }

    public void setTableRowRcs() {
        mDialerContainer.setTableRowRcs();
    }

    /**
     * Once the digits field exists, the container is told not to show row 0 again on recreation.
     */
    public void resetAndCheckInCallForDialer() {
        if (mDigits != null && mDigits.getText() != null) {
            mDialerContainer.setRow0ShownWhenRecreate(false);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "setRow0ShownWhenRecreate false peopleactivity");
            }
        }
    }

    /**
     * to get Contact Capabilities By diaButton.
     */
    public void requestUceCapabilityWithDiaButton() {
        if (mRcsCust != null){
            if (mDigits != null){
                if (MagicFeatureManager.isVilteServerEnable()){
                    mRcsCust.diaButtonSendRequestContactCapabilities();
                }
            }
        }
    }

    /**
     * Creates the paste popup shown above the dialpad.
     */
    private void setupDialerClipboard() {
        // Creates the popup once. A tap selects existing digits, pastes the cached clip over them
        // and dismisses; dismissal removes the layout listener added in showPop.
        if (mDialerClipboard == null) {
            mDialerClipboard = new HwPopupWindow(LayoutInflater.from(mContext)
                    .inflate(R.layout.dialer_clipboard_layout, null));
            final View contentView = mDialerClipboard.getContentView();
            if (contentView == null) {
                HwLog.e(TAG, "setupDialerClipboard,content view is null");
                return;
            }
            contentView.setOnClickListener(v -> {
                if (!isDigitsEmpty()) {
                    mDigits.selectAll();
                }
                DialPadUsageReport.report(mContext.getResources().getInteger(
                                R.integer.ID_DIALPAD_CLICK_PASTE_POP_BUTTON), mContext);
                doPasteFromClipboard();
                mDialerClipboard.dismiss();
            });
            mDialerClipboard.setOnDismissListener(() -> mDialerContainerView.removeOnLayoutChangeListener(mOnLayoutChangeListener));
        }
    }

    /**
     * Dismisses the paste popup on touches outside a small zone, in portrait non-split layouts
     * only; in single-hand mode any touch dismisses it.
     */
    public void inRangeOfView(MotionEvent ev) {
        if (mDialerClipboard == null) { return; }

        if (mDialerClipboard.isShowing() && !mIsLandscape && !CommonUtilMethods
                .isNeedSplitLayout(mContext)) {
            if (ev == null) { return; }
            if (mContext == null) {
                HwLog.w(TAG, false, "inRangeOfView mContext is null!");
                return;
            }
            if (SingleHandModeManager.getInstance(
                    mContext.getApplicationContext()).isSingleHandModeSwitchedOn()) {
                popDismiss();
                return;
            }
            float x = ev.getX();
            float y = ev.getY();
            int paddingStart = mContext.getResources().getDimensionPixelSize(
                    R.dimen.dialpad_table_row_padding_start);
            int paddingEnd = mContext.getResources().getDimensionPixelSize(
                    R.dimen.dialpad_table_row_padding_end);
            // height is the screen height minus the container height, the top of the container if
            // it sits at the bottom: 2400 − 1000 = 1400, so a touch at y 1500 inside the start
            // padding keeps the popup.
            int height = mContext.getResources().getDisplayMetrics().heightPixels
                    - mDialerContainerView.getHeight();
            int left = mDialerContainerView.getLeft();
            int right = mDialerContainerView.getRight();
            // Keep the popup only for touches in the side paddings of the dialpad area.
            if (!(y >= height) || !(x < left + paddingStart || x > right - paddingEnd)) {
                popDismiss();
            }
        }
    }

    /**
     * Re-queries when the last query was skipped or empty; otherwise only rechecks the popup
     * against the cached clip.
     */
    public void checkPrimaryClipboard() {
        if (mIsQueryClipboard) {
            mIsQueryClipboard = false;
            queryPrimaryClip();
        } else {
            sendMessageCheckNeedShowPop();
        }
    }

    /**
     * Posts the check 50 ms later; a check already queued absorbs the new request.
     */
    private void sendMessageCheckNeedShowPop() {
        if (mHandler != null && !mHandler.hasMessages(MESSAGE_TYPE_PRIMARY_CLIPBOARD)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_PRIMARY_CLIPBOARD, 50);
        }
    }

    /**
     * True when a numeric clip already equals the typed digits once blanks are trimmed from both,
     * in which case no popup is offered.
     */
    private boolean checkDialpadDigits(String clipString) {
        boolean result = false;
        if (PhoneNumberHelper.isNumeric(clipString)
                && mDigits != null && mDigits.getText() != null
                && !TextUtils.isEmpty(mDigits.getText().toString())) {
            final String digits = mDigits.getText().toString();
            final String digitsString = PhoneNumberHelper.trimBlankChars(digits);
            clipString = PhoneNumberHelper.trimBlankChars(clipString);
            result = TextUtils.equals(clipString, digitsString);
        }

        return result;
    }

    /**
     * Off the dialpad tab, or when the clip equals the digits, nothing happens. A restored popup
     * is shown once for a numeric clip. A numeric clip whose digest matches the stored one is only
     * recorded in mLastPasteText. Otherwise a new numeric clip is offered while the dialpad is
     * visible and the popup is not already showing.
     */
    private void checkNeedShowPop() {
        final String clipString = mTextFromClipboard;
        if (mFragmentCallBack != null && !mFragmentCallBack.isCurrentTabDialpad()) {
            return;
        }
        if (checkDialpadDigits(clipString)) {
            return;
        }
        final boolean isNumbericStirng = PhoneNumberHelper.isNumeric(clipString);
        if (isNumbericStirng) {
            final String popRecord = mSp.getString(LAST_PASTE_TEXT, null);
            mIsPasteTextChanged = !TextUtils.equals(CommonUtilMethods.getSHA256Digest(clipString), popRecord);
        }
        if (mIsDialerPopShow && isNumbericStirng) {
            showPop(clipString);
            mIsDialerPopShow = false;
            mIsPasteTextChanged = true;
        } else if (!mIsPasteTextChanged) {
            mLastPasteText = clipString;
            mIsPasteTextChanged = true;
        } else if (isDialpadVisible() && isNumbericStirng && mDialerClipboard != null) {
            if (clipString != null && !clipString.equals(mLastPasteText)
                    && !mDialerClipboard.isShowing()) {
                showPop(clipString);
            }
        }
    }

    /**
     * Shows the clip's numeric and blank characters, keeps the popup placed as the container
     * relayouts, and stores the clip's SHA-256 digest so the same clip is not offered again, even
     * after restart.
     */
    private void showPop(String text) {
        mLastPasteText = text;
        if (mDialerClipboard != null) {
            final String textNonBlank =
                    PhoneNumberHelper.trimNonNumericExcludeBlankChars(text);
            DialerClipboardUtil.setPasteText(mDialerClipboard, textNonBlank);
            DialerClipboardUtil.showAtOrUpdateLocation(mContext, mDialerClipboard, mDialerContainerView, false);
        } else {
            HwLog.w(TAG, "mDialerClipboard is null in showPop");
        }
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener =
                    (view, left, top, right, bottom, oldleft, oldTop, oldRight, oldBottom) -> {
                        if (mDialerClipboard != null && mDialerClipboard.isShowing()) {
                            DialerClipboardUtil.showAtOrUpdateLocation(mContext, mDialerClipboard,
                                    mDialerContainerView, true);
                        }
                    };
        }
        mDialerContainerView.addOnLayoutChangeListener(mOnLayoutChangeListener);
        final String digest =
                CommonUtilMethods.getSHA256Digest(text);
        mSp.edit().putString(LAST_PASTE_TEXT, digest).apply();
        DialPadUsageReport.report(mContext.getResources().getInteger(
                        R.integer.ID_DIALPAD_SHOW_PASTE_POP_BUTTON), mContext);
    }

    public void updateDialPadWhenMultiWindowMode() {
        mDialerContainer.setupKeypadView();
        mDialerContainer.updateShowDialpadButtonStatus();
    }

    private void popDismiss() {
        if (mDialerClipboard != null && mDialerClipboard.isShowing()) {
            mDialerClipboard.dismiss();
        }
    }

    public void onTalkBackDialerClick() {
        popDismiss();
    }

    /* Queries the primary clip off the UI thread. */
    private void queryPrimaryClip() {
        ContactsThreadPool.getInstance().execute(() -> {
            // If the fragment is gone, the activity invalid or another tab current,
            // mIsQueryClipboard is set so checkPrimaryClipboard retries later.
            if (mFragment == null || !ActivityHelper.isActivityValid(mFragment.getActivity())
                    || (mFragmentCallBack != null && !mFragmentCallBack.isCurrentTabDialpad())) {
                mIsQueryClipboard = true;
                HwLog.w(TAG, false, "queryPrimaryClip return");
                return;
            }
            HwLog.i(TAG, false, "queryPrimaryClip begin");
            final ClipData clip = ClipboardUtils.getPrimaryClip(mClipboard);
            if (clip == null) {
                mIsQueryClipboard = true;
                HwLog.w(TAG, false, "queryPrimaryClip clip is null");
                return;
            } else {
                // The clip text is cached on the pool thread and the options menu invalidated, so
                // setupMenuItems reads the new text.
                mTextFromClipboard = getPrimaryClip(clip);
                mIsQueryClipboard = false;
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.performInvalidateOptionsMenu();
                }
            }
            // The popup check goes through the handler, so it runs on the handler's looper rather
            // than the pool thread.
            sendMessageCheckNeedShowPop();
        });
    }

    private void unRegisterGestureNavigationContentObserver() {
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mNavigationContentObserver);
    }

    private void unRegisterYellowPageContentObserver() {
        if (!MagicFeatureManager.isSearchYellowPageControlEnabled()) {
            return;
        }
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mSearchYellowPageControlContentObserver);
    }

    /**
     * Sets only the header's top margin, keeping the others; isNeedSmallMarginTop returns false,
     * so the margin is always the status bar height.
     */
    private void refreshHeaderMargin() {
        if (mContext == null) {
            return;
        }
        if (mFragmentCallBack == null || mFragmentCallBack.isFragmentStateInvalid()) {
            HwLog.w(TAG, false, "refreshHeaderMargin FragmentState is invalid");
            return;
        }
        int statusBarHeight = ImmersionUtils.getStatusBarHeight(mFragment);
        int topMargin = isNeedSmallMarginTop() ? 0 : statusBarHeight;
        setMarginLayoutParams(mDigitsContainer, -1, topMargin, -1, -1);
    }

    /**
     * Sets the margins of the view; a value of -1 keeps the current margin.
     */
    private void setMarginLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        if (left == -1 && right == -1 && top == -1 && bottom == -1) {
            return;
        }
        // Views whose params are not margin params are only logged.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.setMargins(left == -1 ? params.leftMargin : left,
                    top == -1 ? params.topMargin : top,
                    right == -1 ? params.rightMargin : right,
                    bottom == -1 ? params.bottomMargin : bottom);
            view.setLayoutParams(params);
        } else {
            HwLog.w(TAG, false, "Failed in getLayoutParams.");
        }
    }

    /**
     * dispatch  onWindowModeChanged to dialpadContainer
     */
    public void onWindowModeChanged(boolean isInMultiWindowMode) {
        // In multi-window mode, except the three-window mode, row 0 and the top row are hidden;
        // otherwise the container supplies the visibility. The header top margin is reset to the
        // status bar height and the location margin refreshed.
        if (mDialerContainer != null) {
            int visibility = (isInMultiWindowMode && !CommonUtilMethods.isInMultiThreeWindowMode())
                ? View.GONE : mDialerContainer.getModeChangedTableRow0Visible();
            mDialerContainer.setTableRow0Visible(visibility);
            mDialerContainer.setTableTopRowVisibility(visibility, true);
        }
        if (mFragment != null && mDigitsContainer != null && mShowDialpadLocation != null) {
            setMarginLayoutParams(mDigitsContainer, -1,
                    ImmersionUtils.getStatusBarHeight(mFragment),
                    -1, -1);
            setLocationMessageMargin();
        }
    }

    /**
     * setLocationMessageMargin
     */
    private void setLocationMessageMargin() {
        // Only the bottom margin changes, taken from the freedom-window resource in that mode; the
        // other margins are passed through unchanged.
        int bottomMargin = mContext.getResources().getDimensionPixelSize(
                AppSplitScreenUtils.isFreedomWindowMode(mFragment)
                        ? R.dimen.contact_dialpad_header_location_margin_bottom_freedom_window
                        : R.dimen.contact_dialpad_header_location_margin_bottom);
        ViewGroup.MarginLayoutParams layoutParamsOfLocationMessage = (ViewGroup.MarginLayoutParams) mShowDialpadLocation.getLayoutParams();
        setMarginLayoutParams(mShowDialpadLocation, layoutParamsOfLocationMessage.leftMargin,  layoutParamsOfLocationMessage.topMargin,
                layoutParamsOfLocationMessage.rightMargin, bottomMargin);
        mShowDialpadLocation.requestLayout();
    }

    /**
     * setDigitsTextsWhenRecreate
     */
    public void setDigitsTextsWhenRecreate(final String number) {
        // Empty numbers are ignored; otherwise the digits are set as on restore, with the cursor
        // visible at the end.
        if (!TextUtils.isEmpty(number)) {
            mCachedNeedShowDigitsHeader = false;
            setDigitsText(number);
            mDigits.setCursorVisible(true);
            mDigits.setSelection(mDigits.getText().length());
        }
    }

    /**
     * Phones keep the height; tablets subtract the status bar height unless at small or source
     * dpi, e.g. 150 px with a 40 px status bar gives 110 px.
     */
    private int getDigitsHeightInPad(int headerHeight) {
        if (!Constants.IS_TABLET) {
            return headerHeight;
        }
        if (!ContactDpiAdapter.isSmallOrSrcDpi()) {
            headerHeight = headerHeight -
                    ContactDpiAdapter.getStatusBarHeight(mContext);
        }
        return headerHeight;
    }

    /**
     * isNeedSmallMarginTop
     */
    private boolean isNeedSmallMarginTop() {
        return false;
    }

    /**
     * Holds the view weakly so the registration does not keep it alive; a collected view, null
     * context or null intent is ignored.
     */
    private static final class DialerViewBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<DialerView> mDialerViewRef;

        DialerViewBroadcastReceiver(DialerView dialerWeakRef) {
            mDialerViewRef = new WeakReference<DialerView>(dialerWeakRef);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            final DialerView dialerView = mDialerViewRef.get();
            if (dialerView == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_CLEAR_DIALPAD_DIGITS.equals(action)) {
                dialerView.mShouldClearDigitsOnStop = true;
            } else {
                HwLog.i(TAG, false, "DialerViewBroadcastReceiver: invalid actions.");
            }
        }
    }

    /**
     * Wraps a text watcher and keeps the digits header and location in sync with the digits.
     */
    public class MyTextWatcher implements TextWatcher {
        private TextWatcher mInnerTextWatcher;

        public MyTextWatcher(TextWatcher textWatcher) {
            mInnerTextWatcher = textWatcher;
        }

        @Override
        public void afterTextChanged(Editable input) {
            if (!mCachedNeedShowDigitsHeader && !isDigitsEmpty()) {
                mCachedNeedShowDigitsHeader = true;
            }
            // The container's copy is updated before the inner afterTextChanged runs, so header
            // and search logic see them in sync.
            mDialerContainer.setDigitsText(input.toString());
            mInnerTextWatcher.afterTextChanged(input);
            if (isDigitsEmpty()) {
                mShowDialpadLocation.setText("");
            } else {
                if (mDigits instanceof DigitsEditText) {
                    final DigitsEditText digits = (DigitsEditText) mDigits;
                    digits.adjustFontSize();
                }
                // In split mode the location line's top margin follows the digits height, changed
                // only when it differs.
                if (mFragment != null && CommonUtilMethods.isSplit(mFragment.getActivity())) {
                    ViewGroup.LayoutParams layoutParams = mShowDialpadLocation.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                        if (params.topMargin != mDigits.getHeight()) {
                            params.topMargin = mDigits.getHeight();
                            mShowDialpadLocation.setLayoutParams(params);
                        }
                    }
                }
            }
            // Each change restarts a 500 ms timer, so afterTextChangedDelay runs once after typing
            // pauses: keys 200 ms apart trigger it once, 500 ms after the last key.
            mHandler.removeCallbacks(mRunnable4TextChangedDelay);
            mHandler.postDelayed(mRunnable4TextChangedDelay, 500);
            logNumBtnTimeConsumption();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mInnerTextWatcher.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mInnerTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    private class Runnable4TextChangedDelay implements Runnable {
        @Override
        public void run() {
            mDialButtonView.afterTextChangedDelay();
        }
    }

    /**
     * Holds the view weakly; a change while the activity is invalid is dropped, and the next
     * onResume queries the clip anyway.
     */
    private static final class PrimaryClipChangedListener
            implements ClipboardManager.OnPrimaryClipChangedListener {
        private WeakReference<DialerView> mWeakRef;

        private PrimaryClipChangedListener(DialerView host) {
            mWeakRef = new WeakReference<>(host);
        }

        @Override
        public void onPrimaryClipChanged() {
            DialerView host = mWeakRef.get();
            final boolean invalid = host == null || host.mFragment == null
                    || !ActivityHelper.isActivityValid(host.mFragment.getActivity());
            if (invalid) {
                HwLog.w(TAG, false, "onPrimaryClipChanged return");
                return;
            }
            host.queryPrimaryClip();
        }
    }

    /**
     * Messages are dropped once the host is collected, its fragment detached or its activity
     * invalid; each message type maps to one host method.
     */
    private static final class DialerViewHandler extends Handler {
        private WeakReference<DialerView> mWeakRef;

        private DialerViewHandler(DialerView host) {
            mWeakRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DialerView host = mWeakRef.get();
            if (host == null || host.mFragment == null || !host.mFragment.isAdded()
                    || !ActivityHelper.isActivityValid(host.mFragment.getActivity())) {
                HwLog.w(TAG, false, "handleMessage host is null");
                return;
            }

            switch (msg.what) {
                case MESSAGE_TYPE_NEW_CONTACT:
                    host.mHasClickedNewContact = false;
                    break;
                case MESSAGE_TYPE_PRIMARY_CLIPBOARD:
                    host.checkNeedShowPop();
                    break;
                case MESSAGE_TYPE_SET_DIGITS_EDIT:
                    host.updateDigitsEditTextState();
                    break;
                default:
                    HwLog.w(TAG, "Unknown message id: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Action mode callback that shows no menu.
     */
    private static final class NoMenuActionModeCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }
    }
}
