/*
 * Shows the dialpad smart-search results in a list with a custom scrollbar, builds the long-press
 * menu for a result row, and sends each menu choice to the presenter. initListView sets up
 * scrolling, safe-area padding, touch and context-menu listeners, and car-screen focus. setAdapter
 * also gives the adapter a scroll listener so it knows when the list is moving.
 * onCreateContextMenu saves the pressed row's view holder in mViews, and onMenuItemClick reads it
 * back, finding the action by comparing the clicked title with the static MenuTitles strings that
 * the constructor fills in. No menu appears until setPresenter has been called. The remaining
 * methods move the list container and list view by margins or padding that depend on split layout
 * and status-bar visibility.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.blacklist.BlacklistCommonUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.presenter.DialPadListAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.hihonor.contacts.dialpadfeature.dialpad.presenter.SmartSearchScrollListener;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.standardlib.SplitPeopleActivity;
import com.hihonor.contacts.standardlib.hwsdk.PhoneNumberUtilsF;
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;

import org.jetbrains.anko.CustomViewPropertiesKt;

public class SmartSearchView implements ISmartSearchView, MenuItem.OnMenuItemClickListener {

    private ISmartSearchPresenter mPresenter = null;
    private KeyEventInterceptableListView mListView;
    private HwScrollbarView mHwScrollbarView;
    private Activity mActivity;
    private View mEmptyFootView;
    /**
     * Starts at -1, which means not computed yet. computeListContainerMarginTop also returns -1
     * when there is no activity. setMarginTop can overwrite it, and it becomes the container's top
     * margin in non-split layouts when the status bar is shown.
     */
    private int mListContainerMarginTopPortrait = -1;
    /**
     * Action bar height, read once from the theme and then cached; -1 until
     * computeListContainerMarginTop first runs with an activity.
     */
    private int mActionBarHeight = -1;
    /**
     * View holder of the row last long-pressed. It is written in onCreateContextMenu and read in
     * onMenuItemClick, so the clicked action applies to that row.
     */
    private SmartSearchListItemView.AllContactListItemViews mViews;
    private DialPadListAdapter mAdapter;
    private View mListContainer;
    /**
     * Worked out once in the constructor; when true, the send-message and edit-before-call items
     * are left out of the context menu.
     */
    private boolean mIsWifiOnlyTablet;

    public SmartSearchView(KeyEventInterceptableListView listView, HwScrollbarView hwScrollbarView,
                           View listContainer, Activity activity) {
        mListView = listView;
        mHwScrollbarView = hwScrollbarView;
        mListContainer = listContainer;
        mActivity = activity;
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(activity);
        // Must run before any menu click, because onMenuItemClick finds the action by comparing
        // titles with these strings. The strings are static, so the last instance constructed sets
        // them for every instance.
        initMenuTitles();
        // The field starts at -1, so construction always computes the margin here; if there is no
        // activity the result is -1 and the field stays negative.
        if (mListContainerMarginTopPortrait < 0) {
            mListContainerMarginTopPortrait = computeListContainerMarginTop();
        }
        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            setListViewKeyEventListenerForHiCar();
        }
    }

    private void setListViewKeyEventListenerForHiCar() {
        if (mListView == null) {
            return;
        }

        // An empty list with room for two entries, passed with the row's primary action view id to
        // the list's car-screen key handling.
        ArrayList<Integer> filterIds = new ArrayList<>(2);
        mListView.setDefaultInterceptKeyEventListenerForHiCar(mActivity, R.id.primary_action_view, filterIds);
    }

    /**
     * Loads each menu item's localized title from the same string resources that
     * onCreateContextMenu passes to menu.add, so a clicked item's title matches exactly one of
     * these. With no activity the titles stay as they were, initially empty strings, and no click
     * can match them.
     */
    private void initMenuTitles() {
        if (mActivity == null) {
            return;
        }
        MenuTitles.sMenuItemTitleNumberMark =
                mActivity.getResources().getString(R.string.menu_mark_as);
        MenuTitles.sMenuItemTitleSaveNewContact =
                mActivity.getResources().getString(R.string.pickerNewContactText);
        MenuTitles.sMenuItemTitleSaveToExistedContact =
                mActivity.getResources().getString(R.string.contact_saveto_existed_contact);
        MenuTitles.sMenuItemTitleSendMessage =
                mActivity.getResources().getString(R.string.contact_menu_send_message);
        MenuTitles.sMenuItemTitleEditBeforeCall =
                mActivity.getResources().getString(R.string.recentCalls_editBeforeCall);
        MenuTitles.sMenuItemTitleAddToBlackList =
                mActivity.getResources().getString(R.string.contact_menu_add_to_blacklist);
        MenuTitles.sMenuItemTitleRemoveFromBlackList =
                mActivity.getResources().getString(R.string.contact_menu_remove_from_blacklist);
        MenuTitles.sMenuItemTitleCopy =
                mActivity.getResources().getString(R.string.menu_copy_number);
    }

    @Override
    public void setPresenter(ISmartSearchPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initListView(Context context, AbsListView.OnScrollListener onScrollListener,
                             View.OnTouchListener onTouchListener,
                             View.OnCreateContextMenuListener onCreateContextMenuListener) {
        if (context == null || mListView == null) {
            return;
        }
        // Lower friction and velocity scale set how far a fling travels. With a null context or
        // list, none of the listeners below are attached.
        mListView.setFriction(0.0075f);
        mListView.setDivider(null);
        mListView.setVelocityScale(0.65f);

        mListView.setOnScrollListener(onScrollListener);

        // On a car screen the list takes key focus, but not through touch, so its rows can be
        // focused one by one, and moving right goes to the dialpad's "1" key.
        if (HiCarUtils.isInHiCarScreen(context)) {
            mListView.setFocusable(true);
            mListView.setFocusableInTouchMode(false);
            mListView.setItemsCanFocus(true);
            mListView.setNextFocusRightId(R.id.contacts_dialpad_one);
        }

        // The scrollbar gets a minimum hot-zone width and safe-area side padding before it is
        // bound to the list. The list gets the same kind of padding, but worked out from the
        // context passed in rather than mActivity.
        BaseWindow.Companion companion = BaseWindow.Companion;
        companion.setScrollbarHotZoneMinWidth(mHwScrollbarView);
        CustomViewPropertiesKt.setHorizontalPadding(mHwScrollbarView, companion.getHorizontalSafePadding(mActivity));
        HwScrollbarHelper.bindListView(mListView, mHwScrollbarView, false);
        CustomViewPropertiesKt.setHorizontalPadding(mListView, companion.getHorizontalSafePadding(context));

        // Every orientation except landscape counts as portrait, including an undefined one, so
        // the touch listener is attached in landscape only.
        boolean isPortrait = context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
        if (isPortrait) {
            mListView.setOnTouchListener(onTouchListener);
        }
        mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
    }

    @Override
    public int getFirstVisiblePosition() {
        if (mListView != null) {
            return mListView.getFirstVisiblePosition();
        }
        // With no list, 0 is returned, as if the first row were visible.
        return 0;
    }

    /**
     * The adapter is stored only when the list exists. It gets the scroll listener below so its
     * scrolling flag follows the list's scroll state.
     */
    @Override
    public void setAdapter(DialPadListAdapter adapter) {
        if (mListView != null) {
            mListView.setAdapter(adapter);

            mAdapter = adapter;
            if (adapter != null) {
                adapter.setSmartSearchViewScrollListener(mSmartSearchScrollListener);
            }
        }
    }

    @Override
    public void setEmptyView(View view) {
        if (mListView != null) {
            mListView.setEmptyView(view);
        }
    }

    @Override
    public void setSelection(int which) {
        if (mListView != null) {
            mListView.setSelection(which);
        }
    }

    @Override
    public void removeFooterView() {
        // Clearing the reference after removal lets the next addFooterView create a new footer.
        if (mEmptyFootView != null && mListView != null) {
            mListView.removeFooterView(mEmptyFootView);
            mEmptyFootView = null;
        }
    }

    @Override
    public void addFooterView(Context context) {
        // The null check means at most one empty footer is ever added through this view.
        if (mEmptyFootView == null) {
            mEmptyFootView =
                    CommonUtilMethods.addFootEmptyViewPortrait(mListView, context, true);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, AdapterView.AdapterContextMenuInfo info) {
        // Only a row tagged with the item-view holder replaces mViews; any other tag leaves the
        // earlier holder in place.
        if (info.targetView.getTag() instanceof SmartSearchListItemView.AllContactListItemViews) {
            mViews = (SmartSearchListItemView.AllContactListItemViews) info.targetView.getTag();
        }
        // Without a presenter, no items are added, because none of the clicks could be handled.
        if (mViews == null || mPresenter == null) {
            return;
        }

        final String number = mViews.getNumber();
        menu.setHeaderTitle(mViews.getName().getText().toString());
        // Items are added in a fixed order, each under its own condition. For example, a missed
        // call from a number with no lookup URI, with number marking on and the owner user active,
        // gets mark, save new, save to existing and copy, before the message, edit and blacklist
        // items.
        if (isNeedAddNumberMarkMenuItem(number, mViews.getType())) {
            menu.add(R.string.menu_mark_as).setOnMenuItemClickListener(this);
        }
        if (isNeedAddSaveContactMenuItem(mViews.getLookupUri(), number)) {
            menu.add(R.string.pickerNewContactText).setOnMenuItemClickListener(this);
            menu.add(R.string.contact_saveto_existed_contact).setOnMenuItemClickListener(this);
        }
        if (!TextUtils.isEmpty(number)) {
            menu.add(R.string.menu_copy_number).setOnMenuItemClickListener(this);
        }
        // Wifi-only tablets never get the send-message or edit-before-call items.
        if (!mIsWifiOnlyTablet) {
            if (isNeedSendMessageMenuItem()) {
                final MenuItem item = menu.add(R.string.contact_menu_send_message);
                // During ride mode the item is still shown but greyed out.
                item.setEnabled(!MagicFeatureManager.isRideModeEnabled());
                item.setOnMenuItemClickListener(this);
            }
            // In split-screen mode edit-before-call is hidden on phones but kept on tablets.
            if (isNeedAddEditBeforeCallMenuItem(number) && (!AppSplitScreenUtils.isInSplitScreenMode(mActivity) || Constants.IS_TABLET)) {
                menu.add(R.string.recentCalls_editBeforeCall).setOnMenuItemClickListener(this);
            }
        }
        if (isNeedAddBlackListMenuItem()) {
            // A single blacklist item whose label, and so which click branch it takes, depends on
            // whether the number is already blocked.
            menu.add(getBlackListMenuString(number)).setOnMenuItemClickListener(this);
        }
    }

    /**
     * Number marking is offered only for missed-call rows of numbers that are not voicemail, and
     * only while the device owner is the active user and the feature is on.
     */
    private boolean isNeedAddNumberMarkMenuItem(String number, int type) {
        return MagicFeatureManager.isNumberMarkFeatureEnabled(mActivity)
                && MultiUsersUtils.isCurrentUserOwner()
                && !PhoneNumberUtils.isVoiceMailNumber(number)
                && type == CallLog.Calls.MISSED_TYPE;
    }

    /**
     * Both save options appear only when the row has no lookup URI and the number is not
     * voicemail.
     */
    private boolean isNeedAddSaveContactMenuItem(Uri lookUpUri, String number) {
        return lookUpUri == null && !PhoneNumberUtils.isVoiceMailNumber(number);
    }

    private boolean isNeedAddEditBeforeCallMenuItem(String number) {
        // A null number still gets the item; only numbers that PhoneNumberUtilsF.isUriNumber
        // reports as URI addresses are left out.
        return number == null || !PhoneNumberUtilsF.isUriNumber(number);
    }

    private boolean isNeedAddBlackListMenuItem() {
        return MagicFeatureManager.isBlackListFeatureEnabled(mActivity)
                && MultiUsersUtils.isCurrentUserOwner();
    }

    private boolean isNeedSendMessageMenuItem() {
        return FeatureHubServiceKt.isCurrentAppContacts(mActivity);
    }

    /**
     * Blocked numbers get the remove label and all others the add label; onMenuItemClick then
     * tells the two actions apart by this title.
     */
    private int getBlackListMenuString(String number) {
        return BlacklistCommonUtils.checkPhoneNumberFromBlockItem(number)
                ? R.string.contact_menu_remove_from_blacklist
                : R.string.contact_menu_add_to_blacklist;
    }

    /**
     * Finds the action by comparing the item title with each MenuTitles string in turn and passes
     * the row number from mViews to the matching presenter method. It returns true even for
     * unknown titles, which are only logged, and false only when the row, presenter or item is
     * missing.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (mViews == null || mPresenter == null || item == null) {
            return false;
        }

        String number = mViews.getNumber();
        String itemTitle = item.getTitle().toString();
        if (MenuTitles.sMenuItemTitleNumberMark.equals(itemTitle)) {
            mPresenter.handleNumberMarkMenuItemClick(number);
        } else if (MenuTitles.sMenuItemTitleSaveNewContact.equals(itemTitle)) {
            mPresenter.handleSaveContactMenuItemClick(number, mViews.getOriginMarkInfo());
        } else if (MenuTitles.sMenuItemTitleSaveToExistedContact.equals(itemTitle)) {
            mPresenter.handleSaveToExistedContactMenuItemClick(number);
        } else if (MenuTitles.sMenuItemTitleSendMessage.equals(itemTitle)) {
            mPresenter.handleSendMessageMenuItemClick(number, mViews.getLookupUri());
        } else if (MenuTitles.sMenuItemTitleEditBeforeCall.equals(itemTitle)) {
            mPresenter.handleEditBeforeCallMenuItemClick(number);
        } else if (MenuTitles.sMenuItemTitleAddToBlackList.equals(itemTitle)) {
            mPresenter.handleAddToBlackListMenuItemClick(number, mViews.getLookupUri(),
                    mViews.getName().getText().toString(), mViews.getBlackListName());
        } else if (MenuTitles.sMenuItemTitleRemoveFromBlackList.equals(itemTitle)) {
            mPresenter.handleRemoveFromBlackListMenuItemClick(number);
        } else if (MenuTitles.sMenuItemTitleCopy.equals(itemTitle)) {
            mPresenter.handleCopyNumberMenuItemClick(number, mViews.getLookupUri());
        } else {
            HwLog.w("SmartSearchView", "Unsupported menu type: " + itemTitle);
        }
        return true;
    }

    /**
     * Top margin equals the header height, which has its own dimension for the vertical
     * inward-folded state, plus the status bar height. For example, a 168 px header and a 72 px
     * status bar give 240 px.
     */
    private int computeListContainerMarginTop() {
        if (mActivity == null) {
            return -1;
        }
        int headerHeight;
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            headerHeight = mActivity.getResources()
                    .getDimensionPixelSize(R.dimen.contact_dialpad_header_height_inward);
        } else {
            headerHeight = mActivity.getResources()
                    .getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
        }
        // Reads the theme's actionBarSize attribute once, with 0 as the fallback, and recycles the
        // TypedArray right after so it is not held.
        if (mActionBarHeight < 0) {
            TypedArray actionbarSizeTypedArray = mActivity.obtainStyledAttributes(new int[] {
                    android.R.attr.actionBarSize});
            mActionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0f);
            actionbarSizeTypedArray.recycle();
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("SmartSearchView", "showHeader headerHeight:" + headerHeight
                    + " actionBarHeight:" + mActionBarHeight);
        }
        return headerHeight + ImmersionUtils.getStatusBarHeight(mActivity);
    }

    /**
     * Replaces the computed value; it takes effect at the next
     * resetSmartSearchViewContainerLayoutParams call in a non-split layout.
     */
    @Override
    public void setMarginTop(int marginTop) {
        mListContainerMarginTopPortrait = marginTop;
    }

    @Override
    public void resetSmartSearchViewContainerLayoutParams(boolean canShowHeader, boolean showStatusBar) {
        // Without split layout the container gets a top margin, which is the stored portrait value
        // when the status bar shows and 0 otherwise. With split layout it gets top padding
        // instead, twice the status bar height, so a 72 px bar gives 144 px.
        boolean isDialNeedSplitLayout = CommonUtilMethods.isDialNeedSplitLayout(mActivity);
        if (!isDialNeedSplitLayout) {
            int topPadding = 0;
            if (showStatusBar) {
                topPadding = mListContainerMarginTopPortrait;
            }
            setListContainerLayout(true, topPadding);
        } else if (mListContainer != null) {
            int topPadding = 0;
            if (showStatusBar) {
                topPadding = ImmersionUtils.getStatusBarHeight(mActivity) * 2;
            }
            mListContainer.setPadding(0, topPadding, 0, 0);
        } else {
            setListContainerLayout(false, 0);
        }
    }

    /**
     * Only a container already using FrameLayout params is changed. It gets new match-parent
     * params with just a top margin, so any other margins or gravity set before are dropped.
     */
    private void setListContainerLayout(boolean isPortrait, int topMargin) {
        if (mListContainer == null) {
            return;
        }
        final ViewGroup.LayoutParams currentLayoutParams = mListContainer.getLayoutParams();
        if (currentLayoutParams instanceof FrameLayout.LayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            marginLayoutParams.setMargins(0, topMargin, 0, 0);

            if (isPortrait) {
                // Clearing translationY in portrait leaves the margin alone to decide the
                // container's vertical position.
                mListContainer.setTranslationY(0);
            }
            mListContainer.setLayoutParams(marginLayoutParams);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("SmartSearchView", "showHeader mListContainer top:" +
                        mListContainer.getTop());
            }
        }
    }

    @Override
    public void resetSmartSearchViewLayoutParams(int margin) {
        if (mListView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        // A height that is already -1 (MATCH_PARENT) counts as done, so the call returns early and
        // the bottom margin is not updated either.
        if (layoutParams.height == -1) {
            return;
        }
        layoutParams.width = -1;
        layoutParams.height = -1;
        setBottomMargin(layoutParams, margin);
        mListView.setLayoutParams(layoutParams);
    }

    /**
     * Only LinearLayout and RelativeLayout params take the bottom margin; any other type is left
     * as it is and an error is logged.
     */
    private void setBottomMargin(ViewGroup.LayoutParams layoutParams, int margin) {
        if (layoutParams == null) {
            return;
        }
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = margin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = margin;
        } else {
            HwLog.e("SmartSearchView", "invalid layoutParams type");
        }
    }

    @Override
    public void onResume(boolean fromPoweroff) {
        // Rows are redrawn on resume only when coming back from power-off in a split-screen
        // layout.
        if (mListView != null && CommonUtilMethods.calcIfNeedSplitScreen(mActivity)
                && fromPoweroff) {
            mListView.invalidateViews();
        }
    }

    @Override
    public void onPause(boolean hideScreen) {
        // Rows are redrawn on pause unless the screen is being hidden.
        if (mListView != null && !hideScreen) {
            mListView.invalidateViews();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mListView != null) {
            mListView.setVisibility(visibility);
        }
    }

    @Override
    public View getListContainer() {
        return mListContainer;
    }

    @Override
    public KeyEventInterceptableListView getList() {
        return mListView;
    }

    @Override
    public HwScrollbarView getScrollbarView(){
        return mHwScrollbarView;
    }

    /**
     * Titles matched by onMenuItemClick. They are empty until a SmartSearchView is constructed
     * with an activity and are shared by all instances.
     */
    private static class MenuTitles {
        private static String sMenuItemTitleNumberMark = "";
        private static String sMenuItemTitleSaveNewContact = "";
        private static String sMenuItemTitleSaveToExistedContact = "";
        private static String sMenuItemTitleSendMessage = "";
        private static String sMenuItemTitleEditBeforeCall = "";
        private static String sMenuItemTitleAddToBlackList = "";
        private static String sMenuItemTitleRemoveFromBlackList = "";
        private static String sMenuItemTitleCopy = "";
    }

    /**
     * Touch scrolling and flinging both set the adapter's scrolling flag, and only the idle state
     * clears it. A touch scroll also clears the current focus when the host is a
     * SplitPeopleActivity.
     */
    private SmartSearchScrollListener mSmartSearchScrollListener = new SmartSearchScrollListener() {
        @Override
        public void onScrollStateChangedSearchView(AbsListView view, int scrollState) {
            if (mAdapter != null) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAdapter.setScrolling(false);
                } else {
                    mAdapter.setScrolling(true);
                }
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && mActivity != null) {
                if (mActivity instanceof SplitPeopleActivity) {
                    ((SplitPeopleActivity) mActivity).clearCurrentFocus();
                }
            }
        }
    };
}
