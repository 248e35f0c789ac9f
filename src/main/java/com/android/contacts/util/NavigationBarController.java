/*
 * Pads an activity's views so content clears the system navigation bar or a pinned taskbar,
 * picking bottom or right padding from the page type, orientation, fold state, gesture navigation
 * and multi-window mode. updateNavigationBar applies padding at once and installs a decor-view
 * insets listener that reapplies it when the bottom inset recorded for that page type, or the
 * taskbar pin state, changes. updateBottomPadding routes each type to one of three layouts: a
 * plain root view, the editor page, or a root view with a split action bar, an optional custom
 * view and a list margin. The singleton shares its inset, pin and padding state across all pages.
 */
package com.android.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.utils.ScreenUtils;
import com.android.contacts.hwsdk.ActivityManagerF;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.contact.util.MultiWindowUtils;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.widget.RecyclerViewEx;
import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;

import java.util.HashMap;

public class NavigationBarController {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile NavigationBarController sInstance;
    /**
     * Bottom system-window inset from the latest insets dispatch, zero until the first one. Zero
     * together with multi-window mode clears padding, and on tablets it caps the pinned-taskbar
     * padding.
     */
    private int mCurrentBottomPadding;
    /**
     * Padding from the latest layout pass; it starts as the navigation bar height and may be
     * replaced in the pinned-taskbar case.
     */
    private int mBottomPadding;
    /**
     * Last padding applied with a pinned taskbar; reused when the navigation bar height reads
     * below 10.
     */
    private int mDockBarBottomPadding;
    /**
     * Refreshed at the start of each layout method; the insets listener compares a fresh reading
     * against it to detect a pin change.
     */
    private boolean mIsTaskbarEffectivePinned;//taskbar 是否有效的处于pin状态
    /**
     * Set by the insets listener: true when the new bottom inset differs from the one recorded for
     * that page type.
     */
    private boolean mIsBottomHeightChanged;
    /**
     * Last bottom inset seen by any page's listener, used as the baseline for a type not yet in
     * the map.
     */
    private int mInsertBottomPadding;
    /**
     * Maps each page type to its last bottom inset as an autoboxed Integer; shared by every page
     * because the controller is a singleton.
     */
    private HashMap mOldBottomHeightMap = new HashMap();

    /**
     * Each value selects a layout in updateBottomPadding and an immersion rule in
     * isNeedImmersiveForPage.
     */
    public enum TYPE {
        BASE_ACTIVITY, //共用 所有TYPE为BaseActivity的界面
        PEOPLE_ACTIVITY, //共用
        PHONE_SPLIT_PEOPLE_ACTIVITY, //共用 pad人脉界面(联系人，群组，通话记录)
        CONTACT_DETAIL_ACTIVITY, //联系人详情
        CAM_CARD_ACTIVITY, //名片夹
        GROUP_ACTIVITY, //群组
        CONTACT_EDITOR_ACTIVITY, //联系人编辑界面
        CONTACT_MULTI_SELECTION, //联系人多选界面
        MERGE_DUPLICATED_ACTIVITY, //合并重复联系人
        RECYCLE_CONTACT_ACTIVITY, //联系人回收站
        CONTACT_AND_GROUP_MULTI_SELECT, //联系人，群组多选界面
        CALL_LOG_MULTI_SELECTION_ACTIVITY, //通话记录多选界面
        PROFILE_SIMPLE_CARD_ACTIVITY, //"我的信息"界面
        SPEED_DIALER_ACTIVITY, //快捷键设置界面
        GROUP_SELECT_ACTIVITY, //选择群组界面
        DEFAULT_CONTACT_BROWSE_LIST_FRAGMENT, // 浏览所有联系人界面
        CONTACT_SELECT_WITH_MIMIC_ACTIVITY

    }

    /**
     * Views for one update: the root view and activity are needed by every layout, the split
     * action bar only by the split layout, and the custom view and margin list are optional.
     */
    public static class Param {
        private final View mRootView;
        private View mSplitActionBarView = null;
        private View mCustomView = null;
        private final Activity mActivity;
        /**
         * Only compared with 2, and only for CONTACT_AND_GROUP_MULTI_SELECT, where it moves bottom
         * padding from the split action bar to the root view.
         */
        private int mCurrentTab = 0;
        private final boolean mIsNeedEnforceTransparent = true;
        // 需要设置底部margin的列表
        private RecyclerViewEx mMarginView = null;

        public Param(View rootView, Activity activity) {
            mRootView = rootView;
            mActivity = activity;
        }

        public void setSplitActionBarView(View view) {
            mSplitActionBarView = view;
        }

        public void setCustomView(View view) {
            mCustomView = view;
        }

        public void setSelectPageTab(int tab) {
            mCurrentTab = tab;
        }

        public void setMarginView(RecyclerViewEx recyclerView) {
            mMarginView = recyclerView;
        }
    }


    private NavigationBarController() {

    }

    /**
     * Checks twice, the second time under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static NavigationBarController getInstance() {
        if (sInstance == null) {
            synchronized (NavigationBarController.class) {
                if (sInstance == null) {
                    sInstance = new NavigationBarController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reflects the most recent insets dispatch of whichever page last received one, since the flag
     * is shared.
     */
    public boolean isBottomHeightChanged() {
        return mIsBottomHeightChanged;
    }

    /**
     * A view holds one insets listener, so each call replaces the one set by an earlier call for
     * the same window.
     */
    public void updateNavigationBar(TYPE type, Param param) {
        if (param != null && param.mActivity != null) {
            param.mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    Context context = ContactsApplication.getContext();
                    Insets windowInsets = insets.getSystemWindowInsets();
                    mCurrentBottomPadding = windowInsets.bottom;
                    boolean isEffectiveStatus = CommonUtilMethods.isTaskbarEffectivePinned(context);
                    // Falls back to the last inset from any page when this type has none recorded
                    // yet.
                    Object bottomPadding = mOldBottomHeightMap.get(type);
                    if (bottomPadding == null) {
                        bottomPadding = mInsertBottomPadding;
                    }
                    // Both sides compare as ints after unboxing. Example: 120 recorded for
                    // PEOPLE_ACTIVITY and a new inset of 0 gives true, so padding is redone.
                    mIsBottomHeightChanged = (Integer) bottomPadding != windowInsets.bottom;
                    // The pin state was read before updateBottomPadding refreshes
                    // mIsTaskbarEffectivePinned, so a pin change alone also triggers a relayout.
                    if (isEffectiveStatus != mIsTaskbarEffectivePinned || mIsBottomHeightChanged) {
                        updateBottomPadding(type, param);
                    }
                    // Recorded after the relayout so the next dispatch compares against this
                    // inset.
                    mInsertBottomPadding = windowInsets.bottom;
                    //记录界面类型和其对应的底部开始变化的值
                    mOldBottomHeightMap.put(type, windowInsets.bottom);
                    // Returns the insets unchanged; the listener only adjusts padding.
                    return insets;
                }
            });
        }
        // Applies padding immediately instead of waiting for the first insets dispatch.
        updateBottomPadding(type, param);
    }

    /**
     * 根据界面类型确定参数
     * @param type
     */
    private void updateBottomPadding(TYPE type, Param param) {
        // Every enum value has a case, so the default branch leaves padding untouched only for a
        // value added later.
        switch (type) {
            case PEOPLE_ACTIVITY:
            case BASE_ACTIVITY:
            case SPEED_DIALER_ACTIVITY:
            case DEFAULT_CONTACT_BROWSE_LIST_FRAGMENT:
            case PHONE_SPLIT_PEOPLE_ACTIVITY:
            case CONTACT_SELECT_WITH_MIMIC_ACTIVITY:
                updateNavigationBarForBaseActivity(type, param);
                break;
            case CONTACT_EDITOR_ACTIVITY:
                updateNavigationBarFoeEditPage(type, param);
                break;
            case CAM_CARD_ACTIVITY:
            case RECYCLE_CONTACT_ACTIVITY:
            case MERGE_DUPLICATED_ACTIVITY:
            case PROFILE_SIMPLE_CARD_ACTIVITY:
            case CONTACT_DETAIL_ACTIVITY:
            case CONTACT_MULTI_SELECTION:
            case GROUP_ACTIVITY:
            case GROUP_SELECT_ACTIVITY:
            case CALL_LOG_MULTI_SELECTION_ACTIVITY:
            case CONTACT_AND_GROUP_MULTI_SELECT:
                updateNavigationBarWithSplitActionBar(type, param);
                break;
            default:
                break;
        }
    }

    /**
     * True under gesture navigation or on an unfolded foldable. Otherwise the two orientation
     * terms cancel, so the result is just whether the window mode equals 101.
     */
    private boolean shouldUpdateWhenMultiMode(Param param) {
        Context context = ContactsApplication.getContext();
        if (CommonUtilMethods.isGestureNavigationStatus(context)) {
            return true;
        }
        int activityWindowMode = ActivityManagerF.getActivityWindowMode(param.mActivity);
        boolean isMultiWindowMode = activityWindowMode == 101;
        boolean isLandscape = ScreenUtils.isLandscape(context);
        boolean isFoldScreen = CommonUtilMethods.isFoldScreen(context);
        boolean isUnFold = CommonUtilMethods.isUnfoldedState(context);
        //折叠屏展开更新 多窗口更新
        if (isFoldScreen && isUnFold) {
            return true;
        }
        return (!isLandscape && isMultiWindowMode) || (isLandscape && isMultiWindowMode);
    }

    /**
     * Turning off contrast enforcement stops the system from adding its own contrast background
     * behind a transparent navigation bar.
     */
    private void updateNavigationBarCommon(Param param) {
        Window window = param.mActivity.getWindow();
        if (window != null) {
            window.setNavigationBarContrastEnforced(false);
        }
    }

    /**
     * Steps in order: unpinned multi-window that needs no update gets zero padding; an immersive
     * page gets zero padding; a pinned taskbar gets bottom padding; otherwise bottom or right
     * padding follows fold state, orientation and navigation mode.
     */
    private void updateNavigationBarForBaseActivity(TYPE type, Param param) {
        Context context = ContactsApplication.getContext();
        View rootView = param.mRootView;
        Activity activity = param.mActivity;
        mIsTaskbarEffectivePinned = CommonUtilMethods.isTaskbarEffectivePinned(context);
        if (rootView != null && activity != null) {
            if (!mIsTaskbarEffectivePinned && activity.isInMultiWindowMode() && !shouldUpdateWhenMultiMode(param)) {
                rootView.setPadding(0, 0, 0, 0);
                return;
            }
            updateNavigationBarCommon(param);
            if (!mIsTaskbarEffectivePinned && isNeedImmersiveForPage(type)) {
                rootView.setPadding(0, 0, 0, 0);
                return;
            }
            mBottomPadding = CommonUtilMethods.getNavigationBarHeight();

            // Landscape is taken from the display rotation here (90 or 270), not from ScreenUtils
            // as in the other layouts.
            int rotation = HwCutoutUtil.getDisplayRotate(activity);
            boolean isLandscape = (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90);
            boolean isVertical = FoldDeviceUtils.isVerticalInwardFoldDevice();//是否是竖向内折设备
            if (mIsTaskbarEffectivePinned) {
                // A pinned taskbar with a zero inset in multi-window mode gets no padding.
                if (mCurrentBottomPadding == 0 && (activity.isInMultiWindowMode() || MultiWindowUtils.isInMultiWindowMode())) {
                    rootView.setPadding(0, 0, 0, 0);
                } else {
                    // Example: height 0 on the first pinned pass gives 144; a later pass with
                    // height 0 reuses the stored 144 or any larger value saved since.
                    if (mBottomPadding < 10) {
                        mBottomPadding = mDockBarBottomPadding < 10 ? 144 : mDockBarBottomPadding;
                    }
                    // Tablets cap the padding at the real inset: height 144 with an inset of 96
                    // pads 96.
                    if (Constants.IS_TABLET && mIsTaskbarEffectivePinned && mCurrentBottomPadding != 0) {
                        if (mBottomPadding > mCurrentBottomPadding) {
                            mBottomPadding = mCurrentBottomPadding;
                        }
                    }
                    mDockBarBottomPadding = mBottomPadding;
                    // Bottom navigation views take their padding through their own setter rather
                    // than setPadding.
                    if (rootView instanceof HwBottomNavigationView) {
                        ((HwBottomNavigationView) rootView).setPaddingFromUser(0, 0, 0, mBottomPadding);
                    } else {
                        rootView.setPadding(0, 0, 0, mBottomPadding);
                    }
                }
                return;
            }
            // Vertical inward foldables skip the fold branch. An unfolded screen always pads the
            // bottom; folded or not foldable, only landscape with button navigation pads the right
            // edge.
            if (CommonUtilMethods.isFoldScreen(context) && !isVertical) {
                if (CommonUtilMethods.isUnfoldedState(context)) {
                    rootView.setPadding(0, 0, 0, mBottomPadding);
                } else if (!isLandscape || CommonUtilMethods.isGestureNavigationStatus(context)) {
                    rootView.setPadding(0, 0, 0, mBottomPadding);
                } else {
                    rootView.setPadding(0, 0, mBottomPadding, 0);
                }
            } else if (!isLandscape || CommonUtilMethods.isGestureNavigationStatus(context)) {
                rootView.setPadding(0, 0, 0, mBottomPadding);
            } else {
                rootView.setPadding(0, 0, mBottomPadding, 0);
            }
        } else {
            // Reached when the root view or activity is null; nothing is padded.
            HwLog.e("NavigationBarController", "invalid params when updateForConversationListFragment");
        }
    }

    /**
     * 单独处理联系人编辑页面
     * @param type
     * @param param
     */
    private void updateNavigationBarFoeEditPage(TYPE type, Param param) {
        // Same gating and pinned-taskbar rule as the base layout, but without a pinned taskbar the
        // editor gets zero padding except in landscape with button navigation, which pads the
        // right edge.
        Context context = ContactsApplication.getContext();
        View rootView = param.mRootView;
        Activity activity = param.mActivity;
        mIsTaskbarEffectivePinned = CommonUtilMethods.isTaskbarEffectivePinned(context);
        if (rootView != null && activity != null) {
            if (!mIsTaskbarEffectivePinned && activity.isInMultiWindowMode() && !shouldUpdateWhenMultiMode(param)) {
                rootView.setPadding(0, 0, 0, 0);
                return;
            }
            updateNavigationBarCommon(param);
            if (!mIsTaskbarEffectivePinned && isNeedImmersiveForPage(type)) {
                rootView.setPadding(0, 0, 0, 0);
                return;
            }
            // Orientation comes from ScreenUtils, not from the display rotation used by the base
            // layout.
            boolean isLandscape = ScreenUtils.isLandscape(context);
            mBottomPadding = CommonUtilMethods.getNavigationBarHeight();
            boolean isVertical = FoldDeviceUtils.isVerticalInwardFoldDevice();//是否是竖向内折设备
            if (mIsTaskbarEffectivePinned) {
                if (mCurrentBottomPadding == 0 && (activity.isInMultiWindowMode() || MultiWindowUtils.isInMultiWindowMode())) {
                    rootView.setPadding(0, 0, 0, 0);
                } else {
                    if (mBottomPadding < 10) {
                        mBottomPadding = mDockBarBottomPadding < 10 ? 144 : mDockBarBottomPadding;
                    }
                    if (Constants.IS_TABLET && mIsTaskbarEffectivePinned && mCurrentBottomPadding != 0) {
                        if (mBottomPadding > mCurrentBottomPadding) {
                            mBottomPadding = mCurrentBottomPadding;
                        }
                    }
                    mDockBarBottomPadding = mBottomPadding;
                    // Uses plain setPadding even for bottom navigation views.
                    rootView.setPadding(0, 0, 0, mBottomPadding);
                }
                return;
            }
            if (CommonUtilMethods.isFoldScreen(context) && !isVertical) {
                if (CommonUtilMethods.isUnfoldedState(context)) {
                    rootView.setPadding(0, 0, 0, 0);
                } else if (!isLandscape || CommonUtilMethods.isGestureNavigationStatus(context)) {
                    rootView.setPadding(0, 0, 0, 0);
                } else {
                    rootView.setPadding(0, 0, mBottomPadding, 0);
                }
            } else if (!isLandscape || CommonUtilMethods.isGestureNavigationStatus(context)) {
                rootView.setPadding(0, 0, 0, 0);
            } else {
                rootView.setPadding(0, 0, mBottomPadding, 0);
            }
        } else {
            HwLog.e("NavigationBarController", "invalid params when updateForConversationListFragment");
        }
    }

    /**
     * In portrait the bottom padding goes on the split action bar, custom view and list margin; in
     * landscape, or with tab 2 of CONTACT_AND_GROUP_MULTI_SELECT, it goes on the root view. The
     * split action bar must be non-null or nothing is padded.
     */
    private void updateNavigationBarWithSplitActionBar(TYPE type, Param param) {
        Context context = ContactsApplication.getContext();
        View rootView = param.mRootView;
        Activity activity = param.mActivity;
        View splitActionBarView = param.mSplitActionBarView;
        View customView = param.mCustomView;
        RecyclerViewEx marginView = param.mMarginView;
        mIsTaskbarEffectivePinned = CommonUtilMethods.isTaskbarEffectivePinned(context);
        if (rootView != null && activity != null && splitActionBarView != null) {
            if (!mIsTaskbarEffectivePinned && activity.isInMultiWindowMode() && !shouldUpdateWhenMultiMode(param)) {
                rootView.setPadding(0, 0, 0, 0);
                return;
            }
            updateNavigationBarCommon(param);
            if (!mIsTaskbarEffectivePinned && isNeedImmersiveForPage(type)) {
                rootView.setPadding(0, 0, 0, 0);
                // The split action bar is cleared as well, so no padding is left from an earlier
                // non-immersive pass.
                splitActionBarView.setPadding(0, 0, 0, 0);
                return;
            }
            boolean isLandscape = ScreenUtils.isLandscape(context);
            mBottomPadding = CommonUtilMethods.getNavigationBarHeight();
            boolean isVertical = FoldDeviceUtils.isVerticalInwardFoldDevice();//是否是竖向内折设备
            // True only for CONTACT_AND_GROUP_MULTI_SELECT with tab 2 selected.
            boolean isSelectTabSelected = type == TYPE.CONTACT_AND_GROUP_MULTI_SELECT && param.mCurrentTab == 2;
            if (mIsTaskbarEffectivePinned) {
                if (mCurrentBottomPadding == 0 && (activity.isInMultiWindowMode() || MultiWindowUtils.isInMultiWindowMode())) {
                    rootView.setPadding(0, 0, 0, 0);
                    splitActionBarView.setPadding(0, 0, 0, 0);
                    if (customView != null) {
                        customView.setPadding(0, 0, 0, 0);
                    }
                    if (marginView != null) {
                        // With no inset, the portrait list margin is just the split action bar's
                        // minimum height dimension, and zero in landscape.
                        int margin = isLandscape ? 0 :
                                activity.getResources().getDimensionPixelSize(com.hihonor.contacts.R.dimen.split_action_bar_menu_min_heigh);
                        ExtensionFunKt.layoutBottomMarginOfParent(marginView, margin);
                    }
                } else {
                    if (mBottomPadding < 10) {
                        mBottomPadding = mDockBarBottomPadding < 10 ? 144 : mDockBarBottomPadding;
                    }
                    if (Constants.IS_TABLET && mIsTaskbarEffectivePinned && mCurrentBottomPadding != 0) {
                        if (mBottomPadding > mCurrentBottomPadding) {
                            mBottomPadding = mCurrentBottomPadding;
                        }
                    }
                    mDockBarBottomPadding = mBottomPadding;
                    // Example with padding P: portrait, tab not 2, gives root 0, split bar P,
                    // custom P, margin P plus the bar height; landscape gives root P, split bar 0,
                    // custom 0, margin 0.
                    rootView.setPadding(0, 0, 0, isLandscape || isSelectTabSelected ? mBottomPadding : 0);
                    splitActionBarView.setPadding(0, 0, 0, isLandscape || isSelectTabSelected ? 0 : mBottomPadding);
                    if (customView != null) {
                        customView.setPadding(0, 0, 0, isLandscape ? 0 : mBottomPadding);
                    }
                    if (marginView != null) {
                        int margin = isLandscape ? 0 :
                                mBottomPadding + activity.getResources().getDimensionPixelSize(com.hihonor.contacts.R.dimen.split_action_bar_menu_min_heigh);
                        ExtensionFunKt.layoutBottomMarginOfParent(marginView, margin);
                    }
                }
                return;
            }

            // Not pinned: vertical inward foldables fall through to the plain orientation check
            // below.
            if (CommonUtilMethods.isFoldScreen(context) && !isVertical) {
                if (CommonUtilMethods.isUnfoldedState(context)) {
                    if (isLandscape) {
                        rootView.setPadding(0, 0, 0, mBottomPadding);
                        splitActionBarView.setPadding(0, 0, 0, 0);
                        if (customView != null) {
                            customView.setPadding(0, 0, 0, 0);
                        }
                        if (marginView != null) {
                            ExtensionFunKt.layoutBottomMarginOfParent(marginView, 0);
                        }
                    } else {
                        // The root view takes the padding only with tab 2 selected and button
                        // navigation; the split bar gives it up whenever tab 2 is selected.
                        rootView.setPadding(0, 0, 0, isSelectTabSelected && !CommonUtilMethods.isGestureNavigationStatus(context) ? mBottomPadding : 0);
                        splitActionBarView.setPadding(0, 0, 0, isSelectTabSelected ? 0 : mBottomPadding);
                        if (customView != null) {
                            customView.setPadding(0, 0, 0, mBottomPadding);
                        }
                        if (marginView != null) {
                            ExtensionFunKt.layoutBottomMarginOfParent(marginView,
                                    mBottomPadding + activity.getResources().getDimensionPixelSize(com.hihonor.contacts.R.dimen.split_action_bar_menu_min_heigh));
                        }
                    }
                } else if (!isLandscape || CommonUtilMethods.isGestureNavigationStatus(context)) {
                    // Reached in portrait or under gesture navigation; the margin is zero only for
                    // gesture navigation in landscape.
                    rootView.setPadding(0, 0, 0, isSelectTabSelected && !CommonUtilMethods.isGestureNavigationStatus(context) ? mBottomPadding : 0);
                    splitActionBarView.setPadding(0, 0, 0, isSelectTabSelected ? 0 : mBottomPadding);
                    if (customView != null) {
                        customView.setPadding(0, 0, 0, mBottomPadding);
                    }
                    if (marginView != null) {
                        int margin = isLandscape ? 0 :
                                mBottomPadding + activity.getResources().getDimensionPixelSize(com.hihonor.contacts.R.dimen.split_action_bar_menu_min_heigh);
                        ExtensionFunKt.layoutBottomMarginOfParent(marginView, margin);
                    }
                } else {
                    // Landscape with button navigation pads the root view's right edge;
                    // isLandscape is always true here, so the margin is zero.
                    rootView.setPadding(0, 0, mBottomPadding, 0);
                    splitActionBarView.setPadding(0, 0, 0, 0);
                    if (customView != null) {
                        customView.setPadding(0, 0, 0, 0);
                    }
                    if (marginView != null) {
                        int margin = isLandscape ? 0 :
                                mBottomPadding + activity.getResources().getDimensionPixelSize(com.hihonor.contacts.R.dimen.split_action_bar_menu_min_heigh);
                        ExtensionFunKt.layoutBottomMarginOfParent(marginView, margin);
                    }
                }
            } else if (!isLandscape || CommonUtilMethods.isGestureNavigationStatus(context)) {
                // Same split as the folded branch for non-foldables and vertical inward foldables.
                rootView.setPadding(0, 0, 0, isSelectTabSelected && !CommonUtilMethods.isGestureNavigationStatus(context) ? mBottomPadding : 0);
                splitActionBarView.setPadding(0, 0, 0, isSelectTabSelected ? 0 : mBottomPadding);
                if (customView != null) {
                    customView.setPadding(0, 0, 0, mBottomPadding);
                }
                if (marginView != null) {
                    int margin = isLandscape ? 0 :
                            mBottomPadding + activity.getResources().getDimensionPixelSize(com.hihonor.contacts.R.dimen.split_action_bar_menu_min_heigh);
                    ExtensionFunKt.layoutBottomMarginOfParent(marginView, margin);
                }
            } else {
                // Landscape with button navigation again, so the computed margin is always zero.
                rootView.setPadding(0, 0, mBottomPadding, 0);
                splitActionBarView.setPadding(0, 0, 0, 0);
                if (customView != null) {
                    customView.setPadding(0, 0, 0, 0);
                }
                if (marginView != null) {
                    int margin = isLandscape ? 0 :
                            mBottomPadding + activity.getResources().getDimensionPixelSize(com.hihonor.contacts.R.dimen.split_action_bar_menu_min_heigh);
                    ExtensionFunKt.layoutBottomMarginOfParent(marginView, margin);
                }
            }

        } else {
            // Reached when the root view, activity or split action bar is null; nothing is padded.
            HwLog.e("NavigationBarController", "invalid params when updateNavigationBarForMultiSelection");
        }
    }
    /**
     * The vertical inward fold state is always immersive. The listed types are immersive only in
     * landscape with gesture navigation and not on an unfolded foldable; all other types are
     * immersive whenever gesture navigation is on.
     */
    public boolean isNeedImmersiveForPage(TYPE type) {
        boolean isInVerticalScreenStatus = FoldDeviceUtils.isVerticalInwardFoldState();
        if (isInVerticalScreenStatus) {
            return true;
        }
        Context context = ContactsApplication.getContext();
        boolean isLand = ScreenUtils.isLandscape(context);//是否是横屏
        boolean isGesture = CommonUtilMethods.isGestureNavigationStatus(context);//是否是手势状态
        boolean isFold =  CommonUtilMethods.isFoldScreen(context);//是否是折叠屏
        boolean isUnFold =  CommonUtilMethods.isUnfoldedState(context);//是否是展开状态
        switch (type) {
            case PEOPLE_ACTIVITY: //共用
            case CAM_CARD_ACTIVITY: //名片夹
            case GROUP_ACTIVITY: //群组
            case CALL_LOG_MULTI_SELECTION_ACTIVITY: //通话记录多选界面
            case CONTACT_MULTI_SELECTION: //联系人多选界面
            case MERGE_DUPLICATED_ACTIVITY: //合并重复联系人
            case RECYCLE_CONTACT_ACTIVITY: //联系人回收站
            case CONTACT_DETAIL_ACTIVITY: //联系人详情
            case PROFILE_SIMPLE_CARD_ACTIVITY: //"我的信息"界面
            case GROUP_SELECT_ACTIVITY: //选择群组界面
            case CONTACT_AND_GROUP_MULTI_SELECT: //联系人，群组多选界面
                // 非展开状态下横屏且为手势导航时沉浸
                return ((isFold && isUnFold) || !isLand || !isGesture) ? false : true;
            default:
                // Covers BASE_ACTIVITY, the editor, the speed dialer and the other unlisted types.
                return isGesture;
        }
    }
}
