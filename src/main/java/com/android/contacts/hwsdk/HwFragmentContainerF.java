/*
 * Holds one HwFragmentContainer and forwards every call to it. The calls cover the column and
 * split layout, the left and right fragment stacks, the selected container, the split line and
 * blur layer views, and enter or exit animators. The container is either built from the layout
 * inside an HwFragmentLayoutF plus a FragmentManager, or supplied ready-made. No method checks it
 * for null, so passing null to the second constructor makes later calls throw
 * NullPointerException.
 */
package com.android.contacts.hwsdk;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hihonor.contacts.widget.HwFragmentContainer;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class HwFragmentContainerF {

    /**
     * The single delegate. One of the two constructors sets it, and it is never replaced.
     */
    private HwFragmentContainer mHwFragmentContainer = null;

    /**
     * hwFragmentLayoutF must be non-null. Its inner layout can still be null when it was built
     * from a view that is not an HwFragmentLayout, and that null is passed on unchanged.
     */
    public HwFragmentContainerF(HwFragmentLayoutF hwFragmentLayoutF, FragmentManager fragmentManager) {
        mHwFragmentContainer = new HwFragmentContainer(hwFragmentLayoutF.getHwFragmentLayout(),
                fragmentManager);
    }

    public HwFragmentContainerF(HwFragmentContainer hwFragmentContainer) {
        mHwFragmentContainer = hwFragmentContainer;
    }

    /**
     * Returns the same delegate, so callers can reach container methods this class does not
     * forward.
     */
    public HwFragmentContainer getHwFragmentContainer() {
        return mHwFragmentContainer;
    }

    public Animator getAnimator(View view, int flag, boolean enter) {
        return mHwFragmentContainer.getAnimator(view, flag, enter);
    }

    public int getSelectedContainer() {
        return mHwFragmentContainer.getSelectedContainer();
    }

    public void setSelectedContainer(int position) {
        mHwFragmentContainer.setSelectedContainer(position);
    }

    public void refreshFragmentLayout() {
        mHwFragmentContainer.refreshFragmentLayout();
    }

    /**
     * This method, openRightClearStack, changeRightAddToStack and openLeftClearStack all hand
     * their fragments to the container unchanged. What happens to existing stack entries is
     * decided there.
     */
    public void initRightContainer(Fragment fragment) {
        mHwFragmentContainer.initRightContainer(fragment);
    }

    public void openRightClearStack(Fragment fragment) {
        mHwFragmentContainer.openRightClearStack(fragment);
    }

    public void changeRightAddToStack(Fragment oppFragment, Fragment newFragment) {
        mHwFragmentContainer.changeRightAddToStack(oppFragment, newFragment);
    }

    public boolean isBackPressed() {
        return mHwFragmentContainer.isBackPressed();
    }

    /**
     * Both widths are passed through as given, and the container computes the column count.
     */
    public int getColumnsNumber(int hwFragmentLayoutWidth, int displayWidthPx) {
        return mHwFragmentContainer.getColumnsNumber(hwFragmentLayoutWidth, displayWidthPx);
    }

    public void setIsOneColumn(boolean isOneColumn) {
        mHwFragmentContainer.setIsOneColumn(isOneColumn);
    }

    public void setSelectContainerByTouch(final boolean isSelectByTouch) {
        mHwFragmentContainer.setSelectContainerByTouch(isSelectByTouch);
    }

    public void setDisplayRate(float displayRate) {
        mHwFragmentContainer.setDisplayRate(displayRate);
    }

    public HwImageView getSplitLine() {
        return mHwFragmentContainer.getSplitLine();
    }

    public HwImageView getRightBlurLayer() {
        return mHwFragmentContainer.getRightBlurLayer();
    }

    public void setCanMove(boolean isMove) {
        mHwFragmentContainer.setCanMove(isMove);
    }

    public void openLeftClearStack(Fragment fragment) {
        mHwFragmentContainer.openLeftClearStack(fragment);
    }

    public void setSplitMode(int mode) {
        mHwFragmentContainer.setSplitMode(mode);
    }

    public FrameLayout getLeftLayout() {
        return mHwFragmentContainer.getLeftLayout();
    }

    public FrameLayout getRightLayout() {
        return mHwFragmentContainer.getRightLayout();
    }

}
