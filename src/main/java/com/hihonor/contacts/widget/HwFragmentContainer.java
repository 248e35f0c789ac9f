/*
 * Drives the panes of an HwFragmentLayout through a FragmentManager: each pane's generated view id
 * is the container id for the replace and remove transactions, and every commit allows state loss.
 * Pane selection, column mode and display rate are stored on the layout and show only after
 * refreshFragmentLayout or the layout's own refresh on a width change. Touching a pane selects it
 * while touch selection is on. The open-and-clear methods first pop the whole back stack
 * synchronously, so afterwards isBackPressed finds nothing to pop until a fragment is stacked
 * again.
 */
package com.hihonor.contacts.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Puts fragments into the two panes of an HwFragmentLayout: the left one, and the right one whose
 * fragments can be stacked and popped with back.
 */
public class HwFragmentContainer {
    private static final int MIN_TWO_COLUMN_WIDTH_DP = 600;

    private final HwFragmentLayout mLayout;
    private final FragmentManager mFragmentManager;
    private boolean mIsSelectContainerByTouch = true;
    private boolean mIsCanMove = true;
    private int mSplitMode;

    public HwFragmentContainer(HwFragmentLayout layout, FragmentManager fragmentManager) {
        mLayout = layout;
        mFragmentManager = fragmentManager;
        // The touch listeners go on the layout's panes, which call them from
        // onInterceptTouchEvent; every other method needs a non-null layout, since only this setup
        // is guarded.
        if (layout != null) {
            layout.getLeftLayout().setOnTouchListener((v, event) -> selectByTouch(0));
            layout.getRightLayout().setOnTouchListener((v, event) -> selectByTouch(1));
        }
    }

    /**
     * Index 0 is the left pane and 1 the right; returning false has no effect because the pane
     * ignores what the listener returns.
     */
    private boolean selectByTouch(int container) {
        if (mIsSelectContainerByTouch) {
            mLayout.setSelectedContainer(container);
        }
        return false;
    }

    /**
     * A fade for a pane's view: in when entering, out otherwise; flag is the duration in ms.
     */
    public Animator getAnimator(View view, int flag, boolean enter) {
        // Alpha runs from 0 to 1 when entering and from 1 to 0 when leaving; a negative flag
        // becomes a zero duration, so -1 gives 0 ms and 250 gives 250 ms.
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, enter ? 0f : 1f, enter ? 1f : 0f);
        animator.setDuration(Math.max(flag, 0));
        return animator;
    }

    public int getSelectedContainer() {
        return mLayout.getSelectedContainer();
    }

    public void setSelectedContainer(int position) {
        mLayout.setSelectedContainer(position);
    }

    public void refreshFragmentLayout() {
        mLayout.refresh();
    }

    public void initRightContainer(Fragment fragment) {
        mFragmentManager.beginTransaction().replace(mLayout.getRightLayout().getId(), fragment)
                .commitAllowingStateLoss();
    }

    public void openRightClearStack(Fragment fragment) {
        openRightClearStackWithOutAnim(fragment);
        // Selecting the right pane only records the choice; in one-column mode the right pane
        // appears at the next refresh.
        mLayout.setSelectedContainer(1);
    }

    public void openRightClearStackWithOutAnim(Fragment fragment) {
        // Popping every entry synchronously, before the replace is queued, keeps the pop from
        // undoing the new fragment.
        mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        initRightContainer(fragment);
    }

    public void openLeftClearStack(Fragment fragment) {
        mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFragmentManager.beginTransaction().replace(mLayout.getLeftLayout().getId(), fragment)
                .commitAllowingStateLoss();
        mLayout.setSelectedContainer(0);
    }

    public void changeRightAddToStack(Fragment oppFragment, Fragment newFragment) {
        // The entry is named after the replaced fragment's class, or left unnamed when there is
        // none; back reverses this replace and brings that fragment back.
        mFragmentManager.beginTransaction().replace(mLayout.getRightLayout().getId(), newFragment)
                .addToBackStack(oppFragment == null ? null : oppFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Removes the right pane's fragment if it is of the named class.
     */
    public void clearRight(String className) {
        Fragment fragment = mFragmentManager.findFragmentById(mLayout.getRightLayout().getId());
        // Nothing happens if the pane is empty or holds another class; the name must be the full
        // class name as getName returns it.
        if (fragment != null && fragment.getClass().getName().equals(className)) {
            mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Handles back: pops the right pane's stack; true when something was popped.
     */
    public boolean isBackPressed() {
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so the old fragment is still shown when this returns
            // true.
            mFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Two columns when the layout is at least 600dp wide, otherwise one.
     */
    public int getColumnsNumber(int hwFragmentLayoutWidth, int displayWidthPx) {
        // A layout width of 0 or less, as before measuring, falls back to the display width.
        // Example: 1080 px at density 2.75 is about 393 dp, one column; 1800 px at density 2.75 is
        // about 655 dp, two columns.
        int width = hwFragmentLayoutWidth > 0 ? hwFragmentLayoutWidth : displayWidthPx;
        float density = mLayout.getResources().getDisplayMetrics().density;
        return width / density >= MIN_TWO_COLUMN_WIDTH_DP ? 2 : 1;
    }

    public void setIsOneColumn(boolean isOneColumn) {
        mLayout.setIsOneColumn(isOneColumn);
    }

    public void setSelectContainerByTouch(boolean isSelectByTouch) {
        mIsSelectContainerByTouch = isSelectByTouch;
    }

    public void setDisplayRate(float displayRate) {
        mLayout.setDisplayRate(displayRate);
    }

    public HwImageView getSplitLine() {
        return mLayout.getSplitLine();
    }

    public HwImageView getRightBlurLayer() {
        return mLayout.getRightBlurLayer();
    }

    /**
     * Whether the user may drag the split line; the panes keep the display rate while not.
     */
    public void setCanMove(boolean isMove) {
        mIsCanMove = isMove;
    }

    public void setSplitMode(int mode) {
        mSplitMode = mode;
    }

    public FrameLayout getLeftLayout() {
        return mLayout.getLeftLayout();
    }

    public FrameLayout getRightLayout() {
        return mLayout.getRightLayout();
    }
}
