/*
 * Hosts a three-page car dialer: page 0 shows the call log, page 1 shows contacts with an
 * in-activity search bar, and page 2 shows the dial pad. Each page is a fragment that is reused by
 * tag or created new, then added to the pager container once the four phone and contact
 * permissions are granted; the pager adapter only shows and hides these fragments. The current
 * page index in mCurrentTab is the shared state: tab clicks, car rocker keys, D-pad center, new
 * intents and page selection all update it, and the index drives the view pager, the next-focus
 * links and the default focus target. Much of the code keeps key focus on a visible view, saving
 * and restoring it as window focus changes. The contacts search text is edited through callbacks
 * from the contacts fragment and not through the soft keyboard, which is hidden whenever the field
 * is touched or focused.
 */
package com.hihonor.carcontact.carlife;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.carlife.activites.CarLifeBaseActivity;
import com.hihonor.carcontact.carlife.calllog.CarlifeAutoCallLogFragment;
import com.hihonor.carcontact.carlife.contact.CarlifeAutoContactsFragment;
import com.hihonor.carcontact.carlife.pad.CarlifeDialPadFragment;
import com.hihonor.carcontact.carlife.theme.CarLifeThemeManager;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.carcontact.dial.utils.DialerConfig;
import com.hihonor.carcontact.dial.utils.permissions.PermissionUtils;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.carcontact.dial.widget.CallTypeResource;
import com.hihonor.carcontact.dial.widget.IncomingIconsResource;
import com.hihonor.carcontact.dial.widget.OnTabTitleClickListerner;
import com.hihonor.carcontact.dial.widget.ViewPagerIndicator;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.car.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.car.hwimageview.widget.HwImageView;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;
import com.hihonor.uikit.car.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.hwsearchview.widget.HwSearchView;
import com.hihonor.uikit.hwviewpager.widget.HwFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarlifeDialerActivity extends CarLifeBaseActivity implements
        CarlifeAutoCallLogFragment.OnCallLogItemClickListener, CarlifeAutoContactsFragment.StateListener {
    /**
     * Read once when the class loads, from a system property that defaults to false.
     */
    private static final boolean IS_HICAR_ENABLE = SystemPropertiesEx.getBoolean(
            "msc.config.hicar_mode", false);

    /**
     * Permissions checked by openDialerCheckPermission; fragments are added to the pager only when
     * all four are held.
     */
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.READ_CALL_LOG,
            android.Manifest.permission.WRITE_CALL_LOG
    };

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to its own
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 104;

    private static final String CARLIFE_TAG = "CarlifeDialerActivity ";

    private HwImageView mGoBackBtn;

    private com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView
            mContactsSearchInputEt;

    private HwTextView mDoSearchContactsBtn;

    private RelativeLayout mSearchBar;

    private View mSearchEtContaner;

    private HwSearchView.HwSearchAutoComplete mAutoCompleteTextView;

    private AppCompatImageView mClearBtn;

    /**
     * Holds only the permissions that were missing at the last check. onRequestPermissionsResult
     * compares the result length against its size, so it must not change between the request and
     * the answer.
     */
    private final List<String> mPermissionsList = new ArrayList<>(PERMISSIONS.length);

    private ViewPagerIndicator mIndicator;

    /**
     * Indexed by page position: slot 0 holds the call log, slot 1 contacts, slot 2 the dial pad,
     * filled in initView and read by TabsAdapter.getItem.
     */
    private Fragment[] mTabFragments = new Fragment[3];

    private Context mContext;

    private CarlifeAutoCallLogFragment mCallLogFragment;

    private CarlifeAutoContactsFragment mContactsFragment;

    private CarlifeDialPadFragment mCarlifeDialPadFragment;

    private FragmentManager mFragmentManager;

    /**
     * Page index from 0 to 2; values from intents and saved state are checked with
     * DialerConfig.isValidateTabIndex and fall back to 0.
     */
    private int mCurrentTab = 0;

    private HwViewPager mPager;

    /**
     * Set from DialerConfig in onCreate.
     */
    private String mInput;

    private final DialerOnPageChangeListener mDialerOnPageChangeListener
            = new DialerOnPageChangeListener();

    /**
     * Id of the view that requestDefualtFoucs targets. initDefaultFoucsId recomputes it from the
     * current page, and fixDefualtFoucsViewId replaces it when that view is not shown.
     */
    private int mDefualtFoucsViewId = R.id.hicar_viewpage_tab_calllog;

    /**
     * Chooses which search keyboard adjustFocusSequenceForSearchLayout links to: the alphabet pad
     * with its q key when true, the other pad container otherwise.
     */
    private boolean mIsDefaultAlphabet;

    /**
     * True between onContactsSearchStart and onContactsSearchFinish; while set, the search button
     * stays disabled whatever the text.
     */
    private boolean mIsDoingContactsSearch;

    /**
     * Taken from the launching intent; when false, setDefaultFoucsIfNeed parks focus on the root
     * layout instead of a control.
     */
    private boolean mIsNeedSetDefualtFoucs;

    /**
     * True from onResume until onStop; onNewIntent only moves the pager itself while this is
     * false, because onResume syncs the pager when it runs.
     */
    private boolean mIsOnResume = false;

    private Toast mInCallToastForHiCar = null;

    /**
     * View that held focus when the window lost it, restored in onWindowFocusChanged if it is
     * still shown.
     */
    private View mLastFoucsView = null;

    private HwImageButton mContactsSearchClearBtn;

    /**
     * Set when D-pad center picks a tab other than the current one, so that onPageSelected moves
     * focus into the new page instead of onto the default target.
     */
    private boolean mIsDeferRquestFoucsForDpadCenter = false;
    /**
     * Keeps the search button state and the focus links in step with every edit of the search
     * text, including the programmatic clears elsewhere in this class.
     */
    private final TextWatcher mContactsSearchInputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                s.toString();
            }
            refreshDoSearchContactsBtnState();
            adjustFocusSequenceForSearchLayout();
        }
    };

    /**
     * Tab clicks set the page with a smooth scroll, then repoint the dial tab's right and down
     * focus at the new page.
     */
    private final OnTabTitleClickListerner mOnTabTitleClickListerner
            = new OnTabTitleClickListerner() {
        @Override
        public void onTabClick(int position) {
            LogUtils.i(CARLIFE_TAG, "onTabClick position = " + position);
            mCurrentTab = position;
            setCurrentItemOfViewPager(true);
            setNextFocusRightOfDialTab();
        }
    };

    /**
     * Becomes true once every permission is held; TabsAdapter.finishUpdate keeps its transaction
     * uncommitted until then.
     */
    private boolean mIsHasAllPermissions = false;

    private SimStateChangeReceiver mSimStateChangeReceiver = null;

    /**
     * A new intent may arrive after permissions were granted in settings, so the check is repeated
     * and the fragments are added if it now passes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            LogUtils.w(CARLIFE_TAG, "onNewIntent intent is null");
            return;
        }

        LogUtils.i(CARLIFE_TAG, "onNewIntent");
        if (!mIsHasAllPermissions && openDialerCheckPermission()) {
            showFragment();
            DisplayUtils.setDialPadMarginEnd(this, findViewById(R.id.carlife_right_area));
        }
        int beforeTab = mCurrentTab;
        // The page index from the intent replaces the current one; an invalid index becomes 0.
        mCurrentTab = SafetyIntentHelper.getIntExtra(intent, "currentPageIndex", 0);
        mCurrentTab = DialerConfig.isValidateTabIndex(mCurrentTab)
                ? mCurrentTab : 0;
        // While not resumed, the pager is moved directly and, if the page changed, the default
        // focus target is recomputed and focused. While resumed, only mCurrentTab changes here.
        if (mPager != null && !mIsOnResume) {
            setCurrentItemOfViewPager(false);
            setNextFocusRightOfDialTab();
            if (beforeTab != mCurrentTab) {
                initDefaultFoucsId();
                setDefaultFoucsIfNeed();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With a null bundle the method returns before calling super, so nothing is saved.
        if (outState == null) {
            return;
        }
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where it takes priority over the intent's page index.
        outState.putInt("currentPageIndex", mCurrentTab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are added before super.onCreate so that the window starts fullscreen.
        setFullScreen();
        super.onCreate(savedInstanceState);
        DisplayUtils.setHideOverlayWindows(this);
        LogUtils.i(CARLIFE_TAG, "onCreate");
        Intent intent = getIntent();
        // Without an intent there is no page index or focus flag to read, so the activity finishes
        // at once.
        if (intent == null) {
            LogUtils.w(CARLIFE_TAG, "onCreate intent is null");
            HelpUtils.finishActivitySafely(this);
            return;
        }
        mCurrentTab = SafetyIntentHelper.getIntExtra(intent, "currentPageIndex", 0);
        mIsNeedSetDefualtFoucs = SafetyIntentHelper.getBooleanExtra(intent,
                "isNeedDefaultFocus", false);
        boolean isLand = SafetyIntentHelper.getBooleanExtra(intent, "isLand",
                false);
        DisplayUtils.setIsLand(isLand);
        // On recreation the saved page index overrides the intent, so the user returns to the page
        // that was open.
        if (savedInstanceState != null) {
            mCurrentTab = SafetyBundleHelper.getSafeInt(savedInstanceState,
                    "currentPageIndex", 0);
        }
        mCurrentTab = DialerConfig.isValidateTabIndex(mCurrentTab)
                ? mCurrentTab : 0;
        LogUtils.i(CARLIFE_TAG, "onCreate->mCurrentTab = " + mCurrentTab);
        // Uses the car-mode display context when DisplayUtils supplies one, otherwise the activity
        // itself; resources, preferences and permission checks go through this context.
        mContext = DisplayUtils.getCarModeContext(this).orElse(this);
        mIsDefaultAlphabet = CommonUtils.isNormLocale();
        setShowWhenLocked(true);
        // The layout must be set before initView looks up the pager, tab bar and search bar.
        setContentView(R.layout.carlife_fg_dialer_layout_land);
        DialerConfig.initDigitsSpValue(mContext);
        mInput = DialerConfig.getDigitsInput(mContext);
        initView();
        // Called after initView because page 1's case reads mSearchBar and the alphabet pad, which
        // exist only after the views are bound.
        initDefaultFoucsId();
        setDefaultFoucsIfNeed();
        // Runs last because it looks up the search bar views again and needs the layout in place.
        updateViewsByCarLifeTheme(CarLifeThemeManager.getManager().isDarkMode());
    }

    /**
     * The root layout takes focus when no control should be highlighted; onKeyUp later moves focus
     * to the default target on the first arrow key.
     */
    private void setDefaultFoucsIfNeed() {
        if (mIsNeedSetDefualtFoucs) {
            requestDefualtFoucs();
        } else {
            View rootView = findViewById(R.id.carlife_layout_root);
            rootView.requestFocus();
        }
    }

    /**
     * init dialer default tab defualt foucs id
     */
    public void initDefaultFoucsId() {
        // For page 1 the target depends on search mode: with the search bar and alphabet pad shown
        // it is the q key, with only the bar shown it is the back button, and with no search bar
        // it is the contacts tab. An index outside 0 to 2 falls back to the call log tab.
        switch (mCurrentTab) {
            case 0:
                mDefualtFoucsViewId = R.id.hicar_viewpage_tab_calllog;
                break;
            case 1:
                if (mSearchBar != null && mSearchBar.isShown()) {
                    View alphaPad = findViewById(R.id.carlife_alpha_pad);
                    if (alphaPad != null && alphaPad.isShown()) {
                        mDefualtFoucsViewId = R.id.alpha_q;
                    } else {
                        mDefualtFoucsViewId = R.id.carlife_iv_go_back;
                    }
                } else {
                    mDefualtFoucsViewId = R.id.hicar_viewpage_tab_contacts;
                }
                break;
            case 2:
                mDefualtFoucsViewId = R.id.hicar_viewpage_tab_dialer;
                break;
            default:
                mDefualtFoucsViewId = R.id.hicar_viewpage_tab_calllog;
                break;
        }
    }

    /**
     * An id of 0 means no target and is only logged.
     */
    private void requestDefualtFoucs() {
        if (mDefualtFoucsViewId != 0) {
            View view = findViewById(mDefualtFoucsViewId);
            // When the target is hidden, the id is replaced by a visible fallback. The request
            // after the if-else then targets whichever id is current, original or replaced.
            if (view.isShown()) {
                view.requestFocus();
            } else {
                debugNonVisableDefualtFoucs();
                fixDefualtFoucsViewId();
            }
            findViewById(mDefualtFoucsViewId).requestFocus();
        } else {
            LogUtils.e(CARLIFE_TAG, "requestDefualtFoucs with empty id");
        }
    }

    /**
     * Logs which known target was hidden; it changes no state.
     */
    private void debugNonVisableDefualtFoucs() {
        if (mDefualtFoucsViewId == R.id.hicar_viewpage_tab_calllog) {
            LogUtils.e(CARLIFE_TAG, "request default foucs on tab calllog but invisable");
        } else if (mDefualtFoucsViewId == R.id.hicar_viewpage_tab_contacts) {
            LogUtils.e(CARLIFE_TAG, "request default foucs on tab contact but invisable");
        } else if (mDefualtFoucsViewId == R.id.hicar_viewpage_tab_dialer) {
            LogUtils.e(CARLIFE_TAG, "request default foucs on tab dialer but invisable");
        } else if (mDefualtFoucsViewId == R.id.carlife_iv_go_back) {
            LogUtils.e(CARLIFE_TAG, "request default foucs on go back btn but invisable");
        } else if (mDefualtFoucsViewId == R.id.alpha_q) {
            LogUtils.e(CARLIFE_TAG, "request default foucs on q btn but invisable");
        } else if (mDefualtFoucsViewId == R.id.carlife_deleteButton) {
            LogUtils.e(CARLIFE_TAG, "request default foucs on del btn but invisable");
        } else {
            LogUtils.e(CARLIFE_TAG, "request unknown defualt foucs");
        }
    }

    /**
     * Tries the call log tab, then the back button, then the dial pad delete button, and keeps the
     * first one shown. If none is shown the id stays unchanged.
     */
    private void fixDefualtFoucsViewId() {
        View calllogTab = findViewById(R.id.hicar_viewpage_tab_calllog);
        if (calllogTab != null && calllogTab.isShown()) {
            mDefualtFoucsViewId = R.id.hicar_viewpage_tab_calllog;
            return;
        }
        View goBackBtn = findViewById(R.id.carlife_iv_go_back);
        if (goBackBtn != null && goBackBtn.isShown()) {
            mDefualtFoucsViewId = R.id.carlife_iv_go_back;
            return;
        }
        View delBtn = findViewById(R.id.carlife_deleteButton);
        if (delBtn != null && delBtn.isShown()) {
            mDefualtFoucsViewId = R.id.carlife_deleteButton;
        }
    }

    /**
     * Set the focus for the item in the global
     *
     * @param focusViewId current tab item focus id
     */
    public void setFocusIdForGlobal(int focusViewId) {
        // Links the back button, the search container and the search button down to the given
        // view, and also right from the search button, so that the D-pad moves from the search bar
        // into the page.
        View goBack = findViewById(R.id.carlife_iv_go_back);
        if (goBack != null) {
            goBack.setNextFocusDownId(focusViewId);
        }
        View searchBar = findViewById(R.id.carlife_search_bar_container);
        if (searchBar != null) {
            searchBar.setNextFocusDownId(focusViewId);
        }
        View searchOk = findViewById(R.id.carlife_go_search);
        if (searchOk != null) {
            searchOk.setNextFocusDownId(focusViewId);
            searchOk.setNextFocusRightId(focusViewId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(CARLIFE_TAG, "onResume");
        // Leaving page 1 always exits search mode on resume, and the pager is realigned only if
        // its item differs from mCurrentTab, for example after onNewIntent changed the index while
        // the activity was not resumed.
        updateTabStatus();
        if (mPager != null && mPager.getCurrentItem() != mCurrentTab) {
            setCurrentItemOfViewPager(false);
        }
        mIsOnResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(CARLIFE_TAG, "onPause");
        // Persists the page and whether the dial pad digits are shown, both through DialerConfig.
        DialerConfig.saveCurrentTabSpf(mContext, mCurrentTab);
        DialerConfig.setIsDigitsShow(mContext, mCarlifeDialPadFragment.isDigitsShow());
    }

    @Override
    protected void onStop() {
        LogUtils.i(CARLIFE_TAG, "onStop");
        super.onStop();
        // Clearing the search text on stop also fires the text watcher, which disables the search
        // button again.
        if (mContactsSearchInputEt != null) {
            Editable edittext = mAutoCompleteTextView.getText();
            if (edittext != null) {
                mAutoCompleteTextView.setText("");
            }
        }
        mIsOnResume = false;
    }

    @Override
    public void onDestroy() {
        LogUtils.i(CARLIFE_TAG, "onDestroy");
        // Listeners registered on the pager and search field are removed before the views go away.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mDialerOnPageChangeListener);
        }
        // only unregister a receiver that was registered
        if (mSimStateChangeReceiver != null && mSimStateChangeReceiver.isRegister()) {
            // The receiver's listeners are dropped and its registered flag is reset after
            // unregistering, so that showFragment would create and register a fresh receiver.
            mSimStateChangeReceiver.cleanListener();
            unregisterReceiver(mSimStateChangeReceiver);
            mSimStateChangeReceiver.setRegister(false);
            mSimStateChangeReceiver = null;
        }
        if (mAutoCompleteTextView != null) {
            mAutoCompleteTextView.removeTextChangedListener(mContactsSearchInputTextWatcher);
        }

        // Display settings and shared icon resources are released before super.onDestroy.
        DisplayUtils.resetCarDisplay();
        IncomingIconsResource.release();
        CallTypeResource.release();
        super.onDestroy();
    }

    @Override
    public void onCallLogItemClick(String phoneNumber, boolean isVoLte, int simId) {
        LogUtils.i(CARLIFE_TAG, "onCallLogItemClick");
        // The number becomes a URI through CarlifeUtils, with the VoLTE flag passed along, and is
        // handed to a sub-selection action with call scene 1. The simId argument is not used in
        // building the intent.
        Uri numberUri = CarlifeUtils.getNumberUri(phoneNumber, isVoLte);
        Intent intent = new Intent("hihonor.auto.intent.action.CHOOSE_SUB", numberUri);
        intent.putExtra("CarLifeCallScene", 1);
        intent.setData(numberUri);
        // NEW_TASK lets the target start as its own task; the zero animations remove the
        // transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStartHelper.startActivity(this, intent);
        overridePendingTransition(0, 0);
    }

    private void setFullScreen() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        // Fragments are resolved before the array is filled because the array holds their
        // references and the adapter reads only the array.
        mFragmentManager = this.getSupportFragmentManager();
        initFragment(mFragmentManager);
        mTabFragments[0] = mCallLogFragment;
        // The array always has three slots, so both length checks pass and all three pages are
        // filled.
        if (mTabFragments.length > 1) {
            mTabFragments[1] = mContactsFragment;
        }
        if (mTabFragments.length > 2) {
            mTabFragments[2] = mCarlifeDialPadFragment;
        }
        // Fragments are added only if all permissions are held; otherwise a permission request
        // goes out and onRequestPermissionsResult adds them later.
        if (openDialerCheckPermission()) {
            showFragment();
            DisplayUtils.setDialPadMarginEnd(this, findViewById(R.id.carlife_right_area));
        }
        mPager = findViewById(R.id.carlife_view_pager);
        mIndicator = findViewById(R.id.carlife_tab_bar);
        // The indicator's tab entries come from getTabDatas, in page order, with three visible at
        // once.
        mIndicator.setTabItemDatas(getTabDatas(), 1);
        mIndicator.setVisibleTabCount(3);
        mIndicator.setOnTabTitleClickListerner(mOnTabTitleClickListerner);
        initContactsSearchBar();
        TabsAdapter tabsAdapter = new TabsAdapter(mFragmentManager);
        mPager.setAdapter(tabsAdapter);
        mPager.addOnPageChangeListener(mDialerOnPageChangeListener);
        // Selecting the page after the adapter and listener are attached lets the listener report
        // the first selection.
        setCurrentItemOfViewPager(true);
        setNextFocusRightOfDialTab();
        mIndicator.initViewPagerPosition(mCurrentTab);
        // The dial pad fragment receives the tab indicator as its head view.
        mCarlifeDialPadFragment.setHeadView(mIndicator);
    }

    private void initContactsSearchBar() {
        mSearchBar = findViewById(R.id.carlife_search_bar);
        mSearchEtContaner = mSearchBar.findViewById(R.id.carlife_search_bar_container);

        // D-pad center on the search container, while the alphabet pad is shown, rebinds the
        // delete button and moves focus to the q key; the key is consumed so the container does
        // not handle it too.
        mSearchEtContaner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View dialPad = findViewById(R.id.carlife_alpha_pad);
                    if (dialPad.isShown()) {
                        mContactsSearchClearBtn = findViewById(R.id.carlife_alpha_deleteButton);
                        setClearBtnListener();
                        View alphaPad = findViewById(R.id.alpha_q);
                        alphaPad.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        mGoBackBtn = mSearchBar.findViewById(R.id.carlife_iv_go_back);
        // The back button asks the contacts fragment to leave search mode; the bar itself is
        // hidden in this activity's exitContactsSearchMode.
        mGoBackBtn.setOnClickListener(view -> {
            if (mContactsFragment != null) {
                mContactsFragment.exitContactsSearchMode();
            }
        });
        mContactsSearchInputEt = mSearchBar.findViewById(R.id.carlife_search_input_text);
        mAutoCompleteTextView = mContactsSearchInputEt.findViewById(R.id.search_src_text);
        mClearBtn = mContactsSearchInputEt.findViewById(R.id.search_close_btn);
        // The listener returns true for every motion event, so each event of a touch clears the
        // text, reopens the search keyboard and focuses the q key, and no click is ever delivered.
        mClearBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mAutoCompleteTextView.setText("");
                mContactsFragment.showSearchKeyboard();
                View alphaPad = findViewById(R.id.alpha_q);
                alphaPad.requestFocus();
                return true;
            }
        });
        mClearBtn.setImageResource(R.drawable.icsvg_public_cancel_bold);
        mClearBtn.setBackgroundResource(R.drawable.carlife_contacts_search_btn_bg);
        ImageView searchIcon = mContactsSearchInputEt
                .findViewById(R.id.hwsearchview_search_src_icon);
        searchIcon.setImageResource(R.drawable.icsvg_public_search_bold);
        mContactsSearchInputEt.setQueryHint(getString(R.string.hi_car_search));
        // Touching the text field only focuses it and hides the soft keyboard; returning true
        // stops the default touch handling, so the field takes no direct typing from touch.
        mAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mAutoCompleteTextView.requestFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && inputMethodManager.isActive(v)) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                return true;
            }
        });
        // The soft keyboard is also hidden on each focus change, because text comes from the
        // on-screen alphabet pad through onContactsKeyboardInput.
        mAutoCompleteTextView.setOnFocusChangeListener((v, hasFocus) -> {
            if (getSystemService(Context.INPUT_METHOD_SERVICE) instanceof InputMethodManager) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && inputMethodManager.isActive(v)) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
            }
        });
        mAutoCompleteTextView.addTextChangedListener(mContactsSearchInputTextWatcher);
        // Clicking or focusing the search view opens the fragment's search keyboard and relinks
        // focus to it.
        mContactsSearchInputEt.setOnClickListener(view -> {
            mContactsFragment.showSearchKeyboard();
            adjustFocusSequenceForSearchLayout();
        });

        mDoSearchContactsBtn = mSearchBar.findViewById(R.id.carlife_go_search);
        // The search runs on the field's current text. The button is only enabled when that text
        // is not empty and no search is running.
        mDoSearchContactsBtn.setOnClickListener(view -> {
            mContactsFragment.doSearchContact(mAutoCompleteTextView.getText().toString());
            DialPadUsageReport.report(4070, mContext);
        });
        mContactsSearchInputEt.setOnFocusChangeListener((v, focus) -> {
            if (focus) {
                mContactsFragment.showSearchKeyboard();
                adjustFocusSequenceForSearchLayout();
            }
        });

        // Tapping this view on the contacts page asks the fragment to enter search mode.
        View searchLayout = findViewById(R.id.carlife_search_click_view);
        searchLayout.setOnClickListener(view -> mContactsFragment.enterContactsSearchMode());
    }

    /**
     * Set the click events.
     */
    public void setClearBtnListener() {
        // The delete button belongs to the alphabet pad, which may not be laid out yet, so a null
        // lookup makes this a no-op; it is called again when the pad is reached and when pages
        // change.
        mContactsSearchClearBtn = findViewById(R.id.carlife_alpha_deleteButton);
        if (mContactsSearchClearBtn == null) {
            return;
        }
        // A click deletes one character; a long press clears all text, reopens the keyboard and
        // moves focus to the q key.
        mContactsSearchClearBtn.setOnClickListener(view -> onContactsKeyboardDelete());
        mContactsSearchClearBtn.setOnLongClickListener(view -> {
            mAutoCompleteTextView.setText("");
            mContactsFragment.showSearchKeyboard();
            View alphaPad = findViewById(R.id.alpha_q);
            alphaPad.requestFocus();
            return true;
        });
    }

    private void initFragment(final FragmentManager fm) {
        // After recreation the fragment manager still holds the fragments under these tags, so
        // they are reused instead of creating duplicates.
        Fragment fragmentByTag = fm.findFragmentByTag("tab-pager-contract");
        if (fragmentByTag instanceof CarlifeAutoContactsFragment) {
            mContactsFragment = (CarlifeAutoContactsFragment) fragmentByTag;
        } else {
            mContactsFragment = new CarlifeAutoContactsFragment();
        }
        // The activity is the contacts fragment's state listener and receives its search and
        // keyboard callbacks.
        mContactsFragment.setStateChangeListener(this);
        fragmentByTag = fm.findFragmentByTag("tab-pager-dialer");
        if (fragmentByTag instanceof CarlifeDialPadFragment) {
            mCarlifeDialPadFragment = (CarlifeDialPadFragment) fragmentByTag;
        } else {
            mCarlifeDialPadFragment = new CarlifeDialPadFragment();
        }
        fragmentByTag = fm.findFragmentByTag("tab-pager-callog");
        if (fragmentByTag instanceof CarlifeAutoCallLogFragment) {
            mCallLogFragment = (CarlifeAutoCallLogFragment) fragmentByTag;
        } else {
            mCallLogFragment = new CarlifeAutoCallLogFragment();
        }
        // The dial pad fragment is passed to the call log fragment through
        // setNotifyCallLogChanged, so it must be resolved before this line.
        mCallLogFragment.setOnCallLogItemClickListener(this);
        mCallLogFragment.setNotifyCallLogChanged(mCarlifeDialPadFragment);
    }

    private void setCurrentItemOfViewPager(boolean isSmoothScroll) {
        if (mPager != null) {
            mPager.setCurrentItem(mCurrentTab, isSmoothScroll);
        }
    }

    /**
     * The dial tab's right and down focus point at the first control of the current page: the call
     * log list, the contacts search view or the dial pad's one key. An index outside 0 to 2 leaves
     * the links unchanged.
     */
    private void setNextFocusRightOfDialTab() {
        View tabDial = findViewById(R.id.hicar_viewpage_tab_dialer);
        int focusViewId;
        switch (mCurrentTab) {
            case 0:
                focusViewId = R.id.carlife_call_log_list;
                break;
            case 1:
                focusViewId = R.id.search_view;
                break;
            case 2:
                focusViewId = R.id.one;
                break;
            default:
                return;
        }
        if (tabDial != null) {
            tabDial.setNextFocusRightId(focusViewId);
            tabDial.setNextFocusDownId(focusViewId);
        }
    }

    /**
     * Runs once permissions are granted, from initView, the permission result or a new intent. The
     * SIM receiver is created only once and registered whenever it is not. Each fragment is added
     * only if no fragment with its tag exists yet.
     */
    private void showFragment() {
        LogUtils.i(CARLIFE_TAG, "showFragment");
        // The receiver forwards SIM and subscription changes to the dial pad and call log
        // fragments.
        if (mSimStateChangeReceiver == null) {
            mSimStateChangeReceiver = new SimStateChangeReceiver();
            mSimStateChangeReceiver.addListener(mCarlifeDialPadFragment);
            mSimStateChangeReceiver.addListener(mCallLogFragment);
        }
        if (!mSimStateChangeReceiver.isRegister()) {
            IntentFilter simFilter = new IntentFilter();
            simFilter.addAction(Intent.ACTION_SIM_STATE_CHANGED);
            simFilter.addAction("com.hihonor.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT");
            // The flag is set before registration; onDestroy reads it to decide whether to
            // unregister.
            mSimStateChangeReceiver.setRegister(true);
            registerReceiver(mSimStateChangeReceiver, simFilter, Context.RECEIVER_EXPORTED);
        }
        // SIM data is set up through the application context so it does not hold the activity.
        SimFactoryManager.getInstance().init(mContext.getApplicationContext());
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mFragmentManager.findFragmentByTag("tab-pager-callog") == null) {
            ft.add(R.id.carlife_view_pager, mCallLogFragment,
                    "tab-pager-callog");
        }
        if (mFragmentManager.findFragmentByTag("tab-pager-contract") == null) {
            ft.add(R.id.carlife_view_pager, mContactsFragment,
                    "tab-pager-contract");
        }
        if (mFragmentManager.findFragmentByTag("tab-pager-dialer") == null) {
            ft.add(R.id.carlife_view_pager, mCarlifeDialPadFragment,
                    "tab-pager-dialer");
        }
        // State loss is allowed because this can run from onNewIntent or a permission result after
        // state was saved; executePendingTransactions adds the fragments at once so later show and
        // hide calls find them attached.
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    private List<ViewPagerIndicator.TabData> getTabDatas() {
        // Entry order must match the page indexes: call log, contacts, dial pad.
        List<ViewPagerIndicator.TabData> tabDatas = new ArrayList<>(3);  // 3 means three tabs
        tabDatas.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_call_logs),
                R.id.hicar_viewpage_tab_calllog));
        tabDatas.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_contact_panel),
                R.id.hicar_viewpage_tab_contacts));
        tabDatas.add(new ViewPagerIndicator.TabData(mContext.getString(R.string.hi_car_label_dial_panel),
                R.id.hicar_viewpage_tab_dialer));
        return tabDatas;
    }

    private void updateTabStatus() {
        LogUtils.i(CARLIFE_TAG, "updateTabStatus mCurrentTab = " + mCurrentTab);
        // Search mode is left whenever the current page is not contacts, so switching back to page
        // 1 starts without the search bar.
        if (mCurrentTab != 1 && mContactsFragment != null) {
            mContactsFragment.exitContactsSearchMode();
        }
        if (mCurrentTab != 1) {
            setClearBtnListener();
        }
    }

    private boolean openDialerCheckPermission() {
        // Rebuilds the missing list on every call. The missing permissions are requested and false
        // is returned; with none missing the all-granted flag is set and true is returned.
        mPermissionsList.clear();
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils.hasPermission(mContext, permission)) {
                mPermissionsList.add(permission);
            }
        }
        if (mPermissionsList.isEmpty()) {
            mIsHasAllPermissions = true;
            LogUtils.i(CARLIFE_TAG, "permission all granted");
            return true;
        }
        LogUtils.i(CARLIFE_TAG, "open dial btn not permission...");
        String[] requestPermissions = new String[mPermissionsList.size()];
        mPermissionsList.toArray(requestPermissions);
        PermissionUtils.grantPermission(this, requestPermissions,
                PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer counts only when it has one result per permission requested. For example,
        // with two missing permissions and results GRANTED and DENIED, the loop ends false and
        // nothing is added.
        if (requestCode == PERMISSION_REQUEST_CODE
                && grantResults.length == mPermissionsList.size()) {
            LogUtils.i(CARLIFE_TAG, "onRequestPermissionsResult grantResults.length = "
                    + grantResults.length);
            boolean isGranted = true;
            // Each result is ANDed in, so one denial leaves isGranted false.
            for (int i : grantResults) {
                isGranted = isGranted && i == PackageManager.PERMISSION_GRANTED;
            }
            if (isGranted) {
                LogUtils.i(CARLIFE_TAG, "onRequestPermissionsResult all");
                mIsHasAllPermissions = true;
                showFragment();
                DisplayUtils.setDialPadMarginEnd(this, findViewById(R.id.carlife_right_area));
            }
        }
    }

    @Override
    public void exitContactsSearchMode() {
        // Hiding the bar, clearing focus and text, and disabling the button return the page to its
        // plain list state.
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.GONE);
            mContactsSearchInputEt.clearFocus();
            mAutoCompleteTextView.setText("");
            mDoSearchContactsBtn.setEnabled(false);
            resetSearchContactBtnColor();
            adjustFocusSequenceForSearchLayout();
        }
        // With the bar now hidden, page 1's default target becomes the contacts tab.
        initDefaultFoucsId();
    }

    @Override
    public void enterContactsSearchMode() {
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.VISIBLE);
            // The search button starts disabled because a fresh search has no text yet.
            mDoSearchContactsBtn.setEnabled(false);
            resetSearchContactBtnColor();
            adjustFocusSequenceForSearchLayout();
        }
        mIsDoingContactsSearch = false;
        // The back button is set first as the target; initDefaultFoucsId then replaces it from the
        // current page, which on page 1 gives the q key when the alphabet pad is shown.
        mDefualtFoucsViewId = R.id.carlife_iv_go_back;
        initDefaultFoucsId();
    }

    private void adjustFocusSequenceForSearchLayout() {
        // While the search guide is shown, the back button and search container lead down, and the
        // container also right, to its got-it button, and no other link is changed.
        View guideLoutContainer = findViewById(R.id.contacts_search_guide_container);
        if (guideLoutContainer != null && guideLoutContainer.isShown()) {
            mGoBackBtn.setNextFocusDownId(R.id.search_guide_got_it);
            mSearchEtContaner.setNextFocusRightId(R.id.search_guide_got_it);
            mSearchEtContaner.setNextFocusDownId(R.id.search_guide_got_it);
            return;
        }
        View alphaContainer;
        // The numeric pad's first key is the default and is replaced by the q key when the
        // alphabet layout is in use.
        int firstVisableFoucsId = R.id.keybutton_10000;
        if (mIsDefaultAlphabet) {
            alphaContainer = findViewById(R.id.carlife_alpha_pad);
            firstVisableFoucsId = R.id.alpha_q;
        } else {
            alphaContainer = findViewById(R.id.alpha_pad_container);
        }
        if (alphaContainer == null) {
            return;
        }
        // With the keyboard shown the search bar leads down into its first key; otherwise it leads
        // into the result list.
        if (alphaContainer.isShown()) {
            mDoSearchContactsBtn.setNextFocusDownId(firstVisableFoucsId);
            mDoSearchContactsBtn.setNextFocusRightId(firstVisableFoucsId);
            mGoBackBtn.setNextFocusDownId(firstVisableFoucsId);
            mSearchEtContaner.setNextFocusDownId(firstVisableFoucsId);
        } else {
            setFocusForSearchList();
        }
        // The contacts fragment is then asked to adjust the focus order of its own keyboard.
        mContactsFragment.adjustKeyboardFocusSequence(true);
    }

    private void setFocusForSearchList() {
        int id = R.id.contact_search_result_list;
        mDoSearchContactsBtn.setNextFocusDownId(id);
        mDoSearchContactsBtn.setNextFocusRightId(id);
        mGoBackBtn.setNextFocusDownId(id);
        mSearchEtContaner.setNextFocusDownId(id);
    }

    @Override
    public void onContactsKeyboardInput(String input) {
        // Inserts the input at the cursor. For example, with "ab" and the cursor at 1, input "x"
        // gives "axb" and the cursor moves to 2. A cursor at 0 or below prepends, and one at or
        // past the end appends.
        Editable editable = mAutoCompleteTextView.getText();
        String before = editable != null ? editable.toString() : "";
        if (before == null) {
            before = "";
        }
        int selectionStart = mAutoCompleteTextView.getSelectionStart();
        String after;
        int newPos;
        if (selectionStart <= 0) {
            after = input + before;
            newPos = input.length();
        } else if (selectionStart >= before.length()) {
            after = before + input;
            newPos = after.length();
        } else {
            after = before.substring(0, selectionStart) + input + before.substring(selectionStart);
            newPos = selectionStart + input.length();
        }
        // Input that would make the text 256 characters or longer is dropped unchanged.
        if (after.length() >= 256) {
            return;
        }
        mAutoCompleteTextView.setText(after);
        // The cursor is placed right after the inserted text.
        mAutoCompleteTextView.setSelection(newPos);
    }

    /**
     * Delete the data of the searching bar.
     */
    public void onContactsKeyboardDelete() {
        // A DEL key event goes to the search view first; the text read back after that loses its
        // last character as well, so "abc" read back becomes "ab", and the cursor is then moved to
        // the end.
        KeyEvent keyEventBackSpace = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL);
        mContactsSearchInputEt.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventBackSpace);
        if (mAutoCompleteTextView != null) {
            if (!isSearchInputEmpty()) {
                String text = getSearchInputEmpty();
                if (!TextUtils.isEmpty(text)) {
                    String afterDeleteText = "";
                    if (text.length() > 0) {
                        afterDeleteText = text.substring(0, text.length() - 1);
                    }
                    if (TextUtils.isEmpty(afterDeleteText)) {
                        mAutoCompleteTextView.setText("");
                    } else {
                        mAutoCompleteTextView.setText(afterDeleteText);
                    }
                }
                mAutoCompleteTextView.requestFocus();
                Editable editable = mAutoCompleteTextView.getText();
                mAutoCompleteTextView.setSelection(editable.length());
            }
        }
        // Once the text is empty, the fragment reopens the search keyboard.
        if (isSearchInputEmpty() && mContactsFragment != null) {
            mContactsFragment.showSearchKeyboard();
        }
    }

    @Override
    public void onContactsSearchStart() {
        // The running flag is set before refreshing, so the button disables for the whole search.
        mIsDoingContactsSearch = true;
        refreshDoSearchContactsBtnState();
    }

    @Override
    public void onContactsSearchFinish() {
        mIsDoingContactsSearch = false;
        refreshDoSearchContactsBtnState();
        adjustFocusSequenceForSearchLayout();
        // When results arrive, focus moves to the search button, and the focus links are rebuilt
        // first for the layout now shown.
        mDoSearchContactsBtn.requestFocus();
    }

    @Override
    public void onContactsSearchGuideFinish() {
        adjustFocusSequenceForSearchLayout();
    }

    private void refreshDoSearchContactsBtnState() {
        Editable editable = mAutoCompleteTextView.getText();
        String currentInput = editable != null ? editable.toString() : "";
        // Empty text or a running search disables the button; the colour is then recomputed from
        // the enabled state.
        if (TextUtils.isEmpty(currentInput) || mIsDoingContactsSearch) {
            mDoSearchContactsBtn.setEnabled(false);
        } else {
            mDoSearchContactsBtn.setEnabled(true);
        }
        resetSearchContactBtnColor();
    }

    private boolean isSearchInputEmpty() {
        // A missing text view counts as empty.
        if (mAutoCompleteTextView == null) {
            LogUtils.e(CARLIFE_TAG, "mAutoCompleteTextView is null");
            return true;
        }
        Editable editable = mAutoCompleteTextView.getText();
        String text = editable != null ? editable.toString() : "";
        return TextUtils.isEmpty(text);
    }

    private String getSearchInputEmpty() {
        // Returns the current search text, or an empty string when there is none.
        Editable editable = mAutoCompleteTextView.getText();
        return editable != null ? editable.toString() : "";
    }

    private void updateViewsByCarLifeTheme(boolean isDark) {
        // The root background, back icon and text colours are the same resources for both modes;
        // isDark reaches only the search button colour step and the tab indicator.
        int rootBackground = R.drawable.carlife_root_bg;
        Drawable iconGoBack = getDrawable(R.drawable.carlife_icsvg_actionbar_back);
        int goBackColor = getColor(R.color.carlife_go_back_text_color);
        int searchHintColor = getColor(R.color.carlife_search_hint_color);
        // The search bar views are looked up again, so this also works if they were not bound yet.
        mSearchBar = findViewById(R.id.carlife_search_bar);
        if (mSearchBar != null) {
            mDoSearchContactsBtn = mSearchBar.findViewById(R.id.carlife_go_search);
        }
        if (mDoSearchContactsBtn != null) {
            mDoSearchContactsBtn.setBackgroundResource(R.drawable.carlife_contacts_search_btn_bg);
        }

        findViewById(R.id.carlife_layout_root).setBackgroundResource(rootBackground);
        if (mSearchBar != null) {
            mGoBackBtn = mSearchBar.findViewById(R.id.carlife_iv_go_back);
        }
        if (mGoBackBtn != null) {
            mGoBackBtn.setImageDrawable(iconGoBack);
            mGoBackBtn.setBackgroundResource(R.drawable.carlife_contacts_search_btn_bg);
        } else {
            LogUtils.e(CARLIFE_TAG, "mGoBackBtn is null");
        }
        if (mSearchBar != null) {
            mContactsSearchInputEt = mSearchBar.findViewById(R.id.carlife_search_input_text);
        }
        if (mContactsSearchInputEt != null) {
            mAutoCompleteTextView = mContactsSearchInputEt.findViewById(R.id.search_src_text);
        }
        if (mContactsSearchInputEt != null) {
            mClearBtn = mContactsSearchInputEt.findViewById(R.id.search_close_btn);
        }
        mAutoCompleteTextView.setTextColor(goBackColor);
        mAutoCompleteTextView.setHintTextColor(searchHintColor);
        resetSearchContactBtnColorByMode(isDark);

        if (mIndicator == null) {
            mIndicator = findViewById(R.id.carlife_tab_bar);
        }
        if (mIndicator != null) {
            mIndicator.changeCarLifeTheme(isDark);
        }
    }

    private void resetSearchContactBtnColor() {
        boolean isDark = CarLifeThemeManager.getManager().isDarkMode();
        resetSearchContactBtnColorByMode(isDark);
    }

    private void resetSearchContactBtnColorByMode(boolean isDark) {
        // The colour follows the enabled state: normal search colour when enabled, the muted
        // colour otherwise.
        int contactSearchBtnCoclr = mDoSearchContactsBtn.isEnabled()
                ? getColor(R.color.carlife_contact_search_btn_text_color_normal)
                : getColor(R.color.magic_color_4);
        mDoSearchContactsBtn.setTextColor(contactSearchBtnCoclr);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hasFocus = hasWindowFocus();
        LogUtils.i(CARLIFE_TAG, "onKeyUp keyCode=" + keyCode + ", hasFocus=" + hasFocus);
        // Only acts while the window has focus; an arrow or rocker key with no focused view, or
        // with focus parked on the root, moves focus to the default target and is consumed.
        if (hasFocus) {
            // 741..744 are the car rocker up, down, left and right keys
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == 741
                    || keyCode == 742
                    || keyCode == 743
                    || keyCode == 744) {
                View currentFoucsView = getCurrentFocus();
                if (currentFoucsView == null
                        || currentFoucsView.getId() == R.id.carlife_layout_root) {
                    requestDefualtFoucs();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        boolean hasFocus = hasWindowFocus();
        LogUtils.i(CARLIFE_TAG, "onKeyDown=" + keyCode + ", hasFocus=" + hasFocus);
        if (hasFocus) {
            // Rocker keys are routed to the page and focus handlers; any key they do not handle,
            // and every other key, goes to super.
            switch (keyCode) {
                case 741:
                    handled = processCarRockerUpnEvent();
                    break;
                case 742:
                    handled = processCarRockerDownEvent();
                    break;
                case 743:
                    handled = processCarRockerLeftEvent();
                    break;
                case 744:
                    handled = processCarRockerRightEvent();
                    break;
                default:
                    break;
            }
        }
        if (handled || super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    /**
     * Moves one page left, down to page 0. At page 0 it returns false and super handles the key.
     */
    private boolean processCarRockerLeftEvent() {
        if (mCurrentTab > 0) {
            mCurrentTab -= 1;
            setCurrentItemOfViewPager(true);
            return true;
        }
        return false;
    }

    /**
     * Moves one page right, up to page 2. For example, at page 2 it returns false and the pager
     * stays.
     */
    private boolean processCarRockerRightEvent() {
        if (mCurrentTab < 2) {
            mCurrentTab += 1;
            setCurrentItemOfViewPager(true);
            return true;
        }
        return false;
    }

    private boolean processCarRockerDownEvent() {
        View foucsView = null;
        // From the tab bar, page 2 goes straight to the dial pad's one key and other pages take
        // the next view down. From the search bar, the guide's got-it button comes first, then the
        // q key, then the next view down from the tab bar.
        if (mIndicator.hasFocus()) {
            if (mCurrentTab == 2) {
                foucsView = findViewById(R.id.one);
            } else {
                foucsView = mIndicator.focusSearch(View.FOCUS_DOWN);
            }
        } else if (mSearchBar.hasFocus()) {
            View searchGuide = findViewById(R.id.contacts_search_guide_container);
            View alphaPad = findViewById(R.id.carlife_alpha_pad);
            if (searchGuide.isShown()) {
                foucsView = findViewById(R.id.search_guide_got_it);
            } else if (alphaPad.isShown()) {
                foucsView = findViewById(R.id.alpha_q);
            } else {
                foucsView = mIndicator.focusSearch(View.FOCUS_DOWN);
            }
        }
        if (foucsView != null) {
            foucsView.requestFocus();
            return true;
        }
        return false;
    }

    private boolean processCarRockerUpnEvent() {
        // Only from inside the pager: focus goes to the back button in search mode, otherwise to
        // the current page's tab.
        if (mPager.hasFocus()) {
            View upView = null;
            if (mSearchBar.isShown()) {
                upView = findViewById(R.id.carlife_iv_go_back);
            } else if (mIndicator.isShown()) {
                switch (mCurrentTab) {
                    case 0:
                        upView = findViewById(R.id.hicar_viewpage_tab_calllog);
                        break;
                    case 1:
                        upView = findViewById(R.id.hicar_viewpage_tab_contacts);
                        break;
                    case 2:
                        upView = findViewById(R.id.hicar_viewpage_tab_dialer);
                        break;
                    default:
                        break;
                }
            }
            if (upView != null) {
                upView.requestFocus();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i(CARLIFE_TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        // On losing window focus the focused view is remembered and focus is parked on the root,
        // so no control shows as focused while another window is on top.
        if (!hasFocus) { //save state
            mLastFoucsView = getCurrentFocus();
            if (mLastFoucsView != null) {
                View rootLayout = findViewById(R.id.carlife_layout_root);
                rootLayout.requestFocus();
            }
        } else { // restore state
            // The saved view is restored only if it is not the root and is still shown; otherwise
            // the default target takes focus.
            if (mLastFoucsView != null
                    && (mLastFoucsView.getId() != R.id.carlife_layout_root)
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
        int keycode = event.getKeyCode();
        boolean handled = false;
        // Handled before normal dispatch so that D-pad center on a tab switches pages or enters
        // the page instead of acting as a click.
        if (keycode == KeyEvent.KEYCODE_DPAD_CENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null) {
                handled = processDpadCenterEvent(view);
            }
        }
        if (handled || super.dispatchKeyEvent(event)) {
            return true;
        }
        return false;
    }

    /**
     * The focused tab's id maps to page 0, 1 or 2; any other view returns false and the key goes
     * through normal dispatch.
     */
    private boolean processDpadCenterEvent(View focusView) {
        int deletIndex = 0;
        int focusId = focusView.getId();
        if (focusId == R.id.hicar_viewpage_tab_calllog) {
            deletIndex = 0;
        } else if (focusId == R.id.hicar_viewpage_tab_contacts) {
            deletIndex = 1;
        } else if (focusId == R.id.hicar_viewpage_tab_dialer) {
            deletIndex = 2;
        } else {
            return false;
        }
        // Pressing the tab of the page already shown moves focus into that page at once.
        if (mCurrentTab == deletIndex) {
            requestFoucsForTabSelectedByDpadCenter();
        } else {
            // focus is requested in onPageSelected once the page has switched
            mIsDeferRquestFoucsForDpadCenter = true;
            mCurrentTab = deletIndex;
            setCurrentItemOfViewPager(true);
        }
        return true;
    }


    /**
     * Clears the deferral flag first, so later page changes use the default target again.
     */
    private void requestFoucsForTabSelectedByDpadCenter() {
        mIsDeferRquestFoucsForDpadCenter = false;
        switch (mCurrentTab) {
            case 0:
                mCallLogFragment.requestFocusForFragmentSelected();
                break;
            case 1:
                mContactsFragment.requestFocusForFragmentSelected();
                break;
            case 2:
                mCarlifeDialPadFragment.requestFocusForFragmentSelected();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackInvokedCallback() {
        // Back leaves search mode while the search bar is shown and only otherwise goes to the
        // base class.
        if (mSearchBar.isShown()) {
            mContactsFragment.exitContactsSearchMode();
        } else {
            super.onBackInvokedCallback();
        }
    }

    private class DialerOnPageChangeListener implements
            com.hihonor.uikit.hwviewpager.widget.HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPix) {
            // Scroll progress is forwarded so the tab indicator tracks the pager.
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPix);
        }

        @Override
        public void onPageSelected(int position) {
            LogUtils.i(CARLIFE_TAG, "onPageSelected");
            // Page selection from any source updates the index, the indicator, the saved tab,
            // search mode and the focus links, then moves focus: into the page after a D-pad
            // center switch, otherwise to the default target.
            mCurrentTab = position;
            mIndicator.onPageSelected(mCurrentTab);
            DialerConfig.saveCurrentTabSpf(mContext, mCurrentTab);
            updateTabStatus();
            setNextFocusRightOfDialTab();
            initDefaultFoucsId();
            if (mIsDeferRquestFoucsForDpadCenter) {
                requestFoucsForTabSelectedByDpadCenter();
            } else {
                requestDefualtFoucs();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pages are fragments already added by showFragment; the adapter shows the fragment for a page
     * when it is instantiated and hides it when destroyed, so fragments are never removed.
     */
    private class TabsAdapter extends HwFragmentPagerAdapter {

        final FragmentManager mFragmentManager;

        /**
         * Collects show and hide operations until finishUpdate commits them; it is created again
         * whenever it is null after a commit.
         */
        FragmentTransaction mCurTransaction;

        TabsAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        @Override
        public Fragment getItem(final int position) {
            LogUtils.d(CARLIFE_TAG, "getItem.....position = " + position);

            // Positions of 3 or more fall back to the call log fragment.
            if (position >= 3) {
                return mTabFragments[0];
            }
            return mTabFragments[position];
        }

        @Override
        public int getCount() {
            // Three pages, matching the tab array and the tab data.
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.d(CARLIFE_TAG, "instantiateItem..... position = " + position);
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // The fragment is shown, not added, because adding happens in showFragment.
            Fragment fragment = getItem(position);
            mCurTransaction.show(fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.d(CARLIFE_TAG, "destroyItem.....position = " + position);
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // Hidden instead of removed, so each page keeps its state when the pager drops it.
            if (object instanceof Fragment) {
                mCurTransaction.hide((Fragment) object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // commit only once all permissions are granted
                if (!mIsHasAllPermissions) {
                    return;
                }
                // Committing then clearing the reference makes the next instantiate or destroy
                // start a new transaction; executing at once applies show and hide before the
                // pager draws.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }
    }
}
