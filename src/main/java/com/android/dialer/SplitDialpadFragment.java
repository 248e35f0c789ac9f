/*
 * Extends the dialpad fragment so that, when the activity needs a split layout, it shows two
 * panes: the call log on the left and the dialer on the right. Opening a contact puts a detail
 * fragment in the right pane and hides the dialer, and showSplitDialpad reverses this. Whether the
 * dialer is showing, any typed digits and a pending new-contact intent are saved with the instance
 * state and applied again in onResume. Configuration, window-mode and multi-window changes call
 * reCreateFragment. It asks PeopleActivity to rebuild this fragment only when the split decision
 * has flipped since it was last recorded.
 */
package com.android.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.calllog.CallLogFragment;
import com.android.contacts.detail.ContactInfoSplitScreenFragment;
import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.numbermark.YellowPageContactUtil;
import com.android.contacts.hap.utils.ScreenUtils;
import com.android.contacts.hwsdk.HwFragmentContainerF;
import com.android.contacts.hwsdk.HwFragmentLayoutF;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.hihonor.contacts.standardlib.SplitPeopleActivity;
import com.hihonor.contacts.standardlib.ThemeUtils;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class SplitDialpadFragment extends DialpadFragment {
    private HwFragmentLayoutF mDefaultFrgLayout;
    private HwFragmentContainerF mDefaultFrgContainer;
    private View mLayoutViewCallLog;
    private View mLayoutViewDialer;
    /**
     * True while the right pane shows the dialer rather than contact details; saved and restored
     * with instance state, and true on a fresh start.
     */
    private boolean mIsDialpadShow = false;
    /**
     * Set by reCreateFragment to whether the split decision differs from
     * mIsDialNeedSplitPrevState.
     */
    private boolean mIsDialNeedSplitStateChanged = false;
    private boolean mIsOnSaveInstance = false;
    /**
     * The split decision from onCreate or the last flip, used as the baseline that
     * reCreateFragment compares against.
     */
    private boolean mIsDialNeedSplitPrevState = false;
    /**
     * Pane ratio of the split container; initSplit sets it to 0.5 and the layout callback then
     * keeps it in step with the container.
     */
    private float mDisplayRate = 0.4f;
    /**
     * Digits to put back once the view is rebuilt; onResume applies them only when the digits
     * field is empty, then clears them.
     */
    private String mRecoveryDigits = null;
    /**
     * Marks a contact-detail request that came from creating a new contact; the open is delayed
     * until onResume, with its intent in mEditNewIntent.
     */
    private boolean mIsFromEditorNew = false;
    private Intent mEditNewIntent = null;
    /**
     * Last bundle passed to onSaveInstanceState, kept so showContactDetails can write a late
     * editor intent into the saved state.
     */
    private Bundle mSaveBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view is built; updateColumnNumber does nothing until
        // mDefaultFrgContainer exists.
        updateColumnNumber(mActivity);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The split decision at creation becomes the baseline, so reCreateFragment reacts only to
        // a later change.
        mIsDialNeedSplitPrevState = CommonUtilMethods.isDialNeedSplitLayout(getActivity());
        if (savedInstanceState != null) {
            mIsDialpadShow = savedInstanceState.getBoolean("isDialpadShow", false);
            mRecoveryDigits = savedInstanceState.getString("digits", "");
            mIsFromEditorNew = savedInstanceState.getBoolean("isFromEditorNew", false);
            mEditNewIntent = savedInstanceState.getParcelable(
                    "newContactIntent", Intent.class);
            // The editor keys are dropped once read, so this bundle no longer carries the pending
            // new-contact request.
            savedInstanceState.remove("isFromEditorNew");
            savedInstanceState.remove("newContactIntent");
        } else {
            // A fresh start with no saved state opens with the dialer pane showing.
            mIsDialpadShow = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsOnSaveInstance = false;
        if (CommonUtilMethods.isDialNeedSplitLayout(getActivity())) {
            // On tablets the dialer pane is restored on every resume; elsewhere only when it was
            // showing before.
            if (Constants.IS_TABLET || mIsDialpadShow) {
                showSplitDialpad();
            }
            setFab(!mIsDialpadShow);
        }
        // A contact created in the editor before the state was saved gets its detail pane here,
        // once, and then the request is cleared.
        if (mIsFromEditorNew && mEditNewIntent != null) {
            showContactDetailsAfterNew(mEditNewIntent);
            mIsFromEditorNew = false;
            mEditNewIntent = null;
        }
        // Saved digits are restored only into an empty field, so digits already present are not
        // overwritten.
        if (!TextUtils.isEmpty(mRecoveryDigits) && TextUtils.isEmpty(getDigitsText())) {
            setDigitsTextWhenReCreate(mRecoveryDigits);
            mRecoveryDigits = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isDialpadShow", mIsDialpadShow);
        outState.putString("digits", getDigitsText());
        outState.putBoolean("isFromEditorNew", mIsFromEditorNew);
        outState.putParcelable("newContactIntent", mEditNewIntent);
        mIsOnSaveInstance = true;
        super.onSaveInstanceState(outState);
        // Keeping the bundle lets showContactDetails call this method again later with the same
        // bundle, so a late editor intent is saved too.
        mSaveBundle = outState;
    }

    @Override
    protected int getLayoutId() {
        // The HiCar layout wins over both phone layouts; otherwise the split decision picks the
        // split or the portrait layout.
        return !HiCarUtils.isInHiCarScreen(mActivity)
                ? (CommonUtilMethods.isDialNeedSplitLayout(getActivity()) ? R.layout.all_split_fragment : R.layout.dialpad_fragment_port)
                : R.layout.hicar_dialpad_fragment;
    }

    @Override
    protected void initSplit(LayoutInflater inflater, Activity activity, View view) {
        // Split panes are built only when the split layout is needed, a view exists and it
        // contains the split root.
        if (!CommonUtilMethods.isDialNeedSplitLayout(activity) || view == null) {
            return;
        }
        View splitView = view.findViewById(R.id.split_layout_all);
        if (splitView == null) {
            return;
        }
        HwLog.i("SplitDialpadFragment", "initSplit begin");
        if (activity != null) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Both pane views are inflated without a parent and are added to the container's left and
        // right layouts further down.
        mLayoutViewCallLog = inflater.inflate(R.layout.dialpad_fragment_foldable_list, null);
        boolean isTablet = Constants.IS_TABLET;
        // The dock-bar dialer layout is used only when the taskbar is pinned and the device is a
        // tablet or an unfolded device in landscape.
        if ((isTablet || (CommonUtilMethods.isUnfoldedState(getContext()) && ScreenUtils.isLandscape(getContext())))
                && CommonUtilMethods.isTaskbarEffectivePinned(getContext())) {
            mLayoutViewDialer = inflater.inflate(R.layout.dialpad_fragment_foldable_dialer_dock_bar, null);
        } else {
            mLayoutViewDialer = inflater.inflate(R.layout.dialpad_fragment_foldable_dialer, null);
        }
        mDefaultFrgLayout = new HwFragmentLayoutF(splitView);
        FragmentManager childFragmentManager = getChildFragmentManager();
        mDefaultFrgContainer = new HwFragmentContainerF(mDefaultFrgLayout, childFragmentManager);
        mDefaultFrgContainer.setSelectContainerByTouch(false);
        // The ratio is fixed at 0.5 and mirrored in mDisplayRate so the field matches before any
        // layout callback arrives.
        mDefaultFrgContainer.setDisplayRate(0.5f);
        mDisplayRate = 0.5f;
        View splitLine = mDefaultFrgContainer.getSplitLine();
        ViewGroup.LayoutParams lineLayoutParams = splitLine.getLayoutParams();
        if (lineLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) lineLayoutParams;
            // Full height, aligned to the parent bottom.
            relativeLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            splitLine.setLayoutParams(relativeLayoutParams);
        }
        if (CommonUtilMethods.isDialNeedSplitLayout(activity)) {
            // The right blur layer starts below the status bar and fills the rest of the height.
            View layerLayout = mDefaultFrgContainer.getRightBlurLayer();
            ViewGroup.LayoutParams layerLayoutParams = layerLayout.getLayoutParams();
            if (layerLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layerLayoutParams;
                frameLayoutParams.topMargin = ContactDpiAdapter.getStatusBarHeight(activity);
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layerLayout.setLayoutParams(frameLayoutParams);
            }
        }
        // The split is fixed: dragging is turned off, and only the layout callback updates
        // mDisplayRate after this.
        mDefaultFrgContainer.setCanMove(false);
        mDefaultFrgLayout.setFragmentLayoutCallback(rate -> mDisplayRate = rate);
        mDefaultFrgContainer.setSplitMode(2);
        // Each pane is emptied before its view is added, so a repeated initSplit does not leave
        // stacked copies.
        mDefaultFrgContainer.getLeftLayout().removeAllViews();
        mDefaultFrgContainer.getLeftLayout().addView(mLayoutViewCallLog);
        mDefaultFrgContainer.getRightLayout().removeAllViews();
        mDefaultFrgContainer.getRightLayout().addView(mLayoutViewDialer);
        // The search guide is added only in the China area; the top margin and padding depend on
        // tablet, large display or default.
        if (MagicFeatureManager.isChinaArea()) {
            FrameLayout guidePadding = (FrameLayout) view.findViewById(R.id.dialView_frame_content);
            View childView = LayoutInflater.from(mActivity).inflate(R.layout.dialpad_search_guide_foldable, null);
            if (guidePadding != null) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) guidePadding.getLayoutParams();
                if (isTablet) {
                    // On tablets the margin comes from getGuidTopMarginDp. The guide rows get a
                    // top margin equal to the divider height, and -1 leaves a margin as it was.
                    marginParams.topMargin = getGuidTopMarginDp();
                    childView.setPadding(mActivity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start), 0,
                            mActivity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end), 0);
                    int dialerWidth = getDividerHeightInPad();
                    HwTextView guideContent = (HwTextView) childView.findViewById(R.id.guideContent);
                    TableRow guideTable = (TableRow) childView.findViewById(R.id.guideTable);
                    setMarginLayoutParams(guideContent, -1, dialerWidth, -1, -1);
                    setMarginLayoutParams(guideTable, -1, dialerWidth, -1, -1);
                } else if (ContactDpiAdapter.isLargeOrMoreDisplay()) {
                    marginParams.topMargin = mActivity.getResources().getDimensionPixelSize(
                            R.dimen.magic_text_size_headline3);
                    childView.setPadding(0, 0, 0, 0);
                } else {
                    marginParams.topMargin = mActivity.getResources().getDimensionPixelSize(
                            R.dimen.magic_master_display_4);
                    childView.setPadding(mActivity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start), 0,
                            mActivity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end), 0);
                }
                guidePadding.addView(childView, marginParams);
            }
            // Runs after the guide view has been added under the given view, so its text views can
            // be found from there.
            initSearchGuid(view);
        }
        HwLog.i("SplitDialpadFragment", "initSplit end");
    }

    /**
     * Adds up the guide's title, text and spacing dimensions plus the divider height twice. With a
     * divider of -1, off tablets, the sum drops by 2.
     */
    private int getGuidHeight() {
        if (mActivity == null) {
            return 0;
        }
        Resources res = mActivity.getResources();
        int dividerHeight = getDividerHeightInPad();
        int contentHeight = res.getDimensionPixelSize(R.dimen.calllog_emptyview_guideContentTitle)
                + res.getDimensionPixelSize(R.dimen.calllog_emptyview_guideContent)
                + dividerHeight
                + res.getDimensionPixelSize(R.dimen.magic_dimens_text_vertical)
                + dividerHeight
                + res.getDimensionPixelSize(R.dimen.calllog_emptyview_guideContent1)
                + res.getDimensionPixelSize(R.dimen.calllog_emptyview_guideContent)
                + res.getDimensionPixelSize(R.dimen.magic_dimens_text_vertical);
        return contentHeight;
    }

    /**
     * Halves the space left above the dialer, the guide and the bottom bar, after converting it by
     * density. For example, height 2000, dialer 1200, guide 300 and bar 100 leave 400. With a
     * status bar of 80 and density 2.0, that gives 400/2.0 = 200, then 100.
     */
    private int getGuidTopMarginDp() {
        if (mActivity == null) {
            return 0;
        }
        int dialerHeight = getDialerHeight();
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int guidHeight = getGuidHeight();
        int bottomNavHeight = 0;
        if (mActivity instanceof SplitPeopleActivity) {
            SplitPeopleActivity activity = (SplitPeopleActivity) mActivity;
            bottomNavHeight = activity.getHwBottomNavigationViewHeight();
        }
        int dialerTopLimit = screenHeight - dialerHeight - guidHeight - bottomNavHeight;
        // When the remaining space is smaller than the status bar, the status bar height divided
        // by density is used instead.
        if (dialerTopLimit < ContactDpiAdapter.getStatusBarHeight(mActivity)) {
            return (int) (ContactDpiAdapter.getStatusBarHeight(mActivity) / dm.density);
        }
        return (int) (dialerTopLimit / dm.density) / 2;
    }

    private void initSearchGuid(View view) {
        // A control color of 0 falls back to the accent color, so the HTML strings always receive
        // a color to format.
        int controlColor = ImmersionUtils.getControlColor(mActivity.getResources());
        if (controlColor == 0) {
            controlColor = mActivity.getColor(R.color.attr_color_accent);
        }
        String guideString = mActivity.getResources().getString(R.string.dialpad_search_guide_content,
                controlColor, controlColor, controlColor, controlColor);
        String guideStringR = mActivity.getResources().getString(R.string.dialpad_guide_string_R, controlColor);
        String guideStringY = mActivity.getResources().getString(R.string.dialpad_guide_string_Y, controlColor);
        String guideStringF = mActivity.getResources().getString(R.string.dialpad_guide_string_F, controlColor);
        String guideStringW = mActivity.getResources().getString(R.string.dialpad_guide_string_W, controlColor);
        TextView guideContentSearch = (HwTextView) view.findViewById(R.id.guideContent);
        TextView guideContentR = (HwTextView) view.findViewById(R.id.dialpad_guide_content8);
        TextView guideContentY = (HwTextView) view.findViewById(R.id.dialpad_guide_content9);
        TextView guideContentF = (HwTextView) view.findViewById(R.id.dialpad_guide_content10);
        TextView guideContentW = (HwTextView) view.findViewById(R.id.dialpad_guide_content11);
        // Each formatted string is HTML, so Html.fromHtml turns its markup into styled text.
        guideContentSearch.setText(Html.fromHtml(guideString));
        guideContentR.setText(Html.fromHtml(guideStringR));
        guideContentY.setText(Html.fromHtml(guideStringY));
        guideContentF.setText(Html.fromHtml(guideStringF));
        guideContentW.setText(Html.fromHtml(guideStringW));
    }

    /**
     * A null fragment or a missing container leaves both panes unchanged.
     */
    public void openRightContainer(Fragment fragment) {
        if (mDefaultFrgContainer != null && mDefaultFrgContainer.getHwFragmentContainer() != null && fragment != null) {
            if (mLayoutViewDialer != null && mLayoutViewDialer.getVisibility() != View.INVISIBLE) {
                // INVISIBLE hides the dialer while it keeps its place in the right pane, so
                // showSplitDialpad can reveal it again without relayout.
                mLayoutViewDialer.setVisibility(View.INVISIBLE);
            }
            // The right stack is cleared first, so only the new detail fragment stays there.
            mDefaultFrgContainer.getHwFragmentContainer().openRightClearStackWithOutAnim(fragment);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reCreateFragment();
    }

    /**
     * Works only inside PeopleActivity and once the split container exists. It uses two columns
     * when the split is needed, otherwise one column with container 0 selected.
     */
    private void updateColumnNumber(Activity activity) {
        if (!(activity instanceof PeopleActivity)) {
            return;
        }
        if (mDefaultFrgContainer != null && mDefaultFrgContainer.getHwFragmentContainer() != null) {
            if (CommonUtilMethods.isDialNeedSplitLayout(mActivity)) {
                mDefaultFrgContainer.setIsOneColumn(false);
            } else {
                mDefaultFrgContainer.setIsOneColumn(true);
                mDefaultFrgContainer.setSelectedContainer(0);
            }
            mDefaultFrgContainer.refreshFragmentLayout();
        }
    }

    @Override
    public void showContactDetails(Intent intent) {
        // A request from the new-contact editor is only stored here; onResume opens it through
        // showContactDetailsAfterNew.
        mIsFromEditorNew = intent.getBooleanExtra("isFromEditorNew", false);
        if (!mIsFromEditorNew) {
            Uri contactUri = intent.getData();
            HnBaseFragment fragment = new ContactInfoSplitScreenFragment();
            // For yellow page URIs the number query parameter is copied into EXTRA_CALL_LOG_NUMBER
            // for the detail fragment.
            if (YellowPageContactUtil.isYellowPageUri(contactUri)) {
                String filterNumber = HelpUtils.getSafeQueryParameter(contactUri, "yellow_number");
                intent.putExtra("EXTRA_CALL_LOG_NUMBER", filterNumber);
            }
            intent.putExtra("enter_detail_within_two_levels_split", true);
            fragment.setIntent(intent);
            // The dialpad mask is turned off before the detail fragment opens in the right pane.
            if (mActivity instanceof SplitPeopleActivity) {
                ((SplitPeopleActivity) mActivity).setNeedMaskDialpad(false);
            }
            openRightContainer(fragment);
            setFab(true);
            mIsDialpadShow = false;
        } else {
            mEditNewIntent = intent;
            // If state was already saved, the saved bundle is written again so the pending intent
            // is still there if the fragment is recreated.
            if (mSaveBundle != null) {
                onSaveInstanceState(mSaveBundle);
            }
        }
    }

    /**
     * Repeats the normal detail path of showContactDetails but skips the editor flag check, so the
     * intent always opens.
     */
    private void showContactDetailsAfterNew(Intent intent) {
        Uri contactUri = intent.getData();
        HnBaseFragment fragment = new ContactInfoSplitScreenFragment();
        if (YellowPageContactUtil.isYellowPageUri(contactUri)) {
            String filterNumber = HelpUtils.getSafeQueryParameter(contactUri, "yellow_number");
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", filterNumber);
        }
        intent.putExtra("enter_detail_within_two_levels_split", true);
        fragment.setIntent(intent);
        if (mActivity instanceof SplitPeopleActivity) {
            ((SplitPeopleActivity) mActivity).setNeedMaskDialpad(false);
        }
        openRightContainer(fragment);
        setFab(true);
        mIsDialpadShow = false;
    }

    @Override
    public void showSplitDialpad() {
        // The flag is set before the right pane is cleared, so saved state records the dialer as
        // showing.
        mIsDialpadShow = true;
        cleanRightFragment();
        if (mDefaultFrgContainer != null && mDefaultFrgContainer.getRightLayout() != null) {
            if (mLayoutViewDialer != null && mLayoutViewDialer.getVisibility() != View.VISIBLE) {
                mLayoutViewDialer.setVisibility(View.VISIBLE);
            }
        }
        setFab(false);
    }

    private void cleanRightFragment() {
        // Removes detail fragments from the right side by class name, letting the dialer view show
        // through again.
        if (mDefaultFrgContainer != null && mDefaultFrgContainer.getHwFragmentContainer() != null) {
            mDefaultFrgContainer.getHwFragmentContainer()
                    .clearRight(ContactInfoSplitScreenFragment.class.getName());
        }
    }

    @Override
    public void backImagePressed() {
        // The back arrow in the right pane returns it to the dialer instead of leaving the screen.
        HwLog.i("SplitDialpadFragment", "backImagePressed");
        showSplitDialpad();
    }

    @Override
    public void updateActionbar() {
        if (mHwExpandedAppbarController != null && mActivity instanceof PeopleActivity) {
            // Only acts when the dialer tab is current. An expanded status of 0 selects subtitle
            // behavior 0, and any other status selects 1.
            if (((PeopleActivity) mActivity).getCurrentTab() == ActionBarAdapter.TabState.getDialerTabIndex()) {
                if (mHwExpandedAppbarController.getExpandedStatus() == 0) {
                    mHwExpandedAppbarController.setSubTitleBehavior(0);
                } else {
                    mHwExpandedAppbarController.setSubTitleBehavior(1);
                }
                mActivity.setActionBar(mHwExpandedAppbarController.getToolbar());
            }
        }
    }

    @Override
    public void onWindowModeChanged(boolean isPhoneInWindowMode) {
        super.onWindowModeChanged(isPhoneInWindowMode);
        reCreateFragment();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        reCreateFragment();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only a CallLogFragment child in split mode triggers a width refresh of the split layout;
        // simple class names are compared.
        String activeFragmentName = fragment.getClass().getSimpleName();
        String dialpadClassName = CallLogFragment.class.getSimpleName();
        if (CommonUtilMethods.isDialNeedSplitLayout(getActivity())
                && !TextUtils.isEmpty(dialpadClassName)
                && !TextUtils.isEmpty(activeFragmentName)) {
            if (dialpadClassName.equals(activeFragmentName) && mDefaultFrgLayout != null) {
                mDefaultFrgLayout.updateAppWidthAndRefresh();
            }
        }
    }

    private void reCreateFragment() {
        boolean isDialNeedSplitLayout = CommonUtilMethods.isDialNeedSplitLayout(mActivity);
        // Example: split to non-split gives a previous state of true and a current one of false.
        // The flag is set, the typed digits are kept for onResume, the baseline becomes false and
        // the activity is asked to rebuild. A second call with no change does nothing.
        if (mIsDialNeedSplitPrevState == isDialNeedSplitLayout) {
            mIsDialNeedSplitStateChanged = false;
        } else {
            mIsDialNeedSplitStateChanged = true;
            if (mIsDialNeedSplitPrevState) {
                // Digits are captured only when leaving the split layout.
                mRecoveryDigits = getDigitsText();
            }
            mIsDialNeedSplitPrevState = isDialNeedSplitLayout;
        }
        if (mIsDialNeedSplitStateChanged) {
            // The cast assumes the host is PeopleActivity whenever the split decision flips.
            PeopleActivity activity = (PeopleActivity) mActivity;
            activity.reCreateDiapadFragment();
        }
    }

    @Override
    public void copyTextToEditText(String text) {
        super.copyTextToEditText(text);
        // After the base copies the text, the right pane goes back to the dialer so the digits are
        // visible.
        if (isFragmentValid()) {
            showSplitDialpad();
        }
    }

    @Override
    public void resetDigitsVisibility(boolean visible, boolean needAnimation) {
        super.resetDigitsVisibility(visible, needAnimation);
        if (isFragmentValid() && visible) {
            showSplitDialpad();
        }
    }

    @Override
    public void showOrHidePad(boolean isShow) {
        // In the split layout a hide request is ignored, because the dialer pane must stay visible
        // there.
        if (!isShow && CommonUtilMethods.isDialNeedSplitLayout(mActivity)) {
            HwLog.i("SplitDialpadFragment", false, "dialpad can't hide in DialNeedSplitLayout");
            return;
        }
        super.showOrHidePad(isShow);
        if (isFragmentValid() && isShow) {
            showSplitDialpad();
        }
    }

    @Override
    public void updatePadVisibility(boolean restoreDialpadVisibility) {
        super.updatePadVisibility(restoreDialpadVisibility);
        // The dialer pane is brought back only when visibility is being restored and the split
        // layout is in use.
        if (isFragmentValid() && restoreDialpadVisibility
                && CommonUtilMethods.isDialNeedSplitLayout(mActivity)) {
            showSplitDialpad();
        }
    }

    /**
     * Each argument of -1 keeps the current margin on that side. For example, (-1, 24, -1, -1)
     * changes only the top margin to 24. If all four are -1, nothing is changed.
     */
    private void setMarginLayoutParams(View view, int mLeft, int mTop, int mRight, int mBottom) {
        if (view == null) {
            return;
        }
        if (mLeft == -1 && mRight == -1 && mTop == -1 && mBottom == -1) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMargins(
                    mLeft == -1 ? mlp.leftMargin : mLeft,
                    mTop == -1 ? mlp.topMargin : mTop,
                    mRight == -1 ? mlp.rightMargin : mRight,
                    mBottom == -1 ? mlp.bottomMargin : mBottom);
            view.setLayoutParams(mlp);
        } else {
            // Layout params without margins cannot be changed here, so the request is only logged.
            HwLog.w("SplitDialpadFragment", false, "Failed in getLayoutParams.");
        }
    }

    private int getDividerHeightInPad() {
        // Stays -1 off tablets or without an activity, and setMarginLayoutParams treats -1 as
        // keeping the existing margin.
        int dividerHeight = -1;
        if (Constants.IS_TABLET && mActivity != null) {
            // Extra huge, huge or more and large or more displays each pick a divider size; the
            // last two branches resolve the same theme attribute.
            Resources res = mActivity.getResources();
            // 33620184 is a theme attribute resource id resolved against the activity theme
            dividerHeight = ContactDpiAdapter.isExtraHugeDisplay()
                    ? res.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle)
                    : ContactDpiAdapter.isHugeOrMoreDisplay()
                    ? res.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
                    : ContactDpiAdapter.isLargeOrMoreDisplay()
                    ? res.getDimensionPixelSize(ThemeUtils.getAttribute(mActivity.getTheme(), 33620184))
                    : res.getDimensionPixelSize(ThemeUtils.getAttribute(mActivity.getTheme(), 33620184));
        }
        return dividerHeight;
    }
}
