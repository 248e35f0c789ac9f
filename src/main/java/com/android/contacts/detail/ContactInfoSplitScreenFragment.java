/*
 * Shows a contact's details inside a split-screen or landscape pane, replacing the base fragment's
 * menu with top-bar buttons and a popup menu. onCreate marks the shared state as split-screen and
 * reads launch flags. onCreateView picks the plain base layout or a cached split layout.
 * onViewCreated then adjusts margins and binds the buttons, but only when both contacts and
 * call-log permissions are granted. Later menu refreshes go through invalidateOptionsMenu to
 * updateCustomMenu, which chooses which buttons show from the presenter's contact type. Button
 * clicks and onClick launch edit, create or save intents with request code 102, toggle the star,
 * or open the popup.
 */
package com.android.contacts.detail;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.ContactSaveService;
import com.android.contacts.ContactSplitUtils;
import com.android.contacts.MdmUtils;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.ContactDetailLayoutCache;
import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.activities.ContactSelectionActivity;
import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.activities.VoiceSearchResultActivity;
import com.android.contacts.detail.IContactInfoPresenter.ContactType;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.utils.ScreenUtils;
import com.android.contacts.hwsdk.UniPerfF;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ContactInfoSplitScreenFragment extends ContactInfoFragment {
    /**
     * Tag passed to HwLog for every error logged in this class.
     */
    private static final String TAG = "ContactInfoSplitScreenFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mIsFinishActivityWhenDone so onCreate can
     * restore it after recreation.
     */
    private static final String KEY_FINISH_ACTIVITY_WHEN_DONE = "key_finish_activity_when_done";
    /**
     * One-shot switch read by onCreateAnimator: when true, the next transition gets no animator
     * and the flag is cleared.
     */
    private boolean mIsAnimatorDisable;
    /**
     * Read once in onCreate from the intent extra "enter_detail_within_two_levels_split" (default
     * false); initBackView uses it to hide the back button.
     */
    private boolean mIsEnterDetailWithinTwoLevel;
    /**
     * Set by adjustSplitScreenLayout when the detail was launched from the dialer in landscape or
     * unfolded state; initBackView then hides the back button.
     */
    private boolean mIsNeedUpdateWindows;
    /**
     * Captured in onCreate before super.onCreate runs; the more button's listener lets it allow
     * the popup.
     */
    private boolean mIsUnfoldedState = false;
    /**
     * The top-bar buttons and title below are found only by initCustomMenuGroup, so they stay null
     * for a dialer launch in portrait without the split layout; the hide and show helpers skip
     * null entries.
     */
    private HwButton mStarredCustom;
    private HwButton mEditCustom;
    private HwButton mMoreCustom;
    private HwButton mQrCodeBtn;
    private HwButton mbackBtn;
    private View mCreateCustom;
    private View mSaveCustom;
    private HwTextView mTopBarTitle;

    /**
     * Written with the count of buttons shown for each contact type in changeCustomMenuGroup; only
     * index 0 is set.
     */
    private final int[] itemNums = {1, 1};

    /**
     * Guards onClickMenuItemStar so a second tap within about 50 ms does not queue another star
     * toggle.
     */
    private boolean mIsFlagStarClicked = false;
    /**
     * Passed to processOptionMenuItemClick when a popup item is chosen; set from outside through
     * setIsFinishActivityWhenDone and kept across recreation.
     */
    private boolean mIsFinishActivityWhenDone = false;

    /**
     * The popup currently open, or null; showSplitPopup refuses to open another while it is set,
     * and the click and dismiss listeners clear it.
     */
    private PopupMenu mPopupMenuCustom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The performance event is sent before any other setup, even before super.onCreate.
        UniPerfF.getInstance().uniPerfEvent(4106, "");
        mIsUnfoldedState = CommonUtilMethods.isUnfoldedState(getContext());
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the finish-when-done flag only on recreation; on a first creation it keeps
            // its false default.
            mIsFinishActivityWhenDone = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                    KEY_FINISH_ACTIVITY_WHEN_DONE);
        }
        // The options menu is used only inside the translucent detail activity and not in pad/PC
        // mode; everywhere else the custom top-bar buttons act as the menu.
        setHasOptionsMenu(getActivity() instanceof ContactDetailActivity.TranslucentActivity
                && !CommonUtilMethods.isInPadPcMode());
        // Must be set before the view is built, because initCustomMenuGroup binds the buttons only
        // when this flag is set.
        mState.setSplitScreenFragment(true);
        mIsEnterDetailWithinTwoLevel = SafetyIntentHelper.getBooleanExtra(getIntent(),
                "enter_detail_within_two_levels_split", false);
    }

    @Override
    public Animator onCreateAnimator (int transit, boolean enter, int nextAnim) {
        // Returning null lets the fragment manager run this one transition without animation; the
        // flag is reset so later transitions animate again.
        if (mIsAnimatorDisable) {
            mIsAnimatorDisable = false;
            return null;
        }
        return ContactSplitUtils.createSplitAnimator(transit, enter, getView(),
                R.drawable.multiselection_background, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header container is looked up again on each resume so the header animation helper is
        // bound to the current view and activity.
        View view = getView();
        if (view != null) {
            View headerView = view.findViewById(R.id.detail_header_container);
            ContactDetailAnimationHelper.init(getActivity(), headerView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A dialer launch in portrait that does not need the split layout gets the base fragment's
        // view. Any other case, for example a dialer launch in landscape or a launch from the
        // contacts list, gets the cached split layout.
        if (mState.isLaunchFromDialer() && !(ScreenUtils.isLandscape(getContext())
                || CommonUtilMethods.isDialNeedSplitLayout(getActivity()))) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            View infoView = inflateView();
            return infoView;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without both permissions, none of the split layout, the menu buttons or the background
        // color is set up.
        if (PermissionsUtil.hasContactsPermissions(getContext()) &&
                PermissionsUtil.hasCallLogPermissions(getContext())) {
            adjustSplitScreenLayout();
            initMenu();
            // add color to ContactInfo
            boolean isDrawableExists = CommonUtil.isDrawableInThemes(getResources());
            ConstraintLayout layout =
                    (ConstraintLayout) getView().findViewById(R.id.root_constraint);
            if (layout != null && !isDrawableExists) {
                layout.setBackgroundColor(getActivity().getColor(R.color.magic_color_bg_cardview));
            }
        }
    }

    @Override
    protected void setLayoutManager() {
        // The recycler view may be absent; in that case no layout manager is set.
        HwRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager =
                    new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A popup anchored to the old layout is closed on rotation or fold changes, so
        // showSplitPopup can later open a fresh one.
        if (mPopupMenuCustom != null) {
            mPopupMenuCustom.dismiss();
        }
        View view = getView();
        if (view != null) {
            // The header animation helper is rebound because the header's size can change with the
            // new configuration.
            View headerView = view.findViewById(R.id.detail_header_container);
            ContactDetailAnimationHelper.init(getActivity(), headerView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the popup when the fragment stops so it does not stay on screen over another
        // activity.
        if (mPopupMenuCustom != null) {
            mPopupMenuCustom.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the finish flag is added here; everything else is saved by the base class.
        if (outState != null) {
            outState.putBoolean(KEY_FINISH_ACTIVITY_WHEN_DONE, mIsFinishActivityWhenDone);
        }
    }

    private View inflateView() {
        Activity activity = getActivity();
        if (activity != null) {
            // The status bar is made transparent so the animated split header can draw behind it.
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        MagicFeatureManager.setDetailHeaderAnimation(true);

        // The view comes from a layout cache rather than a fresh inflation, which avoids inflating
        // this layout on each open.
        return ContactDetailLayoutCache.getCachedDetailsView(getContext(),
                R.layout.contact_detail_split_land_anim);
    }

    private void initMenu() {
        // Buttons must be bound before updateCustomMenu so their visibility and drawables apply to
        // real views; the current selection decides the group, and the menu status is always
        // reparsed.
        initCustomMenuGroup();
        updateCustomMenu(getCurrentSelected(), true);
    }

    private void adjustSplitScreenLayout() {
        boolean isLand = ScreenUtils.isLandscape(getContext());
        boolean isUnfolded = CommonUtilMethods.isUnfoldedState(getActivity());
        // Example: a dialer launch in landscape on a folded device gives isDialSplitScreen true.
        // If the dialer does not need its own split layout, adjustLayoutForSplitScreen then adds
        // the gray dismiss areas.
        boolean isDialSplitScreen = mState.isLaunchFromDialer() && (isLand || isUnfolded);
        mIsNeedUpdateWindows = isDialSplitScreen;

        if (isDialSplitScreen && !isUnfolded && !CommonUtilMethods
                .isDialNeedSplitLayout(getActivity())) {
            adjustLayoutForSplitScreen();
        }

        // On an unfolded device the top bar is pushed down by the status bar height, but only when
        // its parent is a RelativeLayout; other parents keep their margins.
        if (isUnfolded) {
            int statusBarHeight = ContactDpiAdapter.getStatusBarHeight(getActivity());
            ViewGroup topBar = (ViewGroup) getView().findViewById(R.id.topbar);
            ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relayoutParams
                        = (RelativeLayout.LayoutParams) layoutParams;
                relayoutParams.setMargins(0, statusBarHeight, 0, 0);
                topBar.setLayoutParams(relayoutParams);
            }
        }
    }

    private boolean isShowSplitMenu() {
        // The split popup is allowed only when the split layout is needed and the host is the
        // contacts list or voice search results.
        if (!CommonUtilMethods.isNeedSplitLayout()) {
            return false;
        }
        Activity activity = getActivity();
        return isSplitActivity(activity);
    }

    private boolean isSplitActivity(Activity activity) {
        // A null activity, for example after detach, is treated as not split.
        if (activity == null) {
            return false;
        }
        return activity instanceof PeopleActivity ||
                activity instanceof VoiceSearchResultActivity;
    }

    private void adjustLayoutForSplitScreen() {
        // The action bar is hidden so only the fragment's own top bar shows in the dialer split
        // pane.
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        View grayView = getView().findViewById(R.id.gray_view);
        grayView.setVisibility(View.VISIBLE);
        // Tapping the gray area outside the pane closes the host activity. The isAdded check
        // avoids calling getActivity on a detached fragment.
        grayView.setOnClickListener(view -> {
            if (isAdded()) {
                HelpUtils.finishActivitySafely(getActivity());
            }
        });
        adjustLayoutForContactInfo();
    }

    private void adjustLayoutForContactInfo() {
        View view = getView();
        ConstraintLayout rootLayout =
                (ConstraintLayout) view.findViewById(R.id.root_constraint);
        View bottomNav = view.findViewById(R.id.bottom_navgation_gray_view);
        // A zero height from resources skips both the root margin and the bottom gray bar below.
        int bottomNavHeight = getResources()
                .getDimensionPixelSize(R.dimen.bottom_navigation_height);

        ViewGroup topBar = (ViewGroup) view.findViewById(R.id.topbar);
        ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams relayoutParams
                    = (CoordinatorLayout.LayoutParams) layoutParams;
            // Top margins are cleared here, in contrast to the unfolded path that adds the status
            // bar height.
            relayoutParams.setMargins(0, 0, 0, 0);
            topBar.setLayoutParams(relayoutParams);
        }
        if (rootLayout != null && bottomNavHeight != 0) {
            ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
            if (rootLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams =
                        (ViewGroup.MarginLayoutParams) rootLayoutParams;
                // Only the bottom margin changes: it reserves the bottom navigation height so the
                // gray bar does not cover content.
                marginParams.setMargins(
                        marginParams.leftMargin,
                        marginParams.topMargin,
                        marginParams.rightMargin,
                        bottomNavHeight);
                rootLayout.setLayoutParams(marginParams);
            }
        }
        if (bottomNav != null && bottomNavHeight != 0) {
            ViewGroup.LayoutParams bottomNavParams = bottomNav.getLayoutParams();
            if (bottomNavParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams =
                        (FrameLayout.LayoutParams) bottomNavParams;
                // The gray bar takes exactly the height reserved by the root's bottom margin, and
                // tapping it also closes the activity.
                frameParams.height = bottomNavHeight;
                bottomNav.setLayoutParams(frameParams);
                bottomNav.setVisibility(View.VISIBLE);
                bottomNav.setOnClickListener(view1 -> {
                    if (isAdded()) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                });
            }
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        // Menu refreshes on a detached or invalid fragment are logged and dropped.
        if (!isFragmentValid()) {
            HwLog.e(TAG, false, "the fragment is invalid before updateCustomMenu");
            return;
        }
        // View updates must run on the main thread; calls from other threads are posted to it
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateCustomMenu(getCurrentSelected(), true);
        } else {
            getActivity().runOnUiThread(() -> {
                // Validity is checked again because the fragment may be detached between posting
                // the task and its running.
                if (!isFragmentValid()) {
                    HwLog.e(TAG, false, "the fragment is invalid");
                    return;
                }
                updateCustomMenu(getCurrentSelected(), true);
            });
        }
    }

    @Override
    protected void initBackView() {
        HwButton buttonBack = (HwButton) getView().findViewById(R.id.backImg);
        if (buttonBack == null) {
            return;
        }
       // For a dialer launch in split layout the back button always shows; its click opens the
       // dial pad instead of going back (see onClick).
       if (CommonUtilMethods.isNeedSplitLayout()&&mState.isLaunchFromDialer()){
            buttonBack.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the back button is hidden when the split list is beside the detail and was
            // entered within two levels, or in dialer split-screen windows, since the host stays
            // visible there.
            int backImgVisibility = (isShowSplitMenu() && mIsEnterDetailWithinTwoLevel)
                    || mIsNeedUpdateWindows
                    ? View.GONE : View.VISIBLE;
            buttonBack.setVisibility(backImgVisibility);
        }
        buttonBack.setOnClickListener(this);
    }

    private void initCustomMenuGroup() {
        // Same condition as in onCreateView: the base layout has none of these buttons, so binding
        // is skipped and the fields stay null.
        if (mState.isLaunchFromDialer() && !(ScreenUtils.isLandscape(
                getContext()) || CommonUtilMethods.isDialNeedSplitLayout(getActivity()))) {
            return;
        }
        if (mState.isSplitScreenFragment()) {
            mStarredCustom = (HwButton) getView().findViewById(R.id.btnStarred);
            mEditCustom = (HwButton) getView().findViewById(R.id.btnEdit);
            mMoreCustom = (HwButton) getView().findViewById(R.id.btnMore);
            mCreateCustom = getView().findViewById(R.id.btnCreate);
            mSaveCustom = getView().findViewById(R.id.btnsave);
            mTopBarTitle = (HwTextView) getView().findViewById(R.id.topbar_title);
            mbackBtn = (HwButton) getView().findViewById(R.id.backImg);
            mQrCodeBtn= (HwButton) getView().findViewById(R.id.btnQRcode);
            // These lookups assume the split layout contains every id; the listeners that follow
            // would fail on a missing one.
            mStarredCustom.setOnClickListener(view -> {
               onClickMenuItemStar();
            });
            mEditCustom.setOnClickListener(view -> {
                // Request code 102 is shared by edit, create and save, so their results come back
                // under the same code.
                ActivityStartHelper.startActivityForResult(ContactInfoSplitScreenFragment.this, mIContactInfoPresenter
                        .getClickMenuIntent(R.id.contact_menuitem_edit), 102);
            });
            mMoreCustom.setOnClickListener(view -> {
                MainUsageReport.report(1154);
                // The first check is always true here, because buttons are bound only when the
                // split-screen flag is set.
                if (mState.isSplitScreenFragment() || mIsUnfoldedState) {
                    showSplitPopup(view);
                }
            });
            mCreateCustom.setOnClickListener(view -> {
                MainUsageReport.sendReport(2000, 3);
                ActivityStartHelper.startActivityForResult(ContactInfoSplitScreenFragment.this,
                        mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_create_contact),
                        102);
            });
            mSaveCustom.setOnClickListener(view -> {
                MainUsageReport.report(5003);
                // When the host is a split activity or the dialer, the pick-contact screen is
                // redirected to its translucent variant so it opens over the current window.
                Intent intent = mIContactInfoPresenter.getClickMenuIntent(
                        R.id.contact_menuitem_save_exist_contact);
                if (isSplitActivity(getActivity()) || mState.isLaunchFromDialer()) {
                    intent.setClass(getApplicationContext(),
                            ContactSelectionActivity.TranslucentActivity.class);
                }
                ActivityStartHelper.startActivityForResult(ContactInfoSplitScreenFragment.this,
                         intent, 102);
            });
        }
    }

    /**
     * Anchors the title to end before the QR code indicator when that is visible, otherwise before
     * the given right-most button, so long names do not overlap the buttons.
     */
    public void adaptiveBarTitlePosition(View clickView) {
        if (mTopBarTitle != null && clickView != null && mTopBarTitle.getLayoutParams()
                instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopBarTitle
                    .getLayoutParams();
            if (getCodeIndication() != null && getCodeIndication().getVisibility() ==
                    View.VISIBLE) {
                // addRule replaces any earlier START_OF anchor, so repeated calls with different
                // buttons keep only the last one.
                layoutParams.addRule(RelativeLayout.START_OF,
                        getCodeIndication().getId());
            } else {
                layoutParams.addRule(RelativeLayout.START_OF, clickView.getId());
            }
            mTopBarTitle.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the options-menu ids as well as the back button; the top-bar buttons have their
        // own listeners in initCustomMenuGroup.
        switch (v.getId()) {
            case R.id.contact_menuitem_edit:
                ActivityStartHelper.startActivityForResult(ContactInfoSplitScreenFragment.this, mIContactInfoPresenter
                        .getClickMenuIntent(R.id.contact_menuitem_edit), 102);
                break;
            case R.id.contact_menuitem_star:
                onClickMenuItemStar();
                break;
            case R.id.backImg:
                if(CommonUtilMethods.isNeedSplitLayout()&&
                        mState.isLaunchFromDialer()){
                    CommonUtilMethods.showDialPad(this,getActivity());
                }else {
                    onBackPressed();
                }
                break;
            case R.id.contact_menuitem_menu:
                MainUsageReport.report(1154);
                if (CommonUtilMethods.isNeedSplitLayout() || CommonUtilMethods.isUnfoldedState(
                        getActivity())) {
                    showSplitPopup(v);
                }
                break;
            case R.id.contact_menuitem_save_exist_contact:
                MainUsageReport.report(5003);
                Intent intent = mIContactInfoPresenter.getClickMenuIntent(
                        R.id.contact_menuitem_save_exist_contact);
                if (isSplitActivity(getActivity()) || mState.isLaunchFromDialer()) {
                    intent.setClass(getApplicationContext(),
                            ContactSelectionActivity.TranslucentActivity.class);
                }
                ActivityStartHelper.startActivityForResult(ContactInfoSplitScreenFragment.this,
                        intent, 102);
                break;
            case R.id.contact_menuitem_create_contact:
                MainUsageReport.sendReport(2000, 3);
                ActivityStartHelper.startActivityForResult(ContactInfoSplitScreenFragment.this,
                        mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_create_contact),
                        102);
                break;
            case R.id.contact_menuitem_delete_calllog:
                mIContactInfoPresenter.onClickDeleteAllCallLogsMenu();
                break;
            default:
                break;
        }
        // Every click except the one that opens the popup resets the shared popup-shown flag.
        if (v.getId() != R.id.contact_menuitem_menu) {
            CommonUtilMethods.setSplitPopupShow(false);
        }
    }

    public void setIsFinishActivityWhenDone(boolean finishActivityWhenDone) {
        mIsFinishActivityWhenDone = finishActivityWhenDone;
    }

    private void updateCustomMenu(int groupId, boolean needReinitMenuStatus) {
        // A negative selection means nothing to show, and the menu is left as it is.
        if (groupId < 0) {
            return;
        }
        ContactType contactType = mIContactInfoPresenter.getContactType();
        // The name suggests the opposite of the check: the value is true when the title is fully
        // transparent. changeCustomMenuGroup receives the same value and uses it to pick button
        // drawables.
        boolean isTopBarTitleShow = mTopBarTitle != null && mTopBarTitle.getAlpha() == 0;
        // The star drawable is set only for normal contacts; the other types hide the star button
        // in changeCustomMenuGroup.
        if (contactType == ContactType.NOMARL_CONTACT) {
            ContactDetailDisplayUtils.setStarredMenuItemDrawableStateForSplit(
                    mStarredCustom, mIContactInfoPresenter.isContactStarred(),isTopBarTitleShow);
        }
        // Menu status is reparsed from the presenter when it was never built or when a reparse is
        // forced; both callers here pass true.
        if (mInfoMenuStatus == null || needReinitMenuStatus) {
            mInfoMenuStatus = mIContactInfoPresenter.parseMenuStatus();
        }
        changeCustomMenuGroup(groupId, isTopBarTitleShow);
    }

    private void hideCustomMenuItem(View... menu) {
        for (int i = 0; i < menu.length; i++) {
            if (menu[i] != null) {
                menu[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only group 0 shows its buttons; any other non-negative group hides them. For example,
     * groupId 1 sets every given button to GONE.
     */
    private void setCustomMenuVisibility(int groupId,  View... menu) {
        for (int i = 0; i < menu.length; i++) {
            if (menu[i] != null) {
                boolean isGroupId = groupId == 0;
                menu[i].setVisibility(isGroupId ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void changeCustomMenuGroup(int groupId, boolean isTopBarHide) {
        ContactType contactType = mIContactInfoPresenter.getContactType();
        ContactDetailDisplayUtils.setEditMenuItemDrawable(mEditCustom, isTopBarHide);
        ContactDetailDisplayUtils.setMoreMenuItemDrawable(mMoreCustom, isTopBarHide);
        ContactDetailDisplayUtils.setBackItemDrawable(mbackBtn,isTopBarHide);
        ContactDetailDisplayUtils.setQrMenuItemDrawable(mQrCodeBtn,isTopBarHide);
        // Each case shows one set of buttons and hides the rest, then anchors the title before the
        // right-most shown button. For example, a profile shows more and edit, hides star, save
        // and create, and anchors to edit.
        switch (contactType) {
            case REMOTE:
            case YELLOW_PAGE:
                // Remote and yellow-page entries show only the more button; its disabling for
                // guests or simplified mode is applied afterwards.
                setCustomMenuVisibility(groupId, mMoreCustom);
                itemNums[0] = 1;
                hideCustomMenuItem(mCreateCustom, mSaveCustom,
                        mEditCustom, mStarredCustom);
                adaptiveBarTitlePosition(mMoreCustom);
                disableMoreMenuWhenCurrentUserGuest(mMoreCustom);
                break;
            case USER_PROFILE:
                setCustomMenuVisibility(groupId, mMoreCustom, mEditCustom);
                itemNums[0] = 2;
                hideCustomMenuItem(mStarredCustom, mSaveCustom, mCreateCustom);
                adaptiveBarTitlePosition(mEditCustom);
                break;
            case NOMARL_CONTACT:
                // Normal contacts show more, edit and star. The title anchor is not changed in
                // this case.
                setCustomMenuVisibility(groupId, mMoreCustom, mEditCustom, mStarredCustom);
                itemNums[0] = 3;
                hideCustomMenuItem(mSaveCustom, mCreateCustom);
                break;
            case UNKNOWN:
                // For an unknown number in the dialer's own split layout, every button and the QR
                // code indicator are hidden.
                if (CommonUtilMethods.isDialNeedSplitLayout(getActivity())) {
                    hideCustomMenuItem(mMoreCustom, mCreateCustom, mSaveCustom,
                            mEditCustom, mStarredCustom);
                    if (getCodeIndication() != null) {
                        getCodeIndication().setVisibility(View.GONE);
                    }
                } else {
                    setCustomMenuVisibility(groupId, mMoreCustom, mCreateCustom, mSaveCustom);
                    itemNums[0] = 3;
                    hideCustomMenuItem(mEditCustom, mStarredCustom);
                    adaptiveBarTitlePosition(mSaveCustom);
                }
                break;
            case NO_NAME:
                setCustomMenuVisibility(groupId, mMoreCustom, mSaveCustom, mCreateCustom);
                if (getCodeIndication() != null) {
                    getCodeIndication().setVisibility(View.GONE);
                }
                itemNums[0] = 3;
                hideCustomMenuItem(mEditCustom, mStarredCustom);
                adaptiveBarTitlePosition(mCreateCustom);
                // Menu items may be hidden further after the others are set, by a
                // device-management policy check on the view.
                MdmUtils.hideMenuForContactInfoSplitScreenIfNeeded(getView());
                break;
            default:
                break;
        }
    }
    private void disableMoreMenuWhenCurrentUserGuest(View menuItem) {
        // Applies only to dialer launches; any other launch leaves the button as set.
        if (mState == null || !mState.isLaunchFromDialer()) {
            return;
        }
        if (menuItem == null) {
            return;
        }
        HwImageView item=null;
        if (menuItem instanceof HwImageView){
            item= (HwImageView) menuItem;
        }
        if (item == null) {
            return;
        }
        // For a guest user or in simplified mode, the button is disabled and shows the disabled
        // menu icon.
        if (MultiUsersUtils.isCurrentUserGuest() || CommonUtilMethods.isSimplifiedModeEnabled()) {
            item.setEnabled(false);
            item.setImageResource(R.drawable.ic_appbar_menu_disable);
        }
    }

    private void showSplitPopup(View itemView) {
        // Returns while a popup is open, so repeated taps do not stack popups.
        if (mPopupMenuCustom != null) {
            return;
        }
        if (itemView == null) {
            HwLog.e(TAG,"showSplitPopup null view");
            return;
        }
        // The anchor is the more-button found from the clicked view, so the popup opens under the
        // more button.
        final View moreButton = itemView.findViewById(R.id.btnMore);
        PopupMenu popup = new PopupMenu(getContext(), moreButton);
        popup.setOnMenuItemClickListener(item -> {
            // The field is cleared before the item is handled so a new popup can open afterwards;
            // returning false reports the click as not consumed.
            mPopupMenuCustom = null;
            processOptionMenuItemClick(item, mIsFinishActivityWhenDone, moreButton);
            return false;
        });
        popup.setOnDismissListener(menu -> mPopupMenuCustom = null);
        popup.getMenuInflater().inflate(R.menu.view_contact, popup.getMenu());
        // The menu is inflated from the shared contact menu and then trimmed or adjusted before it
        // is shown.
        prepareOptionMenuMore(popup.getMenu());
        mPopupMenuCustom = popup;
        popup.show();
    }

    private void onClickMenuItemStar() {
        // The drawable flips right away to the opposite of the presenter's current starred state,
        // while the change itself is sent to the save service.
        if (!mIsFlagStarClicked) {
            mIsFlagStarClicked = true;
            boolean isTopBarTitleShow = mTopBarTitle != null && mTopBarTitle.getAlpha() == 0;
            ContactDetailDisplayUtils.setStarredMenuItemDrawableStateForSplit(mStarredCustom,
                    !mIContactInfoPresenter.isContactStarred(), isTopBarTitleShow);
            ContactSaveService.enqueueWork(getContext(), mIContactInfoPresenter.
                    getClickMenuIntent(R.id.contact_menuitem_star));
        }
        // The reset is posted on every tap, including ignored ones, so the lock ends about 50 ms
        // after the latest tap.
        mHandler.postDelayed(() -> mIsFlagStarClicked = false, 50);
    }

    @Override
    protected void onClickSepareteContacts() {
        FragmentActivity activity = getActivity();
        // The unjoin dialog needs the host's fragment manager, which each supported host type
        // exposes in its own way; any other host is only logged.
        if (activity instanceof PeopleActivity) {
            UnJoinContacesDialogFragment.unJoinContacts(((PeopleActivity) activity)
                    .getFrameFragmentManager());
        } else if (activity instanceof VoiceSearchResultActivity) {
            UnJoinContacesDialogFragment.unJoinContacts(((VoiceSearchResultActivity) activity)
                    .getFrameFragmentManager());
        } else if (activity instanceof ContactDetailActivity) {
            UnJoinContacesDialogFragment.unJoinContacts(((ContactDetailActivity) activity)
                    .getSupportFragmentManager());
        } else {
            HwLog.e(TAG, false, "Split contacts function does not work");
        }
        // The usage report is sent even when the host type is not supported.
        MainUsageReport.report(2034);
    }

    @Override
    public void checkAndSetImageFromCust(HwCustContactDetailActivity activity, Context context, Intent data, String imagePath) {
    }
}
