package com.android.contacts.activities;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.WalletMallManager;
import com.android.contacts.interactions.ManageContactsActivity;
import com.android.contacts.list.ContactListFilterController;
import com.android.contacts.list.DefaultContactBrowseListFragment;
import com.android.contacts.list.FavoritesFragment;
import com.android.contacts.preference.OpenContactsPreferenceActivity;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.NavigationBarController;
import com.android.dialer.SplitDialpadFragment;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.hihonor.contacts.dialpadfeature.dialpad.DistributedCallManager;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;
import com.hihonor.contacts.standardlib.SplitPeopleActivity;
import com.hihonor.contacts.standardlib.hwsdk.HwCustUtilsF;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the contacts list, the favourites and (when its classes are in the app) the dialer,
 * switched by the bottom navigation. It owns the people presenter and forwards its lifecycle to it.
 */
public class PeopleActivity extends BaseActivity implements IPeopleContract.View, SplitPeopleActivity,
        ActionBarAdapter.Listener, HwBottomNavigationView.BottomNavListener {
    private static final String TAG = "PeopleActivity";
    private static final String TAG_CONTACTS = "tab-pager-contract";
    private static final String TAG_DIALER = "tab-pager-dialer";
    private static final String TAG_FAVORITES = "tab-pager-favorites";
    private static final String TAG_BUSINESS_HALL = "tab-pager-business-hall";
    private static final String KEY_CURRENT_TAB = "current_tab";
    private static final String ACTION_WIFI_PAD_DIAL = "hihonor.intent.action.ACTION_WIFI_PAD_DIAL_SERVICE";
    private static final String EXTRA_IS_NUMBER = "extra_is_number";
    private static final String FEATURE_HUB_SERVICE = "com.hihonor.app.feature.feature_hub_service";
    private static final String DIALTACTS_ALIAS = "com.android.contacts.activities.DialtactsActivity";
    private static final String ACTION_MANAGE_CONTACTS = "com.hihonor.contacts.action.MANAGE_CONTACTS";

    public Dialog globalDialogReference;

    private ActionBarAdapter mActionBarAdapter;
    private HwBottomNavigationView mBottomNavigationView;
    private final List<Integer> mTabs = new ArrayList<>();
    private boolean mNeedMaskDialpad;
    private HwCustIntializationHelper mCust;
    private ContactListHelper mContactListHelper;
    private PeoplePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        fillDialIntent(getIntent());
        setContentView(R.layout.people_activity);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        mPresenter = new PeoplePresenter(this);
        mPresenter.onCreate(savedInstanceState);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        mActionBarAdapter = new ActionBarAdapter(this);
        addTab(ActionBarAdapter.TabState.getDialerTabIndex(), R.string.people_tab_dialer);
        addTab(ActionBarAdapter.TabState.getDefaultTabIndex(), R.string.people_tab_contacts);
        addTab(ActionBarAdapter.TabState.getFavorOrYellowPageTabIndex(), R.string.people_tab_favorites);
        WalletMallManager mallManager = WalletMallManager.getInstance(this);
        if (mallManager.shouldShowWalletMall()) {
            addTab(ActionBarAdapter.TabState.getBusinessHallTabIndex(), R.string.honor_business_hall);
            mallManager.setTabListener(() -> selectTab(ActionBarAdapter.TabState.getDefaultTabIndex()));
            mallManager.setDotListener(dot -> runOnUiThread(() -> mBottomNavigationView
                    .getItemView(mTabs.indexOf(ActionBarAdapter.TabState.getBusinessHallTabIndex()))
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, dot > 0 ? R.drawable.honor_mall_red_dot : 0, 0)));
        }
        mBottomNavigationView.setBottomNavListener(this);
        Object cust = HwCustUtilsF.createObj(HwCustIntializationHelper.class, this);
        mCust = cust instanceof HwCustIntializationHelper ? (HwCustIntializationHelper) cust
                : new HwCustIntializationHelper(this);
        mCust.initializeCust(this, mActionBarAdapter, Intent.ACTION_SEARCH.equals(getIntent().getAction()),
                false, savedInstanceState);
        int tab = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CURRENT_TAB, ActionBarAdapter.TabState.getDefaultTabIndex())
                : getTabForIntent(getIntent());
        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())
                && mCust.isShowLastViewedTabEnabled() && mCust.setLastViewedTabAsCurrentTab(this, mActionBarAdapter)) {
            tab = mActionBarAdapter.getCurrentTab();
        }
        selectTab(tab);
        handleSearchIntent(getIntent());
        handleManageContactsIntent(getIntent());
        updateNavigationBar();
        // The other devices' SIMs for distributed calls (on devices that support them).
        DistributedCallManager.getInstance(this).connect(this);
    }

    private void addTab(int tab, int titleRes) {
        mTabs.add(tab);
        mBottomNavigationView.addMenu(getString(titleRes), null);
    }

    /**
     * The fragment of a tab.
     */
    private Fragment createTabFragment(int tab) {
        if (tab == ActionBarAdapter.TabState.getDialerTabIndex()) {
            DialpadFragment dialpad = new SplitDialpadFragment();
            // Under the dial pad: the call log.
            Bundle args = new Bundle();
            args.putInt("dialpad_child_layout_res_id", R.layout.dialpad_call_log_child);
            args.putInt("key_options_menu_res_id", R.menu.dialpad_options);
            dialpad.setArguments(args);
            return dialpad;
        } else if (tab == ActionBarAdapter.TabState.getFavorOrYellowPageTabIndex()) {
            return new FavoritesFragment();
        } else if (tab == ActionBarAdapter.TabState.getBusinessHallTabIndex()) {
            return WalletMallManager.getInstance(this).getMallWebFragment();
        }
        return new DefaultContactBrowseListFragment();
    }

    private static String getTabTag(int tab) {
        if (tab == ActionBarAdapter.TabState.getDialerTabIndex()) {
            return TAG_DIALER;
        } else if (tab == ActionBarAdapter.TabState.getFavorOrYellowPageTabIndex()) {
            return TAG_FAVORITES;
        } else if (tab == ActionBarAdapter.TabState.getBusinessHallTabIndex()) {
            return TAG_BUSINESS_HALL;
        }
        return TAG_CONTACTS;
    }

    /**
     * A Wi-Fi tablet's dial request carries its number in an extra: make it a dial intent, whose
     * number the dial pad fills in.
     */
    private static void fillDialIntent(Intent intent) {
        String number = intent.getStringExtra(EXTRA_IS_NUMBER);
        if (ACTION_WIFI_PAD_DIAL.equals(intent.getAction()) && !TextUtils.isEmpty(number)) {
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.fromParts("tel", number, null));
        }
    }

    private int getTabForIntent(Intent intent) {
        if (intent.hasExtra(KEY_CURRENT_TAB)) {
            return intent.getIntExtra(KEY_CURRENT_TAB, ActionBarAdapter.TabState.getDefaultTabIndex());
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        boolean isDial = Intent.ACTION_DIAL.equals(action) || ACTION_WIFI_PAD_DIAL.equals(action)
                || (Intent.ACTION_VIEW.equals(action) && data != null && "tel".equals(data.getScheme()))
                || (intent.getComponent() != null && DIALTACTS_ALIAS.equals(intent.getComponent().getClassName()));
        if (isDial && mTabs.contains(ActionBarAdapter.TabState.getDialerTabIndex())) {
            return ActionBarAdapter.TabState.getDialerTabIndex();
        }
        return ActionBarAdapter.TabState.getDefaultTabIndex();
    }

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) && intent.getBooleanExtra("SEARCH_MODE", true)) {
            selectTab(ActionBarAdapter.TabState.getDefaultTabIndex());
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTACTS);
            if (fragment instanceof DefaultContactBrowseListFragment) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                ((DefaultContactBrowseListFragment) fragment).startSearch(query == null ? "" : query);
            }
        }
    }

    /**
     * Shows the tab's fragment (made on first use) and hides the others.
     */
    private void selectTab(int tab) {
        if (!mTabs.contains(tab)) {
            tab = ActionBarAdapter.TabState.getDefaultTabIndex();
        }
        FragmentManager fm = getSupportFragmentManager();
        boolean wasDialer = getCurrentTab() == ActionBarAdapter.TabState.getDialerTabIndex();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int other : mTabs) {
            Fragment fragment = fm.findFragmentByTag(getTabTag(other));
            if (other == tab) {
                if (fragment == null) {
                    transaction.add(R.id.tab_content, createTabFragment(tab), getTabTag(tab));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        mActionBarAdapter.setCurrentTab(tab);
        // The dial pad learns when its tab is shown (it then reads the clipboard) or left.
        Fragment dialer = fm.findFragmentByTag(TAG_DIALER);
        if (dialer instanceof DialpadFragment && tab == ActionBarAdapter.TabState.getDialerTabIndex()) {
            ((DialpadFragment) dialer).onFragmentSelected(false);
        } else if (dialer instanceof DialpadFragment && wasDialer) {
            ((DialpadFragment) dialer).onFragmentUnselected();
        }
        mBottomNavigationView.setItemChecked(mTabs.indexOf(tab));
        if (tab == ActionBarAdapter.TabState.getBusinessHallTabIndex()) {
            WalletMallManager.getInstance(this).onMallSelected();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fillDialIntent(intent);
        setIntent(intent);
        selectTab(getTabForIntent(intent));
        handleSearchIntent(intent);
        handleManageContactsIntent(intent);
    }

    /**
     * The settings' import/export item asks the launcher to manage the contacts: the import
     * screen opens over it.
     */
    private void handleManageContactsIntent(Intent intent) {
        if (ACTION_MANAGE_CONTACTS.equals(intent.getAction())) {
            startActivity(new Intent(this, ManageContactsActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_contacts_settings, Menu.NONE, R.string.menu_contacts_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_contacts_settings) {
            startActivity(new Intent(this, OpenContactsPreferenceActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key opens the dial pad's options menu on its tab, before the tool bar's menu.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && getCurrentFragment() instanceof DialpadFragment) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ((DialpadFragment) getCurrentFragment()).onKeyUp(event.getKeyCode(), event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The helpers the launcher screen offers its tabs (the call log asks it about the voicemail
     * number).
     */
    public ContactListHelper getContactListHelper() {
        if (mContactListHelper == null) {
            mContactListHelper = new ContactListHelper(this);
        }
        return mContactListHelper;
    }

    @Override
    public Object getSystemService(String name) {
        if (FEATURE_HUB_SERVICE.equals(name)) {
            return FeatureHubService.Companion.getInstance(getApplicationContext());
        }
        return super.getSystemService(name);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, getCurrentTab());
        if (mCust != null) {
            mCust.onSaveInstanceState(outState);
        }
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            DistributedCallManager.getInstance(this).disconnect(this);
        }
        super.onDestroy();
    }

    @Override
    public void onWindowInsetsChange(Rect shown) {
        if (mPresenter != null) {
            mPresenter.notifyWindowInsetsChange(getCurrentFragment(), shown);
        }
    }

    @Override
    public void onBottomNavItemSelected(int index) {
        if (index >= 0 && index < mTabs.size() && mTabs.get(index) != getCurrentTab()) {
            selectTab(mTabs.get(index));
        }
    }

    @Override
    public void onBottomNavItemUnselected(int index) {
    }

    @Override
    public void onBottomNavItemReselected(int index) {
    }

    @Override
    public void onSelectedTabChanged(int tab) {
        HwLog.i(TAG, "tab changed: " + tab);
        mCust.saveLastViewedTabPreference(this, tab);
    }

    @Override
    public void onSearchModeChanged(boolean isSearchMode) {
        setSearchMode(isSearchMode);
    }

    public int getCurrentTab() {
        return mActionBarAdapter == null ? ActionBarAdapter.TabState.getDefaultTabIndex()
                : mActionBarAdapter.getCurrentTab();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(getTabTag(getCurrentTab()));
    }

    /**
     * Shows the bottom navigation unless the contacts tab is searching.
     */
    public void updateTabStatus() {
        Fragment fragment = getCurrentFragment();
        boolean searching = fragment instanceof DefaultContactBrowseListFragment
                && ((DefaultContactBrowseListFragment) fragment).isSearchMode();
        mBottomNavigationView.setVisibility(searching ? View.GONE : View.VISIBLE);
    }

    public void setSearchMode(boolean isSearchMode) {
        mActionBarAdapter.setSearchMode(isSearchMode);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof DefaultContactBrowseListFragment
                && ((DefaultContactBrowseListFragment) fragment).isSearchMode() != isSearchMode) {
            ((DefaultContactBrowseListFragment) fragment).setSearchMode(isSearchMode);
        }
        updateTabStatus();
    }

    public ViewGroup getmBottomNavigationView() {
        return mBottomNavigationView;
    }

    public FragmentManager getFrameFragmentManager() {
        return getSupportFragmentManager();
    }

    public ContactListFilterController getFilterController() {
        return ContactListFilterController.getInstance(this);
    }

    /**
     * Puts the dialer fragment back, for a layout that switched between one and two panes.
     */
    public void reCreateDiapadFragment() {
        Fragment dialer = getSupportFragmentManager().findFragmentByTag(TAG_DIALER);
        if (dialer != null) {
            getSupportFragmentManager().beginTransaction().remove(dialer).commitNowAllowingStateLoss();
            selectTab(getCurrentTab());
        }
    }

    @Override
    public boolean isViewAvailable() {
        return isActivityValid();
    }

    @Override
    public boolean isContactsLoading() {
        return false;
    }

    @Override
    public void notifyContactTipsChange() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTACTS);
        if (fragment instanceof DefaultContactBrowseListFragment) {
            ((DefaultContactBrowseListFragment) fragment).reloadHeaderView();
        }
    }

    @Override
    public View getBottomNavigationView() {
        return mBottomNavigationView;
    }

    @Override
    public boolean getNeedMaskDialpad() {
        return mNeedMaskDialpad;
    }

    @Override
    public void setNeedMaskDialpad(boolean needMaskDialpad) {
        mNeedMaskDialpad = needMaskDialpad;
    }

    /**
     * Keeps the current tab in the intent, for the screen to come back to it.
     */
    @Override
    public void saveInstanceValues() {
        getIntent().putExtra(KEY_CURRENT_TAB, getCurrentTab());
    }

    @Override
    public void clearCurrentFocus() {
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    @Override
    public void updateNavigationBar() {
        NavigationBarController.getInstance().updateNavigationBar(NavigationBarController.TYPE.PEOPLE_ACTIVITY,
                new NavigationBarController.Param(mBottomNavigationView, this));
    }

    @Override
    public int getHwBottomNavigationViewHeight() {
        return mBottomNavigationView != null && mBottomNavigationView.getVisibility() == View.VISIBLE
                ? mBottomNavigationView.getHeight() : 0;
    }

    @Override
    public void setScreenOrientation() {
        setOrientation(getResources().getConfiguration());
    }
}
