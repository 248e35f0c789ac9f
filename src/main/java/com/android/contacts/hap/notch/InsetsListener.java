/*
 * Re-pads one view so its content clears a display cutout whenever window insets are applied.
 * setViewAdaptNotchScreen registers the listener and records the view's base relative padding, and
 * onApplyWindowInsets asks HwCutoutUtil whether a cutout fit is needed and what the display
 * rotation is. At 90 or 270 degrees the matching side's safe inset is added to that base;
 * otherwise the base padding is restored. In title-view mode the top is padded by the status bar
 * height instead, and the sides and bottom are zeroed apart from the inset side. The last rotation
 * and fit state carry over between calls, and a callback, if one is set, hears of direct 90/270
 * flips.
 */
package com.android.contacts.hap.notch;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.android.widget.HwCutoutUtil;

/**
 * @Desc inset listener
 */
public class InsetsListener implements View.OnApplyWindowInsetsListener {
    /**
     * Stays null until setViewAdaptNotchScreen gets a non-null view; onApplyWindowInsets skips all
     * padding work while it is null.
     */
    private View mView;
    /**
     * Base padding: each adjustment adds a cutout inset to these values or restores them, so
     * repeated inset dispatches never pile up insets.
     */
    private int mPaddingStart;
    private int mPaddingEnd;
    private int mPaddingTop;
    private int mPaddingBottom;
    private Context mContext;
    private boolean mIsTitleView;
    /**
     * Last rotation handled, so getRotateAngel can compare it with the next one.
     */
    private int mCurrentRotate = Surface.ROTATION_0;
    /**
     * Starts true, so if the first dispatch reports no fit, false differs from true and the base
     * padding is applied once; later no-fit dispatches are skipped.
     */
    private boolean mIsCurrentCutFitState;
    /**
     * While false the 90-degree branch is used; mIsFitRotate270 gates the 270-degree branch and
     * can be changed through setFitRotate270.
     */
    private boolean mIsNfitRotate90 = false;
    private boolean mIsFitRotate270 = true;
    private int mStatusBarHeight;
    private Activity mActivity;
    private WindowInsetsCallBack mWindowInsetsCallBack;

    public InsetsListener(Context context) {
        mContext = context;
        mIsTitleView = false;
        mIsCurrentCutFitState = true;
        // Read from the context first, then read again from the Activity when the context is one.
        mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(mContext);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(mActivity);
        }
    }

    /**
     * @Desc view need adapt notchscreen
     * @Params view
     */
    public void setViewAdaptNotchScreen(View view) {
        if (view == null) {
            return;
        }
        this.mView = view;

        mView.setOnApplyWindowInsetsListener(this);

        // Padding is read as the view has it now, so calling this again after insets were applied
        // would record the adjusted padding as the new base.
        mPaddingStart = mView.getPaddingStart();
        mPaddingEnd = mView.getPaddingEnd();
        mPaddingTop = mView.getPaddingTop();
        mPaddingBottom = mView.getPaddingBottom();
    }

    /**
     * @Desc set inset adjust
     * @Params isCutoutFit,cutout
     */
    private void setRotate90Adjust(boolean isCutoutFit, DisplayCutout cutout) {
        // Uses the left safe inset, or 0 when no fit is needed or there is no cutout.
        int mLeft = 0;
        if (isCutoutFit && cutout != null) {
            mLeft = cutout.getSafeInsetLeft();
        }
        // Title mode: top equals status bar height, the inset side gets inset plus base, and the
        // other side and bottom are 0.
        if (mIsTitleView) {
            // black view handle
            if (CommonUtilMethods.isLayoutRTL()) {
                // In RTL the physical left is the end side, so the inset goes on end; e.g. inset
                // 80 and base end 16 give 96.
                mView.setPaddingRelative(0, (mActivity != null) ?
						CommonNotchMethods.getStatusBarHeight(mActivity) :
						CommonNotchMethods.getStatusBarHeight(mContext),
						mLeft + mPaddingEnd, 0);
            } else {
                mView.setPaddingRelative(mLeft + mPaddingStart, (mActivity != null) ?
						CommonNotchMethods.getStatusBarHeight(mActivity) :
						CommonNotchMethods.getStatusBarHeight(mContext),
						0, 0);
            }
        } else if (isCutoutFit) {
            // orther view handle
            if (CommonUtilMethods.isLayoutRTL()) {
                mView.setPaddingRelative(mPaddingStart, mPaddingTop,
						mLeft + mPaddingEnd, mPaddingBottom);
            } else {
                mView.setPaddingRelative(mLeft + mPaddingStart, mPaddingTop,
						mPaddingEnd, mPaddingBottom);
            }
        } else {
            // No fit needed, so the recorded base padding is restored.
            mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
        }
    }

    /**
     * Mirror of setRotate90Adjust using the right safe inset; in RTL the physical right is the
     * start side, so the inset goes on start there.
     */
    private void setRotate270Adjust(boolean isCutoutFit, DisplayCutout cutout) {
        int mRight = 0;
        if (isCutoutFit && cutout != null) {
            mRight = cutout.getSafeInsetRight();
        }
        if (mIsTitleView) {
            // black view handle
            if (CommonUtilMethods.isLayoutRTL()) {
                mView.setPaddingRelative(mRight + mPaddingStart, CommonNotchMethods.getStatusBarHeight(mContext), 0, 0);
            } else {
                mView.setPaddingRelative(0, CommonNotchMethods.getStatusBarHeight(mContext),
						mRight + mPaddingEnd, 0);
            }
        } else if (isCutoutFit) {
            if (CommonUtilMethods.isLayoutRTL()) {
                mView.setPaddingRelative(mRight + mPaddingStart, mPaddingTop,
						mPaddingEnd, mPaddingBottom);
            } else {
                mView.setPaddingRelative(mPaddingStart, mPaddingTop, mRight + mPaddingEnd,
						mPaddingBottom);
            }
        } else {
            mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
        }
    }

    /**
     * True only for a direct flip between 90 and 270 (e.g. 90 then 270); 0 to 90 or 90 to 90 give
     * false.
     */
    private boolean getRotateAngel(int currentRotate) {
        boolean isValidRotateAngel = false;
        if ((mCurrentRotate == Surface.ROTATION_90 && currentRotate == Surface.ROTATION_270)
			|| (mCurrentRotate == Surface.ROTATION_270 && currentRotate == Surface.ROTATION_90)) {
            isValidRotateAngel = true;
        }
        return isValidRotateAngel;
    }

    @Override
    public WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // do cutoutfit
        boolean isCutoutFit = HwCutoutUtil.needDoCutoutFit(mView, mContext);
        // adjust when cutout fit is needed or its state has changed
        if (isCutoutFit || (isCutoutFit != mIsCurrentCutFitState)) {
            if (mView != null) {
                if (isCutoutFit != mIsCurrentCutFitState) {
                    mIsCurrentCutFitState = isCutoutFit;
                }
                int currentRotate = HwCutoutUtil.getDisplayRotate(mContext);
                boolean isValidRotateAngel = getRotateAngel(currentRotate);
                if (mWindowInsetsCallBack != null && isValidRotateAngel) {
                    mWindowInsetsCallBack.onWindowInsetsChanged(currentRotate);
                }
                // Stored after the comparison, so the next call is checked against this rotation.
                mCurrentRotate = currentRotate;

                // The final else covers 0 and 180 degrees, plus 90 or 270 when their flags turn
                // those branches off.
                if ((currentRotate == Surface.ROTATION_90) && !mIsNfitRotate90) {
                    setRotate90Adjust(isCutoutFit, displayCutout);
                } else if ((currentRotate == Surface.ROTATION_270) && mIsFitRotate270) {
                    setRotate270Adjust(isCutoutFit, displayCutout);
                } else {
                    if (mIsTitleView) {
                        mView.setPaddingRelative(0, (mActivity != null) ?
                                CommonNotchMethods.getStatusBarHeight(mActivity) :
								mStatusBarHeight, 0, 0);
                    } else {
                        mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                    }
                }
            }
        }
        // Consumes the stable insets in the returned WindowInsets.
        return windowInsets.consumeStableInsets();
    }

    /**
     * Asks the framework to dispatch insets again, e.g. after setFitRotate270; does nothing before
     * a view is set.
     */
    public void requestApplyInsets() {
        if (mView != null) {
            mView.requestApplyInsets();
        }
    }

    /**
     * Takes effect on the next insets dispatch, not at once.
     */
    public void setFitRotate270(boolean isFitRotate270) {
        mIsFitRotate270 = isFitRotate270;
    }

    /**
     * Receives the new rotation only when it flips directly between 90 and 270.
     */
    public interface WindowInsetsCallBack {
        void onWindowInsetsChanged(int currentRotate);
    }
}
