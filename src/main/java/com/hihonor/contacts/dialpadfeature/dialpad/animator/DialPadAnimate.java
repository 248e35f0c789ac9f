/*
 * Animates the dialpad sliding in and out and, while it moves, lays a DialerTransition overlay
 * over the container, fed with the window rects of the fab and of the dial button. initAnimate
 * must run first: it stores the context, reads the navigation bar state and builds six reusable
 * value animators. startAnimation attaches DialerButtonAnimatorListener, puts the up or down trio
 * into the caller's AnimatorSet, moves the views to their start offsets and starts it. The
 * listener adds the overlay when the set starts and removes it when it ends. Global layout
 * listeners measure the fab and button rects as layout settles; viewListenerMap keeps one listener
 * per view so onDestroy can detach them.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.hihonor.contacts.dialpadfeature.dialpad.DialerButtonView;
import com.hihonor.contacts.dialpadfeature.dialpad.DialerView;
import com.hihonor.contacts.dialpadfeature.dialpad.DistributedCallManager;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.transition.DialerTransition;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.transition.RoundDoubleRectangleTransition;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the cached geometry (button rects, fab rect, sizes, SIM state, navigation bar flag)
 * between runs, so a run only re-measures what a SIM state or configuration change has made stale.
 */
public class DialPadAnimate {
    private final DialerButtonView mDialerButtonView;
    private final View mDialPadKeyboard;
    private final View mKeyboardBgView;
    private final DialerView mDialerView;
    private final View mTopShadowView;
    private final Rect mDialerButtonRect = new Rect();
    /**
     * Used with mDialerButtonRect2 when the SIM state is 103, which has two buttons; other states
     * use mDialerButtonRect alone.
     */
    private final Rect mDialerButtonRect1 = new Rect();
    private final Rect mDialerButtonRect2 = new Rect();
    private View mDialerButton;
    private View mDialerButton1;
    private View mDialerButton2;
    private View mHwFab;
    private int mDialerButtonHeight;
    private int mDialerButtonWidth;
    private int mHwFabHeight;
    private int mHwFabWidth;
    private Rect mHnFabRect = new Rect();
    /**
     * Starts at 0, so the first call to getDialerButton with any other state measures the button.
     */
    private int mSimStateForAnimate;
    private ValueAnimator mKeyboardBgAnimationUp;
    private ValueAnimator mTopShadowAnimationUp;
    private ValueAnimator mKeyboardAnimationUp;
    private ValueAnimator mKeyboardBgAnimationDown;
    private ValueAnimator mTopShadowAnimationDown;
    private ValueAnimator mKeyboardAnimationDown;
    /**
     * Set by startAnimation: 0 means up, 1 means down, and anything else makes
     * isStartDialPadAnimationSuccess refuse to start.
     */
    private int mCurrentAnimatorType = -1;
    private boolean mIsNavigationBarExist;
    private int mNavigationBar;
    private boolean mIsAnimationRunning;
    private DialerTransition mLayerTopView;
    private View mDialerContainer;
    private View mLeftHandLayout;
    private View mRightHandLayout;
    private View mLeftHandModeButton;
    /**
     * Cleared on configuration change and checked before each run, which triggers a new fab
     * measurement.
     */
    private boolean isHwFabInitializationDone;
    private Context mContext;
    private int mWindowWidth;
    private int mDialerContainerHeight;
    /**
     * Set on configuration change and cleared by getDialerButton once it has re-measured the
     * button.
     */
    private boolean mIsConfigurationChanged;
    private boolean mIsFirst = true;
    /**
     * Holds at most one layout listener per view: a new put detaches the listener it replaces.
     */
    private Map<View, ViewTreeObserver.OnGlobalLayoutListener> viewListenerMap = new HashMap<>();

    /**
     * Added to every AnimatorSet passed to startAnimation; it brackets each run with the overlay
     * and the running flag.
     */
    private class DialerButtonAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            // Set first, so updateDialerButtonStates and startAnimation ignore calls until the run
            // ends or is cancelled.
            mIsAnimationRunning = true;
            mDialerButtonView.hideOrShowDialerButton(true);
            // The overlay is built at start time, so it uses the rects measured up to this moment.
            addLayerTopViewGroup();//添加新布局
            if (mLayerTopView != null) {
                mLayerTopView.startTransitionAnimator();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only detaches the overlay from the container; mLayerTopView keeps its reference, so
            // later updateDialerButtonStates calls can still configure it.
            mDialerButtonView.hideOrShowDialerButton(false);
            if (mLayerTopView != null) {
                mLayerTopView.onTransitionAnimatorEnd();
            }
            removeLayerTopViewGroup();
            mIsAnimationRunning = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Puts every translated view back at zero; Android follows a cancel with
            // onAnimationEnd, which removes the overlay.
            resetDialPadAnim();
            mDialerButtonView.hideOrShowDialerButton(false);
            mIsAnimationRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    public DialPadAnimate(DialerView dialerView, DialerButtonView dialerButtonView, View dialPadKeyboard,
                          View keyboardBgView, View topShadowView) {
        mDialerButtonView = dialerButtonView;
        mDialPadKeyboard = dialPadKeyboard;
        mKeyboardBgView = keyboardBgView;
        mDialerView = dialerView;
        mTopShadowView = topShadowView;
    }

    /**
     * init Dialer and animate parameters
     */
    public void initAnimate(Context applicationContext, View dialerContainer) {
        mContext = applicationContext;
        mDialerContainer = dialerContainer;
        mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(applicationContext);
        mNavigationBar = CommonNotchMethods.getNavigationHeight(applicationContext, true);
        prepareDialPadAnimation(applicationContext);
    }

    public void setHandLayout(View rightHandLayout, View leftHandLayout) {
        mRightHandLayout = rightHandLayout;
        mLeftHandLayout = leftHandLayout;
    }


    public void setHandModeButton(View leftHandModeButton) {
        mLeftHandModeButton = leftHandModeButton;
    }

    /**
     * update DialerButton views and rect when DialerButton change
     */
    public void updateDialerButtonStates() {
        if (mIsAnimationRunning) {
            HwLog.i("DialPadAnimate", false, "is Animation Running");
            return;
        }

        int simState = mDialerButtonView.getSimStateForAnimate();
        if (simState == -1) {
            HwLog.w("DialPadAnimate", false, "simStateForAnimate is invalid value");
            return;
        }
        View dialerButton = getDialerButton(simState);
        if (dialerButton != null && mLayerTopView != null) {
            mDialerButton = dialerButton;
            setupDialerButton(mLayerTopView);
        }
    }

    /**
     * start dialPadAnimatorSet
     * animatorType 0->up, 1->down
     */
    public void startAnimation(AnimatorSet dialPadAnimatorSet, int dialerContainerHeight, int animatorType) {
        if (dialPadAnimatorSet == null || mIsAnimationRunning) {
            HwLog.w("DialPadAnimate", false, "animatorSet is null or is Animation Running");
            return;
        }
        mCurrentAnimatorType = animatorType;
        dialPadAnimatorSet.addListener(new DialerButtonAnimatorListener());
        // On the first call only, re-reads the navigation bar flag, since it was cached in
        // initAnimate before the window may have finished setting up.
        if (mIsFirst && mIsNavigationBarExist != CommonNotchMethods.isNavigationBarExist(mContext)) {
            mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
        }
        mIsFirst = false;
        if (isStartDialPadAnimationSuccess(dialPadAnimatorSet)) {
            setStartStatusForAnimator(dialerContainerHeight, animatorType);
            dialPadAnimatorSet.start();
        }
    }

    /**
     * Marks the cached button rect stale and the fab as unmeasured, converts the new width from dp
     * to px, and registers a listener that waits for the fab to settle in the new window.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mIsConfigurationChanged = true;
        isHwFabInitializationDone = false;
        mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
        boolean curFoldScreenIsUnfolded = CommonUtilMethods.isUnfoldedState(mContext);
        mWindowWidth = ContactDpiAdapter.dip2px(mContext, newConfig.screenWidthDp);
        updateHwFabStatusLocation(newConfig, curFoldScreenIsUnfolded);
    }

    public boolean isAnimateRun() {
        return mIsAnimationRunning;
    }

    /**
     * Puts the keyboard, background and shadow back to zero translation when the keyboard is off
     * zero (all three must be non-null), and does the same for each hand layout when that layout
     * is off zero.
     */
    public void resetDialPadAnim() {
        boolean isChange = isViewAnimStateChanged(mDialPadKeyboard, 0.0f) ;
        isChange = isChange || isViewAnimStateChanged(mKeyboardBgView);
        isChange = isChange || isViewAnimStateChanged(mTopShadowView);
        if ((isChange)
                && mDialPadKeyboard != null && mKeyboardBgView != null && mTopShadowView != null) {
            mDialPadKeyboard.setTranslationY(0.0f);
            mKeyboardBgView.setTranslationY(0.0f);
            mTopShadowView.setTranslationY(0.0f);
        }
        isChange = isViewAnimStateChanged(mLeftHandLayout, 0.0f);
        isChange = isChange || isViewAnimStateChanged(mLeftHandModeButton);

        if (isChange) {
            if (mLeftHandLayout != null) {
                mLeftHandLayout.setTranslationY(0.0f);
            }
        }

        isChange = isViewAnimStateChanged(mRightHandLayout, 0.0f);
        isChange = isChange || isViewAnimStateChanged(mLeftHandModeButton);

        if (isChange) {
            if (mRightHandLayout != null) {
                mRightHandLayout.setTranslationY(0.0f);
            }
        }
    }

    /**
     * Detaches each listener still registered whose observer is alive, then empties the map.
     */
    public void onDestroy() {
        if (viewListenerMap != null) {
            viewListenerMap.forEach((view, observer) -> {
                if (view != null && view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(observer);
                }
            });
            viewListenerMap.clear();
        }
    }

    /**
     * hw fab changed when configuration changed
     */
    private void updateHwFabStatusLocation(final Configuration newConfig, final boolean curFoldScreenIsUnfolded) {
        final View tempHwFab = mDialerView.getFab();
        if (tempHwFab == null) {
            HwLog.w("DialPadAnimate", false, "initHwFab fab is null");
            return;
        }
        final Rect rect = new Rect();
        ViewTreeObserver viewTreeObserver = tempHwFab.getViewTreeObserver();
        if (viewTreeObserver == null) {
            HwLog.w("DialPadAnimate", false, "viewTreeObserver is null");
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (newConfig == null) {
                    initHwFabStatusLocation(tempHwFab,  rect, this);
                } else {
                    initTargetViewLocation(tempHwFab, rect);
                    if (checkHwFabScreenFoldWindow(rect, curFoldScreenIsUnfolded)) {
                        if (rect.isEmpty()) {
                            return;
                        }
                        // The two-argument remove only drops the entry if it is still this
                        // listener, so a newer listener for the fab is not lost.
                        viewListenerMap.remove(tempHwFab, this);
                        tempHwFab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mHnFabRect = rect;

                        mHwFabWidth = tempHwFab.getWidth();
                        mHwFabHeight = tempHwFab.getHeight();
                        setupHwFab(mLayerTopView);
                        isHwFabInitializationDone = true;
                    }
                }
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(listener);
        if (viewListenerMap != null) {
            // If a listener was already waiting on the fab, it is replaced and detached, so only
            // the latest configuration is measured.
            ViewTreeObserver.OnGlobalLayoutListener previous = viewListenerMap.put(tempHwFab, listener);
            if (previous != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(previous);
            }
        }

        // Assigned at registration, before any measurement; the rect and size follow in the
        // listener.
        mHwFab = tempHwFab;
    }
    /**
     * Waits for a non-zero height, so a fab that has not been laid out keeps the listener attached
     * until a later layout pass.
     */
    private void initHwFabStatusLocation(View view, Rect rect, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view.getHeight() > 0) {
            viewListenerMap.remove(view, listener);
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            initTargetViewLocation(view, rect);
            mHnFabRect = rect;
            mHwFabWidth = view.getWidth();
            mHwFabHeight = view.getHeight();
            setupHwFab(mLayerTopView);
            isHwFabInitializationDone = true;
        }
    }

    // the fab is settled once it lies in the end half of the window
    private boolean checkHwFabScreenFoldWindow(final Rect rect, final boolean curFoldScreenIsUnfolded) {
        boolean result;
        if (!CommonUtilMethods.isLayoutRTL()) {
            if (curFoldScreenIsUnfolded) {
                result = rect.left > mWindowWidth / 2;
            } else {
                result = rect.left < mWindowWidth && rect.left > mWindowWidth / 2;
            }
        } else {
            if (curFoldScreenIsUnfolded) {
                result = rect.left < mWindowWidth / 2;
            } else {
                result = rect.left > 0 && rect.left < mWindowWidth / 2;
            }
        }
        return result;
    }

    /**
     * Stores the height for onDialPadAnimationUpdate and sets the values the first frame would
     * set: up (0) puts every view at the full height with the shadow transparent, down puts them
     * at 0 with the shadow opaque.
     */
    private void setStartStatusForAnimator(int dialerContainerHeight, int animatorType) {
        mDialerContainerHeight = dialerContainerHeight;
        if (mDialPadKeyboard != null) {
            mDialPadKeyboard.setTranslationY(animatorType == 0 ? dialerContainerHeight :
                    0.0f);
        }
        if (mKeyboardBgView != null) {
            mKeyboardBgView.setTranslationY(animatorType == 0 ? dialerContainerHeight :
                    0.0f);
        }
        if (mTopShadowView != null) {
            mTopShadowView.setTranslationY(animatorType == 0 ? dialerContainerHeight :
                    0.0f);
            mTopShadowView.setAlpha(animatorType == 0 ? 0.0f : 1.0f);
        }

        if (mLeftHandLayout != null) {
            mLeftHandLayout.setTranslationY(animatorType == 0 ? dialerContainerHeight :
                    0.0f);
        }
        if (mRightHandLayout != null) {
            mRightHandLayout.setTranslationY(animatorType == 0 ? dialerContainerHeight :
                    0.0f);
        }
    }

    // Returns the button view for the SIM state and refreshes its location
    // when the SIM state or the configuration has changed.
    private View getDialerButton(int simState) {
        View dialerButtonView = mDialerButtonView.getDialerViewFromSimState(simState);
        if (dialerButtonView == null) {
            return dialerButtonView;
        }
        // simState改变时，dialerButtonView不为null，同时dialerButtonView间距需要重新设置一下
        if (mSimStateForAnimate != simState || mIsConfigurationChanged) {
            prepareDialerViewLocation(simState, dialerButtonView);
            mSimStateForAnimate = simState;
            mIsConfigurationChanged = false;
            // Registers a layout listener so the rect is measured again after layout, since the
            // location read here may precede it.
            setDialerButtonObserved(dialerButtonView);
        }
        return dialerButtonView;
    }

    /**
     * The listener stays attached and re-measures on each layout while this view is still the
     * button for mSimStateForAnimate; it detaches itself once the state points to another view.
     */
    private void setDialerButtonObserved(View dialerButtonView) {
        ViewTreeObserver observer = dialerButtonView.getViewTreeObserver();
        if (observer != null) {
            ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View validView = mDialerButtonView.getDialerViewFromSimState(mSimStateForAnimate);
                    if (dialerButtonView != validView) {
                        viewListenerMap.remove(dialerButtonView, this);
                        dialerButtonView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        checkDialerButtonRect(dialerButtonView, this);
                    }
                }
            };
            observer.addOnGlobalLayoutListener(globalListener);
            if (viewListenerMap != null) {
                ViewTreeObserver.OnGlobalLayoutListener previous = viewListenerMap.put(dialerButtonView, globalListener);
                if (previous != null) {
                    observer.removeOnGlobalLayoutListener(previous);
                }
            }
        }
    }
    /**
     * For state 103 only the first button's rect is checked against the fab; the overlay is
     * configured only when that check passes.
     */
    private void checkDialerButtonRect(View dialerButtonView, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        prepareDialerViewLocation(mSimStateForAnimate, dialerButtonView);
        Rect curRect = null;
        if (mSimStateForAnimate == 103) {
            curRect = mDialerButtonRect1;
        } else {
            curRect = mDialerButtonRect;
        }
        if (checkButtonRect(mHnFabRect, curRect) && mLayerTopView != null) {
            setupDialerButton(mLayerTopView);
        }
    }

    /**
     * Compares the button's top, with the keyboard's translation removed, to the fab's vertical
     * range widened by 40 px. Example: fab 1500 to 1668, button top 2300, keyboard translated 800
     * gives 1500, inside 1460 to 1708, so the rect is shifted up 800 in place and true is
     * returned. Fold screens and split views get the shift but always return false.
     */
    private boolean checkButtonRect(final Rect fabRect, final Rect buttonRect) {
        boolean result = false;
        if (fabRect != null && !fabRect.isEmpty() && !buttonRect.isEmpty() && mDialPadKeyboard != null) {
            int translationY = (int) mDialPadKeyboard.getTranslationY();
            int buttonRectTop = buttonRect.top - translationY;
            //需求判断，折叠屏不用动画
            if (CommonUtilMethods.isFoldScreen(mContext)) {
                buttonRect.offset(0, -translationY);
                return result;
            }
            //平板分屏不用动画
            if (mDialerView.isSplit()) {
                buttonRect.offset(0, -translationY);
                return result;
            }
            if (buttonRectTop < fabRect.bottom + 40
                    && buttonRectTop > fabRect.top - 40) {
                buttonRect.offset(0, -translationY);
                result = true;
            }
        }
        return result;
    }

    /**
     * Before configuring, re-syncs cached rects with the navigation bar: if its presence changed
     * since last recorded, every cached rect moves by its height, up when the bar appeared.
     * Example: a 126 px bar appearing gives an offset of -126.
     */
    private void setupDialerButton(DialerTransition dialerView) {
        if (dialerView == null) {
            return;
        }
        boolean isNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
        if (isNavigationBarExist != mIsNavigationBarExist) {
            mIsNavigationBarExist = isNavigationBarExist;
            int offsetY = isNavigationBarExist ? (-mNavigationBar) : mNavigationBar;
            if (mSimStateForAnimate == 103) {
                mDialerButtonRect1.offset(0, offsetY);
                mDialerButtonRect2.offset(0, offsetY);
            } else {
                mDialerButtonRect.offset(0, offsetY);
            }
            mHnFabRect.offset(0, offsetY);
        }
        // The two-button transition gets both button views with their rects; every other
        // transition gets the single button with its size and rect.
        if (dialerView instanceof RoundDoubleRectangleTransition) {
            RoundDoubleRectangleTransition.CardViewButtonInfo info1 = RoundDoubleRectangleTransition.CardViewButtonInfo.
                    createInfo(mDialerButton1, mDialerButtonRect1);
            RoundDoubleRectangleTransition.CardViewButtonInfo info2 = RoundDoubleRectangleTransition.CardViewButtonInfo.
                    createInfo(mDialerButton2, mDialerButtonRect2);
            ((RoundDoubleRectangleTransition) dialerView).setupDialerButton(info1, info2);
        } else {
            dialerView.setupDialerButton(mDialerButton, mDialerButtonWidth, mDialerButtonHeight, mDialerButtonRect);
            // On a wifi-only tablet with distributed calling off or without SIMs, the overlay is
            // dimmed.
            if (Constants.IS_TABLET && CommonUtilMethods.isWifiOnlyTablet(mContext) &&
                    (!DistributedCallManager.getInstance(mContext).isDCallOpened(mContext)
                    || DistributedCallManager.getInstance(mContext).getDCallSimCount() == 0)) {
                dialerView.setAlpha(0.38f);//按钮的透明度改为38%
                HwLog.i("DialPadAnimate", false, "wifi only pad set unable alpha");
            }
        }
    }

    /**
     * For state 103 the second button comes from the first view's tag; both rects are measured
     * only when that tag is a View. Width and height are recorded only for single-button states.
     */
    private void prepareDialerViewLocation(int simState, View dialerButton) {
        if (simState == 103) {
            mDialerButton1 = dialerButton;
            Object object = dialerButton.getTag();
            if (object instanceof View) {
                mDialerButton2 = (View) object;
                initTargetViewLocation(mDialerButton1, mDialerButtonRect1);
                initTargetViewLocation(mDialerButton2, mDialerButtonRect2);
            }
        } else {
            mDialerButtonHeight = dialerButton.getHeight();
            mDialerButtonWidth = dialerButton.getWidth();
            initTargetViewLocation(dialerButton, mDialerButtonRect);
        }
    }

    /**
     * Only removes the overlay when the container is a FrameLayout, the same check
     * addLayerTopViewGroup uses before adding it.
     */
    private void removeLayerTopViewGroup() {
        if (mLayerTopView != null) {
            if (mDialerContainer instanceof FrameLayout) {
                ((FrameLayout) mDialerContainer).removeView(mLayerTopView);
            }
        }
    }

    /**
     * Fills the rect in window coordinates; a null or non-visible view leaves the rect with its
     * previous values.
     */
    private void initTargetViewLocation(final View target, Rect targetRect) {
        if (target != null && target.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            targetRect.left = location[0];
            targetRect.top = location[1];
            targetRect.right = targetRect.left + target.getWidth();
            targetRect.bottom = location[1] + target.getHeight();
        }
    }

    //init fab rect and transition parameters
    private void setupHwFab(DialerTransition dialerView) {
        if (dialerView == null) {
            return;
        }
        if (mHwFab != null && mHwFab.getLeft() != 0 && mHwFab.getLeft() != mHnFabRect.left) {
            mHnFabRect.offset(mHwFab.getLeft() - mHnFabRect.left, 0);
        }
        dialerView.setupHwFab(mHwFab, mHwFabWidth, mHwFabHeight, mHnFabRect);
    }

    // define common animator parameters, setInterpolator,set up listeners
    private void prepareDialPadAnimation(Context context) {
        final Interpolator interpolator = AnimationUtils.loadInterpolator(context,
                android.R.interpolator.fast_out_slow_in);
        mKeyboardBgAnimationUp = ValueAnimator.ofFloat(0.0f, 1.0f);
        mKeyboardBgAnimationUp.setDuration(500L);
        mKeyboardBgAnimationUp.setInterpolator(interpolator);
        mKeyboardBgAnimationUp.addUpdateListener(animation -> onDialPadAnimationUpdate(2, animation));

        mTopShadowAnimationUp = ValueAnimator.ofFloat(0.0f, 1.0f);
        mTopShadowAnimationUp.setDuration(500L);
        mTopShadowAnimationUp.setInterpolator(interpolator);
        mTopShadowAnimationUp.addUpdateListener(animation -> onDialPadAnimationUpdate(4, animation));

        mKeyboardAnimationUp = ValueAnimator.ofFloat(0.0f, 1.0f);
        mKeyboardAnimationUp.setDuration(500L);
        mKeyboardAnimationUp.setInterpolator(interpolator);
        mKeyboardAnimationUp.addUpdateListener(animation -> onDialPadAnimationUpdate(0, animation));

        mKeyboardBgAnimationDown = ValueAnimator.ofFloat(1.0f, 0.0f);
        mKeyboardBgAnimationDown.setDuration(500L);
        mKeyboardBgAnimationDown.setInterpolator(interpolator);
        mKeyboardBgAnimationDown.addUpdateListener(animation -> onDialPadAnimationUpdate(3, animation));

        mTopShadowAnimationDown = ValueAnimator.ofFloat(1.0f, 0.0f);
        mTopShadowAnimationDown.setDuration(500L);
        mTopShadowAnimationDown.setInterpolator(interpolator);
        mTopShadowAnimationDown.addUpdateListener(animation -> onDialPadAnimationUpdate(5, animation));

        mKeyboardAnimationDown = ValueAnimator.ofFloat(1.0f, 0.0f);
        mKeyboardAnimationDown.setDuration(500L);
        mKeyboardAnimationDown.setInterpolator(interpolator);
        mKeyboardAnimationDown.addUpdateListener(animation -> onDialPadAnimationUpdate(1, animation));
    }

    /**
     * An unmeasured fab only gets a layout listener registered here, so the rect is filled later;
     * the run still goes ahead. Returns false only for an unknown animator type.
     */
    private boolean isStartDialPadAnimationSuccess(AnimatorSet dialPadAnimatorSet) {
        if (!isHwFabInitializationDone || mHwFab == null || mHnFabRect.isEmpty()) {
            updateHwFabStatusLocation(null, false);
        }
        if (mCurrentAnimatorType == 0) {
            dialPadAnimatorSet.playTogether(mKeyboardBgAnimationUp, mKeyboardAnimationUp, mTopShadowAnimationUp);
        } else if (mCurrentAnimatorType == 1) {
            dialPadAnimatorSet.playTogether(mKeyboardBgAnimationDown, mKeyboardAnimationDown, mTopShadowAnimationDown);
        } else {
            HwLog.w("DialPadAnimate", false, "animatorType is unknown");
            return false;
        }
        return true;
    }

    /**
     * True when the view's translation differs from the given value; a null view counts as
     * unchanged.
     */
    private boolean isViewAnimStateChanged(View view, float state) {
        if (view == null) {
            return false;
        }
        float animState = view.getTranslationY();
        return (animState != state);
    }


    private boolean isViewAnimStateChanged(View view) {
        if (view != null) {
            float animState = view.getTranslationY();
            return isViewAnimStateChanged(view, animState);
        }
        return false;
    }

    /**
     * Creates a new overlay for each run and adds it on top of the container's existing children.
     */
    private void addLayerTopViewGroup() {
        if (!(mDialerContainer instanceof FrameLayout)) {
            HwLog.w("DialPadAnimate", false, "DialPad animate add layer view but mDialerContainer is error");
            return;
        }
        mLayerTopView = createDialerView();
        if (mLayerTopView == null) {
            HwLog.w("DialPadAnimate", false, "Failed to create dialer view");
            return;
        }
        ((FrameLayout) mDialerContainer).addView(mLayerTopView);
    }

    /**
     * Order matters: the button is re-read for the current SIM state, then the transition for that
     * state gets the fab, then the button, and only then prepareAnimationStart with the run's
     * direction. Returns null when the state is -1 or no transition exists for it.
     */
    private DialerTransition createDialerView() {
        int simState = mDialerButtonView.getSimStateForAnimate();
        if (simState == -1) {
            HwLog.w("DialPadAnimate", false, "simStateForAnimate is invalid value");
            return null;
        }
        mDialerButton = getDialerButton(simState);
        DialerTransition layerTopView = DialerTransition.newDialerTransition(simState, mContext);
        if (layerTopView == null) {
            HwLog.w("DialPadAnimate", false, "layerTopView is null");
            return layerTopView;
        }
        setupHwFab(layerTopView);
        setupDialerButton(layerTopView);

        layerTopView.prepareAnimationStart(mCurrentAnimatorType);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        layerTopView.setLayoutParams(params);
        return layerTopView;
    }

    /**
     * Maps the animated value to a translation of height times (1 - value); with height 800, 0.25
     * gives 600 and 1.0 gives 0. The hand layouts are set by each of the three animators; they
     * share duration and interpolator, so the values match. The shadow's alpha follows the value
     * directly.
     */
    private void onDialPadAnimationUpdate(int id, ValueAnimator animation) {
        if (mDialPadKeyboard == null || mKeyboardBgView == null || mTopShadowView == null || animation == null) {
            HwLog.e("DialPadAnimate", "DialerContainer#onDialpadAnimationUpdate failed due to NPE.");
            return;
        }
        float animVal = (float) animation.getAnimatedValue();
        float translation = mDialerContainerHeight * (1.0f - animVal);
        switch (id) {
            case 0:
            case 1:
                if (mLeftHandLayout != null) {
                    mLeftHandLayout.setTranslationY(translation);
                }
                if (mRightHandLayout != null) {
                    mRightHandLayout.setTranslationY(translation);
                }
                mDialPadKeyboard.setTranslationY(translation);
                break;
            case 2:
            case 3:
                if (mLeftHandLayout != null) {
                    mLeftHandLayout.setTranslationY(translation);
                }
                if (mRightHandLayout != null) {
                    mRightHandLayout.setTranslationY(translation);
                }
                mKeyboardBgView.setTranslationY(translation);
                break;
            case 4:
            case 5:
                if (mLeftHandLayout != null) {
                    mLeftHandLayout.setTranslationY(translation);
                }
                if (mRightHandLayout != null) {
                    mRightHandLayout.setTranslationY(translation);
                }
                mTopShadowView.setTranslationY(translation);
                mTopShadowView.setAlpha(animVal);
                break;
            default:
                // do nothing
                break;
        }
    }
}
