/*
 * Runs the open ("move") and close ("back") animations of the contacts search view inside an
 * expandable app bar. The search view's focus listener, the mask touch listener and the collapse
 * button call moveAnimation or backAnimation. Each of these gets an AnimatorSet from
 * HwSearchAnimationUtilsEx, swaps its app bar part for a child-alpha fade in adaptive mode, and
 * adds a listener that switches the mask, the blur layer, the bottom navigation and the FAB. The
 * host must call getInstance, then init, then initAnimationParams, because the helper is built
 * from the controller and layout that init stores. It also forwards onResume, onPause, onStop,
 * onHiddenChanged and onSaveInstanceState, which rebuild the same view states without animating.
 */
package com.hihonor.contact.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.list.DefaultContactBrowseListFragment;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.hihonor.android.widget.SearchView;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.TypeUtils;
import com.hihonor.uikit.hwsearchanimation.anim.HwSearchAnimation;

import java.util.List;

/**
 * SearchView animation utils.
 */
public class SearchViewAnimationUtils {
    private static final String TAG = "AnimationUtils";
    /**
     * Start value of the app bar child fade: 1 is fully opaque. The open fade goes from 1 to
     * ANIMATION_ALPHA_RESET, and the close fade goes back.
     */
    private static final int ANIMATION_ALPHA = 1;
    private static final int ANIMATION_ALPHA_RESET = 0;
    /**
     * Alpha given to the mask layout whenever it is prepared for an opened search.
     */
    private static final float BACK_GROUND_ALPHA = 0.2f;
    /**
     * Bundle key under which onSaveInstanceState stores mIsMoveAnimationStarted and initBundle
     * reads it back.
     */
    private static final String MOVE_ANIMATION_STATE = "is_move_animation_started";
    private Activity mActivity;
    private SearchView mContactsSearchView;
    /**
     * The search view's first parent. isSearchViewOutOfLayout compares it with the current parent
     * to detect that the view has been moved to another container.
     */
    private ViewParent mSearchViewParent;
    private View mAppbarLayout;
    private HwExpandedAppbarController mHwExpandedAppbarController;
    /**
     * Maximum visible app bar height. moveAnimation stores it the first time it runs, and
     * setAppLayout uses it to restore an app bar that was collapsed to height 0.
     */
    private int mAppbarLayoutHeight = 0;
    private View mCollapseBtn;
    private View mMaskLayout;
    private View mSearchViewHolder;
    /**
     * Full search view height in pixels. Views shorter than this block the open animation and are
     * grown back to it when state is restored.
     */
    private int mSearchHeight;
    /**
     * Set by onPause and cleared by onResume. While true, both animation start callbacks return
     * early, and the focus listener ignores focus changes.
     */
    private boolean mIsPause = false;
    /**
     * Index of the tab that owns this search view. It is compared with mCurrentTab to decide
     * whether this instance controls the bottom navigation.
     */
    private int mTabState;
    private int mFromPaddingStart;

    private ViewGroup mSplitFragmentLayout;
    private Animator mBackAnimation;
    private Animator mMoveAnimation;
    /**
     * Set by onHiddenChanged. If the fragment is hidden when the open animation ends, the bottom
     * navigation is shown again and the keyboard is dismissed.
     */
    private boolean mIsHidden = false;
    /**
     * Currently selected bottom tab, updated by onBottemNavItemSelected. Until that is first
     * called it is 1.
     */
    private int mCurrentTab = 1;

    private RightBlurLayerListener mRightBlurLayerListener;
    private FabChangeListener mFabChangeListener;
    private SwipeRefreshChangeListener mSwipeRefreshChangeListener;
    /**
     * Set to true when an open animation is started and kept across recreation. onResume in search
     * mode uses false to mean a restore caused by a new intent.
     */
    private boolean mIsMoveAnimationStarted = false;
    /**
     * True once the open animation has finished, and false again after a close. Mask touches and
     * the bottom navigation visibility depend on it.
     */
    private boolean mIsAnimateCompleted;
    private SearchViewPlayAnimatorCallBack mSearchViewPlayAnimatorCallBack;
    private View mListView;
    private HwSearchAnimationUtilsEx mSearchAnimationUtils;
    /**
     * Lets moveAnimation run even when the search view is still in its first parent and adaptive
     * mode is off.
     */
    private boolean mChangeVisualEffectInSearchFocus = false;

    private SearchAnimation mSearchAnimation;

    /**
     * Callback when the search view plays an animator.
     */
    public interface SearchViewPlayAnimatorCallBack {
        /**
         * SearchView play animator.
         *
         * @param hasFocus boolean
         */
        void searchViewPlayAnimator(boolean hasFocus);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private SearchViewAnimationUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Set whether to change the visual effect when the search view gets focus.
     *
     * @param changeVisualEffectInSearchFocus boolean.
     */
    public void setChangeVisualEffectInSearchFocus(boolean changeVisualEffectInSearchFocus) {
        this.mChangeVisualEffectInSearchFocus = changeVisualEffectInSearchFocus;
    }

    /**
     * Get instance.
     *
     * @param activity Activity
     * @return SearchViewAnimationUtils
     */
    public static SearchViewAnimationUtils getInstance(Activity activity) {
        // Each call builds a new instance, so callers must keep the one they configured. A null
        // activity gives null.
        if (activity != null) {
            return new SearchViewAnimationUtils(activity);
        }
        return null;
    }

    /**
     * init and calculate dimens.
     *
     * @param appBarController current appbar controller
     * @param appbarLayout the appbar layout
     * @param animatorType tab state of this search view
     */
    public void init(HwExpandedAppbarController appBarController,
                     View appbarLayout, int animatorType) {
        // These must be set before initAnimationParams, which passes the controller and the layout
        // into HwSearchAnimationUtilsEx.
        mHwExpandedAppbarController = appBarController;
        mAppbarLayout = appbarLayout;
        mTabState = animatorType;
        calculationDimens();
    }

    /**
     * Initialize the search bundle.
     *
     * @param savedInstanceState Bundle
     */
    public void initBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to false when the key is missing, so a fresh start counts as "no open
            // animation started".
            mIsMoveAnimationStarted = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                    MOVE_ANIMATION_STATE, false);
        }
    }

    /**
     * Connects the views to the focus, click and touch listeners and builds the animation helper.
     * init must already have run, and contactsSearchView and collapseBtn must not be null because
     * they are used without checks.
     */
    public void initAnimationParams(SearchView contactsSearchView, View maskLayout,
                                    View searchViewHolder, View collapseBtn, View listView) {
        mContactsSearchView = contactsSearchView;
        // Only the first call records the parent. A later call made after the view has been moved
        // therefore still compares against the original container.
        if (mSearchViewParent == null) {
            mSearchViewParent = mContactsSearchView.getParent();
        }
        mMaskLayout = maskLayout;
        mSearchViewHolder = searchViewHolder;
        mCollapseBtn = collapseBtn;
        mListView = listView;
        mContactsSearchView.setOnQueryTextFocusChangeListener(mOnFocusChangeListener);
        mCollapseBtn.setOnClickListener(mCollapseBtnListener);
        mMaskLayout.setOnTouchListener(mMaskLayoutOnTouchListener);

        HwSearchAnimation.AnimationParams params = new HwSearchAnimation.AnimationParams(
                mContactsSearchView, mMaskLayout, mSearchViewHolder, mCollapseBtn,
                mListView);
        // The helper reads the controller and app bar layout stored by init. Every animator that
        // moveAnimation and backAnimation play comes from this object.
        mSearchAnimationUtils = new HwSearchAnimationUtilsEx(mHwExpandedAppbarController,
                params, mAppbarLayout);
        mSearchAnimationUtils.initViewForAnimation(mSearchViewHolder, contactsSearchView,
                mListView);
        // onConfigurationChanged repeats this call after the helper handles a configuration
        // change.
        mSearchAnimationUtils.updateAppbarExpandable(mActivity);
    }

    public void setSearchViewPlayAnimatorCallBack(
            SearchViewPlayAnimatorCallBack searchViewPlayAnimatorCallBack) {
        mSearchViewPlayAnimatorCallBack = searchViewPlayAnimatorCallBack;
    }

    private void calculationDimens() {
        // Without an activity both dimensions stay 0. That makes the height check in
        // checkOpenAnimatorIsStart pass for any non-negative height.
        if (mActivity != null) {
            mFromPaddingStart = BaseWindow.Companion.getSearchViewPaddingStart(mActivity);
            mSearchHeight = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.search_view_height);
        }
    }

    /**
     * Set the listener for the visibility of the right blur layer.
     *
     * @param listener RightBlurLayerListener
     */
    public void addRightBlurLayerListener(RightBlurLayerListener listener) {
        mRightBlurLayerListener = listener;
    }

    /**
     * Does nothing when no listener has been added. The listener receives the same visibility as
     * the mask in each open or close path.
     */
    private void setRightBlurLayerVisible(boolean b) {
        if (mRightBlurLayerListener != null) {
            mRightBlurLayerListener.onVisibleChange(b);
        }
    }

    public void setSplitFragmentLayout(ViewGroup splitFragmentLayout) {
        mSplitFragmentLayout = splitFragmentLayout;
    }


    /**
     * Runs before each open and close animator starts. It switches clipping back on for the split
     * layout when one was set.
     */
    private void setClipChildrenForSplit() {
        if (mSplitFragmentLayout != null) {
            mSplitFragmentLayout.setClipChildren(true);
        }
    }

    /**
     * Play the open animation when the search view gets focus.
     */
    public void moveAnimation() {
        // An open request is dropped while a close animation is running, and backAnimation drops a
        // close request while an open one runs, so the two never overlap.
        if (mBackAnimation != null && mBackAnimation.isRunning()) {
            return;
        }
        // Returns early when the app bar has no height yet, the search view is too short, or the
        // view is already shifted by the collapse button.
        if (!checkOpenAnimatorIsStart()) {
            return;
        }
        // Opens when the search view is still in its first parent, in adaptive mode, or when the
        // visual-effect flag is set. Only a moved view in non-adaptive mode without the flag is
        // skipped.
        if (!isSearchViewOutOfLayout() || mSearchAnimationUtils.isAdaptiveMode()
                || mChangeVisualEffectInSearchFocus) {
            setSearchViewVisible();
            mMoveAnimation = mSearchAnimationUtils.getBelowAppBarOpenAnimator();
            setClipChildrenForSplit();
            // Only an AnimatorSet is started. Any other animator type leaves nothing running,
            // although the end log line is still written.
            if (mMoveAnimation instanceof AnimatorSet) {
                // Records the expanded height once, before the first open animation collapses the
                // app bar. The value stays cached afterwards.
                if (mAppbarLayoutHeight == 0) {
                    mAppbarLayoutHeight = mHwExpandedAppbarController.getMaxVisibleHeight();
                }
                mIsMoveAnimationStarted = true;
                // In adaptive mode the app bar animator is replaced by a fade of the app bar's
                // children. Otherwise the set is left unchanged.
                mMoveAnimation = resetAnimatorSet((AnimatorSet) mMoveAnimation, true);
                mMoveAnimation.addListener(initMoveAnimationListener());
                mMoveAnimation.start();
            }
        } else {
            HwLog.i(TAG, false, "moveAnimation skip");
            return;
        }
        HwLog.i(TAG, false, "moveAnimation end");
    }

    public void setSearchCallBack(SearchAnimation searchAnimation) {
        mSearchAnimation = searchAnimation;
    }

    private AnimatorListenerAdapter initMoveAnimationListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                HwLog.i(TAG, false, "onMoveAnimationStart, mIsPause= %{public}b", mIsPause);
                // After onPause the start callback makes no UI changes. onResume later rebuilds
                // the state from scratch.
                if (mIsPause) {
                    return;
                }
                // Bottom tabs cannot be clicked while the animation runs. onAnimationEnd makes
                // them clickable again.
                setBottomNavigationClickable(false);
                CommonUtilMethods.setDefaultContactRecycleViewAccessibility(mActivity, true);
                mIsAnimateCompleted = false;
                if (mMaskLayout != null) {
                    // With an empty query the dimmed mask and blur layer cover the list. Once text
                    // has been typed, they stay hidden so the results remain visible.
                    if (isSearchViewEmpty()) {
                        mMaskLayout.setVisibility(View.VISIBLE);
                        setRightBlurLayerVisible(true);
                    } else {
                        mMaskLayout.setVisibility(View.GONE);
                        setRightBlurLayerVisible(false);
                    }
                }
                setBottomNavigationAndHwFabVisible(false);
                mContactsSearchView.setBackGroundEx(true);

                if (mSearchAnimation != null) {
                    mSearchAnimation.onSearchStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimateCompleted = true;
                setBottomNavigationClickable(true);
                // If the fragment was hidden during the animation, the open state is not kept
                // visible. The navigation comes back and the keyboard is dismissed.
                if (mIsHidden) {
                    setBottomNavigationAndHwFabVisible(true);
                    hideSoftInputWindow();
                }
                // Moves the collapse button vertically to the search view's final translation so
                // the two stay aligned.
                if (mCollapseBtn != null && mContactsSearchView != null
                        && mCollapseBtn.getTranslationY() != mContactsSearchView
                        .getTranslationY()) {
                    mCollapseBtn.setTranslationY(mContactsSearchView.getTranslationY());
                }
                if (mCollapseBtn != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            (ViewGroup.MarginLayoutParams) mCollapseBtn.getLayoutParams();
                    // The collapse button sits at the start edge, and the search view is pushed
                    // right by its width elsewhere.
                    marginLayoutParams.leftMargin = 0;
                    mCollapseBtn.setLayoutParams(marginLayoutParams);
                }
                HwLog.i(TAG, false, "onMoveAnimationEnd mIsPause=%{public}b", mIsPause);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                HwLog.i(TAG, false, "onAnimationCancel mIsPause=%{public}b", mIsPause);
            }
        };
    }

    /**
     * Play the back animation when the search view loses focus.
     */
    public void backAnimation() {
        // Symmetric to the guard in moveAnimation: a close request is dropped while an open
        // animation runs.
        if (mMoveAnimation != null && mMoveAnimation.isRunning()) {
            return;
        }
        // Unlike moveAnimation, closing needs the search view to have been moved or adaptive mode
        // to be on. The visual-effect flag plays no part here.
        if (isSearchViewOutOfLayout() || mSearchAnimationUtils.isAdaptiveMode()) {
            mBackAnimation = mSearchAnimationUtils.getBelowAppBarCancelAnimator();
            HwLog.i(TAG, false, "backAnimation : setClipChildrenForSplit");
            setClipChildrenForSplit();
            if (mBackAnimation instanceof AnimatorSet) {
                mBackAnimation = resetAnimatorSet((AnimatorSet) mBackAnimation, false);
                mBackAnimation.addListener(initBackAnimationListener());
                mBackAnimation.start();
            }
        } else {
            HwLog.i(TAG, false, "backAnimation : skip");
            return;
        }
        HwLog.i(TAG, false, "backAnimation end");
    }

    public View.OnTouchListener getMaskLayoutOnTouchListener() {
        return mMaskLayoutOnTouchListener;
    }

    private Animator.AnimatorListener initBackAnimationListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                HwLog.i(TAG, false, "onBackAnimationStart mIsPause=%{public}b", mIsPause);
                // A paused start changes no UI. The end callback below still runs and resets the
                // views.
                if (mIsPause) {
                    return;
                }
                mIsAnimateCompleted = false;
                CommonUtilMethods.setDefaultContactRecycleViewAccessibility(mActivity, false);
                if (mMaskLayout != null) {
                    if (mMaskLayout.getVisibility() == View.VISIBLE) {
                        mMaskLayout.setVisibility(View.GONE);
                    }
                }
                // Makes the app bar container fully opaque again before its children fade back in.
                mAppbarLayout.setAlpha(1);
                setRightBlurLayerVisible(false);
                if (mSearchAnimation != null) {
                    mSearchAnimation.onSearchEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                HwLog.i(TAG, false, "onBackAnimationEnd mIsPause=%{public}b", mIsPause);

                // Bottom navigation is handled first, then the views are reset, then the tab
                // status is refreshed on PeopleActivity.
                setBottomNavigationVisibility();

                resetViewStateAfterBackAnimation();

                mContactsSearchView.setBackGroundEx(false);
                if (mActivity instanceof PeopleActivity) {
                    ((PeopleActivity) mActivity).updateTabStatus();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                HwLog.i(TAG, false, "onAnimationCancel mIsPause=%{public}b", mIsPause);
            }
        };
    }

    /**
     * Shows the navigation for the dialer tab, the favourites or yellow-page tab, and this view's
     * own tab. On the default tab it stays hidden only while that fragment is in search mode. Any
     * other tab is left unchanged.
     */
    private void setBottomNavigationVisibility() {
        if ((mCurrentTab == ActionBarAdapter.TabState.getDialerTabIndex())
                || (mCurrentTab == ActionBarAdapter.TabState.getFavorOrYellowPageTabIndex())
                || mTabState == mCurrentTab) {
            setBottomNavigationAndHwFabVisible(true);
        } else {
            if (!(mActivity instanceof PeopleActivity)) {
                return;
            }
            Fragment currentFragment = ((PeopleActivity) mActivity).getCurrentFragment();
            if (mCurrentTab == ActionBarAdapter.TabState.getDefaultTabIndex()) {
                if (currentFragment instanceof DefaultContactBrowseListFragment
                        && ((DefaultContactBrowseListFragment) currentFragment).isSearchMode()) {
                    setBottomNavigationAndHwFabVisible(false);
                } else {
                    setBottomNavigationAndHwFabVisible(true);
                }
            } else {
                HwLog.i(TAG, false, "onBackAnimationEnd no set bottom");
            }
        }
    }

    /**
     * Non-adaptive sets are returned unchanged. In adaptive mode the set must have at least two
     * children, an ObjectAnimator for the app bar and a ValueAnimator for the contact list, in
     * either order.
     */
    private Animator resetAnimatorSet(AnimatorSet animatorSet, boolean isMoveAmination) {
        if (!mSearchAnimationUtils.isAdaptiveMode()) {
            return animatorSet;
        }

        List<Animator> animatorList = animatorSet.getChildAnimations();
        // get(1) throws when the set has fewer than two child animations.
        Animator animatorOne = animatorList.get(0);
        Animator animatorTwo = animatorList.get(1);

        ValueAnimator animatorContact;
        ObjectAnimator objectAnimatorAppbar;
        if (animatorOne instanceof ObjectAnimator) {
            objectAnimatorAppbar = (ObjectAnimator) animatorOne;
            animatorContact = (ValueAnimator) animatorTwo;
        } else {
            objectAnimatorAppbar = (ObjectAnimator) animatorTwo;
            animatorContact = (ValueAnimator) animatorOne;
        }

        // The replacement fade and the untouched contact animator are passed to playTogether on
        // the same set, and that set is returned.
        animatorSet.playTogether(getAppBarAnimator(objectAnimatorAppbar, isMoveAmination),
                animatorContact);
        return animatorSet;
    }

    /**
     * Builds a value animator that copies the app bar animator's duration and interpolator. On
     * open it runs 1 to 0 at once. On close it runs 0 to 1 after the original start delay. For
     * example, with a delay of 100 ms and a duration of 300 ms, the close fade starts 100 ms in
     * and ends at 400 ms.
     */
    private Animator getAppBarAnimator(ObjectAnimator animator, boolean isMoveAnimation) {
        ValueAnimator alphaAnimation;
        long delay = animator.getStartDelay();
        long duration = animator.getDuration();
        TimeInterpolator timeInterpolator = animator.getInterpolator();
        if (isMoveAnimation) {
            alphaAnimation = ValueAnimator.ofFloat(ANIMATION_ALPHA, ANIMATION_ALPHA_RESET);
        } else {
            alphaAnimation = ValueAnimator.ofFloat(ANIMATION_ALPHA_RESET, ANIMATION_ALPHA);
            alphaAnimation.setStartDelay(delay);
        }
        alphaAnimation.setInterpolator(timeInterpolator);
        alphaAnimation.setDuration(duration);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    float alpha = (float) animation.getAnimatedValue();
                    // Each frame's value goes to setInnerAlpha, so the app bar children fade while
                    // the app bar itself stays opaque.
                    setInnerAlpha(alpha);
                }
            }
        });
        return alphaAnimation;
    }

    /**
     * Keeps the container at alpha 1 and applies the value to each direct child. A non-ViewGroup
     * app bar is left unchanged.
     */
    private void setInnerAlpha(float alpha) {
        if (mAppbarLayout instanceof ViewGroup) {
            mAppbarLayout.setAlpha(ANIMATION_ALPHA);
            ViewGroup viewGroup = (ViewGroup) mAppbarLayout;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView != null) {
                    childView.setAlpha(alpha);
                }
            }
        }
    }

    /**
     * Decides whether an open animation may start. It is refused when the app bar's bottom edge is
     * at or above its parent's top, when the search view is shorter than mSearchHeight, or when
     * the view's start margin is not 0. Layout params without margins also refuse.
     */
    private boolean checkOpenAnimatorIsStart() {
        if (mAppbarLayout != null) {
            // height + top <= 0 means the app bar has no visible part. For example, height 0 and
            // top 0 gives 0, and height 200 and top -250 gives 50; both are refused.
            if (-(mAppbarLayout.getHeight() + mAppbarLayout.getTop()) >= 0) {
                addViewTreeObseverForAppbarLayout();
                return false;
            }
        }

        // if search view height is less than the search view dimen, can't open animation.
        ViewGroup.LayoutParams layoutParams = mContactsSearchView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // A search view too short to open loses focus if it has no query, so it does not stay
            // focused without an open state.
            if (layoutParams.height < mSearchHeight) {
                if (mContactsSearchView.hasFocus()
                        && TextUtils.isEmpty(mContactsSearchView.getQuery())) {
                    mContactsSearchView.clearFocus();
                }
                return false;
            }

            // resetViewStateAfterMoveAnimation sets the start margin to the collapse button width,
            // for example 48. A non-zero margin therefore means the search is already open, and
            // the open animation is not started again.
            if (((ViewGroup.MarginLayoutParams) layoutParams).getMarginStart() == 0) {
                return true;
            }
        }
        return false;
    }

    private void addViewTreeObseverForAppbarLayout() {
        // Registers a listener only while the app bar has not been laid out (height 0) and no open
        // has completed. Otherwise the refused open is simply dropped.
        if (mAppbarLayout.getHeight() == 0 && !mIsAnimateCompleted) {
            mAppbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removes itself on the first layout with a positive height. It
                            // retries moveAnimation only when the search view already contains
                            // text.
                            if (mAppbarLayout.getHeight() > 0) {
                                mAppbarLayout.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                if (mContactsSearchView != null) {
                                    if (!TextUtils.isEmpty(mContactsSearchView.getQuery())) {
                                        HwLog.i(TAG, "onGlobalLayout, moveAnimation");
                                        moveAnimation();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Changes the clickable state of each child of the bottom navigation view. Nothing happens
     * outside PeopleActivity or when the view is absent.
     */
    private void setBottomNavigationClickable(boolean isClickable) {
        if (mActivity instanceof PeopleActivity) {
            ViewGroup bottomNavMenuItem = ((PeopleActivity) mActivity).getmBottomNavigationView();
            if (bottomNavMenuItem == null) {
                return;
            }
            int menuSize = bottomNavMenuItem.getChildCount();
            for (int i = 0; i < menuSize; i++) {
                View menuView = bottomNavMenuItem.getChildAt(i);
                if (menuView != null) {
                    menuView.setClickable(isClickable);
                }
            }
        }
    }

    /**
     * add FabChangeListener.
     *
     * @param fabChangeListener item
     */
    public void addFabChangeListener(FabChangeListener fabChangeListener) {
        mFabChangeListener = fabChangeListener;
    }

    /**
     * add SwipeRefreshChangeListener.
     *
     * @param swipeRefreshChangeListener item
     */
    public void addSwipeRefreshChangeListener(
            SwipeRefreshChangeListener swipeRefreshChangeListener) {
        mSwipeRefreshChangeListener = swipeRefreshChangeListener;
    }

    /**
     * Tells the FAB listener, then sets the bottom navigation to VISIBLE or GONE. With a pinned
     * taskbar, the activity's search mode is set to the opposite value and its navigation bar is
     * updated.
     */
    private void setBottomNavigationAndHwFabVisible(boolean visible) {
        if (mFabChangeListener != null) {
            mFabChangeListener.onVisibleChange(visible);
        }
        if (mActivity instanceof PeopleActivity) {
            PeopleActivity peopleActivity = ((PeopleActivity) mActivity);
            View bottomNavMenuItem = peopleActivity.getmBottomNavigationView();
            if (bottomNavMenuItem != null) {
                bottomNavMenuItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (CommonUtilMethods.isTaskbarEffectivePinned(mActivity)) {
                peopleActivity.setSearchMode(!visible);
                peopleActivity.updateNavigationBar();
            }
        }
    }

    /**
     * Returns the views to their closed layout. The start, left and right margins are zeroed, the
     * holder takes the search view's layout height, translation is cleared, the mask and collapse
     * button are hidden, and every app bar child is set back to alpha 1.
     */
    private void resetViewStateAfterBackAnimation() {
        setIsAnimateCompleted(false);
        if (mContactsSearchView != null && mSearchViewHolder != null) {
            ViewGroup.LayoutParams layoutParams = mContactsSearchView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) layoutParams;
                /**
                 * Set the search view margin to 0 after the animation is complete,
                 * need to display on the remaining position.
                 */
                marginLayoutParams.setMarginStart(0);
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.rightMargin = 0;
                // The holder matches the search view's current layout height so the space it
                // reserves equals the restored view.
                mSearchViewHolder.getLayoutParams().height = layoutParams.height;
                mSearchViewHolder.requestLayout();
            }
            mContactsSearchView.setTranslationY(0);
            mContactsSearchView.requestLayout();
        }
        if (mMaskLayout != null && mMaskLayout.getVisibility() == View.VISIBLE) {
            mMaskLayout.setVisibility(View.GONE);
        }
        if (mCollapseBtn != null && mCollapseBtn.getVisibility() == View.VISIBLE) {
            mCollapseBtn.setVisibility(View.GONE);
        }
        setRightBlurLayerVisible(false);
        // Undoes any partly run fade, so a cancelled open animation cannot leave the app bar
        // children transparent.
        setInnerAlpha(ANIMATION_ALPHA);
    }

    /**
     * Set the external layout to be expandable in position.
     */
    private void setAppLayout() {
        // Only in adaptive mode, where resetViewStateAfterMoveAnimation collapses the app bar to
        // height 0, is there a height to restore.
        if (!mSearchAnimationUtils.isAdaptiveMode()) {
            return;
        }
        if (mAppbarLayout == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = TypeUtils.cast(
                ViewGroup.MarginLayoutParams.class, mAppbarLayout.getLayoutParams());
        // Restores the height only when the app bar is collapsed to 0 and moveAnimation has
        // already cached a positive maximum height.
        if (layoutParams != null && layoutParams.height == 0
                && mHwExpandedAppbarController != null && mAppbarLayoutHeight > 0) {
            layoutParams.height = mAppbarLayoutHeight;
            // Moves the bottom edge directly as well as requesting layout, so the restored height
            // applies before the next layout pass.
            mAppbarLayout.setBottom(mAppbarLayoutHeight + mAppbarLayout.getTop());
            mAppbarLayout.requestLayout();
            // Expands the app bar unless the activity is in split-screen mode.
            mHwExpandedAppbarController.setExpanded(!MultiWindowUtils.
                    isInHwSplitScreenMode(mActivity), false);
        }
    }

    /**
     * Search view position check.
     */
    private boolean isSearchViewOnWindowTop() {
        // Adaptive mode reports "on top" when the app bar layout height is 0. Non-adaptive mode
        // needs the app bar at a non-zero minimum visible height and the search view moved out of
        // its first parent. A missing app bar or controller gives false.
        if (mSearchAnimationUtils.isAdaptiveMode()) {
            if (mAppbarLayout != null) {
                ViewGroup.LayoutParams layoutParams = mAppbarLayout.getLayoutParams();
                return layoutParams != null && layoutParams.height == 0;
            }
        } else {
            if (mHwExpandedAppbarController != null) {
                if (mHwExpandedAppbarController.getCurrentVisibleHeight() == 0) {
                    return false;
                }
                return mHwExpandedAppbarController.getCurrentVisibleHeight()
                        == mHwExpandedAppbarController.getMinVisibleHeight()
                        && isSearchViewOutOfLayout();
            }
        }
        return false;
    }

    /**
     * Rebuilds the opened layout without animating. The app bar collapses to height 0 and the
     * completion flag is set. The collapse button is shown at its own width, and the search view's
     * start margin is set to that width. Both views are grown to at least mSearchHeight.
     */
    private void resetViewStateAfterMoveAnimation(boolean isNeedSetMask) {
        if (mAppbarLayout != null) {
            ViewGroup.LayoutParams layoutParams = mAppbarLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Height 0 is the marker that isSearchViewOnWindowTop and setAppLayout look for in
                // adaptive mode.
                layoutParams.height = 0;
            }
            mAppbarLayout.requestLayout();
            mIsAnimateCompleted = true;
        }
        if (mContactsSearchView != null && mCollapseBtn != null && mSearchViewHolder != null) {
            mCollapseBtn.setVisibility(View.VISIBLE);
            mCollapseBtn.setTranslationY(0);
            mCollapseBtn.setAlpha(ANIMATION_ALPHA);
            setSearchViewVisible();
            int collapseWidth = mCollapseBtn.getLayoutParams().width;
            ViewGroup.LayoutParams contactsSearchViewLayoutParams =
                    mContactsSearchView.getLayoutParams();
            if (contactsSearchViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) contactsSearchViewLayoutParams).
                        setMarginStart(collapseWidth);
                if (contactsSearchViewLayoutParams.height < mSearchHeight) {
                    contactsSearchViewLayoutParams.height = mSearchHeight;
                }
            }
            ViewGroup.LayoutParams layoutParams = mSearchViewHolder.getLayoutParams();
            if (layoutParams.height < mSearchHeight) {
                layoutParams.height = mSearchHeight;
                mSearchViewHolder.requestLayout();
            }
            mContactsSearchView.setTranslationY(0);
            mContactsSearchView.requestLayout();
        }
        boolean isSearchEmpty = isSearchViewEmpty();
        // The mask is shown only when the caller asks for it and the query is empty, the same rule
        // the open animation's start callback follows.
        isNeedSetMask = isNeedSetMask && isSearchEmpty;
        if (mMaskLayout != null) {
            mMaskLayout.setAlpha(BACK_GROUND_ALPHA);
            mMaskLayout.setVisibility(isNeedSetMask ? View.VISIBLE : View.GONE);
        }

        // Only the instance that owns the selected tab hides the bottom navigation.
        if (mTabState == mCurrentTab) {
            setBottomNavigationAndHwFabVisible(false);
        }
        setRightBlurLayerVisible(isNeedSetMask);
    }

    /**
     * Reset the search view state when restoring for a new intent.
     */
    public void resetViewStateFromNewIntent() {
        // Restores a search opened by a new intent in search mode. The search view keeps a zero
        // start margin. If it is shorter than mSearchHeight, it and its holder are resized to that
        // height and the collapse button is hidden.
        if (mContactsSearchView != null && mSearchViewHolder != null && mCollapseBtn != null) {
            setSearchViewVisible();
            ViewGroup.LayoutParams layoutParams = mContactsSearchView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(0);
                if (mContactsSearchView.getHeight() < mSearchHeight) {
                    mSearchViewHolder.getLayoutParams().height = mSearchHeight;
                    layoutParams.height = mSearchHeight;
                    // Moves the bottom edges at once alongside requestLayout, so both views have
                    // the full height before the next layout pass.
                    mContactsSearchView.setBottom(mSearchHeight + mContactsSearchView.getTop());
                    mSearchViewHolder.setBottom(mSearchHeight + mSearchViewHolder.getTop());
                    mCollapseBtn.setVisibility(View.GONE);
                    mContactsSearchView.requestLayout();
                    mSearchViewHolder.requestLayout();
                }
            }
        }
        // Leaves the state as not completed, so the mask does not take touches and the bottom
        // navigation logic treats the search as not open.
        mIsAnimateCompleted = false;
    }

    /**
     * Makes the search view and its direct parent visible. Both may have been hidden while the
     * view sat in another container.
     */
    private void setSearchViewVisible() {
        if (mContactsSearchView == null) {
            return;
        }
        if (mContactsSearchView.getVisibility() != View.VISIBLE) {
            mContactsSearchView.setVisibility(View.VISIBLE);
        }
        ViewParent parent = mContactsSearchView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) parent;
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Whether the mask layout is visible and the animation is completed.
     *
     * @return boolean
     */
    private boolean isMaskTouchAble() {
        // The mask takes touches only when it is visible, its alpha is above 0, and the open
        // animation has finished.
        boolean isMaskVisible =
                mMaskLayout != null && mMaskLayout.getVisibility() == View.VISIBLE
                        && mMaskLayout.getAlpha() > 0;
        return isMaskVisible && isAnimateCompleted();
    }

    public boolean isAnimateCompleted() {
        return mIsAnimateCompleted;
    }

    public void setIsAnimateCompleted(boolean mIsAnimateCompleted) {
        this.mIsAnimateCompleted = mIsAnimateCompleted;
    }

    private boolean isSearchViewEmpty() {
        return mContactsSearchView != null && TextUtils.isEmpty(mContactsSearchView.getQuery());
    }

    private void hideSoftInputWindow() {
        if (mContactsSearchView == null || mActivity == null) {
            return;
        }
        // The hide request runs on a ContactsThreadPool task rather than the calling thread, so
        // the keyboard may close after this method returns.
        ContactsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Object systemService = mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (systemService instanceof InputMethodManager) {
                    InputMethodManager imm = (InputMethodManager) systemService;
                    imm.hideSoftInputFromWindow(mContactsSearchView.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Rebuilds the search state after a resume without playing animations. Search mode with no
     * started open animation is treated as a new-intent restore. Search mode after an open gets
     * the opened state. Outside search mode, the layout decides between the opened and the closed
     * state.
     */
    public void onResume(boolean isSearchMode) {
        HwLog.i(TAG, false, "onResume: %{public}d, s : %{public}b, !m : %{public}b",
                mTabState, isSearchMode, !mIsMoveAnimationStarted);
        if (mContactsSearchView != null) {
            // Focusability is switched off on resume. The focus listener switches it back on when
            // this tab is active and not paused.
            mContactsSearchView.setFocusable(false);
        }
        mIsPause = false;
        if (isSearchMode && !mIsMoveAnimationStarted) {
            HwLog.i(TAG, false, "onResume: search restore for onNewIntent");
            resetViewStateFromNewIntent();
        } else if (isSearchMode) {
            HwLog.i(TAG, false, "onResume: search restore, adaptive= %{public}b outOfPosition= " +
                            "%{public}b",
                    mSearchAnimationUtils.isAdaptiveMode(), isSearchViewOutOfLayout());
            setStateForSearchMode();
        } else {
            boolean isMove = isSearchViewOnWindowTop();
            HwLog.i(TAG, false, "onResume: else, isSearchViewOnWindowTop= %{public}b", isMove);
            if (isMove) {
                setStateAfterMoveAnimation();
            } else {
                setStateAfterBackAnimation();
            }
        }
        setBottomNavigation();
    }

    public void resetStateAfterBackAnimation() {
        // Public counterpart of setStateAfterBackAnimation. It also restores a collapsed adaptive
        // app bar and updates the bottom navigation.
        if (!mSearchAnimationUtils.isAdaptiveMode() && isSearchViewOutOfLayout()) {
            mSearchAnimationUtils.setStatusWithoutAnimator(false);
        }
        setAppLayout();
        resetViewStateAfterBackAnimation();
        if (mContactsSearchView != null) {
            mContactsSearchView.setBackGroundEx(false);
            mContactsSearchView.clearFocus();
        }
        setBottomNavigation();
    }

    /**
     * Applies only when this view's tab is selected. A completed open hides the bottom navigation,
     * and any other state shows it.
     */
    private void setBottomNavigation() {
        if (mTabState == mCurrentTab) {
            if (isAnimateCompleted()) {
                setBottomNavigationAndHwFabVisible(false);
            } else {
                setBottomNavigationAndHwFabVisible(true);
            }
        }
    }

    /**
     * Restores the opened search state without a mask. Non-adaptive mode prepares the mask at its
     * dimmed alpha but leaves it GONE, and marks the animation complete.
     */
    private void setStateForSearchMode() {
        if (!mSearchAnimationUtils.isAdaptiveMode()) {
            setSearchViewVisible();
            if (mMaskLayout != null) {
                mMaskLayout.setAlpha(BACK_GROUND_ALPHA);
                mMaskLayout.setVisibility(View.GONE);
            }

            setRightBlurLayerVisible(false);
            setIsAnimateCompleted(true);
        } else {
            resetViewStateAfterMoveAnimation(false);
        }
        if (mContactsSearchView != null) {
            mContactsSearchView.setBackGroundEx(true);
        }
    }

    /**
     * Forces the helper into its closed status when the search view has been moved in non-adaptive
     * mode, then resets the views and clears focus.
     */
    private void setStateAfterBackAnimation() {
        if (!mSearchAnimationUtils.isAdaptiveMode() && isSearchViewOutOfLayout()) {
            mSearchAnimationUtils.setStatusWithoutAnimator(false);
        }

        resetViewStateAfterBackAnimation();
        if (mContactsSearchView != null) {
            mContactsSearchView.setBackGroundEx(false);
            mContactsSearchView.clearFocus();
        }
    }

    /**
     * Same as setStateForSearchMode, except that the mask is shown. In adaptive mode the mask
     * still appears only when the query is empty.
     */
    private void setStateAfterMoveAnimation() {
        if (!mSearchAnimationUtils.isAdaptiveMode()) {
            setSearchViewVisible();
            if (mMaskLayout != null) {
                mMaskLayout.setAlpha(BACK_GROUND_ALPHA);
                mMaskLayout.setVisibility(View.VISIBLE);
            }
            setIsAnimateCompleted(true);
        } else {
            resetViewStateAfterMoveAnimation(true);
        }
        if (mContactsSearchView != null) {
            mContactsSearchView.setBackGroundEx(true);
        }
    }

    /**
     * True when the search view's current parent differs from the parent recorded in
     * initAnimationParams. A null search view gives false.
     */
    private boolean isSearchViewOutOfLayout() {
        if (mContactsSearchView == null) {
            return false;
        }
        return mSearchViewParent != mContactsSearchView.getParent();
    }

    public void onPause() {
        // Read by the start callbacks and the focus listener so that animation side effects are
        // skipped until onResume.
        mIsPause = true;
        hideSoftInputWindow();
    }

    /**
     * Hiding dismisses the keyboard. Showing again re-hides the bottom navigation if this tab's
     * search was fully open.
     */
    public void onHiddenChanged(boolean isHidden) {
        mIsHidden = isHidden;
        if (isHidden) {
            hideSoftInputWindow();
        } else {
            if (mIsAnimateCompleted && mTabState == mCurrentTab) {
                //the current tab
                setBottomNavigationAndHwFabVisible(false);
            }
        }
    }

    public void onStop() {
        // Removes update listeners from each child ValueAnimator before cancelling, so the fades
        // can no longer call setInnerAlpha. The references are then cleared, and the next open or
        // close fetches new animators from the helper.
        if (mBackAnimation instanceof AnimatorSet) {
            List<Animator> animatorList = ((AnimatorSet) mBackAnimation).getChildAnimations();
            for (Animator animator : animatorList) {
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).removeAllUpdateListeners();
                }
            }
        }
        if (mBackAnimation != null) {
            HwLog.i(TAG, false, "cancel search back animations ");
            mBackAnimation.cancel();
            mBackAnimation = null;
        }
        if (mMoveAnimation instanceof AnimatorSet) {
            List<Animator> animatorList = ((AnimatorSet) mMoveAnimation).getChildAnimations();
            for (Animator animator : animatorList) {
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).removeAllUpdateListeners();
                }
            }
        }
        if (mMoveAnimation != null) {
            HwLog.i(TAG, false, "cancel search move animations ");
            mMoveAnimation.cancel();
            mMoveAnimation = null;
        }
    }

    /**
     * when configChanged need change the expandable area of appbar.
     */
    public void onConfigurationChanged() {
        if (mSearchAnimationUtils != null) {
            mSearchAnimationUtils.onConfigurationChanged();
            mSearchAnimationUtils.updateAppbarExpandable(mActivity);
        }
    }

    /**
     * when switch the tab need change the current tab state.
     *
     * @param tabState  the current tab state
     */
    public void onBottemNavItemSelected(int tabState) {
        mCurrentTab = tabState;
    }

    public void onSaveInstanceState(Bundle outState) {
        // When split screen is needed, the flag is not saved, so initBundle reads the default
        // false after recreation.
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            return;
        }
        outState.putBoolean(MOVE_ANIMATION_STATE, mIsMoveAnimationStarted);
    }

    /**
     * listen the change of bottom navigation and hw fab.
     */
    public interface FabChangeListener {
        /**
         * the method of change for bottom navigation and hw fab.
         * @param isVisible for bottom navigation and hw fab.
         */
        void onVisibleChange(boolean isVisible);
    }

    /**
     * Listener notified when the search view focus changes, for the swipe refresh layout.
     */
    public interface SwipeRefreshChangeListener {
        /**
         * for refresh change.
         */
        void onRefreshChange();
    }

    /**
     * Interface for listening to the visibility of the right blur layer.
     */
    public interface RightBlurLayerListener {
        /**
         * change state when the visibility of the right blur layer changes.
         *
         * @param isVisible boolean
         */
        void onVisibleChange(boolean isVisible);
    }

    /**
     * Interface for search view begin/end animation.
     */
    public interface SearchAnimation {
        /**
         * do something when search start.
         */
        void onSearchStart();

        /**
         * do something when search end.
         */
        void onSearchEnd();
    }

    /**
     * Reacts only when the activity is PeopleActivity showing this tab and is not paused. In that
     * case it makes the search view focusable, reports a usage event when focus is gained, and
     * plays the open or close animation.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The swipe-refresh listener is told on every focus change, before any of the checks
            // below.
            if (mSwipeRefreshChangeListener != null) {
                mSwipeRefreshChangeListener.onRefreshChange();
            }
            boolean isDefaultFragment = (mActivity instanceof PeopleActivity)
                    && (mTabState == ((PeopleActivity) mActivity).getCurrentTab());
            if (mContactsSearchView != null && isDefaultFragment && !mIsPause) {
                mContactsSearchView.setFocusable(true);
                if (hasFocus) {
                    MainUsageReport.report(1145);
                }
                // Only play the animation once the search view is attached to the window.
                if (mContactsSearchView.isAttachedToWindow()) {
                    playAnimator(hasFocus);
                }
            } else {
                HwLog.e(TAG, false, "mContactsSearchView is null : %{public}b, isDefaultContactsFragment :" +
                                " %{public}b, mIsPause : %{public}b",
                        mContactsSearchView == null, isDefaultFragment, mIsPause);
            }
        }

        // Gaining focus opens and losing focus closes. The callback is told after the animation
        // request, even if that request was refused.
        private void playAnimator(boolean hasFocus) {
            HwLog.i(TAG, false, "playAnimator hasFocus= %{public}b", hasFocus);
            if (hasFocus) {
                moveAnimation();
            } else {
                backAnimation();
            }
            if (mSearchViewPlayAnimatorCallBack != null) {
                mSearchViewPlayAnimatorCallBack.searchViewPlayAnimator(hasFocus);
            }
        }
    };

    /**
     * Consumes the touch and closes the search only when isMaskTouchAble is true. Otherwise it
     * returns false and the touch passes through the mask.
     */
    private View.OnTouchListener mMaskLayoutOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isMaskTouchAble()) {
                hideSoftInputWindow();
                backAnimation();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Dismisses the keyboard, turns off the list's vertical scroll bar, clears the query with
     * submit set to true, and starts the close animation.
     */
    private View.OnClickListener mCollapseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftInputWindow();
            if (mContactsSearchView != null) {
                mListView.setVerticalScrollBarEnabled(false);
                mContactsSearchView.setQuery("", true);
                backAnimation();
            }
        }
    };
}
