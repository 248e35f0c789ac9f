/*
 * Hosts the phone dialer screen. It wires a DialerModel, DialerPresenter and DialerView triple and
 * a SmartSearchPresenter in onCreate, inflates a layout picked by screen type in onCreateView, and
 * forwards most DialpadFeature calls to a DialpadFeatureDelegate once isFragmentValid passes.
 * Contacts and call-log changes, SIM broadcasts, RCS config changes and deferred setup reach the
 * fragment through weakly referenced observers and receivers, and all of it is funneled into one
 * DialpadFragmentHandler, which coalesces refreshes and reruns the smart search for the current
 * query string. The optional call-log feature is looked up again on each use and told about
 * dialpad, digits-header, inset and window changes. Observer registrations are tracked by flags so
 * that onDestroy unregisters only what was actually registered.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.calllog.AnkoCallLogKtKt;
import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.DialpadCallBack;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.DialpadAnimateHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.awt.DialpadOptionsMenu;
import com.hihonor.contacts.dialpadfeature.dialpad.base.IAppbarContract;
import com.hihonor.contacts.dialpadfeature.dialpad.blacklist.BlacklistCommonUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.hihonor.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.AppbarVisibilityListener;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.CallLogFeature;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.DialpadFeatureDelegate;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection;
import com.hihonor.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.hihonor.contacts.dialpadfeature.dialpad.presenter.SmartSearchPresenter;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CallLogUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ExceptionCapture;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ImsCarrierConfigChangeReceiver;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.hihonor.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SearchFeatureQueryListener;
import com.hihonor.contacts.standardlib.IntentManager;
import com.hihonor.contacts.standardlib.OptimizationUtil;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.SplitPeopleActivity;
import com.hihonor.contacts.standardlib.SplitableActivity;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.hwsdk.HwCustUtilsF;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.hwsdk.view.WindowManagerF;
import com.hihonor.contacts.standardlib.rcs.RcsConfigChangeManager;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.hihonor.featurelayer.AppFeatureLoader;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.foldscreen.FoldUtils;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.miscs.TelecomManagerF;
import com.hihonor.simstate.util.CallUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link HnBaseFragment} containing a Dialpad.
 */
public class DialpadFragment
        extends HnBaseFragment
        implements View.OnClickListener,
        IAppbarContract,
        DialpadKeyButton.KeyTimes,
        DialpadCallBack,
        IDialerCallBack,
        IRcsDialpadFragmentCallBack,
        SmartSearchPresenter.SmartSearchPresenterCallBack,
        DialerPresenter.CallBack,
        RcsConfigChangeManager.RcsChangeListener,
        DialpadFeature,
        SearchFeatureQueryListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "DialpadFragment";
    /**
     * Both actions are registered together on the LocalBroadcastManager in
     * registerSimStateChangeReceiver and are dispatched by name in
     * SimStateChangeReceiver.onReceive, so a new action must be added in both places.
     */
    private static final String ACTION_SIM_STATE_CHANGED = "com.hihonor.simstate.ACTION_SIM_STATE_CHANGED";
    private static final String ACTION_DSDS_SUB_OPERATOR_CHANGED =
            "com.hihonor.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED";
    /**
     * True only when the system property reads exactly the string "356". The default "0" makes an
     * unset property false. setupMenuItems uses this flag to choose how the call-record menu item
     * decides its visibility.
     */
    private static final boolean IS_INDIA_AREA = SystemPropertiesF.get("msc.config.optb", "0").equals("356");
    private static final boolean ISLON = SystemPropertiesF.getBoolean("msc.config.front_fp_navi", false);
    /**
     * Indexed in step with DialerContainer.BUTTON_IDS: mInitDialNumber gives the button with id
     * BUTTON_IDS[i] the image at index i. Both arrays here hold twelve entries in the order 0 to
     * 9, star, pound, so BUTTON_IDS must list its buttons in that order and must not be longer
     * than twelve.
     */
    private static final int[] DIAL_BTN_IMG_RES_ID = {
            R.drawable.dial_num_0,
            R.drawable.dial_num_1,
            R.drawable.dial_num_2,
            R.drawable.dial_num_3,
            R.drawable.dial_num_4,
            R.drawable.dial_num_5,
            R.drawable.dial_num_6,
            R.drawable.dial_num_7,
            R.drawable.dial_num_8,
            R.drawable.dial_num_9,
            R.drawable.dial_num_star,
            R.drawable.dial_num_pound};

    /**
     * Alternate image set with the same indexing. mInitDialNumber uses it unless
     * isNotSupportRippleInLargeTheme is true for the activity's resources, or uses it whenever
     * mActivity is null.
     */
    private static final int[] DIAL_BTN_IMG_RES_ID_BLK = {
            R.drawable.dial_num_0_blk,
            R.drawable.dial_num_1_blk,
            R.drawable.dial_num_2_blk,
            R.drawable.dial_num_3_blk,
            R.drawable.dial_num_4_blk,
            R.drawable.dial_num_5_blk,
            R.drawable.dial_num_6_blk,
            R.drawable.dial_num_7_blk,
            R.drawable.dial_num_8_blk,
            R.drawable.dial_num_9_blk,
            R.drawable.xing,
            R.drawable.jing};

    /**
     * Assigned in onCreate from getActivity(). It stays null when onCreate returns early for
     * missing call-log permission, so code that runs in that state must not rely on it.
     */
    protected Activity mActivity;

    /**
     * Created only in initAppbar, which runs only when a child layout id is passed in the
     * arguments and an appbar container exists. Every appbar method here null-checks it for that
     * reason.
     */
    protected HwExpandedAppbarController mHwExpandedAppbarController;

    private AppbarVisibilityListener mAppbarVisibilityListener;
    /**
     * Created at most once by initCust, and only when the product customization feature is
     * enabled. Otherwise it stays null and is passed to DialerView.setCust as null.
     */
    private HwCustDialpadFragmentHelper mCust = null;
    private boolean mIsLandscape;
    /**
     * Set to 1 when the device reports an unfolded state and 0 otherwise. onConfigurationChanged
     * compares it with the new state so the fold-screen layout updates run only on a real fold or
     * unfold transition.
     */
    private int mUnfoldedState = 0;

    private Resources mResource;
    private View mSplitMaskOverlay;
    private ISmartSearchPresenter mSmartSearchPresenter = null;
    private DialerView mDialerView = null;
    private DialerPresenter mDialerPresenter = null;
    private DialerModel mDialerModel = null;
    /**
     * Registered with LocalBroadcastManager in onResume and unregistered in onPause, so SIM
     * changes are only delivered while the fragment is resumed.
     */
    private SimStateChangeReceiver mSimStateChangeReceiver = new SimStateChangeReceiver(this);
    /**
     * The "last" selection fields hold what was restored from saved state in onCreate. The plain
     * fields are cleared in onResume. In onPause, if the plain fields are still all empty, they
     * are refilled from the "last" ones, which are then reset. onSaveInstanceState writes only the
     * plain fields, under the same keys onCreate reads.
     */
    private Long mLastSelectCallLogId = -1L;
    private Uri mLastSelectContactUri = null;
    private int mLastSelectHashCode = 0;
    private String mLastNewContactNumber = null;
    private Long mSelectCallLogId = -1L;
    private Uri mSelectContactUri = null;
    private int mSelectHashCode = 0;
    private String mNewContactNumber = null;

    protected View mAppbarContainer = null;
    private ImsCarrierConfigChangeReceiver mImsCarrierConfigChangeReceiver = new ImsCarrierConfigChangeReceiver();

    private View mChildContentView;
    private ContactsObserver mContactsObserver;
    /**
     * Each registration flag is set right after its register call and read by
     * doUnRegisterReceiver. This keeps onDestroy from unregistering something that was never
     * registered, for example after onCreate returned early for missing permission or the deferred
     * setup message never ran.
     */
    private boolean mImsCarrierCfgRegistered = false;

    private boolean mIsCallLogObserverRegistered = false;
    private ContentObserver mCallLogObserver;
    private boolean mEncryptSettingObserverRegistered = false;
    private boolean mIsContactsObserverRegistered = false;
    /**
     * True between onFragmentSelected and onFragmentUnselected. updateActionbar only installs this
     * fragment's toolbar while it is true, and isCurrentTabDialpad reports it.
     */
    private boolean mIsFragmentSelected = false;
    /**
     * Remembered so that a child content view inflated later by loadChildContentView gets the
     * visibility requested before it existed.
     */
    private boolean mIsChildContentVisible = true;
    /**
     * Read from the arguments in onCreate with a default of true. onResume can change it through
     * setShowDialpadFlag before it is consumed.
     */
    private boolean mInitialDialpadVisible = true;

    private boolean mIsFromLaunch = false;
    private boolean mFirstPress = false;
    /**
     * Makes loadDelayLoadingLayout do its work only once. After that first run, onResume also
     * calls displayDigits.
     */
    private boolean mDelayLoadingLoaded = false;

    /**
     * Guards loadChildContentView against inflating twice. purgeStates resets it in onDestroy.
     */
    private boolean mIsChildContentViewLoaded = false;
    private boolean isFromNotificationFlag = false;

    /**
     * Last query from onQueryStringChanged. Both refresh handler messages requery only when it is
     * non-empty, so a cleared query stops further requeries.
     */
    private String mQueryString = null;
    /**
     * Set when a non-empty query arrives and cleared in onDialerStateChange(int), so the smart
     * search layout is reset once per stretch of input and not on every dialer state change.
     */
    private boolean mHasSomethingInput = false;

    private boolean isDigitsHeadShown = false;

    private DialerDatabaseHelper mDialerDatabaseHelper;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private IRcsDialpadFragment mRcsCust = null;

    /**
     * Created in initPresenter with the no-argument Handler constructor, so it runs on the looper
     * of the thread that called onCreate. It stays null when onCreate returned early, which is why
     * setRefreshDataRequired and simStateChanged check it.
     */
    private Handler mHandler;
    private DialpadAnimateHelper mAnimateHelper = new DialpadAnimateHelper();
    private DialpadFeatureDelegate mDialpadFeatureDelegate;

    private DialpadModel mDialpadModel = null;

    /**
     * The start values 0 and -1 make the first onGlobalLayout pass run its updates, unless the
     * window reports exactly that height and mode.
     */
    private int mLastHeight = 0;

    private int mLastSplitMode = -1;
    /**
     * Posted 1000 ms after onCreateView. Because it runs later, it checks isAdded first. The
     * contacts_dialpad_one lookup is a probe: if that view is not a DialpadButton, the layout in
     * use has other buttons and no images are changed.
     */
    private final Runnable mInitDialNumber = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            View view = fragmentView.findViewById(R.id.contacts_dialpad_one);
            if (!(view instanceof DialpadButton)) {
                return;
            }
            Context context = mActivity;
            int[] btnImgResIds;
            if (context != null && CommonUtilMethods.isNotSupportRippleInLargeTheme(context.getResources())) {
                btnImgResIds = DIAL_BTN_IMG_RES_ID;
            } else {
                btnImgResIds = DIAL_BTN_IMG_RES_ID_BLK;
            }
            // Buttons missing from this layout, or not DialpadButton instances, are skipped
            // individually. The image index still follows the position in BUTTON_IDS.
            for (int i = 0; i < DialerContainer.BUTTON_IDS.length; i++) {
                View num = fragmentView.findViewById(DialerContainer.BUTTON_IDS[i]);
                if (num instanceof DialpadButton) {
                    DialpadButton dialpadButton = (DialpadButton) num;
                    dialpadButton.setImageResource(btnImgResIds[i]);
                }
            }
        }
    };
    /**
     * Non-null only while the overflow popup built by constructPopupMenu is showing. Both the
     * item-click and dismiss listeners null it, and showPopupMenu refuses to open a second popup
     * while it is set.
     */
    private PopupMenu mPopup = null;
    private View fragmentView = null;

    @Override
    public void onFragmentReselected() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to onFragmentReselected due to fragment is invalid.");
            return;
        }

        if (mChildContentView == null) {
            return;
        }

        // Any open swipe row in the call log is closed first, whichever branch follows.
        getCallLogFeature().ifPresent(CallLogFeature::closeSwipeLayout);
        if (mChildContentView.getVisibility() == View.VISIBLE) {
            getCallLogFeature().ifPresent(CallLogFeature::onBottomNavItemReselected);
        } else if (mSmartSearchPresenter != null && mChildContentView.getVisibility() != View.VISIBLE
                && mSmartSearchPresenter.getSmartSearchView() != null) {
            KeyEventInterceptableListView listView = mSmartSearchPresenter.getSmartSearchView().getList();
            if (listView != null) {
                // The list jumps close to the top first so the smooth scroll covers a bounded
                // distance. For example, 8 visible child rows give 120, so a list at row 500 is
                // set to row 120 and then animates to row 0 over 600 ms.
                int positionValue = ((ViewGroup) listView).getChildCount() * 15;
                if (((AdapterView<?>) listView).getFirstVisiblePosition() > positionValue) {
                    ((AdapterView<?>) listView).setSelection(positionValue);
                }
                ((AbsListView) listView).smoothScrollToPositionFromTop(0, 0, 600);
            }
        } else {
            HwLog.d(TAG, false, "onFragmentReselected: do nothing");
        }
    }

    @Override
    public void onFragmentSelected(boolean isCardViewSelectedInIntentMessage) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onFragmentSelected due to fragment is invalid.");
            return;
        }

        mIsFragmentSelected = true;
        updateDigitsHeader(true, false);
        mDialpadFeatureDelegate.onFragmentSelected(isCardViewSelectedInIntentMessage);

        loadDelayLoadingLayout();

        if (mDialerView != null) {
            mDialerView.checkPrimaryClipboard();
        }

        updateActionbar();
        getCallLogFeature().ifPresent(CallLogFeature::onCurrentFragmentSelected);
        // In the vertical inward fold state the dial buttons are not refreshed on selection. That
        // state hides the dialpad in onPause, onKeyDown and onConfigurationChanged.
        if (!FoldDeviceUtils.isVerticalInwardFoldState()) {
            this.updateDialButtonViewDelayedFromDialpad();
        }
    }

    @Override
    public void onFragmentUnselected() {
        mIsFragmentSelected = false;
        getCallLogFeature().ifPresent(CallLogFeature::onFragmentUnselected);
        if (mDialerView != null) {
            mDialerView.onFragmentUnselected();
        }
    }

    private void setResetFirstPressFlag(boolean reset) {
        mFirstPress = reset;
    }

    @Override
    public boolean isFirstPress() {
        return mFirstPress;
    }

    @Override
    public void onGlobalLayout() {
        boolean isSplit = CommonUtilMethods.isSplit(getActivity());
        int height = CommonUtilMethods.getSplitHeight(mActivity);
        int mode = AppSplitScreenUtils.getActivityWindowMode(mActivity);
        if (mLastHeight != height || mLastSplitMode != mode) {
            mLastHeight = height;
            mLastSplitMode = mode;
            if (isSplit && mDialerView != null) {
                mDialerView.changeDialerDigitsHeight();
                mDialerView.updateDialPadWhenMultiWindowMode();
            }

            if (mDialerView != null && getActivity() != null) {
                View view = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                mDialerView.updateDialPadHeadParams(view);
                // The bottom navigation stays visible unless the window is split and the dialpad
                // is showing, which matches onDialPadStateChange.
                boolean isShowBottom = !mDialerView.isDialpadVisible() || !isSplit;
                updateBottomNavigationStatus(isShowBottom);
                mDialerView.setSplitMode(isSplit);
            }

            if (getActivity() instanceof SplitPeopleActivity) {
                updateNavigationBar();
            }
        }
    }

    public void updateNavigationBar() {
        if (getActivity() == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof SplitPeopleActivity) {
            ((SplitPeopleActivity) activity).updateNavigationBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.d(0, "DialpadFragment onCreate");
        HwLog.i(TAG, false, "DialpadFragment onCreate obj:" + this);
        if (!PermissionsUtil.hasCallLogPermissions(getContext())) {
            return;
        }
        if (MagicFeatureManager.isRcsFeaturePropertiesEnable(getContext())) {
            RcsConfigChangeManager.addChangeListener(this);
        }
        initPresenter();
        // If the provider capability check has already finished, the local DialerDatabaseHelper is
        // used only when the provider lacks senior search. Otherwise the check is started and its
        // result comes back through onCheckProviderFinish.
        if (QueryUtil.isQueryEnd()) {
            if (!QueryUtil.isProviderSupportHwSeniorSearch()) {
                mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(getContext());
                SmartDialPrefix.initializeNanpSettings(getContext());
            }
        } else {
            QueryUtil.checkProviderHwSearchFeature(getContext(), this);
        }
        // In split-screen mode a fresh fragment without saved state inherits state stored by
        // CommonUtilMethods, so selection and digits carry over across the split change.
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext())
                && savedInstanceState == null
                && getActivity() instanceof SplitableActivity) {
            savedInstanceState = CommonUtilMethods.getInstanceState();
        }
        Bundle bundle = getArguments();
        mInitialDialpadVisible = SafetyBundleHelper.getSafeBoolean(bundle, "initial_dialpad_visible", true);

        mActivity = getActivity();
        setHasOptionsMenu(true);
        mResource = getResources();
        // True only on a tablet in landscape that is not a fold screen, so phones and fold screens
        // always take the portrait paths.
        mIsLandscape = mResource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && Constants.IS_TABLET && !CommonUtilMethods.isFoldScreen(mActivity);

        initCustDialPadFragment();
        initCust();

        if (savedInstanceState != null) {
            mLastNewContactNumber = SafetyBundleHelper.getSafeString(savedInstanceState, "split_new_number");
            mLastSelectCallLogId = SafetyBundleHelper.getSafeLong(savedInstanceState, "split_select_calllog_id");
            mLastSelectContactUri =
                    (Uri) SafetyBundleHelper.getSafeParcelable(savedInstanceState, "split_select_contact_uri");
            mLastSelectHashCode = SafetyBundleHelper.getSafeInt(savedInstanceState, "split_select_hash_code");
            // Must follow initPresenter, which created mDialerPresenter.
            mDialerPresenter.initFormInstanceState(savedInstanceState);
        }
        // Defers the observer and receiver registration in prepareInBackground to a later handler
        // message instead of running it inside onCreate.
        mHandler.sendEmptyMessage(DialpadFragmentHandler.MSG_PREPARE_IN_BACKGROUND);
        mDialerPresenter.setCustDialpadFragment(mCustDialpadFragment);
        initRcs();
        mDialerPresenter.setCustomMethod();
        // Created after the RCS and customization setup and restored from the same bundle that may
        // have been replaced by the split-screen state above.
        mSmartSearchPresenter = new SmartSearchPresenter(this, this);
        mSmartSearchPresenter.onRestoreInstanceState(savedInstanceState);
        initSafeInsets();
        initImsConfig();
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Registers this fragment's onGlobalLayout on the decor view's tree observer.
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        HwLog.i(TAG, false, "DialpadFragment onCreate end");
    }

    /**
     * Reads mActivity, so it must run after onCreate assigns it. The reflective creation can yield
     * something other than HwCustDialpadFragment, in which case mCustDialpadFragment stays null
     * and registration is skipped.
     */
    private void initCustDialPadFragment() {
        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            Object hwCustDialpadFragment = HwCustUtilsF.createObj(HwCustDialpadFragment.class, mActivity, this);
            if (hwCustDialpadFragment instanceof HwCustDialpadFragment) {
                mCustDialpadFragment = (HwCustDialpadFragment) hwCustDialpadFragment;
            }
        }
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.registerDialerCallBack(this);
            mCustDialpadFragment.setContentObserver(getActivity());
        }
    }

    /**
     * Wires the model, presenter and view in order: the model is attached before model.onCreate,
     * and the view is attached before presenter.onCreate. The handler is created before the
     * observers because they deliver onChange on it. Only the contacts observer is registered
     * here; the call-log observer is registered later in prepareInBackground.
     */
    private void initPresenter() {
        Constants.updateFontSizeSettings(getContext());
        mUnfoldedState = (CommonUtilMethods.isUnfoldedState(getContext())) ? 1 : 0;
        mDialpadModel = new DialpadModel();
        mDialerPresenter = new DialerPresenter(this, this);
        mDialerModel = new DialerModel(getContext());
        mDialerPresenter.setDialerModel(mDialerModel);
        mDialerModel.onCreate();

        mDialerView = new DialerView(this, this);
        mDialerPresenter.setDialerView(mDialerView);

        mDialerPresenter.onCreate();

        mHandler = new DialpadFragmentHandler(this);
        mDialpadFeatureDelegate = new DialpadFeatureDelegate(getActivity(), this, mDialerView);

        // The feature hub system service may be absent, in which case Optional skips registration.
        // onDestroy unregisters through the same lookup.
        Optional.ofNullable((FeatureHubService) getContext()
                .getSystemService("com.hihonor.app.feature.feature_hub_service"))
                .ifPresent(featureHubService -> featureHubService.registerService(getActivity(), DialpadFragment.this));

        mCallLogObserver = new CallLogObserver(mHandler);
        mContactsObserver = new ContactsObserver(this, mHandler);
        // Registered for descendants of the contacts URI. The flag set next lets
        // doUnRegisterReceiver unregister it.
        SafetyRegisterHelper.registerContentObserver(
                getContext(), ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);
        mIsContactsObserverRegistered = true;
    }

    /**
     * The RCS feature is loaded by name and kept only if it implements IRcsDialpadFragment.
     * setCust is called in every case, so DialerView also receives null helpers when features are
     * disabled.
     */
    private void initRcs() {
        if (MagicFeatureManager.isRcsFeatureEnable(getContext())) {
            IFeature fragment = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                    IRcsDialpadFragment.class.getCanonicalName());
            if (fragment instanceof IRcsDialpadFragment) {
                mRcsCust = (IRcsDialpadFragment) fragment;
            }
        }

        if (mRcsCust != null) {
            mRcsCust.handleCustomizationsOnCreate(this, mActivity.getApplication());
            mRcsCust.setLandscapeState(mIsLandscape);
        }

        mDialerView.setCust(mCust, mCustDialpadFragment, mRcsCust);
    }

    /**
     * Do initial in background.
     */
    public void prepareInBackground() {
        // Reached through MSG_PREPARE_IN_BACKGROUND. It registers the call-log observer, the
        // encryption setting observer and the carrier config receiver, setting each flag right
        // after registering, and then runs HapEncryptCallUtils.init on the thread pool with the
        // handler for callbacks.
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #prepareInBackground due to fragment is invalid.");
            return;
        }

        HwLog.i(TAG, "prepareInBackground initHaptic");

        SafetyRegisterHelper.registerContentObserver(mActivity, CallLog.CONTENT_URI, true, mCallLogObserver);
        mIsCallLogObserverRegistered = true;
        HapEncryptCallUtils.registerEncryptSettingObserver(getContext(), mHandler);
        mEncryptSettingObserverRegistered = true;
        SafetyRegisterHelper.registerReceiver(getContext(), mImsCarrierConfigChangeReceiver,
                new IntentFilter("android.telephony.action.CARRIER_CONFIG_CHANGED"),
                2);
        mImsCarrierCfgRegistered = true;
        ContactsThreadPool.getInstance().execute(()-> HapEncryptCallUtils.init(getContext(), mHandler));
    }

    private void initCust() {
        // The null check makes repeated calls create the helper only once.
        if (MagicFeatureManager.isProductCustFeatureEnable() && mCust == null) {
            Object hwCustDialpadHelper = HwCustUtilsF.createObj(HwCustDialpadFragmentHelper.class);
            if (hwCustDialpadHelper instanceof HwCustDialpadFragmentHelper) {
                mCust = (HwCustDialpadFragmentHelper) hwCustDialpadHelper;
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HwLog.i(TAG, false, "DialpadFragment.onCreateView start");
        if (mActivity != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int realId = mActivity.getWindowManager().getDefaultDisplay().getDisplayId();
            HwLog.i(TAG, false, "DisplayMetrics:" + displayMetrics + ", DisplayRealMetrics:" + metric + ", realId = " + realId);
        }
        if (!PermissionsUtil.hasCallLogPermissions(getContext())) {
            return null;
        }

        Bundle savedInstance = savedInstanceState;
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext())
                && savedInstance == null
                && getActivity() instanceof SplitableActivity) {
            savedInstance = CommonUtilMethods.getInstanceState();
        }
        // Inflated without a parent, so the root's layout params come from the host container when
        // the view is attached.
        fragmentView = inflater.inflate(getLayoutId(), null, false);
        initSplit(inflater, mActivity, fragmentView);
        // A true result means fragmentView is null, so no view is returned.
        if (initDialerView(inflater, savedInstance)) {
            return null;
        }

        int childLayoutId = SafetyBundleHelper.getSafeInt(getArguments(), "dialpad_child_layout_res_id", 0);
        // A child layout id of 0 means no child content and no appbar. On lite and ultra-lite
        // products the appbar setup is also deferred to a post, together with the child view;
        // otherwise only the child view waits.
        if (childLayoutId != 0) {
            HwLog.i(TAG, false, "load dialpad child content from args.");
            if (CommonUtilMethods.getIsLiteFeatureProducts() || CommonUtilMethods.isUltraLiteProduct()) {
                fragmentView.post(() -> {
                    initAppbar(fragmentView);
                    loadChildContentView(childLayoutId);
                });
            } else {
                initAppbar(fragmentView);
                fragmentView.post(() -> loadChildContentView(childLayoutId));
            }
        }

        PLog.d(0, "DialpadFragment onCreateView end");
        if (mRcsCust != null && MagicFeatureManager.isVtlteAtt()) {
            mRcsCust.onCreateView(fragmentView, mDialerView.getDigits());
        }
        mHandler.postDelayed(mInitDialNumber, 1000);
        return fragmentView;
    }

    /**
     * A car-screen context (isInHiCarScreen) takes priority, then fold screens, then tablet versus
     * phone. For example, a non-fold tablet not on the car screen gets dialpad_fragment.
     */
    protected int getLayoutId() {
        int layoutId;
        if (!HiCarUtils.isInHiCarScreen(mActivity)) {
            if (CommonUtilMethods.isFoldScreen(mActivity)) {
                layoutId = R.layout.dialpad_fragment_foldable;
            } else {
                if (Constants.IS_TABLET) {
                    layoutId = R.layout.dialpad_fragment;
                } else {
                    layoutId = R.layout.dialpad_fragment_port;
                }
            }
        } else {
            layoutId = R.layout.hicar_dialpad_fragment;
        }
        return layoutId;
    }

    /**
     * Returns true only when there is no fragment view to build on. Customization headers are
     * added before the dialer header, and the top shadow is hidden in night mode.
     */
    private boolean initDialerView(LayoutInflater inflater, Bundle savedInstanceState) {
        mDialerView.init(DialpadFragmentHelper
                .getInstance(getActivity()).getDialpadButtonsLayout(), fragmentView);
        mDialerPresenter.setDialerView(mDialerView);
        mDialerPresenter.setCallBack(this);
        if (savedInstanceState != null) {
            mDialerView.initFormInstanceStateInOnCreateView(savedInstanceState);
        }
        if (fragmentView == null) {
            return true;
        }

        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.checkAndAddHeaderView(fragmentView, inflater);
        }

        mDialerView.addHeader(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), fragmentView);

        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "DialpadFragment.onCreateView end: fragmentView = " + fragmentView);
        }
        if (mCust != null) {
            mCust.customizeDialPadView(fragmentView, getActivity(), inflater, mIsLandscape);
            mCust.customizeDialPadViewForAtt(getActivity(), fragmentView, this);
        }

        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mDialerView != null) {
            mDialerView.setTopShadowVisible(currentNightMode != Configuration.UI_MODE_NIGHT_YES);
        }
        return false;
    }

    @SuppressLint({"NewApi", "MagicNewApi"})
    private void initAppbar(View rootView) {
        if (rootView == null || isFragmentNotAttached()) {
            HwLog.w(TAG, false, "Failed init appbar: fragment not attached or parent view is null");
            return;
        }
        ViewGroup appbarContainer = rootView.findViewById(R.id.appbar_container);
        if (appbarContainer == null) {
            HwLog.w(TAG, false, "Failed init appbar: appbar container can not found");
            return;
        }

        //Init mHwExpandedAppbarController instance and get view res id.
        mHwExpandedAppbarController = new HwExpandedAppbarController(mActivity);
        int resId = mHwExpandedAppbarController.getLayoutRes(2);
        View inflatedAppbarView = getLayoutInflater().inflate(resId, null);
        if (!HiCarUtils.isInHiCarScreen(getContext())) {
            // On normal screens the container is given room for the status area. On the car screen
            // this is skipped, and the appbar itself is hidden at the end.
            ImmersionUtils.makeRoomForAppbar(this, appbarContainer);
        }
        appbarContainer.addView(inflatedAppbarView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //Set expand appbar content view.
        mHwExpandedAppbarController.setContentView(R.layout.dialpad_child_layout, inflatedAppbarView);

        //Set appbar content view background.
        View appContentView = rootView.findViewById(getAppLayoutId());
        if (appContentView != null) {
            appContentView.setBackgroundResource(R.drawable.drawable_magic_color_bg);
        }

        Bundle args = getArguments();
        // The title comes from the arguments, with the dialer string as the default.
        String title = SafetyBundleHelper.getSafeString(args, "key_appbar_title", getString(R.string.dialer));
        mHwExpandedAppbarController.setTitle(title);
        mAppbarContainer = appbarContainer;

        // Hide appbar container when the digits view is not empty.
        if (!mDialerView.isDigitsEmpty()) {
            mAppbarContainer.setVisibility(View.GONE);
            if (mAppbarVisibilityListener != null) {
                mAppbarVisibilityListener.onAppbarVisibilityChanged(false);
            }
        }

        // Activate and expand first, then install the toolbar as the action bar, which happens
        // only if this tab is selected.
        updateAppbarControllerActiveState(true);
        updateAppbarControllerExpandedState(true);
        updateActionbar();

        ActionBarEx.setDropdownBlurEnabled(mHwExpandedAppbarController.getToolbar(), true);

        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            mHwExpandedAppbarController.getAppbar().setVisibility(View.GONE);
        }
    }

    /**
     * Update actionbar.
     */
    public void updateActionbar() {
        if (mHwExpandedAppbarController != null && getActivity() != null && mIsFragmentSelected) {
            getActivity().setActionBar(mHwExpandedAppbarController.getToolbar());
        }
    }

    @Override
    public void dismissPopupMenus() {
        if (mHwExpandedAppbarController != null && mHwExpandedAppbarController.getToolbar() != null) {
            mHwExpandedAppbarController.getToolbar().dismissPopupMenus();
        }
    }

    /**
     * On show smart search view.
     */
    @Override
    public void updateSmartSearchOnShowHeader(boolean isShowHeader, boolean showBottomNav) {
        if (!CommonUtilMethods.isDialNeedSplitLayout(mActivity)) {
            HwLog.i(TAG, false, "smart search view == null :%{public}b", mSmartSearchPresenter.getSmartSearchView() == null);
            mSmartSearchPresenter.loadListView(this, fragmentView);

            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                if (mAnimateHelper.isCanPlay() && showBottomNav) {
                    mAnimateHelper.play(isShowHeader);
                } else {
                    mSmartSearchPresenter.getSmartSearchView()
                            .resetSmartSearchViewContainerLayoutParams(false, isShowHeader);
                }
            }
        } else {
            if (CommonUtilMethods.calcIfNeedSplitScreen(getContext())) {
                mSmartSearchPresenter.loadListView(this, fragmentView);
            }
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView()
                        .resetSmartSearchViewContainerLayoutParams(true, isShowHeader);
            }
        }
    }

    /**
     * Display digits.
     */
    public void displayDigits() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to displayDigits due to fragment is invalid.");
            return;
        }

        if (isDigitsEmpty() || !(getActivity() instanceof SplitPeopleActivity)) {
            return;
        }

        if (getActivity().getIntent() != null
                && "android.intent.action.SEARCH".equals(getActivity().getIntent().getAction())
                && SafetyIntentHelper.getBooleanExtra(getActivity().getIntent(), "SEARCH_MODE", false)) {
            mDialpadFeatureDelegate.clearDigitsText();
            return;
        }
        showDigitsHeader(mIsFragmentSelected, false);
    }

    @Override
    public void onStart() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "onStart()");
        }
        if (mDialerPresenter != null) {
            mDialerPresenter.onStart();
        }
        super.onStart();
    }

    @Override
    public void setShowDialpadFlag(boolean shouldShowDialpad) {
        mInitialDialpadVisible = shouldShowDialpad;
    }

    @Override
    public void setIsFromLaunch(boolean isFromLanuch) {
        mIsFromLaunch = isFromLanuch;
    }

    /**
     * mInitialDialpadVisible is consumed here and then set false, so the initial argument affects the first
     * resume only.
     */
    @Override
    public void onResume() {
        super.onResume();
        HwLog.i(TAG, "onResume()");
        mDialerPresenter.onResume();
        // Digits are redisplayed on resume only after the one-time delayed loading has run.
        if (mDelayLoadingLoaded) {
            displayDigits();
        }
        showOrHideMaskView(false);
        // Restarts loader id 1 with mDialerModel as the loader callbacks, so the model reloads its
        // data on every resume.
        getLoaderManager().restartLoader(1, null, this.mDialerModel);
        Activity activity = getActivity();
        mDialerPresenter.fillDigitsIfNecessary(activity.getIntent());
        // In the vertical inward fold state the dialpad is hidden when this is the first launch
        // with the pad requested; otherwise the inward show-or-hide transition runs. Elsewhere,
        // the car screen always shows the pad.
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            if (mInitialDialpadVisible && mIsFromLaunch) {
                showOrHidePad(false);
            } else {
                mDialerView.startShowOrHideDialpadInward();
            }
            mDialerView.updateAdditionalButtons();
        } else {
            if (!HiCarUtils.isInHiCarScreen(getContext())) {
                showOrHidePad(mInitialDialpadVisible);
            } else {
                showOrHidePad(true);
            }
        }
        mInitialDialpadVisible = false;
        registerSimStateChangeReceiver();
        if (mCustDialpadFragment != null && mCustDialpadFragment.isRCMCertificate()) {
            mCustDialpadFragment.startListenPhoneState(getContext());
        }
        // Marks the next key press as the first since resume; isFirstPress reports this flag.
        setResetFirstPressFlag(true);
        dismissDialPad();
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.checkAndShowMarqueeOnResume(getActivity());
        }

        // Starts the smart-dial update thread only after the provider check has ended and the
        // provider lacks senior search, matching onCreate and performCheckProviderFinish.
        if (QueryUtil.isQueryEnd()) {
            if (!QueryUtil.isProviderSupportHwSeniorSearch()) {
                mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(this.getContext());
                mDialerDatabaseHelper.startSmartDialUpdateThread();
            }
        }

        // Clears the current split selection so the search list starts without a highlight.
        // onPause may refill it from the restored "last" values.
        mSelectCallLogId = -1L;
        mSelectContactUri = null;
        mNewContactNumber = null;
        mSelectHashCode = 0;
        mSmartSearchPresenter.setSplitViewBackgroundColorAttributes(
                mSelectCallLogId, mSelectContactUri, mSelectHashCode, mNewContactNumber);
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().onResume(mIsLandscape);
        }
        mDialpadModel.initCallRecord(this.getContext());
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            setListViewScrollTopEnabled(mSmartSearchPresenter.getSmartSearchView().getList(), true);
        }
        mSmartSearchPresenter.onResume();
        updateDialPadWhenMultiWindowMode();

        boolean isSplit = CommonUtilMethods.isSplit(mActivity);
        int tempHeight = CommonUtilMethods.getSplitHeight(mActivity);
        // On tablets, the dialpad header is recalculated when the window is split or its height
        // changed since the last layout pass.
        if ((isSplit || mLastHeight != tempHeight) && Constants.IS_TABLET) {
            mDialerView.updateDialPadHeadParams(getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }

    /**
     * Honors the isDissmissDialpad intent extra once: it hides the digits, makes the child content
     * full screen, and removes the extra so a later resume does not repeat it. Landscape ignores
     * the extra and clears the notification flag.
     */
    private void dismissDialPad() {
        Intent intent = getActivity().getIntent();
        if (intent != null
                && SafetyIntentHelper.getBooleanExtra(intent, "isDissmissDialpad", false)
                && !mIsLandscape) {
            setFromNotificationFlag(true);
            if (mDialerView == null) {
                HwLog.w(TAG, false, "dismissDialPad mDialerView is null.");
                return;
            }
            mDialerView.setDigitsVisible(false, false);
            setChildContentFullScreen();
            intent.removeExtra("isDissmissDialpad");
        } else {
            setFromNotificationFlag(false);
        }
    }

    private void registerSimStateChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SIM_STATE_CHANGED);
        filter.addAction(ACTION_DSDS_SUB_OPERATOR_CHANGED);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSimStateChangeReceiver, filter);
    }

    private void setListViewScrollTopEnabled(KeyEventInterceptableListView list, boolean enabled) {
        if (list == null) {
            return;
        }
        ((ListView) list).setScrollTopEnable(enabled);
    }

    /**
     * The mask is shown only in split-screen mode, inside SplitPeopleActivity, in landscape, when
     * the activity asks to mask the dialpad. In every other case with an existing overlay it is
     * hidden, and a view that is already visible is left untouched.
     */
    private void showOrHideMaskView(boolean hideView) {
        if (!CommonUtilMethods.calcIfNeedSplitScreen(getContext())
                || fragmentView == null) {
            return;
        }
        View view = fragmentView.findViewById(R.id.split_mask_overlay);
        FrameLayout layout = (FrameLayout) view;
        if (layout == null) {
            return;
        }
        if (!(getActivity() instanceof SplitPeopleActivity)) {
            layout.setVisibility(View.GONE);
            return;
        }
        SplitPeopleActivity splitPeopleActivity = (SplitPeopleActivity) getActivity();
        if (mIsLandscape && splitPeopleActivity.getNeedMaskDialpad()) {
            if (layout.getVisibility() == View.VISIBLE) {
                return;
            }
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false only in the split-screen landscape case where SplitPeopleActivity asks to mask
     * the dialpad. onPause and onStop keep the digits header in that case.
     */
    private boolean isNeedHideDigitsHeader() {
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext()) && mIsLandscape) {
            if (!(getActivity() instanceof SplitPeopleActivity)) {
                return true;
            }
            return !((SplitPeopleActivity) getActivity()).getNeedMaskDialpad();
        }
        return true;
    }

    /**
     * Stores the flag even before the child view exists, so loadChildContentView can apply it
     * later.
     */
    private void setChildContentVisible(boolean isCallLogVisible) {
        mIsChildContentVisible = isCallLogVisible;
        if (mChildContentView != null) {
            HwLog.i(TAG, "setCallLogVisible flag:" + isCallLogVisible);
            mChildContentView.setVisibility(isCallLogVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void adjustNoCallIconPosition() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to adjustNoCallIconPosition due to fragment is invalid.");
            return;
        }

        getCallLogFeature().ifPresent(CallLogFeature::adjustNoCallIconPosition);
    }

    @Override
    public boolean isDialpadVisible() {
        return mDialpadFeatureDelegate.isDialpadVisible();
    }

    @Override
    public void onPause() {
        if (FoldDeviceUtils.isVerticalInwardFoldState() && mDialerView.isDialpadVisible()) {
            mDialerView.hideDialpad();
        }
        super.onPause();
        mDialerPresenter.onPause();
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.removeMarqueeMessageOnPause();
        }
        if (mSelectCallLogId == -1
                && mSelectContactUri == null
                && mNewContactNumber == null
                && mSelectHashCode == 0) {
            mSelectCallLogId = mLastSelectCallLogId;
            mSelectContactUri = mLastSelectContactUri;
            mNewContactNumber = mLastNewContactNumber;
            mSelectHashCode = mLastSelectHashCode;
            mSmartSearchPresenter.setSplitViewBackgroundColorAttributes(
                    mSelectCallLogId, mSelectContactUri, mSelectHashCode, mNewContactNumber);

            mLastSelectCallLogId = -1L;
            mLastSelectContactUri = null;
            mLastNewContactNumber = null;
            mLastSelectHashCode = 0;
        }
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().onPause(isNeedHideDigitsHeader());
        }
        showOrHideMaskView(true);
        if (mCustDialpadFragment != null && mCustDialpadFragment.isRCMCertificate()) {
            mCustDialpadFragment.stopListenPhoneState();
        }
        // Pairs with registerSimStateChangeReceiver in onResume.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSimStateChangeReceiver);
        if (mPopup != null) {
            mPopup.dismiss();
        }
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            setListViewScrollTopEnabled(mSmartSearchPresenter.getSmartSearchView().getList(), false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onKeyDown due to fragment is invalid.");
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isDigitsEmpty()) {
                clearDigitsText();
                return true;
            }
            if (FoldDeviceUtils.isVerticalInwardFoldState() && mDialerView.isDialpadVisible()) {
                mDialerView.hideDialpad();
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mDialerPresenter.onStop();
        // Hides the digits header on stop except in the split landscape mask case.
        if (isNeedHideDigitsHeader()) {
            this.mDialerView.showDigitsHeader(false,false);
        }
    }

    /**
     * Unregister all receiver.
     */
    private void doUnRegisterReceiver() {
        if (mIsCallLogObserverRegistered) {
            SafetyRegisterHelper.unRegisterContentObserver(getContext(), mCallLogObserver);
        }
        if (mIsContactsObserverRegistered) {
            SafetyRegisterHelper.unRegisterContentObserver(getContext(), mContactsObserver);
        }
        if (mEncryptSettingObserverRegistered) {
            HapEncryptCallUtils.unRegisterEncryptSettingObserver(getContext());
        }
        if (mImsCarrierCfgRegistered) {
            SafetyRegisterHelper.unregisterReceiver(getContext(), mImsCarrierConfigChangeReceiver);
        }
    }

    @Override
    public void onDestroy() {
        HwLog.i(TAG, false, "DialpadFragment onDestroy begin obj:" + this);
        super.onDestroy();
        try {
            if (mDialerPresenter != null) {
                mDialerPresenter.onDestroy();
            }
            if (mDialerModel != null) {
                mDialerModel.onDestroy();
            }
            if (mSmartSearchPresenter != null) {
                mSmartSearchPresenter.onDestroy();
            }
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, "Receiver not registered");
        }

        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.unregisterDialerCallBack();
            mCustDialpadFragment.removeContentObserver(getActivity());
        }
        if (mRcsCust != null) {
            mRcsCust.handleCustomizationsOnDestroy();
        }

        if (MagicFeatureManager.isRcsFeaturePropertiesEnable(getContext())) {
            RcsConfigChangeManager.removeChangeListener(this);
        }
        purgeStates();

        Optional.ofNullable((FeatureHubService) getContext()
                .getSystemService("com.hihonor.app.feature.feature_hub_service"))
                .ifPresent(featureHubService -> featureHubService.unregisterService(getActivity(),
                        DialpadFragment.this));
        // Observers and receivers are removed last, after the presenters and customizations have
        // shut down.
        doUnRegisterReceiver();

        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
                    .getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        HwLog.i(TAG, false, "DialpadFragment onDestroy end");
    }

    private void purgeStates() {
        mIsChildContentViewLoaded = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("split_new_number", mNewContactNumber);
        outState.putLong("split_select_calllog_id", mSelectCallLogId);
        outState.putParcelable("split_select_contact_uri", mSelectContactUri);
        outState.putInt("split_select_hash_code", mSelectHashCode);
        if (mDialerPresenter != null) {
            mDialerPresenter.onSaveInstanceState(outState);
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #saveInstanceState due to fragment is invalid.");
            return;
        }

        onSaveInstanceState(bundle);
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.saveInstanceState(bundle);
        }
    }

    @Override
    public void onClick(View view) {
        PLog.d(1001, "DialpadFragment.onclick for jlog");
        if (view.getId() == R.id.delete_calllog) {
            startToDeleteMultiCallLog();
        }
    }

    @Override
    public void startToDeleteMultiCallLog() {
        mDialpadFeatureDelegate.startToDeleteMultiCallLog();
    }

    /**
     * True only for a user who is not the device owner, on a device that is not dual-SIM, when
     * more than one phone account exists. Every other case returns false.
     */
    private boolean isPhoneAccountSettingMenuItemEnable() {
        Context context = this.getActivity();
        if (!MultiUsersUtils.isCurrentUserOwner()
                && !SimStateManager.getInstance(context).isDualSim()) {
            TelecomManager telecomManager =
                    (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            return TelecomManagerF.getAllPhoneAccountsCount(telecomManager) > 1;
        }
        return false;
    }

    /**
     * Sets visibility and enabled state for each item that exists in the given menu, so the same
     * method serves the options menu and the popup menu.
     */
    private void setupMenuItems(Menu menu) {
        MenuItem aiCallLog = menu.findItem(R.id.menu_ai_call_log);
        if (aiCallLog != null) {
            // A null setting counts as enabled; only the exact string "false" hides the AI
            // call-log item.
            String aiCallSwitch = Settings.System.getString(
                    getContext().getContentResolver(),
                    "expand_ai_call_switch_enable");
            aiCallLog.setVisible(DialpadUtils.isSupportAiCall()
                    && MultiUsersUtils.isCurrentUserOwner()
                    && !"false".equals(aiCallSwitch));
        }
        MenuItem callSettingItem = menu.findItem(R.id.menu_settings_dialer);
        MenuItem phoneAccountSettingItem = menu.findItem(R.id.menu_phone_account_settings);
        if (callSettingItem != null && phoneAccountSettingItem != null) {
            CommonUtilMethods.setMenuItemContentDescription(getContext(), callSettingItem);
            CommonUtilMethods.setMenuItemContentDescription(getContext(), phoneAccountSettingItem);

            // Exactly one of the two settings items is shown: the phone account item when
            // isPhoneAccountSettingMenuItemEnable is true, the call settings item otherwise.
            if (isPhoneAccountSettingMenuItemEnable()) {
                callSettingItem.setVisible(false);
                phoneAccountSettingItem.setVisible(true);
                phoneAccountSettingItem.setEnabled(true);
            } else {
                callSettingItem.setVisible(true);
                callSettingItem.setEnabled(MultiUsersUtils.isCurrentUserOwner());
                phoneAccountSettingItem.setVisible(false);
            }
        }

        // This runs after the branch above and overrides its enabled state, also disabling call
        // settings in ride mode.
        if (callSettingItem != null) {
            callSettingItem.setEnabled(MultiUsersUtils.isCurrentUserOwner()
                    && !MagicFeatureManager.isRideModeEnabled());
        }

        MenuItem deleteAllItem = menu.findItem(R.id.delete_all);
        MenuItem overflowMenuDelete = menu.findItem(R.id.overflow_menu_delete);
        boolean isDigitsEmpty = isDigitsEmpty();
        Optional<CallLogFeature> callLogFeature = getCallLogFeature();
        callLogFeature.ifPresent(CallLogFeature::notifyContentFocusGone);
        MenuItem dialerOverflowMenu = menu.findItem(R.id.overflow_menu_dialer);
        if (dialerOverflowMenu != null) {
            dialerOverflowMenu.setVisible(true);
        }
        // Holder for the lambda result. It stays false when the call-log feature is absent.
        AtomicReference<Boolean> isCallLogEmpty = new AtomicReference<>(Boolean.FALSE);
        callLogFeature.ifPresent(feature -> isCallLogEmpty.set(feature.isContentEmpty()));
        boolean isDeleteVisible = false;
        // Delete is visible only when multi-delete is enabled and no digits are typed. It is
        // enabled only when the call log also has content.
        if (overflowMenuDelete != null && callLogFeature.isPresent()) {
            CommonUtilMethods.setMenuItemContentDescription(getContext(), overflowMenuDelete);
            isDeleteVisible =
                    MagicFeatureManager.isMultiDeleteCallLogFeatureEnabled() && isDigitsEmpty;
            overflowMenuDelete.setVisible(isDeleteVisible);
            overflowMenuDelete.setEnabled(!isCallLogEmpty.get() && isDigitsEmpty);
        }

        if (deleteAllItem != null && callLogFeature.isPresent()) {
            CommonUtilMethods.setMenuItemContentDescription(getContext(), deleteAllItem);

            if (isDeleteVisible || !isDigitsEmpty) {
                deleteAllItem.setVisible(false);
            } else {
                deleteAllItem.setVisible(false);
                deleteAllItem.setEnabled(!isCallLogEmpty.get());
            }
        }
        MenuItem callRecord = menu.findItem(R.id.menu_call_record);
        if (callRecord != null) {
            CommonUtilMethods.setMenuItemContentDescription(getContext(), callRecord);
            // When IS_INDIA_AREA is true, call-record visibility depends on whether the recorder
            // is installed. Otherwise it depends on the model's hasCallRecord, which onResume
            // refreshes through initCallRecord. Ride mode disables the item in both cases.
            if (IS_INDIA_AREA) {
                callRecord.setVisible(
                        ContactsUtils.isCallRecorderInstalled(getContext()));
            } else {
                callRecord.setVisible(mDialpadModel.hasCallRecord());
            }
            callRecord.setEnabled(!MagicFeatureManager.isRideModeEnabled());
        }
        MenuItem harassmentSettings = menu.findItem(R.id.filter_harassment_dialpad);
        if (harassmentSettings != null) {
            CommonUtilMethods.setMenuItemContentDescription(getContext(), harassmentSettings);
            // The harassment item is shown only when interception is available, simplified mode is
            // off, harassment is enabled and the device is not Wi-Fi only. Even then it is enabled
            // only for the owner user.
            if (!BlacklistCommonUtils.checkHarassInterceptAvailable()
                    || CommonUtilMethods.isSimplifiedModeEnabled()) {
                harassmentSettings.setVisible(false);
            } else if (!PhoneCapabilityTester.isHarassmentEnabled(mActivity)) {
                harassmentSettings.setVisible(false);
            } else if (CommonUtilMethods.isWifiOnly(getContext())) {
                harassmentSettings.setVisible(false);
            } else {
                harassmentSettings.setVisible(true);
                harassmentSettings.setEnabled(MultiUsersUtils.isCurrentUserOwner());
            }
        }
        mDialerView.setupMenuItems(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onOptionsItemSelected due to fragment is invalid.");
            return false;
        }

        return mDialpadFeatureDelegate.onOptionsItemSelected(item);
    }

    @Override
    public boolean isDigitsEmpty() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #isDigitsEmpty due to fragment is invalid.");
            return false;
        }

        if (mDialpadFeatureDelegate != null) {
            return mDialpadFeatureDelegate.isDigitsEmpty();
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (!isAdded()) {
            return;
        }

        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            return;
        }
        if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
            return;
        }
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =
                (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().onCreateContextMenu(menu, adapterContextMenuInfo);
        }
    }

    private void setFreqContactsTitle() {
        mDialerView.setFreqContactsTitle();
    }

    /**
     * Holds the fragment weakly so the local registration does not keep a destroyed fragment
     * alive. Broadcasts are dropped when the fragment is gone or invalid.
     */
    private static final class SimStateChangeReceiver extends BroadcastReceiver {

        private WeakReference<DialpadFragment> mDialpadWeakRef;

        SimStateChangeReceiver(DialpadFragment fragment) {
            mDialpadWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = SafetyIntentHelper.getAction(intent);
            DialpadFragment fragment = mDialpadWeakRef.get();
            if (fragment == null || !fragment.isFragmentValid() || action == null) {
                return;
            }
            // The slot defaults to 0. Virtual SIM state is refreshed before either action is
            // handled.
            int slotId = SafetyIntentHelper.getIntExtra(intent, "slot", 0);
            SimStateManager simStateManager = SimStateManager.getInstance(context);
            if (simStateManager.isVirtualSimCard(slotId)) {
                simStateManager.updateVirtualSimState();
            }

            switch (action) {
                case ACTION_SIM_STATE_CHANGED:
                    onSimStateChange(fragment, intent);
                    break;
                case ACTION_DSDS_SUB_OPERATOR_CHANGED:
                    fragment.mDialpadFeatureDelegate.updateButtonStates();
                    break;
                default:
                    HwLog.i(TAG, false, "no case matched in DialpadBroadcastReceiver.");
                    break;
            }
        }

        private void onSimStateChange(DialpadFragment fragment, Intent intent) {
            // The sub id defaults to -1 when absent.
            int subId = SafetyIntentHelper.getIntExtra(intent, "key_sub_id", -1);
            fragment.simStateChanged(subId);
        }
    }

    /**
     * Debounces SIM changes: a message is queued only if none is pending, with a 100 ms delay, so
     * a burst of broadcasts within that window produces one doOnSimStateChange.
     */
    public void simStateChanged(int subId) {
        Activity activity = getActivity();
        if (mHandler != null && activity != null && !activity.isFinishing()) {
            if (!mHandler.hasMessages(DialpadFragmentHandler.MSG_SIM_STATE_CHANGE)) {
                mHandler.sendEmptyMessageDelayed(DialpadFragmentHandler
                        .MSG_SIM_STATE_CHANGE, 100L);
            }
        }
    }

    /**
     * Runs the deferred work for refreshes, SIM changes and the deferred setup. It holds the
     * fragment weakly and drops every message once the fragment is gone or no longer added.
     */
    private static final class DialpadFragmentHandler extends Handler {
        static final int MSG_REFRESH_DATA = 256;
        static final int MSG_SIM_STATE_CHANGE = 257;
        static final int MSG_PREPARE_IN_BACKGROUND = 258;
        static final int MSG_REQUERY_DATA = 259;

        private WeakReference<DialpadFragment> mWeakRef;

        private DialpadFragmentHandler(DialpadFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DialpadFragment fragment = mWeakRef.get();
            if (fragment == null || !fragment.isAdded()) {
                HwLog.w("DialpadFragmentHandler",
                        "Skipping DialpadFragmentHandler#handleMessage due to fragment is invalid.");
                return;
            }

            switch (msg.what) {
                // The list view is loaded before requerying because the refresh can arrive before
                // the delayed loading has created it.
                case MSG_REFRESH_DATA:
                    if (!TextUtils.isEmpty(fragment.mQueryString)) {
                        fragment.mSmartSearchPresenter.loadListView(fragment, fragment.fragmentView);
                        fragment.mSmartSearchPresenter.requeryData(
                                fragment.mQueryString, fragment.isAdded(),
                                fragment.mCustDialpadFragment);
                    }
                    break;
                case MSG_SIM_STATE_CHANGE:
                    if (fragment.mDialerPresenter != null) {
                        fragment.mDialerPresenter.doOnSimStateChange();
                    }
                    break;
                case MSG_PREPARE_IN_BACKGROUND:
                    fragment.prepareInBackground();
                    break;
                // Unlike a refresh, a requery first clears the adapter so old results are not
                // shown while the new query runs.
                case MSG_REQUERY_DATA:
                    if (!TextUtils.isEmpty(fragment.mQueryString)) {
                        fragment.mSmartSearchPresenter.setAdapter(null);
                        fragment.mSmartSearchPresenter.requeryData(
                                fragment.mQueryString, fragment.isAdded(),
                                fragment.mCustDialpadFragment);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ContactsObserver.
     */
    private static final class ContactsObserver extends ContentObserver {
        private WeakReference<DialpadFragment> mDialpadRef;

        ContactsObserver(DialpadFragment dialpad, Handler handler) {
            super(handler);
            mDialpadRef = new WeakReference<DialpadFragment>(dialpad);
        }

        @Override
        public void onChange(boolean selfLevel) {
            super.onChange(selfLevel);
            DialpadFragment dialpad = mDialpadRef.get();
            if (dialpad != null && dialpad.isFragmentValid()) {
                dialpad.setRefreshDataRequired();
            }
        }
    }

    /**
     * An inner class, so it reaches the fragment directly. Its refresh request is checked later by
     * the handler, which skips messages for a fragment that is not added.
     */
    private class CallLogObserver extends ContentObserver {
        public CallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            DialpadFragment.this.setRefreshDataRequired();
        }
    }

    /**
     * setRefreshDataRequired.
     */
    public void setRefreshDataRequired() {
        if (mHandler == null) {
            HwLog.w(TAG, "setRefreshDataRequired mHandler IS NULL");
            return;
        }
        if (mHandler.hasMessages(DialpadFragmentHandler.MSG_REFRESH_DATA)) {
            mHandler.removeMessages(DialpadFragmentHandler.MSG_REFRESH_DATA);
        }
        mHandler.sendEmptyMessage(DialpadFragmentHandler.MSG_REFRESH_DATA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 5:
                DialpadUtils.handleResultFromContactSelection(data, getActivity(), false);
                break;
            case 100:
                CallLogUtils.numberMark(data, getContext());
                break;
            case 2000:
                if (mSmartSearchPresenter != null) {
                    mSmartSearchPresenter.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        int showOptMenuId = SafetyBundleHelper.getSafeInt(getArguments(), "key_options_menu_res_id", 0);
        mDialpadFeatureDelegate.setOptionsMenu(new DialpadOptionsMenu.Builder(true, showOptMenuId).build());
        mDialpadFeatureDelegate.onCreateOptionsMenu(menu, inflater);
        HwLog.i(TAG, false, "onCreateOptionsMenu: menu inflated.");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!isAdded()) {
            return;
        }
        mDialpadFeatureDelegate.onPrepareOptionsMenu(menu);
        setupMenuItems(menu);
    }

    @Override
    public int getDialerHeight(boolean isAnimation, boolean isShow) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to adjustNoCallIconPosition due to fragment is invalid.");
            return 0;
        }
        if (mDialpadFeatureDelegate != null) {
            return mDialpadFeatureDelegate.getDialerHeight(isAnimation, isShow);
        }
        return 0;
    }

    public int getDialerHeight() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to adjustNoCallIconPosition due to fragment is invalid.");
            return 0;
        }
        if (mDialpadFeatureDelegate != null) {
            return mDialpadFeatureDelegate.getDialerHeight();
        }
        return 0;
    }

    /**
     * The addition row is shown when results exist. With no digits the search view is hidden. With
     * digits it is shown only when the list has rows; an empty list is hidden in landscape and
     * left as is in portrait.
     */
    private void setEmptyListList(boolean isEmpty) {
        mSmartSearchPresenter.loadListView(this, fragmentView);
        mDialerView.setAddtionRowShowFlag(!isEmpty);
        final int visibility = isDigitsEmpty() ? android.view.View.GONE : android.view.View.VISIBLE;
        ISmartSearchView searchView = mSmartSearchPresenter.getSmartSearchView();
        if (isDigitsEmpty()) {
            if (searchView != null) {
                searchView.setVisibility(visibility);
            }
        } else {
            if (searchView != null && ((AdapterView<?>) searchView.getList()).getCount() > 0) {
                searchView.setVisibility(visibility);
            } else if (mIsLandscape && searchView != null) {
                searchView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #handleKeyEvent due to fragment is invalid.");
            return false;
        }

        if (mPopup != null) {
            mPopup.dismiss();
        }
        return super.handleKeyEvent(keyCode);
    }

    @Override
    public void touchChildContent(MotionEvent ev) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to touchChildContent due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.touchChildContent(ev);
        }
    }

    @Override
    public void copyTextToEditText(String text) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to copyTextToEditText due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.copyTextToEditText(text);
        }
    }

    @Override
    public int getHwExPandedAppbarControllerStatus() {
        if (mHwExpandedAppbarController == null) {
            return 1;
        }
        return mHwExpandedAppbarController.getExpandedStatus();
    }

    @Override
    public int getHwExPandedAppbarCurrentVisibleHeight() {
        if (mHwExpandedAppbarController != null) {
            return mHwExpandedAppbarController.getCurrentVisibleHeight();
        }
        return 0;
    }

    @Override
    public void notifyContentOverScroll(int contentOverScrolledDistance) {
        if (mHwExpandedAppbarController != null) {
            mHwExpandedAppbarController.notifyContentOverScroll(contentOverScrolledDistance);
        }
    }

    @Override
    public void updateAppbarControllerExpandedState(boolean isExpanded) {
        if (mHwExpandedAppbarController != null) {
            if (getResources().getBoolean(R.bool.is_expendable_appbar_fix_in_collapsed)) {
                mHwExpandedAppbarController.setExpanded(false,false);
            } else {
                mHwExpandedAppbarController.setExpanded(isExpanded, false);
            }
        }
    }

    @Override
    public void updateAppbarControllerActiveState(boolean active) {
        if (mHwExpandedAppbarController == null) {
            return;
        }
        if (!getResources().getBoolean(R.bool.is_expendable_appbar_active)) {
            mHwExpandedAppbarController.setActived(false);
        } else {
            if (!active) {
                mHwExpandedAppbarController.setExpanded(true,true);
            }
            mHwExpandedAppbarController.setActived(active);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onWindowFocusChanged due to fragment is invalid.");
            return;
        }

        loadDelayLoadingLayout();

        getCallLogFeature().ifPresent(CallLogFeature::onWindowFocusChanged);

        if (mDialerView != null) {
            mDialerView.checkPrimaryClipboard();
        }
    }

    @Override
    public boolean isFragmentStateInvalid() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded() || isRemoving();
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void onAttach(Context context) {
        ExceptionCapture.reportScene(2);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "DialpadFragment Attach to Activity");
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "DialpadFragment Detach from Activity");
        }
        super.onDetach();
    }

    /**
     * Runs once per fragment. The list view load is posted until after the activity has launched
     * and rechecks attachment when it runs, because by then the fragment may have been removed.
     */
    private void loadDelayLoadingLayout() {
        HwLog.d(TAG, "DialpadFragment-loadDelayLoadingLayout,START=" + System.nanoTime());
        if (fragmentView == null || mDelayLoadingLoaded) {
            return;
        }
        OptimizationUtil.postTaskToRunAfterActivityLaunched(mActivity, () -> {
            if (isFragmentNotAttached() || mSmartSearchPresenter == null) {
                HwLog.i(TAG, "exit loading smartsearch listview");
            } else {
                mSmartSearchPresenter.loadListView(DialpadFragment.this, fragmentView);
            }
        });
        displayDigits();
        mDelayLoadingLoaded = true;
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "DialpadFragment-loadDelayLoadingLayout, " + " END=" + System.nanoTime());
        }
    }

    /**
     * Inflates the child layout into the childview_container stub at most once. It returns early
     * for a 0 id or a detached fragment, and then applies the remembered visibility and any
     * full-screen request from a notification.
     */
    private void loadChildContentView(int childLayoutId) {
        if (childLayoutId == 0) {
            HwLog.w(TAG, false, "Failed to loadChildContentView due to res id is invalid.");
            return;
        }
        if (mIsChildContentViewLoaded) {
            return;
        }

        if (isFragmentNotAttached()) {
            HwLog.i(TAG, "exit loading call log view");
            return;
        }
        mChildContentView = getLayoutInflater().inflate(childLayoutId, null);
        ViewStub stub = fragmentView.findViewById(R.id.childview_container);
        AnkoCallLogKtKt.replaceViewSubWithView(stub, mChildContentView);
        if (mChildContentView == null) {
            return;
        }
        mChildContentView.setVisibility(mIsChildContentVisible ? View.VISIBLE : View.GONE);
        if (getIsFromNotificationFlag()) {
            setChildContentFullScreen();
        }
        mIsChildContentViewLoaded = true;
    }

    public void setFromNotificationFlag(boolean setChildLayoutFullScreen) {
        isFromNotificationFlag = setChildLayoutFullScreen;
    }

    private boolean getIsFromNotificationFlag() {
        return isFromNotificationFlag;
    }

    /**
     * The content height comes from getDialerHeight with no animation and the dialer shown, and is
     * passed to the call-log feature before the dialpad is hidden.
     */
    private void setChildContentFullScreen() {
        getCallLogFeature().ifPresent(
                feature -> feature.setContentFullScreen(getDialerHeight(false, true)));
        mDialerView.hideDialpad();
    }

    @Override
    public void onVoicemailStatusFetched(String cursorType) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onVoicemailStatusFetched due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.onVoicemailStatusFetched(cursorType);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (!isAdded()) {
            return;
        }

        if (requestCode == 3
                && (permissions != null && permissions.length > 0)) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = IntentManager.createRequestPermissionIntent(
                            permissions, getContext().getPackageName());
                    ActivityStartHelper.startActivityWithToast(mActivity, intent,
                            "onRequestPermissionsResult start activity failed", R.string.quickcontact_missing_app_Toast);
                    return;
                }
            }
        }
    }

    @Override
    public boolean isFragmentNotAttached() {
        return !isAdded() || isRemoving();
    }

    @Override
    public void updateButtonStates() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to updateButtonStates due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.updateButtonStates();
        }
    }

    /**
     * Updates the button states directly on the dialer view, without the validity check that
     * updateButtonStates applies.
     */
    @Override
    public void updateButtonStatesEx(boolean shouldResetEditText) {
        mDialerView.updateButtonStates(shouldResetEditText, false, false);
    }

    public void setSearchBtnsLayout(boolean swipedOnListView) {
        setSearchBtnsLayout(swipedOnListView, false);
    }

    public void setSearchBtnsLayout(boolean swipedOnListView, boolean isSearchClicked) {
        mDialerView.setSearchBtnsLayout(swipedOnListView, isSearchClicked);
    }

    /**
     * Shrinks a button label that does not fit. The room is twice the button width minus the
     * dial/delete button width. For example, 200 px and 120 px give 160 px; if the text measured
     * at dialpad_text_width is wider than 160, the smaller text size is used and a space is
     * appended, otherwise the normal size is used.
     */
    public void adjustNameViewWidth(Context context, View row,
            int buttonWidth, boolean needSwitcher) {
        TextView nameView;
        int resId = 0;
        if (context == null || row == null) {
            return;
        }
        if (needSwitcher) {
            nameView = row.findViewById(R.id.button_text_switcher);
        } else {
            nameView = row.findViewById(R.id.button_text);
        }
        resId = R.dimen.contact_dialpad_dial_del_button_width;
        int calculateLength = (buttonWidth - context.getResources().getDimensionPixelSize(resId)) * 2;
        if (calculateLength < TextUtil.getTextWidth(nameView.getText().toString(),
                context.getResources().getDimensionPixelSize(R.dimen.dialpad_text_width))) {
            nameView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    context.getResources().getInteger(R.integer.dialpad_button_text_size));
            nameView.setText(nameView.getText().toString() + " ");
        } else {
            nameView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    context.getResources().getInteger(R.integer.dialpad_button_text_normal_size));
        }
    }

    @Override
    public void resetClearDigitsOnStop(boolean isNeedReset) {
        this.mDialerView.setClearDigitsOnStop(isNeedReset);
    }

    @Override
    public void resetRecommendedCard(String recommendNumber) {
        this.mDialerView.updateRecommendedCard(recommendNumber);
    }

    /**
     * Passes -1 as the second argument to setDigitsText and maps the cursor position to two flags:
     * -1 gives false and false, 1 gives true and true, and any other value gives true and false.
     */
    @Override
    public void resetEditTextDisplay(String editText, int cursorPosition) {
        mDialerView.setDigitsText(editText, -1, cursorPosition != -1, cursorPosition == 1);
    }

    @Override
    public void resetDigitsVisibility(boolean isDisplay, boolean isShowUi) {
        mDialerView.setDigitsVisible(isDisplay, isShowUi);
    }

    /**
     * Only the current selection fields change; the "last" fields used by onPause are left alone.
     */
    @Override
    public void resetSelectCallLogAttributes(
            Long replaceSelectCallLogId, Uri replaceSelectContactUri, int replaceSelectHashCode) {
        mSelectCallLogId = replaceSelectCallLogId;
        mSelectContactUri = replaceSelectContactUri;
        mSelectHashCode = replaceSelectHashCode;
    }

    /**
     * Touching the search list minimizes the digits only on ACTION_UP or ACTION_MOVE, while no
     * dialer animation runs and the dialpad is clickable. The split dialer layout never minimizes
     * them.
     */
    @Override
    public void setDigitsVisibilityWhenSmartSearchListViewOnTouch(int action) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "mSmartSearchView onTouch!!!! canClickDialpad:" + this.mDialerView.isCanClickDialpad());
        }
        if (mDialerView == null) {
            return;
        }
        if (!mDialerView.isAnimationInProgress()
                && this.mDialerView.isCanClickDialpad()
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE)) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "minimizing dialer on Touch of listView!!!");
            }
            if (!CommonUtilMethods.isDialNeedSplitLayout(mActivity)) {
                this.mDialerView.setDigitsVisible(false, true);
            }
        }
    }

    @Override
    public void resetDialpadAnimationWhenInitSmartSearchListView() {
        if (!mIsLandscape) {
            mAnimateHelper.initView(
                    getActivity(), mDialerView,
                    mSmartSearchPresenter.getSmartSearchView() == null
                            ? null : mSmartSearchPresenter.getSmartSearchView().getListContainer()
            );
            mAnimateHelper.setListener(new DialpadAnimateHelper.DialpadAnimatorListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    mSmartSearchPresenter.getSmartSearchView()
                            .resetSmartSearchViewContainerLayoutParams(false, true);
                    if (isDigitsEmpty()) {
                        mDialerView.showHeader(false, false);
                    }
                    if (mSmartSearchPresenter.getSmartSearchView() != null) {
                        mSmartSearchPresenter.getSmartSearchView().setSelection(
                                mSmartSearchPresenter.getFirstVisiblePosition());
                    }
                }
            });
        }
    }

    @Override
    public void cancelDialpadAnimation() {
        if (mAnimateHelper != null) {
            mAnimateHelper.cancel();
        }
    }

    @Override
    public void updateOptionMenus() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to updateOptionMenus due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.updateOptionMenus();
        }
    }

    /**
     * Delegates to the feature delegate when the fragment is valid. onResume calls this to apply
     * the initial pad visibility.
     */
    public void showOrHidePad(boolean isShowPad) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to showOrHidePad due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.showOrHidePad(isShowPad);
        }
    }

    @Override
    public void updatePadVisibility(boolean isShowPad) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to updatePadVisibility due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.updatePadVisibility(isShowPad);
        }
    }

    @Override
    public void showContactDetails(Intent intent) {

    }

    /**
     * Order matters: the header is shown and the child content hidden before the list visibility
     * is decided from the result. Any exception is logged by class name only, so a failed update
     * leaves the UI as it was.
     */
    @Override
    public void onSmartSearchLoadFinished(boolean isEmpty) {
        if (!isAdded()) {
            return;
        }
        try {
            if (!mDialerView.isDigitsEmpty()) {
                showDigitsHeader(true,false);
            }
            if (!isDigitsEmpty()) {
                setFreqContactsTitle();
                setChildContentVisible(false);
            }
            setEmptyListList(isEmpty);
            mDialerView.setViewInSmartSearchFinished(isEmpty, mIsFragmentSelected);
        } catch (Exception e) {
            HwLog.e(TAG, "Exception in onSmartSearchLoadFinished." + e.getClass().getName());
        }
        PLog.d(0, "DialpadFragment mSearchTaskLoaderListener onLoadFinished end");
    }

    @Override
    public void showDigitsHeader(boolean show, boolean isSearchClicked) {
        mDialpadFeatureDelegate.updateDigitsHeader(show, isSearchClicked);
    }

    /**
     * Scroll-to-top on the search list is enabled only while the fragment is not hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        getCallLogFeature().ifPresent(feature -> feature.notifyHiddenChanged(hidden));
        if (mSmartSearchPresenter != null && mSmartSearchPresenter.getSmartSearchView() != null) {
            setListViewScrollTopEnabled(mSmartSearchPresenter.getSmartSearchView().getList(), !hidden);
        }
    }

    /**
     * The appbar and the digits header are mutually exclusive: showing the header hides the appbar
     * container, and the listener receives the inverse of show.
     */
    @Override
    public void onDigitsHeaderShow(boolean show) {
        if (show && mIsFragmentSelected) {
            HwLog.i(TAG, false, "onDigitsHeaderShow, but not dialpad tab.");
        }
        if (mAppbarContainer != null) {
            mAppbarContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (mAppbarVisibilityListener != null) {
            mAppbarVisibilityListener.onAppbarVisibilityChanged(!show);
        }
        getCallLogFeature().ifPresent(CallLogFeature::closeSwipeLayout);
    }

    @Override
    public void showCustDialpadFragmentStateName() {
        mDialerView.showCustDialpadFragmentStateName();
    }

    /**
     * Resets the search layout at most once per input stretch, then forwards the state to the
     * call-log feature as its full-screen height.
     */
    @Override
    public void onDialerStateChange(int state) {
        if (mSmartSearchPresenter.getSmartSearchView() != null && mHasSomethingInput) {
            mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewLayoutParams(state);
            mHasSomethingInput = false;
        }
        getCallLogFeature().ifPresent(feature -> feature.setContentFullScreen(state));
    }

    @Override
    public void onDialerStateChange(boolean isShow) {
        getCallLogFeature().ifPresent(CallLogFeature::resetContentView);
    }

    /**
     * In split mode the bottom navigation is hidden while the dialpad is visible; otherwise it is
     * always shown.
     */
    @Override
    public void onDialPadStateChange(boolean isDialPadVisible) {
        getCallLogFeature().ifPresent(feature -> {
            feature.closeSwipeLayout();
            feature.resetIsNewOnTopOverScroll();
            feature.onDialPadStateChange(isDialPadVisible);
        });

        if (CommonUtilMethods.isSplit(mActivity)) {
            updateBottomNavigationStatus(!isDialPadVisible);
        } else {
            updateBottomNavigationStatus(true);
        }
    }

    /**
     * Acts only while the fragment is visible inside SplitPeopleActivity, and touches the
     * navigation view only when its visibility actually changes.
     */
    private void updateBottomNavigationStatus(boolean show) {
        FragmentActivity activity = getActivity();
        if (!isVisible() || !(activity instanceof SplitPeopleActivity)) {
            return;
        }

        View navigationView = ((SplitPeopleActivity) activity).getBottomNavigationView();
        final int visibility = show ? View.VISIBLE : View.GONE;
        if (navigationView != null && navigationView.getVisibility() != visibility) {
            navigationView.setVisibility(visibility);
        }
    }

    @Override
    public void requestDigitsFocus() {
        mDialerView.requestDigitsFocus();
    }

    @Override
    public void onVideoCallButtonClicked() {
        if (mDialerModel != null && mDialerModel.hasLastNumberDialed() && isDigitsEmpty()) {
            mDialerView.setDigitsText(mDialerModel.getLastNumberDialed());
        } else {
            mDialerView.dialVideoCall();
        }
    }

    @Override
    public boolean isCallLogInVvmTab() {
        AtomicReference<Boolean> isCallLogInVvmTab = new AtomicReference<>(Boolean.FALSE);
        getCallLogFeature().ifPresent(
                feature -> isCallLogInVvmTab.set(
                        feature.getCurrentCallTypeFilter() == feature.getVvmTab()));
        return isCallLogInVvmTab.get();
    }

    @Override
    public void onDestroyView() {
        mDialerView.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public boolean performOnOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public void performOnPrepareOptionsMenu(Menu menu) {
        onPrepareOptionsMenu(menu);
    }

    @Override
    public void performInvalidateOptionsMenu() {
        if (mActivity == null || !isAdded()) {
            HwLog.w(TAG, "Failed 2 invalidate opt menu, cuz " + (mActivity != null) + " | " + isAdded());
            return;
        }
        mActivity.invalidateOptionsMenu();
    }

    /**
     * Show overflow menu.
     */
    public void showPopupMenu() {
        View overflowMenuAnchor = mDialerView.getOverflowMenuAnchorView();
        if (mIsLandscape || overflowMenuAnchor == null) {
            return;
        }
        if (mPopup != null) {
            return;
        }
        mPopup = constructPopupMenu(overflowMenuAnchor);
        if (mPopup != null) {
            mPopup.show();
        }
    }

    /**
     * Returns null without a context. The same menu rules as the options menu are applied to the
     * popup's own menu.
     */
    private PopupMenu constructPopupMenu(View anchorView) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        final PopupMenu popupMenu = new PopupMenu(context, anchorView);
        final Menu menu = popupMenu.getMenu();
        popupMenu.inflate(R.menu.dialpad_options);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Cleared before the item is handled so a new popup can open right away. The call
                // settings item is handled here; other items go through onOptionsItemSelected.
                mPopup = null;
                if (item.getItemId() == R.id.menu_settings_dialer) {
                    popupMenu.dismiss();
                    startCallSeting();
                    return true;
                }
                return onOptionsItemSelected(item);
            }
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                mPopup = null;
            }
        });

        setupMenuItems(menu);
        return popupMenu;
    }

    /**
     * In the vertical inward fold state, a service is bound instead of opening settings. Otherwise
     * the transition animation is applied only when the settings activity actually started.
     */
    protected void startCallSeting() {
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            FoldUtils.bindExtScreenNotSupportService(getContext().getApplicationContext());
        } else {
            ExceptionCapture.reportScene(33);
            if (ActivityStartHelper.startActivityWithToast(mActivity,
                    CallUtil.getCallSettingsIntent(mActivity),
                    "anfe when start activity call settings",
                    R.string.quickcontact_missing_app_Toast)) {

                new AnimUtilReflection(getActivity())
                        .overrideTransition(1);
            }
        }
    }

    @Override
    public void performOverflowMenu(boolean isOpen, boolean isUpdate) {
        if (!isOpen) {
            return;
        }
        showPopupMenu();
        // report menu_button click button statistics
        DialPadUsageReport.report(mActivity.getResources().getInteger(
                isUpdate ? R.integer.ID_DIAL_PRESS_MENU_BUTTON : R.integer.ID_PRESS_MENU_BUTTON),
                mActivity);
    }

    @Override
    public void onQueryStringChanged(String queryString) {
        mQueryString = queryString;
        if (mQueryString == null) {
            setFreqContactsTitle();
            setEmptyListList(false);
            setChildContentVisible(true);
        } else if (mQueryString.length() > 0) {
            mHasSomethingInput = true;
            if (mHandler.hasMessages(DialpadFragmentHandler.MSG_REFRESH_DATA)) {
                mHandler.removeMessages(DialpadFragmentHandler.MSG_REFRESH_DATA);
            }
            mHandler.sendEmptyMessage(DialpadFragmentHandler.MSG_REFRESH_DATA);
        } else {
            setFreqContactsTitle();
            setChildContentVisible(true);
        }
    }

    @Override
    public boolean canAnimatePlay() {
        return mAnimateHelper.isCanPlay();
    }

    @Override
    public int getTableRow0VisibilityExcludeCallPlus() {
        return mDialerView.getTableRow0VisibilityExcludeCallPlus();
    }

    @Override
    public void onUserLeaveHint() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onUserLeaveHint due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.onUserLeaveHint();
        }
    }

    @Override
    public void setTableRow0Visible(int visible) {
        mDialerView.setTableRow0Visible(visible);
    }

    /**
     * Try to change the dialer height as needed.
     */
    @Override
    public void changeDialerDigitsHeight() {
        mDialerView.changeDialerDigitsHeight();
    }

    /**
     * Update all dial button view if needed.
     */
    public void updateDialButtonViewDelayedFromDialpad() {
        if (mDialerView != null) {
            mDialerView.updateDialButtonViewDelayedFromDialpad();
        }
    }

    /**
     * Get digits text content.
     */
    @Override
    public String getDigitsText() {
        return mDialerView.getDigitsText();
    }

    @Override
    public void clearDigitsText() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to clearDigitsText due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.clearDigitsText();
        }
    }

    @Override
    public void initBaseSplitActionBarView(SplitActionBarView mSplitActionBarView) {
        this.mSplitActionBarView = mSplitActionBarView;
    }

    @Override
    public boolean isCurrentTabDialpad() {
        return mIsFragmentSelected;
    }

    @Override
    public void performCancelAniAndSearchTask() {
        mSmartSearchPresenter.cancelAniAndSearchTask();
    }

    /**
     * RCS config callbacks may arrive on any thread. runOnUiThread runs the update on the UI
     * thread, and the runnable holds the fragment weakly and checks validity first.
     */
    @Override
    public void onChange(boolean selfChange) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RcsRunnable(this, selfChange));
        }
    }

    /**
     * rcs update UI.
     *
     * @param isEnableChanged whether to reload the rcs customization.
     */
    public void updateRcsUI(boolean isEnableChanged) {
        if (MagicFeatureManager.isRcsFeatureEnable(getContext())) {
            if (isEnableChanged) {
                initRcsDialpadFragment();
                if (mRcsCust == null) {
                    HwLog.w(TAG, false, "RcsDialpadFragment init fail.");
                    return;
                }
                mDialerPresenter.setCustDialpadFragment(mCustDialpadFragment);
                mDialerView.setCust(mCust, mCustDialpadFragment, mRcsCust);
                mRcsCust.handleCustomizationsOnCreate(this, getContext());
                if (MagicFeatureManager.isVtlteAtt()) {
                    mRcsCust.onCreateView(fragmentView, mDialerView.getDigits());
                }
            }
            mRcsCust.setLandscapeState(mIsLandscape);
            if (mIsLandscape) {
                mDialerView.setRcsCallView();
            } else {
                mDialerView.setTableRowRcs();
            }
            if (!TextUtils.isEmpty(mDialerView.getDigitsText())) {
                mRcsCust.setRcsQuestNumber(mDialerView.getDigitsText());
                mRcsCust.updateNotLoginRcsView();
            }
        } else if (mRcsCust != null && isEnableChanged) {
            mRcsCust.handleCustomizationsOnDestroy();
            mRcsCust.hideRcsCallButton();
        }
    }

    @Override
    public void setAnimationTranslateHeight(int height) {
        if (mAnimateHelper.isCanPlay()) {
            mAnimateHelper.setTranslateHeight(height);
        }
    }

    @Override
    public void setSmartSearchViewMarginTop(int height) {
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().setMarginTop(height);
        }
    }

    @Override
    public void setNewContactNumber(String number) {
        mSmartSearchPresenter.setNewContactNumber(number);
    }

    @Override
    public boolean resetAndCheckInCallForDialer() {
        if (isFragmentValid() && mDialpadFeatureDelegate != null) {
            return mDialpadFeatureDelegate.resetAndCheckInCallForDialer();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        HwLog.i(TAG, "onConfigurationChanged");
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext())) {
            if (CommonUtilMethods.isDialNeedSplitLayout(getContext())) {
                mDialerView.showDialpad();
            }
            // When the layout already has its own split_mask_overlay, this returns early and also
            // skips the font, inward-fold and night-mode updates below.
            FrameLayout maskView = fragmentView.findViewById(R.id.split_mask_overlay);
            if (maskView != null) {
                return;
            }
            Resources resources = fragmentView.getResources();
            DisplayMetrics display = resources.getDisplayMetrics();
            View maskOverlay = null;

            if (mSplitMaskOverlay == null) {
                mSplitMaskOverlay = new View(mActivity);
                ViewGroup.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mSplitMaskOverlay.setLayoutParams(contentViewLayoutParams);
                mSplitMaskOverlay.setBackgroundColor(resources.getColor(R.color.split_transparent));
            }
            maskOverlay = mSplitMaskOverlay;

            boolean isLandscape = false;
            // Rotation 90 or 270 counts as landscape here, independently of mIsLandscape.
            final int displayRotate = HwCutoutUtil.getDisplayRotate(mActivity);
            if (displayRotate == Surface.ROTATION_270
                    || displayRotate == Surface.ROTATION_90) {
                isLandscape = true;
            }
            // A landscape tablet outside system split-screen pads the right half. For example, a
            // width of 2560 px gives 1280 px of padding. The overlay is removed and then added
            // again, so it is never added twice and sits on top of the other views.
            if (isLandscape && Constants.IS_TABLET && !AppSplitScreenUtils.isInSplitScreenMode(mActivity)) {
                fragmentView.setPadding(fragmentView.getPaddingLeft(), fragmentView.getPaddingTop(),
                        display.widthPixels / 2, 0);
                maskOverlay.setVisibility(View.VISIBLE);
                mDialerView.hideDialpad();
                if (fragmentView instanceof ViewGroup) {
                    ((ViewGroup)fragmentView).removeView(maskOverlay);
                    ((ViewGroup)fragmentView).addView(maskOverlay);
                }
            } else {
                fragmentView.setPadding(
                        fragmentView.getPaddingLeft(), fragmentView.getPaddingTop(), 0, 0);
                maskOverlay.setVisibility(View.GONE);
                if (mDialerView.isDialpadVisible() || FeatureHubServiceKt.isCurrentAppContacts(mActivity)) {
                    mDialerView.showDialpad();
                }
                ((ViewGroup) fragmentView).removeView(maskOverlay);
            }
            getCallLogFeature().ifPresent(CallLogFeature::loadCallLogs);
        } else {
            // Compares the fold state with the value stored at creation, so buttons and the digits
            // field are rebuilt only when the device actually folds or unfolds.
            int unfoldState = (CommonUtilMethods.isUnfoldedState(getContext())) ? 1 : 0;
            if (CommonUtilMethods.isFoldScreen(mActivity) && mUnfoldedState != unfoldState) {
                mUnfoldedState = unfoldState;
                updateFoldScreenButtonsLayout();
                updateFoldScreenDigitEditText();
            }
        }
        Constants.updateFontSizeSettings(getContext());
        if (mDialerView != null) {
            mDialerView.onConfigurationChanged(newConfiguration);
        }
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            mDialerView.hideDialpad();
        }
        int currentNightMode = newConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mDialerView != null) {
            mDialerView.setTopShadowVisible(currentNightMode != Configuration.UI_MODE_NIGHT_YES);
        }
    }

    /**
     * Returns at once unless the device is a fold screen or a vertical inward fold device; on
     * those it reflows the digits and buttons and asks the activity to recompute orientation.
     */
    private void updateFoldScreenButtonsLayout() {
        if (!CommonUtilMethods.isFoldScreen(mActivity) && !FoldDeviceUtils.isVerticalInwardFoldDevice()) {
            return;
        }
        changeDialerDigitsHeight();
        updateDialButtonViewDelayedFromDialpad();
        FragmentActivity activity = getActivity();
        if (activity instanceof SplitableActivity) {
            ((SplitableActivity) activity).setScreenOrientation();
        }
    }

    private void updateFoldScreenDigitEditText() {
        if (CommonUtilMethods.isFoldScreen(mActivity) && mDialerView != null) {
            mDialerView.updateDigitsEditText();
        }
    }

    public void disMissSimChooseDialog() {
        if (mDialerPresenter == null) {
            return;
        }
        mDialerPresenter.dismissSimChooseDialog();
    }

    @Override
    public void onWindowInsetsChange(Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
        if (!isFragmentValid() || CommonUtilMethods.calcIfNeedSplitScreen(getContext())) {
            return;
        }
        BaseWindow.Companion.setSafeInsets(safeInsets);
        if (mHwExpandedAppbarController != null && mHwExpandedAppbarController.getAppbar() != null) {
            BaseWindow.Companion.dispatchApplyWindowInsets(
                    getActivity().getWindow(), mHwExpandedAppbarController.getAppbar());
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SplitPeopleActivity) {
            BaseWindow.Companion.dispatchApplyWindowInsets(
                    getActivity().getWindow(), ((SplitPeopleActivity) activity).getBottomNavigationView());
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onWindowInsetsChange(safeInsets);
        }

        getCallLogFeature().ifPresent(feature -> feature.notifyWindowInsetsChange(safeInsets));

        if (mDialerView != null && mDialerView.getFab() != null) {
            BaseWindow.Companion.updateFabMargin(mDialerView.getFab());
            mDialerView.onWindowInsetsChange();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateDialPadWhenMultiWindowMode();
    }

    private void updateDialPadWhenMultiWindowMode() {
        mDialerView.updateDialPadWhenMultiWindowMode();
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to dispatchTouchEvent due to fragment is invalid.");
            return;
        }

        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void resetAnimation() {
        if (!isFragmentValid()) {
            return;
        }
        mAnimateHelper.reset();
    }

    /**
     * Same as showDigitsHeader but skipped, with a log line, when the fragment is invalid.
     */
    public void updateDigitsHeader(boolean show, boolean isSearchClicked) {
        if (isFragmentValid()) {
            showDigitsHeader(show, isSearchClicked);
        } else {
            HwLog.w(TAG, "Failed to updateDigitsHeader due to fragment is invalid.");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onKeyUp due to fragment is invalid.");
            return false;
        }

        // Show menu item in dialpad when press the menu key.
        showPopupMenu();
        // report menu_button click button statistics
        DialPadUsageReport.report(mActivity.getResources().getInteger(
                R.integer.ID_DIAL_PRESS_MENU_BUTTON), mActivity);
        return false;
    }

    /**
     * Queried again on every call. The service is returned only when it is a Fragment that is
     * added and whose activity is valid; otherwise the result is empty and every ifPresent caller
     * skips its work.
     */
    private Optional<CallLogFeature> getCallLogFeature() {
        if (!isFragmentValid()) {
            return Optional.empty();
        }

        Optional<CallLogFeature> optionalCallLogFeatureService =
                CallLogFeature.Companion.getOptionalCallLogFeatureService(getContext());
        CallLogFeature callLogFeatureService = optionalCallLogFeatureService.orElse(null);
        CallLogFeature result = null;
        if (optionalCallLogFeatureService.isPresent() && callLogFeatureService instanceof Fragment) {
            Fragment callLogFeature = (Fragment) callLogFeatureService;
            result =
                    (callLogFeature.isAdded() && ActivityHelper.isActivityValid(callLogFeature.getActivity()))
                            ? callLogFeatureService
                            : null;
        }
        return Optional.ofNullable(result);
    }

    @Override
    public void onCheckProviderFinish(Boolean isFinished) {
        if (mHandler != null) {
            mHandler.post(this::performCheckProviderFinish);
        }
    }

    /**
     * Mirrors the onCreate branch for a finished check: without provider senior search, the local
     * smart-dial database is initialized and its update thread started.
     */
    private void performCheckProviderFinish() {
        Context context = getContext();
        if (context == null) {
            HwLog.w(TAG, false, "No context is available.");
            return;
        }

        if (!QueryUtil.isProviderSupportHwSeniorSearch()) {
            mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(context);
            SmartDialPrefix.initializeNanpSettings(context);
            mDialerDatabaseHelper.startSmartDialUpdateThread();
        }
    }

    /**
     * Seeds the shared safe insets from the decor view's current root insets when a display side
     * region is reported.
     */
    private void initSafeInsets() {
        View view = mActivity != null ? mActivity.getWindow().getDecorView() : null;
        if (view != null) {
            WindowManagerF.getDisplaySideRegion(view.getRootWindowInsets()).map(
                    DisplaySideRegionEx::getSafeInsets).ifPresent(BaseWindow.Companion::setSafeInsets);
        }
    }

    /**
     * The IMS config values are read on the thread pool, off the calling thread.
     */
    private void initImsConfig() {
        ContactsThreadPool.getInstance().execute(() -> {
            ContactImsConfig.initImsConfigValue(getContext());
        });
    }

    @Override
    public void onWindowModeChanged(boolean isInMultiWindowMode) {
        HwLog.i(TAG, "onWindowModeChanged");
        if (mDialerView != null) {
            mDialerView.onWindowModeChanged(isInMultiWindowMode);
        }
        if (fragmentView != null && !HiCarUtils.isInHiCarScreen(getContext())) {
            ImmersionUtils.makeRoomForAppbar(this, (ViewGroup) fragmentView.findViewById(R.id.appbar_container));
        }
        updateDialPadWhenMultiWindowMode();
        updateFoldScreenButtonsLayout();
        updateFoldScreenDigitEditText();
        Activity parentActivity = getActivity();
        if (parentActivity != null) {
            parentActivity.closeContextMenu();
            parentActivity.closeOptionsMenu();
        }
    }

    /**
     * Loads the RCS feature only when none is held, so repeated enable changes reuse the same
     * instance.
     */
    private void initRcsDialpadFragment() {
        if (mRcsCust == null) {
            IFeature fragment = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                    IRcsDialpadFragment.class.getCanonicalName());
            if (fragment instanceof IRcsDialpadFragment) {
                mRcsCust = (IRcsDialpadFragment) fragment;
            }
        }
    }

    protected void setFab(boolean isShow) {
        if (mDialerView != null && mDialerView.getFab() != null) {
            mDialerView.setFabState(isShow);
        }

    }

    /**
     * Empty hook called from onCreateView after inflation; a subclass can add split-screen views
     * here.
     */
    protected void initSplit(LayoutInflater inflater, Activity mActivity, View fragmentView) {

    }

    @Override
    public void backImagePressed() {

    }

    /**
     * Set the digits text when the fragment is recreated, if mDialerView is not null.
     * @param number digits text.
     */
    public void setDigitsTextWhenReCreate(String number) {
        if (mDialerView != null) {
            mDialerView.setDigitsTextsWhenRecreate(number);
        }
    }

    @Override
    public String getServiceUnloadedAction() {
        return "com.hihonor.contacts.appfeature.ACTION_FEATURE_UNLOADED_DIALPAD";
    }

    @Override
    public String getServiceLoadedAction() {
        return "com.hihonor.contacts.appfeature.ACTION_FEATURE_LOADED_DIALPAD";
    }

    @Override
    public String getServiceName() {
        return "com.hihonor.contacts.dialpad_feature_service";
    }

    @Override
    public void showSplitDialpad() {

    }

    /**
     * Holds the fragment weakly so a queued UI update does not keep a destroyed fragment alive,
     * and skips the update unless the fragment is still valid.
     */
    public static class RcsRunnable implements Runnable {
        private WeakReference<DialpadFragment> mWeakRef;
        private boolean mIsEnableChanged;

        public RcsRunnable(DialpadFragment fragment, boolean isEnableChanged) {
            mWeakRef = new WeakReference<>(fragment);
            mIsEnableChanged = isEnableChanged;
        }

        @Override
        public void run() {
            DialpadFragment fragment = mWeakRef.get();
            if (fragment != null && fragment.isFragmentValid()) {
                fragment.updateRcsUI(mIsEnableChanged);
            }
        }
    }

}
