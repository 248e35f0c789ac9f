/*
 * Runs a three-tab car dialer screen (call log, contacts, dial pad) in a view pager, with a tab
 * indicator, a digits bar and a contacts search bar sharing the header above it. onCreate reads
 * the tab index, focus flag, orientation and theme from the intent or the saved state, builds the
 * views, and adds the tab fragments only once all four phone, contacts and call-log permissions
 * are held, either at once or later in onRequestPermissionsResult. mCurrentTab is the shared
 * logical tab index; setCurrentItemOfViewPager and onPageSelected turn it into a pager position
 * and back, mirroring it in right-to-left layouts. Most other methods keep D-pad and rocker focus
 * order between header, tabs and fragment content correct, and repaint views when the theme
 * changes through a broadcast or the theme manager observer.
 */
package com.hihonor.carcontact.dial;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.text.SpannableStringBuilderEx;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.BackInvokedHelper;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.calllog.AutoCallLogFragment;
import com.hihonor.carcontact.dial.contact.AutoContactsFragment;
import com.hihonor.carcontact.dial.contact.ContactsUtils;
import com.hihonor.carcontact.dial.pad.DialPadFragment;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.carcontact.dial.utils.DialerConfig;
import com.hihonor.carcontact.dial.utils.HiCarThemeManager;
import com.hihonor.carcontact.dial.utils.permissions.PermissionUtils;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.carcontact.dial.widget.CallTypeResource;
import com.hihonor.carcontact.dial.widget.IncomingIconsResource;
import com.hihonor.carcontact.dial.widget.OnTabTitleClickListerner;
import com.hihonor.carcontact.dial.widget.ViewPagerIndicator;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.widget.HwFocusedOutlineDrawable;
import com.hihonor.contacts.standardlib.widget.HwOutlineDrawable;
import com.hihonor.uikit.car.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.car.hwimageview.widget.HwImageView;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;
import com.hihonor.uikit.car.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwviewpager.widget.HwFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * main page
 */

public class AutoDialerActivity extends FragmentActivity implements AutoCallLogFragment.OnCallLogItemClickListener,
        AutoContactsFragment.StateListener, HiCarThemeManager.ThemeObserver {
    private static final String TAG = "AutoDialerActivity ";
    /**
     * Read once when the class loads, defaulting to false; together with isSupportIcce() it
     * decides whether theme data is initialized and whether this activity observes the theme
     * manager.
     */
    private static final boolean IS_HICAR_ENABLE = SystemPropertiesEx.getBoolean("msc.config.hicar_mode", false);
    // 当前Tab对应的索引
    private static final int CALLLOG_TAB_INDEX = 0;
    /**
     * Tab indices are logical positions; in right-to-left layouts the pager position is the mirror
     * (2 - index), which setCurrentItemOfViewPager and onPageSelected convert.
     */
    private static final int CONTACTS_TAB_INDEX = 1;
    private static final int DIALPAD_TAB_INDEX = 2;
    /**
     * Matched against the request code in onRequestPermissionsResult to recognize the answer to
     * openDialerCheckPermission's request.
     */
    private static final int REQUESTCODE_PERMISSION = 104;
    // Key codes of the car rocker
    private static final int KEYCODE_CAR_ROCKER_UP = 741;
    private static final int KEYCODE_CAR_ROCKER_DOWN = 742;
    private static final int KEYCODE_CAR_ROCKER_LEFT = 743;
    private static final int KEYCODE_CAR_ROCKER_RIGHT = 744;
    /**
     * All four must be granted before the tab fragments are added; any that are missing are
     * requested together in one call.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
    /**
     * Holds the permissions found missing by the last check; onRequestPermissionsResult compares
     * its size with the result count, so it must stay unchanged between the request and its
     * result.
     */
    private final List<String> mPermissionsList = new ArrayList<>(PERMISSIONS.length);
    private final DialerOnPageChangeListener mDialerOnPageChangeListener = new DialerOnPageChangeListener();
    private boolean mIsDefaultAlphabet;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private DialPadFragment mDialPadFragment;
    private AutoContactsFragment mContactsFragment;
    private AutoCallLogFragment mCallLogFragment;
    /**
     * Taken from the launch intent; when true the per-tab default view gets focus, otherwise the
     * root layout does.
     */
    private boolean mIsNeedSetDefualtFoucs;
    private boolean mIsOnResume = false;
    /**
     * Restored from DialerConfig in onCreate (values saved in onPause) so a non-empty number typed
     * earlier reappears in the digits bar.
     */
    private boolean mIsShowDigits, mIsRtlLayout;
    private HwEditText mDigits;
    private View mDigitsBar;
    private String mInput;
    private Toast mInCallToastForHiCar = null;
    /**
     * Receives theme changes as a broadcast; the mode is read from the result extras rather than
     * the intent extras, and a missing key reads as -1, which takes the fallback branch.
     */
    private BroadcastReceiver mHiCarThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                LogUtils.i(TAG, "action is null");
                return;
            }
            if ("com.hihonor.auto.THEME_MODE_CHANGE".equals(action)) {
                final Bundle bundle = getResultExtras(true);
                if (bundle == null) {
                    LogUtils.e(TAG, "ResultExtras is null, please check the sender values");
                    return;
                }
                int themeMode = SafetyBundleHelper.getSafeInt(bundle, "auto_theme_mode", -1);
                LogUtils.i(TAG, "HiCar theme chanaged, themeMode = " + themeMode);
                // 1: dark, 0: light, any other value falls back to dark
                boolean isDarkMode;
                if (themeMode == 1) {
                    isDarkMode = true;
                } else if (themeMode == 0) {
                    isDarkMode = false;
                } else {
                    LogUtils.i(TAG, "HiCar theme chanaged theme value error = " + themeMode);
                    isDarkMode = true;
                }
                HiCarThemeManager.getManager().setMode(isDarkMode);
                HiCarThemeManager.getManager().applyChange();
            }
        }
    };
    private HwImageView mGoBackBtn;
    private RelativeLayout mSearchBar;
    private HwEditText mContactsSearchInputEt;
    private HwImageButton mContactsSearchClearBtn;
    private HwTextView mDoSearchContactsBtn;
    private boolean mIsDoingContactsSearch;
    private View mSearchEtContaner;
    /**
     * Only afterTextChanged acts: it shows the clear button when there is text, recomputes whether
     * the search button is enabled, and rebuilds focus links because the view to the right of the
     * input depends on the clear button's visibility.
     */
    private TextWatcher mContactsSearchInpuTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputStr = s != null ? s.toString() : "";
            if (TextUtils.isEmpty(inputStr)) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the input
                // field does not resize as text appears and disappears.
                mContactsSearchClearBtn.setVisibility(View.INVISIBLE);
            } else {
                mContactsSearchClearBtn.setVisibility(View.VISIBLE);
            }
            refreshDoSearchContactsBtnState();
            adjustFoucsSequenceForSearchLayout();
        }
    };
    /**
     * Indexed by pager position; initView fills it in tab order, or reversed in right-to-left
     * layouts so that position 0 holds the dial pad.
     */
    private Fragment[] mTabFragments = new Fragment[3];
    private int mCurrentTab = 0;
    /**
     * View id that requestDefualtFoucs focuses; initDefaultFoucsId recomputes it from the current
     * tab and which header parts are visible.
     */
    private int mDefualtFoucsViewId = R.id.hicar_viewpage_tab_calllog;
    /**
     * Captured when the window loses focus and restored when it regains it, so focus returns to
     * the same control after a dialog or another window.
     */
    private View mLastFoucsView = null;
    /**
     * Set when D-pad center on an unselected tab starts a page change; onPageSelected then moves
     * focus into the new fragment instead of onto the default view.
     */
    private boolean mIsDeferRquestFoucsForDpadCenter = false;
    /**
     * The clicked position is taken as a logical tab index and the pager is moved with animation;
     * the page change listener then does the rest of the tab update.
     */
    private final OnTabTitleClickListerner mOnTabTitleClickListerner = new OnTabTitleClickListerner() {

        @Override
        public void onTabClick(int position) {
            LogUtils.i(TAG, "onTabClick position = " + position);
            mCurrentTab = position;
            setCurrentItemOfViewPager(true);
            setNextFoucsRightOfDialTab();
        }
    };
    private boolean mIsHasAllPermissions = false;
    private HwViewPager mPager;
    private ViewPagerIndicator mIndicator;
    private SimStateChangeReceiver mSimStateChangeReceiver = null;
    /**
     * Registered in onCreate and unregistered in onDestroy through BackInvokedHelper; it delegates
     * to onBackInvokedCallback.
     */
    private final OnBackInvokedCallback mOnBackInvokedCallback = new OnBackInvokedCallback() {
        @Override
        public void onBackInvoked() {
            AutoDialerActivity.this.onBackInvokedCallback();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == intent) {
            LogUtils.w(TAG, "onNewIntent intent is null");
            return;
        }
        LogUtils.i(TAG, "onNewIntent");
        // Repeats the steps of a granted permission result: add fragments, set the dial pad
        // margin, then register the SIM receiver, which exists only after showFragment created it.
        if (!mIsHasAllPermissions) {
            // 不存在
            if (openDialerCheckPermission()) {
                showFragment();
                DisplayUtils.setDialPadMarginEnd(this, findViewById(R.id.right_area));
                registerSimStateChangeReceiver();
            }
        }

        int currentIndex = mCurrentTab;

        // A missing extra reads as 0, and any index that DialerConfig rejects also falls back to
        // the call log tab 0.
        mCurrentTab = SafetyIntentHelper.getIntExtra(intent, "currentPageIndex", 0);
        mCurrentTab = DialerConfig.isValidateTabIndex(mCurrentTab) ? mCurrentTab : 0;
        // Before initView(), only the tab index is updated and the pager is left where it is.
        if (mPager == null) {
            return;
        }
        // 自动跳转场景跳转时不带动画
        if (mIndicator != null) {
            mIndicator.setIsNeedScroll(false);
        }

        setCurrentItemOfViewPager(false);
        setNextFoucsRightOfDialTab();
        // For example, moving from tab 0 to tab 2 recomputes and applies default focus, while a
        // relaunch on the same tab leaves the current focus alone.
        if (currentIndex != mCurrentTab) {
            initDefaultFoucsId();
            setDefaultFoucsIfNeed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("currentPageIndex", mCurrentTab);
        }
    }

    /**
     * Asks a content provider through a call method for its capability bundle; a failed call or a
     * missing key yields false, and each call queries the provider again.
     */
    private boolean isSupportIcce() {
        final Uri uri = Uri.parse("content://com.hihonor.auto.provider");
        boolean isSupport = false;
        try {
            Bundle bundle = mContext.getContentResolver().call(uri, "getSupportCapability", null, null);
            isSupport = SafetyBundleHelper.getSafeBoolean(bundle, "isSupportIcce", false);
        } catch (IllegalArgumentException e) {
            // 捕获了指定的异常类型
            LogUtils.w(TAG, "isSupportIcce has IllegalArgumentException");
        } catch (Exception e) {
            // 捕获了其他类型的异常
            LogUtils.w(TAG, "isSupportIcce has Exception");
        }
        return isSupport;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        super.onCreate(savedInstanceState);
        DisplayUtils.setHideOverlayWindows(this);
        LogUtils.i(TAG, "onCreate");
        Intent intent = getIntent();

        // Without an intent there is nothing to configure, so the activity finishes without
        // building views or registering receivers.
        if (null == intent) {
            LogUtils.w(TAG, "onCreate intent is null");
            HelpUtils.finishActivitySafely(this);
            return;
        }
        mCurrentTab = SafetyIntentHelper.getIntExtra(intent, "currentPageIndex", 0);
        mIsNeedSetDefualtFoucs = SafetyIntentHelper.getBooleanExtra(intent, "isNeedDefaultFocus", false);
        DisplayUtils.setIsLand(SafetyIntentHelper.getBooleanExtra(intent, "isLand", false));
        final HiCarThemeManager themeManager = HiCarThemeManager.getManager();
        // On recreation the tab comes from the saved state and the theme manager keeps its current
        // mode; only a fresh launch takes the mode from the intent, defaulting to dark.
        if (savedInstanceState != null) {
            mCurrentTab = SafetyBundleHelper.getSafeInt(savedInstanceState, "currentPageIndex", CALLLOG_TAB_INDEX);
        } else {
            boolean isDarkMode = SafetyIntentHelper.getBooleanExtra(intent, "isDarkMode", true);
            LogUtils.i(TAG, "receive hi car dark mode=" + isDarkMode);
            themeManager.setMode(isDarkMode);
        }
        mCurrentTab = DialerConfig.isValidateTabIndex(mCurrentTab) ? mCurrentTab : CALLLOG_TAB_INDEX;
        LogUtils.i(TAG, "onCreate->mCurrentTab = " + mCurrentTab);
        // Must be set before isSupportIcce() and before the string and config lookups that use
        // mContext; falls back to the activity itself when no car-mode context is available.
        mContext = DisplayUtils.getCarModeContext(this).orElse(this);
        if (isSupportIcce() || IS_HICAR_ENABLE) {
            themeManager.initThemeData(mContext);
        }
        mIsDefaultAlphabet = CommonUtils.isNormLocale();
        setShowWhenLocked(true);
        setContentView(R.layout.hicar_fg_dialer_layout_land);
        // The saved digits visibility and text are loaded here so initView can restore the digits
        // bar.
        DialerConfig.initDigitsSpValue(mContext);
        mIsShowDigits = DialerConfig.getIsDigitsShow(mContext);
        mInput = DialerConfig.getDigitsInput(mContext);
        // Layout direction is read from the content view, so this must follow setContentView.
        mIsRtlLayout = CommonUtils.isRtlLocale(findViewById(android.R.id.content));
        // initView must run before initDefaultFoucsId, which reads mSearchBar and mDigitsBar
        // visibility.
        initView();
        initDefaultFoucsId();
        setDefaultFoucsIfNeed();
        updateViewsByHiCarTheme(themeManager.isDarkMode());
        // Has effect only if showFragment already created the receiver, which happens when
        // permissions were granted during initView.
        registerSimStateChangeReceiver();
        registerHiCarThemeReceiver(themeManager);
        BackInvokedHelper.registerCallback(this, mOnBackInvokedCallback);
    }

    /**
     * Either focuses the computed default view or parks focus on the root layout, where a later
     * directional key in onKeyUp moves it to the default view.
     */
    private void setDefaultFoucsIfNeed() {
        if (mIsNeedSetDefualtFoucs) {
            requestDefualtFoucs();
        } else {
            findViewById(R.id.layout_root).requestFocus();
        }
    }

    /**
     * Maps the current tab plus header state to a view id; for example, on the contacts tab with
     * the search bar and the letter pad both shown the default becomes the Q key, and with the
     * search bar alone it is the go-back button.
     */
    public void initDefaultFoucsId() {
        switch (mCurrentTab) {
            case CALLLOG_TAB_INDEX:
                mDefualtFoucsViewId = R.id.hicar_viewpage_tab_calllog;
                break;
            case CONTACTS_TAB_INDEX:
                if (mSearchBar.isShown()) {
                    if (findViewById(R.id.alpha_pad).isShown()) {
                        mDefualtFoucsViewId = R.id.alpha_q;
                    } else {
                        mDefualtFoucsViewId = R.id.iv_go_back;
                    }
                } else {
                    mDefualtFoucsViewId = R.id.hicar_viewpage_tab_contacts;
                }
                break;
            case DIALPAD_TAB_INDEX:
                if (mDigitsBar.isShown()) {
                    mDefualtFoucsViewId = R.id.deleteButton;
                } else {
                    mDefualtFoucsViewId = R.id.hicar_viewpage_tab_dialer;
                }
                break;
            default:
                mDefualtFoucsViewId = R.id.hicar_viewpage_tab_calllog;
                break;
        }
    }

    /**
     * If the stored view is not shown, it logs which one it was and picks the first shown
     * fallback; if none of the fallbacks is shown the id stays unchanged. The final request
     * targets whichever id is stored after that.
     */
    private void requestDefualtFoucs() {
        // Zero is not a valid view id, so it means no default has been set.
        if (mDefualtFoucsViewId != 0) {
            View targetView = findViewById(mDefualtFoucsViewId);
            if (targetView.isShown()) {
                targetView.requestFocus();
            } else {
                debugNonVisableDefualtFoucs();
                fixDefualtFoucsViewId();
            }
            findViewById(mDefualtFoucsViewId).requestFocus();
        } else {
            LogUtils.e(TAG, "requestDefualtFoucs with empty id");
        }
    }

    /**
     * Only logs which default-focus target was hidden; it changes no state.
     */
    private void debugNonVisableDefualtFoucs() {
        if (mDefualtFoucsViewId == R.id.hicar_viewpage_tab_calllog) {
            LogUtils.e(TAG, "request default foucs on tab calllog but invisable");
        } else if (mDefualtFoucsViewId == R.id.hicar_viewpage_tab_contacts) {
            LogUtils.e(TAG, "request default foucs on tab contact but invisable");
        } else if (mDefualtFoucsViewId == R.id.hicar_viewpage_tab_dialer) {
            LogUtils.e(TAG, "request default foucs on tab dialer but invisable");
        } else if (mDefualtFoucsViewId == R.id.iv_go_back) {
            LogUtils.e(TAG, "request default foucs on go back btn but invisable");
        } else if (mDefualtFoucsViewId == R.id.alpha_q) {
            LogUtils.e(TAG, "request default foucs on q btn but invisable");
        } else if (mDefualtFoucsViewId == R.id.deleteButton) {
            LogUtils.e(TAG, "request default foucs on del btn but invisable");
        } else {
            LogUtils.e(TAG, "request unknown defualt foucs");
        }
    }

    /**
     * Tries the fallbacks in a fixed order: call log tab, then go-back button, then digits delete
     * button.
     */
    private void fixDefualtFoucsViewId() {
        int targetId = R.id.hicar_viewpage_tab_calllog;
        if (findViewById(targetId).isShown()) {
            mDefualtFoucsViewId = targetId;
            return;
        }
        targetId = R.id.iv_go_back;
        if (findViewById(targetId).isShown()) {
            mDefualtFoucsViewId = targetId;
            return;
        }
        targetId = R.id.deleteButton;
        if (findViewById(targetId).isShown()) {
            mDefualtFoucsViewId = targetId;
        }
    }

    /**
     * Points the down-focus of each header control that exists at the given id, and also the
     * right-focus of the search button, so D-pad down from the header lands on that view.
     */
    public void setFocusIdForGlobal(final int foucsUpId) {
        View view = findViewById(R.id.iv_go_back);
        if (null != view) {
            view.setNextFocusDownId(foucsUpId);
        }
        view = findViewById(R.id.search_bar_container);
        if (null != view) {
            view.setNextFocusDownId(foucsUpId);
        }
        view = findViewById(R.id.delete_char_btn);
        if (null != view) {
            view.setNextFocusDownId(foucsUpId);
        }
        view = findViewById(R.id.go_search);
        if (null != view) {
            view.setNextFocusDownId(foucsUpId);
            view.setNextFocusRightId(foucsUpId);
        }
    }

    /**
     * The observer is added only under the same condition used for theme initialization, while the
     * broadcast receiver is always registered, exported, with a permission the sender must hold.
     */
    private void registerHiCarThemeReceiver(HiCarThemeManager themeManager) {
        if (isSupportIcce() || IS_HICAR_ENABLE) {
            themeManager.addThemeObserver(this);
        }
        LogUtils.i(TAG, "registerHiCarThemeReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.auto.THEME_MODE_CHANGE");
        SafetyRegisterHelper.registerReceiver(this, mHiCarThemeReceiver, intentFilter,
                "com.hihonor.contacts.permission.HW_CONTACTS_ALL", null, RECEIVER_EXPORTED);
    }

    /**
     * The tab header is refreshed before the activity is marked as resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
        updateTabStatus();
        mIsOnResume = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        DialerConfig.saveCurrentTabSpf(mContext, mCurrentTab);
        DialerConfig.setIsDigitsShow(mContext, mDialPadFragment.isDigitsShow());
        DialerConfig.setDigitsInput(mContext, mDigits.getText().toString());
    }

    @Override
    protected void onStop() {
        LogUtils.i(TAG, "onStop");
        super.onStop();
        // Clearing the text fires the search watcher, which hides the clear button and disables
        // the search button.
        if (mContactsSearchInputEt != null && mContactsSearchInputEt.getText() != null) {
            mContactsSearchInputEt.setText("");
        }
        // Cleared in onStop rather than onPause, so a paused but still started activity counts as
        // resumed.
        mIsOnResume = false;
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        // The theme receiver is always registered in onCreate
        SafetyRegisterHelper.unregisterReceiver(this, mHiCarThemeReceiver);
        if (isSupportIcce() || IS_HICAR_ENABLE) {
            HiCarThemeManager.getManager().removeObserver(this);
        }
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mDialerOnPageChangeListener);
        }
        // The SIM receiver is unregistered only if its own flag says it was registered; its
        // fragment listeners are dropped first and the field is cleared.
        if (mSimStateChangeReceiver != null && mSimStateChangeReceiver.isRegister()) {
            mSimStateChangeReceiver.cleanListener();
            unregisterReceiver(mSimStateChangeReceiver);
            mSimStateChangeReceiver.setRegister(false);
            mSimStateChangeReceiver = null;
        }

        mContactsSearchInputEt.removeTextChangedListener(mContactsSearchInpuTextWatcher);
        DisplayUtils.resetCarDisplay();
        IncomingIconsResource.release();
        CallTypeResource.release();
        super.onDestroy();
        // The back callback is unregistered after super.onDestroy, mirroring its registration at
        // the end of onCreate.
        BackInvokedHelper.unRegisterCallback(this, mOnBackInvokedCallback);
    }

    @Override
    public void onCallLogItemClick(String number, boolean isImsCall, int subId) {
        boolean allowStart = checkStartCallStatusForHiCar(mContext);
        if (!allowStart) {
            return;
        }
        ContactsUtils.dialNumber(mContext, number, isImsCall, subId);
        overridePendingTransition(0, 0);
    }

    private void setFullScreen() {
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Builds the header, the search bar and the pager, then creates or restores the fragments;
     * fragments are attached to the pager only if permissions are already held.
     */
    private void initView() {
        mDigitsBar = findViewById(R.id.digits_container);
        mDigits = mDigitsBar.findViewById(R.id.digits);
        mPager = findViewById(R.id.view_pager);
        mIndicator = findViewById(R.id.tab_bar);
        mIndicator.setTabItemDatas(getTabDatas());
        mIndicator.setVisibleTabCount(3);
        mIndicator.setOnTabTitleClickListerner(mOnTabTitleClickListerner);
        // The digits bar replaces the tab indicator only when it was shown before and still has
        // saved text.
        if (mIsShowDigits && !TextUtils.isEmpty(mInput)) {
            mDigits.setText(mInput);
            mDigits.setSelection(mDigits.length());
            mIndicator.setVisibility(View.GONE);
            mDigitsBar.setVisibility(View.VISIBLE);
        }
        initContactsSearchBar();
        mFragmentManager = getSupportFragmentManager();
        // The adapter only shows and hides fragments; they are added by showFragment.
        TabsAdapter mTabsAdapter = new TabsAdapter(mFragmentManager);
        mPager.setAdapter(mTabsAdapter);
        mPager.addOnPageChangeListener(mDialerOnPageChangeListener);
        setCurrentItemOfViewPager(true);
        setNextFoucsRightOfDialTab();
        mIndicator.initViewPagerPosition(mCurrentTab);
        initFragment(mFragmentManager);
        // In right-to-left layouts the order is reversed; for example tab index 0 (call log) maps
        // to pager position 2, which holds the call log fragment.
        if (!mIsRtlLayout) {
            mTabFragments[CALLLOG_TAB_INDEX] = mCallLogFragment;
            if (mTabFragments.length > 1) {
                mTabFragments[CONTACTS_TAB_INDEX] = mContactsFragment;
            }
            if (mTabFragments.length > 2) {
                mTabFragments[DIALPAD_TAB_INDEX] = mDialPadFragment;
            }
        } else {
            mTabFragments[CALLLOG_TAB_INDEX] = mDialPadFragment;
            if (mTabFragments.length > 1) {
                mTabFragments[CONTACTS_TAB_INDEX] = mContactsFragment;
            }
            if (mTabFragments.length > 2) {
                mTabFragments[DIALPAD_TAB_INDEX] = mCallLogFragment;
            }
        }

        // Without all permissions this starts the request and returns false; fragments are then
        // added in onRequestPermissionsResult.
        boolean canAddFragment = openDialerCheckPermission();

        if (canAddFragment) {
            showFragment();
            DisplayUtils.setDialPadMarginEnd(this, findViewById(R.id.right_area));
        }
    }

    /**
     * Wires the contacts search bar: go-back, text input, search button, clear button and their
     * focus handling.
     */
    private void initContactsSearchBar() {
        mSearchBar = findViewById(R.id.search_bar);
        mSearchEtContaner = mSearchBar.findViewById(R.id.search_bar_container);
        // D-pad center on the input container jumps into the letter pad's Q key when the pad is
        // shown, instead of the default handling.
        mSearchEtContaner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN
                        && findViewById(R.id.alpha_pad).isShown()) {
                    findViewById(R.id.alpha_q).requestFocus();
                    return true;
                }
                return false;
            }
        });
        int sideMargin = getResources().getDimensionPixelSize(R.dimen.hi_car_safe_distance);
        int margin = getResources().getDimensionPixelSize(R.dimen.hi_car_search_bar_search_btn_padding_start_end);
        // End padding is reduced by the search button's padding so the button's visible edge lines
        // up with the safe distance; for example, 24px and 8px give start 24 and end 16.
        mSearchBar.setPaddingRelative(sideMargin, 0, sideMargin - margin, 0);
        mGoBackBtn = mSearchBar.findViewById(R.id.iv_go_back);
        mGoBackBtn.setOnClickListener(v -> {
            if (mContactsFragment != null) {
                mContactsFragment.exitContactsSearchMode();
            }
        });
        mContactsSearchInputEt = mSearchBar.findViewById(R.id.search_input_text);
        String searchHint = (mContext != null) ? mContext.getString(R.string.hi_car_search_by_first_letter) : "";
        mContactsSearchInputEt.setHint(getSearchViewSpannableHint(searchHint));
        mContactsSearchInputEt.addTextChangedListener(mContactsSearchInpuTextWatcher);
        // Tapping or focusing the input shows the fragment's search keyboard and rebuilds focus
        // links, since the keyboard's visibility changes the down and right targets.
        mContactsSearchInputEt.setOnClickListener(v -> {
            mContactsFragment.showSearchKeyboard();
            adjustFoucsSequenceForSearchLayout();
        });

        mDoSearchContactsBtn = mSearchBar.findViewById(R.id.go_search);
        // Searches with the current input text and records a usage event.
        mDoSearchContactsBtn.setOnClickListener(v -> {
            mContactsFragment.doSearchContact(mContactsSearchInputEt.getText().toString());
            DialPadUsageReport.report(4070, mContext);
        });
        mContactsSearchInputEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mContactsFragment.showSearchKeyboard();
                adjustFoucsSequenceForSearchLayout();
            }
        });
        mContactsSearchClearBtn = mSearchBar.findViewById(R.id.delete_char_btn);
        setClearBtnListener();
    }

    /**
     * A click deletes one character through onContactsKeyboardDelete; a long click clears all
     * text, reshows the keyboard and focuses its Q key.
     */
    private void setClearBtnListener() {
        mContactsSearchClearBtn.setOnClickListener(v -> onContactsKeyboardDelete());
        mContactsSearchClearBtn.setOnLongClickListener(v -> {
            mContactsSearchInputEt.setText("");
            mContactsFragment.showSearchKeyboard();
            findViewById(R.id.alpha_q).requestFocus();
            return true;
        });
    }

    /**
     * Reuses fragments the FragmentManager restored under the same tags used by showFragment,
     * otherwise creates new ones; listeners and head views are set in both cases.
     */
    private void initFragment(FragmentManager supportFragmentManager) {
        Fragment contactFragment = supportFragmentManager.findFragmentByTag("tab-pager-contract");
        if (contactFragment instanceof AutoContactsFragment) {
            mContactsFragment = (AutoContactsFragment) contactFragment;
        } else {
            mContactsFragment = new AutoContactsFragment();
        }
        mContactsFragment.setStateChangeListener(this);

        // Create and initialize the Dialpad fragment
        Fragment dialerFragment = supportFragmentManager.findFragmentByTag("tab-pager-dialer");
        if (dialerFragment instanceof DialPadFragment) {
            mDialPadFragment = (DialPadFragment) dialerFragment;
        } else {
            mDialPadFragment = new DialPadFragment();
        }
        mDialPadFragment.setHeadView(mDigitsBar, mIndicator);

        // Create and initialize the Call Log fragment (recent calls)
        Fragment logFragment = supportFragmentManager.findFragmentByTag("tab-pager-callog");
        if (logFragment instanceof AutoCallLogFragment) {
            mCallLogFragment = (AutoCallLogFragment) logFragment;
        } else {
            mCallLogFragment = new AutoCallLogFragment();
        }
        mCallLogFragment.setOnCallLogItemClickListener(this);
        // The call log fragment is handed the dial pad fragment through setNotifyCallLogChanged.
        mCallLogFragment.setNotifyCallLogChanged(mDialPadFragment);
    }

    /**
     * In right-to-left layouts the pager position is mirrored: tab 0 maps to 3 - 0 - 1 = 2 and tab
     * 2 to 0.
     */
    private void setCurrentItemOfViewPager(boolean smoothScroll) {
        if (mPager == null) {
            return;
        }
        if (!mIsRtlLayout) {
            mPager.setCurrentItem(mCurrentTab, smoothScroll);
        } else {
            final int viewPagerCount = 3;
            mPager.setCurrentItem(viewPagerCount - mCurrentTab - 1, smoothScroll);
        }
    }

    /**
     * Points the dial tab's right and down neighbors at the current tab's content; the call log
     * list id depends on the theme, so this is also called on theme change.
     */
    private void setNextFoucsRightOfDialTab() {
        final View dialTab = findViewById(R.id.hicar_viewpage_tab_dialer);
        int foucsId = 0;
        switch (mCurrentTab) {
            case CALLLOG_TAB_INDEX:
                if (HiCarThemeManager.getManager().isDarkMode()) {
                    foucsId = R.id.call_log_list_dark;
                } else {
                    foucsId = R.id.call_log_list_light;
                }
                break;
            case CONTACTS_TAB_INDEX:
                foucsId = R.id.search_view;
                break;
            case DIALPAD_TAB_INDEX:
                foucsId = R.id.one;
                break;
            default:
                return;
        }
        dialTab.setNextFocusRightId(foucsId);
        dialTab.setNextFocusDownId(foucsId);
    }

    /**
     * Registers the SIM state listeners and adds the tab fragments to the pager.
     */
    private void showFragment() {
        LogUtils.i(TAG, "showFragment");
        // The receiver is created only once and gets both fragments as listeners; registration
        // happens separately in registerSimStateChangeReceiver.
        if (mSimStateChangeReceiver == null) {
            mSimStateChangeReceiver = new SimStateChangeReceiver();
            mSimStateChangeReceiver.addListener(mDialPadFragment);
            mSimStateChangeReceiver.addListener(mCallLogFragment);
        }
        SimFactoryManager.getInstance().init(mContext.getApplicationContext());
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Each fragment is added only if no fragment with its tag exists yet, so restored
        // fragments are not added twice.
        if (mFragmentManager.findFragmentByTag("tab-pager-callog") == null) {
            ft.add(R.id.view_pager, mCallLogFragment, "tab-pager-callog");
        }
        if (mFragmentManager.findFragmentByTag("tab-pager-contract") == null) {
            ft.add(R.id.view_pager, mContactsFragment, "tab-pager-contract");
        }
        if (mFragmentManager.findFragmentByTag("tab-pager-dialer") == null) {
            ft.add(R.id.view_pager, mDialPadFragment, "tab-pager-dialer");
        }

        // Allowing state loss lets the commit succeed even after state was saved, and
        // executePendingTransactions attaches the fragments immediately rather than on a later
        // frame.
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Does nothing until showFragment has created the receiver, or when it is already registered;
     * the flag is set so onDestroy knows to unregister it.
     */
    private void registerSimStateChangeReceiver() {
        if (mSimStateChangeReceiver != null && !mSimStateChangeReceiver.isRegister()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            intentFilter.addAction("com.hihonor.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT");
            mSimStateChangeReceiver.setRegister(true);
            registerReceiver(mSimStateChangeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * The list order matches the logical tab indices 0, 1 and 2, and each entry carries the view
     * id used for focus handling.
     */
    private List<ViewPagerIndicator.TabData> getTabDatas() {
        final int initialCapacity = 3;
        List<ViewPagerIndicator.TabData> tabData = new ArrayList<>(initialCapacity);
        tabData.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_call_logs)
                , R.id.hicar_viewpage_tab_calllog));
        tabData.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_contact_panel)
                , R.id.hicar_viewpage_tab_contacts));
        tabData.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_dial_panel)
                , R.id.hicar_viewpage_tab_dialer));
        return tabData;
    }

    /**
     * Adjusts the header for the current tab: the dial pad tab leaves contacts search and shows
     * the digits bar in place of the indicator when digits exist; the contacts tab hides the
     * digits bar; any other tab does both hiding steps.
     */
    private void updateTabStatus() {
        LogUtils.i(TAG, "updateTabStatus mCurrentTab = " + mCurrentTab);
        switch (mCurrentTab) {
            case DIALPAD_TAB_INDEX:
                if (mContactsFragment != null) {
                    mContactsFragment.exitContactsSearchMode();
                }
                if (mDigits.length() > 0) {
                    mDigitsBar.setVisibility(View.VISIBLE);
                    mIndicator.setVisibility(View.GONE);
                }
                break;

            case CONTACTS_TAB_INDEX: {
                if (mDigitsBar.isShown()) {
                    mDigitsBar.setVisibility(View.GONE);
                    mIndicator.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                if (mContactsFragment != null) {
                    mContactsFragment.exitContactsSearchMode();
                }
                if (mDigitsBar.isShown()) {
                    mDigitsBar.setVisibility(View.GONE);
                    mIndicator.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Collects the missing permissions; if none are missing it sets mIsHasAllPermissions and
     * returns true, otherwise it requests them all and returns false. The flag is never reset to
     * false here.
     */
    private boolean openDialerCheckPermission() {
        mPermissionsList.clear();
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils.hasPermission(mContext, permission)) {
                mPermissionsList.add(permission);
            }
        }

        if (mPermissionsList.isEmpty()) {
            mIsHasAllPermissions = true;
            LogUtils.i(TAG, "permission all granted");
            return true;
        }
        LogUtils.i(TAG, "open dial btn not permission...");
        String[] permissions = new String[mPermissionsList.size()];
        mPermissionsList.toArray(permissions);
        PermissionUtils.grantPermission(this, permissions, REQUESTCODE_PERMISSION);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer counts only if its code matches and its length equals the number requested;
        // for example, with two permissions requested and one denied, isAllAllowed becomes false
        // and no fragments are added.
        if (requestCode == REQUESTCODE_PERMISSION && grantResults.length == mPermissionsList.size()) {
            LogUtils.i(TAG, "onRequestPermissionsResult grantResults.length = " + grantResults.length);
            boolean isAllAllowed = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllAllowed = false;
                }
            }
            if (isAllAllowed) {
                LogUtils.i(TAG, "onRequestPermissionsResult all");
                mIsHasAllPermissions = true;
                showFragment();
                DisplayUtils.setDialPadMarginEnd(this, findViewById(R.id.right_area));
                registerSimStateChangeReceiver();
            }
        }
    }

    @Override
    public void exitContactsSearchMode() {
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.GONE);
            mContactsSearchInputEt.clearFocus();
            mContactsSearchInputEt.setText("");
            mDoSearchContactsBtn.setEnabled(false);
            resetSearchContactBtnColor();
            mContactsSearchClearBtn.setVisibility(View.INVISIBLE);
            adjustFoucsSequenceForSearchLayout();
        }
        initDefaultFoucsId();
    }

    @Override
    public void enterContactsSearchMode() {
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.VISIBLE);
            mDoSearchContactsBtn.setEnabled(false);
            resetSearchContactBtnColor();
            mContactsSearchClearBtn.setVisibility(View.INVISIBLE);
            adjustFoucsSequenceForSearchLayout();
        }
        mIsDoingContactsSearch = false;
        mDefualtFoucsViewId = R.id.iv_go_back;
        initDefaultFoucsId();
    }

    /**
     * Rebuilds focus links around the search bar. While the search guide is shown every link
     * points to its button. Otherwise the input's right neighbor is the clear button if shown,
     * else the first key of the active keyboard; down links go to that first key when the keyboard
     * is shown, or to the result list when it is not.
     */
    private void adjustFoucsSequenceForSearchLayout() {
        if (findViewById(R.id.contacts_search_guide_container).isShown()) {
            mGoBackBtn.setNextFocusDownId(R.id.search_guide_got_it);
            mSearchEtContaner.setNextFocusRightId(R.id.search_guide_got_it);
            mSearchEtContaner.setNextFocusDownId(R.id.search_guide_got_it);
            return;
        }
        // Used as the first key when the letter pad is not the default layout; it is replaced by
        // the Q key when it is.
        int defaltFoucusId = R.id.keybutton_10000;
        if (mContactsSearchClearBtn.isShown()) {
            mSearchEtContaner.setNextFocusRightId(R.id.delete_char_btn);
        } else {
            if (mIsDefaultAlphabet) {
                mSearchEtContaner.setNextFocusRightId(R.id.alpha_q);
            } else {
                mSearchEtContaner.setNextFocusRightId(defaltFoucusId);
            }
        }
        View alphaKeyboard = null;
        if (mIsDefaultAlphabet) {
            alphaKeyboard = findViewById(R.id.alpha_pad);
        } else {
            alphaKeyboard = findViewById(R.id.alpha_pad_container);
        }
        if (alphaKeyboard == null) {
            return;
        }
        if (alphaKeyboard.isShown()) {
            if (mIsDefaultAlphabet) {
                defaltFoucusId = R.id.alpha_q;
            }
            mDoSearchContactsBtn.setNextFocusDownId(defaltFoucusId);
            mDoSearchContactsBtn.setNextFocusRightId(defaltFoucusId);

            mGoBackBtn.setNextFocusDownId(defaltFoucusId);
            mSearchEtContaner.setNextFocusDownId(defaltFoucusId);
            mContactsSearchClearBtn.setNextFocusDownId(defaltFoucusId);
        } else {
            setFocusForSearchList();
        }
        // Tells the fragment whether the clear button is shown so its keyboard can link focus back
        // up to the right control.
        mContactsFragment.adjustKeyboardFocusSequence(mContactsSearchClearBtn.isShown());
    }

    /**
     * The result list has separate light and dark views, so the down and right targets depend on
     * the current theme.
     */
    private void setFocusForSearchList() {
        int focusId = R.id.contact_search_result_list_light;
        if (HiCarThemeManager.getManager().isDarkMode()) {
            focusId = R.id.contact_search_result_list_dark;
        }
        mDoSearchContactsBtn.setNextFocusDownId(focusId);
        mDoSearchContactsBtn.setNextFocusRightId(focusId);
        mGoBackBtn.setNextFocusDownId(focusId);
        mSearchEtContaner.setNextFocusDownId(focusId);
        mContactsSearchClearBtn.setNextFocusDownId(focusId);
    }

    @Override
    public void onContactsKeyboardInput(String key) {
        final Editable editable = mContactsSearchInputEt.getText();
        String existText = (editable != null) ? editable.toString() : "";
        existText = (existText != null) ? existText : "";
        String inputText = key;
        String tmpInputText;
        int offset;

        int curPosition = mContactsSearchInputEt.getSelectionStart();
        if (curPosition <= 0) {
            tmpInputText = inputText + existText;
            offset = inputText.length();
        } else if (curPosition >= existText.length()) {
            tmpInputText = existText + inputText;
            offset = tmpInputText.length();
        } else {
            String showText = existText.substring(0, curPosition) + inputText + existText.substring(curPosition);
            offset = curPosition + inputText.length();
            tmpInputText = showText;
        }
        // A result of 256 characters or more is rejected, leaving the text and cursor as they
        // were.
        if (tmpInputText.length() >= 256) {
            return;
        }
        mContactsSearchInputEt.setText(tmpInputText);
        mContactsSearchInputEt.setSelection(offset);
    }

    /**
     * Sends a synthetic delete key to the input so it deletes at the cursor by its own editing
     * rules; once the input is empty the search keyboard is shown again.
     */
    public void onContactsKeyboardDelete() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mContactsSearchInputEt.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
        if (isSearchInputEmpty() && mContactsFragment != null) {
            mContactsFragment.showSearchKeyboard();
        }
    }

    @Override
    public void onContactsSearchStart() {
        mIsDoingContactsSearch = true;
        refreshDoSearchContactsBtnState();
    }

    @Override
    public void onContactsSearchFinish() {
        mIsDoingContactsSearch = false;
        refreshDoSearchContactsBtnState();
        adjustFoucsSequenceForSearchLayout();
        mDoSearchContactsBtn.requestFocus();
    }

    @Override
    public void onContactsSearchGuideFinish() {
        adjustFoucsSequenceForSearchLayout();
    }

    /**
     * The button is enabled only when there is text and no search is running; its text color is
     * refreshed because the color depends on the enabled state.
     */
    private void refreshDoSearchContactsBtnState() {
        Editable editable = mContactsSearchInputEt.getText();
        String inputStr = (editable != null) ? editable.toString() : "";

        if (TextUtils.isEmpty(inputStr) || mIsDoingContactsSearch) {
            mDoSearchContactsBtn.setEnabled(false);
        } else {
            mDoSearchContactsBtn.setEnabled(true);
        }
        resetSearchContactBtnColor();
    }

    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        updateViewsByHiCarTheme(isDarkMode);
        adjustFoucsSequenceForSearchLayout();
        setNextFoucsRightOfDialTab();
    }

    private boolean isSearchInputEmpty() {
        final Editable editable = mContactsSearchInputEt.getText();
        String input = (editable != null) ? editable.toString() : "";
        return TextUtils.isEmpty(input);
    }

    /**
     * Picks the light or dark set of backgrounds, icons and colors and applies them to the root,
     * the search bar and the indicator. The go-back focus outline radius is half the button size,
     * so a 48px button gets a 24px radius and a circular outline.
     */
    private void updateViewsByHiCarTheme(boolean isDarkMode) {
        final int bgResId;
        final Drawable goBackBtnBg;
        final int searchInputTextColor;
        final int searchInputHintColor;
        final Drawable searchBarSearchIconBg;
        final int doSearchBtnBgResId;
        final int searchInputBgResId;
        final int clearInputBgResId;
        final int accentColor;
        if (isDarkMode) {
            bgResId = R.drawable.hicar_root_bg_dark;
            goBackBtnBg = getDrawable(R.drawable.hicar_ic_go_back_dark);
            searchInputTextColor = getColor(R.color.hi_car_go_back_text_color_dark);
            searchInputHintColor = getColor(R.color.hi_car_contact_search_hint_text_color_dark);
            searchBarSearchIconBg = getDrawable(R.drawable.hicar_searchbar_search_icon_dark);
            doSearchBtnBgResId = R.drawable.hicar_contacts_search_btn_bg_dark;
            searchInputBgResId = R.drawable.hicar_searchbar_bg_dark;
            clearInputBgResId = R.drawable.hicar_contacts_search_delete_btn_bg_dark;
            accentColor = getColor(R.color.hicar_magic_color_accent_dark);
        } else {
            bgResId = R.drawable.hicar_root_bg_light;
            goBackBtnBg = getDrawable(R.drawable.hicar_ic_go_back_light);
            searchInputTextColor = getColor(R.color.hi_car_go_back_text_color_light);
            searchInputHintColor = getColor(R.color.hi_car_contact_search_hint_text_color_light);
            searchBarSearchIconBg = getDrawable(R.drawable.hicar_searchbar_search_icon_light);
            doSearchBtnBgResId = R.drawable.hicar_contacts_search_btn_bg_light;
            searchInputBgResId = R.drawable.hicar_searchbar_bg_light;
            clearInputBgResId = R.drawable.hicar_contacts_search_delete_btn_bg_light;
            accentColor = getColor(R.color.hicar_magic_color_accent_light);
        }
        setSearchClearBtnBackground(isDarkMode);
        findViewById(R.id.layout_root).setBackgroundResource(bgResId);
        mGoBackBtn.setImageDrawable(goBackBtnBg);
        int height = getResources().getDimensionPixelSize(R.dimen.hi_car_iv_go_back_size);
        final int goBackBtnWidth = height / 2;
        final int goBackBtnOutlineColor = accentColor;
        HwOutlineDrawable goBackBtnBgFocus = new HwFocusedOutlineDrawable(mContext, null, mGoBackBtn, mGoBackBtn, true);
        goBackBtnBgFocus.setOutlineRadius(goBackBtnWidth);
        goBackBtnBgFocus.setOutlineColor(goBackBtnOutlineColor);
        mGoBackBtn.setForeground(goBackBtnBgFocus);
        View searchBarSearchIcon = mSearchBar.findViewById(R.id.search_icon);
        searchBarSearchIcon.setBackground(searchBarSearchIconBg);
        mDoSearchContactsBtn.setBackgroundResource(doSearchBtnBgResId);
        mContactsSearchClearBtn.setBackgroundResource(clearInputBgResId);
        mSearchEtContaner.setBackgroundResource(searchInputBgResId);
        mContactsSearchInputEt.setTextColor(searchInputTextColor);
        mContactsSearchInputEt.setHintTextColor(searchInputHintColor);
        resetSearchContactBtnColorByMode(isDarkMode);
        mIndicator.changeHiCarTheme(isDarkMode);
    }

    private void setSearchClearBtnBackground(boolean isDarkMode) {
        if (isDarkMode) {
            mContactsSearchClearBtn.setImageDrawable(getDrawable(R.drawable.hicar_ic_delete_dark));
        } else {
            mContactsSearchClearBtn.setImageDrawable(getDrawable(R.drawable.hicar_ic_delete_light));
        }
    }

    /**
     * Reads the current mode from the theme manager so callers need not pass it.
     */
    private void resetSearchContactBtnColor() {
        boolean isDarkMode = HiCarThemeManager.getManager().isDarkMode();
        resetSearchContactBtnColorByMode(isDarkMode);
    }

    /**
     * Chooses one of four colors: enabled or disabled, each in a dark and a light variant.
     */
    private void resetSearchContactBtnColorByMode(boolean isDarkMode) {
        int color;
        if (mDoSearchContactsBtn.isEnabled()) {
            if (isDarkMode) {
                color = getColor(R.color.hi_car_contact_search_btn_text_color_normal_dark);
            } else {
                color = getColor(R.color.hi_car_contact_search_btn_text_color_normal_light);
            }
        } else {
            if (isDarkMode) {
                color = getColor(R.color.hi_car_contact_search_btn_text_color_disable_dark);
            } else {
                color = getColor(R.color.hi_car_contact_search_btn_text_color_disable_light);
            }
        }
        mDoSearchContactsBtn.setTextColor(color);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hasFocus = hasWindowFocus();
        LogUtils.i(TAG, "onKeyUp keyCode=" + keyCode + ", hasFocus=" + hasFocus);
        if (hasFocus) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KEYCODE_CAR_ROCKER_UP:
                case KEYCODE_CAR_ROCKER_DOWN:
                case KEYCODE_CAR_ROCKER_LEFT:
                case KEYCODE_CAR_ROCKER_RIGHT:

                    View currentFoucs = getCurrentFocus();
                    if (currentFoucs == null || currentFoucs.getId() == R.id.layout_root) {
                        requestDefualtFoucs();
                        return true;
                    }
                    break;
                default:
                    // 其他系统按键在本Activity预处理，不执行UI操作
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hasFocus = hasWindowFocus();
        LogUtils.i(TAG, "onKeyDown=" + keyCode + ", hasFocus=" + hasFocus);
        boolean isHandled = false;
        if (hasFocus) {
            switch (keyCode) {
                case KEYCODE_CAR_ROCKER_UP:
                    isHandled = processCarRockerUpnEvent();
                    break;
                case KEYCODE_CAR_ROCKER_LEFT:
                    isHandled = processCarRockerLeftEvent();
                    break;
                case KEYCODE_CAR_ROCKER_RIGHT:
                    isHandled = processCarRockerRightEvent();
                    break;
                case KEYCODE_CAR_ROCKER_DOWN:
                    isHandled = processCarRockerDownEvent();
                    break;
                default:
                    break;
            }
        }
        return isHandled || super.onKeyDown(keyCode, event);
    }

    /**
     * Moves one tab left, stopping at the call log tab, where the key is left unhandled; the
     * pager's page change then updates the indicator and focus.
     */
    private boolean processCarRockerLeftEvent() {
        boolean isHandleEvent = false;
        if (mCurrentTab > CALLLOG_TAB_INDEX) {
            isHandleEvent = true;
            --mCurrentTab;
            setCurrentItemOfViewPager(true);
        }
        return isHandleEvent;
    }

    /**
     * Moves one tab right, stopping at the dial pad tab, where the key is left unhandled.
     */
    private boolean processCarRockerRightEvent() {
        boolean isHandleEvent = false;
        if (mCurrentTab < DIALPAD_TAB_INDEX) {
            isHandleEvent = true;
            ++mCurrentTab;
            setCurrentItemOfViewPager(true);
        }
        return isHandleEvent;
    }

    /**
     * Chooses the target from the header part that holds focus: the indicator goes to the dial
     * pad's first key on the dial pad tab or to the view below it otherwise, the digits bar goes
     * to that first key, and the search bar goes to the guide button, the Q key or the view below,
     * in that order.
     */
    private boolean processCarRockerDownEvent() {
        View targetView = null;
        if (mIndicator.hasFocus()) {
            if (mCurrentTab == DIALPAD_TAB_INDEX) {
                targetView = findViewById(R.id.one);
            } else {
                targetView = mIndicator.focusSearch(View.FOCUS_DOWN);
            }
        } else if (mDigitsBar.hasFocus()) {
            targetView = findViewById(R.id.one);
        } else if (mSearchBar.hasFocus()) {
            if (findViewById(R.id.contacts_search_guide_container).isShown()) {
                targetView = findViewById(R.id.search_guide_got_it);
            } else if (findViewById(R.id.alpha_pad).isShown()) {
                targetView = findViewById(R.id.alpha_q);
            } else {
                targetView = mIndicator.focusSearch(View.FOCUS_DOWN);
            }
        }
        if (targetView != null) {
            targetView.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Acts only when focus is inside the pager, moving up to whichever header is shown: the search
     * bar's go-back button, the current tab in the indicator, or the digits delete button.
     */
    private boolean processCarRockerUpnEvent() {
        boolean isHandleEvent = false;
        if (mPager.hasFocus()) {
            View targetView = null;
            if (mSearchBar.isShown()) {
                targetView = findViewById(R.id.iv_go_back);
            } else if (mIndicator.isShown()) {
                switch (mCurrentTab) {
                    case CALLLOG_TAB_INDEX:
                        targetView = findViewById(R.id.hicar_viewpage_tab_calllog);
                        break;
                    case CONTACTS_TAB_INDEX:
                        targetView = findViewById(R.id.hicar_viewpage_tab_contacts);
                        break;
                    case DIALPAD_TAB_INDEX:
                        targetView = findViewById(R.id.hicar_viewpage_tab_dialer);
                        break;
                    default:
                        break;
                }
            } else if (mDigitsBar.isShown()) {
                targetView = findViewById(R.id.deleteButton);
            }
            if (targetView != null) {
                isHandleEvent = true;
                targetView.requestFocus();
            }
        }
        return isHandleEvent;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        if (!hasFocus) {
            mLastFoucsView = getCurrentFocus();
            if (mLastFoucsView != null) {
                findViewById(R.id.layout_root).requestFocus();
            }
        } else {
            if (mLastFoucsView != null && (mLastFoucsView.getId() != R.id.layout_root)
                    && mLastFoucsView.isShown()) {
                mLastFoucsView.requestFocus();
            } else {
                requestDefualtFoucs();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandled = false;
        View currentFoucsView;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (currentFoucsView = getCurrentFocus()) != null) {
            isHandled = processDpadCenterEvent(currentFoucsView);
        }
        return isHandled || super.dispatchKeyEvent(event);
    }

    /**
     * Center on the current tab moves focus into its fragment at once; on another tab the focus
     * move waits until onPageSelected, since the new page is not yet selected. Views other than
     * the three tab titles return false so normal dispatch continues.
     */
    private boolean processDpadCenterEvent(View v) {
        final int targetTabIndex;
        final int vid = v.getId();
        if (vid == R.id.hicar_viewpage_tab_calllog) {
            targetTabIndex = CALLLOG_TAB_INDEX;
        } else if (vid == R.id.hicar_viewpage_tab_contacts) {
            targetTabIndex = CONTACTS_TAB_INDEX;
        } else if (vid == R.id.hicar_viewpage_tab_dialer) {
            targetTabIndex = DIALPAD_TAB_INDEX;
        } else {
            return false;
        }
        if (mCurrentTab == targetTabIndex) {
            requestFoucsForTabSelectedByDpadCenter();
        } else {
            mIsDeferRquestFoucsForDpadCenter = true;
            mCurrentTab = targetTabIndex;
            setCurrentItemOfViewPager(true);
        }
        return true;
    }

    /**
     * Clears the deferred flag first so later page changes use the default focus again.
     */
    private void requestFoucsForTabSelectedByDpadCenter() {
        mIsDeferRquestFoucsForDpadCenter = false;
        switch (mCurrentTab) {
            case CALLLOG_TAB_INDEX:
                mCallLogFragment.requestFocusForFragmentSelected();
                break;
            case CONTACTS_TAB_INDEX:
                mContactsFragment.requestFocusForFragmentSelected();
                break;
            case DIALPAD_TAB_INDEX:
                mDialPadFragment.requestFocusForFragmentSelected();
                break;
            default: // 其他不处理
                break;
        }
    }

    /**
     * Aligns the hint to the right in right-to-left layouts and to the left otherwise, across the
     * whole hint.
     */
    private SpannableStringBuilder getSearchViewSpannableHint(String input) {
        boolean isLayoutRTL = CommonUtilMethods.isLayoutRTL();
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        builder.append(input);
        if (isLayoutRTL) {
            SpannableStringBuilderEx.setSpanRight(builder, 0, builder.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableStringBuilderEx.setSpanLeft(builder, 0, builder.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Blocks dialing while a call is active on the HiCar screen and shows a toast instead.
     */
    private boolean checkStartCallStatusForHiCar(Context context) {
        if (context == null) {
            return false;
        }
        // The check applies only on the car screen; the previous toast is passed in so it can be
        // reused, and the returned one is kept for the next refusal. A null context also blocks
        // dialing.
        if (HiCarUtils.isInHiCarScreen(context)) {
            boolean isInCalling = HiCarUtils.isInCalling(context);
            if (isInCalling) {
                int duration = Toast.LENGTH_LONG;
                mInCallToastForHiCar = (Toast) DialpadUtils.showUnableCallToast(context,
                        Optional.ofNullable(mInCallToastForHiCar), duration).orElse(null);
                return false;
            }
        }
        return true;
    }

    /**
     * Back in search mode only leaves search; otherwise the activity finishes.
     */
    public void onBackInvokedCallback() {
        if (mSearchBar.isShown()) {
            mContactsFragment.exitContactsSearchMode();
        } else {
            HelpUtils.finishActivitySafely(this);
        }
    }

    private class DialerOnPageChangeListener implements com.hihonor.uikit.hwviewpager.widget.HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Converts the pager position to a logical tab; in right-to-left layouts position 0 is
            // tab 2.
            LogUtils.i(TAG, "onPageSelected");
            if (!mIsRtlLayout) {
                mCurrentTab = position;
            } else {
                final int maxTabIndex = 2;
                mCurrentTab = maxTabIndex - position;
            }
            mIndicator.onPageSelected(mCurrentTab);
            // The tab is saved on every page change as well as in onPause.
            DialerConfig.saveCurrentTabSpf(mContext, mCurrentTab);
            updateTabStatus();
            setNextFoucsRightOfDialTab();
            initDefaultFoucsId();
            // 设置默认焦点
            if (mIsDeferRquestFoucsForDpadCenter) {
                requestFoucsForTabSelectedByDpadCenter();
            } else {
                requestDefualtFoucs();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int pos = position;
            float offset = positionOffset;
            if (mIsRtlLayout) {
                final int maxScrollNumber = 2;
                final float unit = 1;
                pos = (int) (maxScrollNumber - pos - offset);
                offset = offset == 0 ? 0 : unit - offset;
            }
            mIndicator.onPageScrolled(pos, offset, positionOffsetPixels);
        }
    }

    /**
     * Never adds or removes fragments; instantiateItem and destroyItem only show and hide the
     * fragments held in mTabFragments through one pending transaction, which finishUpdate commits.
     */
    private class TabsAdapter extends HwFragmentPagerAdapter {
        final FragmentManager mFragmentManager;
        FragmentTransaction mCurTransaction;

        TabsAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mCurTransaction = fm.beginTransaction();
        }

        @Override
        public @NonNull
        Fragment getItem(int position) {
            LogUtils.d(TAG, "getItem.....position = " + position);
            // Any position of 3 or more falls back to the first fragment.
            if (position >= 3) {
                return mTabFragments[0];
            }
            return mTabFragments[position];
        }

        @Override
        public @NonNull
        Object instantiateItem(ViewGroup container, int position) {
            LogUtils.d(TAG, "instantiateItem..... position = " + position);
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            final Fragment fragment = getItem(position);
            mCurTransaction.show(fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            LogUtils.d(TAG, "destroyItem.....position = " + position);
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            if (object instanceof Fragment) {
                mCurTransaction.hide((Fragment) object);
            }
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            // Before all permissions are held the transaction stays pending and collects the show
            // and hide steps; it is committed at the first update after the grant.
            if (mCurTransaction != null && mIsHasAllPermissions) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
