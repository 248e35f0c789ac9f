/*
 * Animates a morph between two dialpad card buttons and the floating hwFab by drawing two
 * pill-shaped rounded rectangles with snapshots of the buttons and the hwFab on top. Callers pass
 * both buttons through setupDialerButton and the hwFab through setupHwFab. Then
 * prepareAnimationStart sets the start geometry, and startTransitionAnimator runs an AnimatorSet.
 * The movement animator drives onDialerAnimationUpdate, which interpolates position and size and
 * invalidates the view. The alpha and color animators write the fields that onDraw reads on each
 * frame.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.standardlib.ThemeUtils;

public class RoundDoubleRectangleTransition extends DialerTransition {
    // Current left edges of the two dialer button shapes
    private float mStartLeft1;
    private float mStartLeft2;
    private float mRoundRectWidth1;
    private float mRoundRectWidth2;
    /**
     * Both shapes share one height and one top, taken from the first button and the hwFab.
     */
    private float mRoundRectHeight;
    /**
     * Snapshots of the buttons without their backgrounds, drawn over the shapes; if missing at
     * start they are created on the first draw.
     */
    private Bitmap mDialerButtonBitmap1;
    private Bitmap mDialerButtonBitmap2;
    private CardViewButtonInfo mCardViewButtonInfo1;
    private CardViewButtonInfo mCardViewButtonInfo2;

    public RoundDoubleRectangleTransition(Context context) {
        super(context);
    }

    /** Value assignment of  set dialerbutton.  */
    public void setupDialerButton(
            CardViewButtonInfo dialpadButton1, CardViewButtonInfo dialpadButton2) {
        // Unlike the base-class setupDialerButton, this overload leaves dialerButton and
        // dialerButtonRect unset. It must be called before prepareAnimationStart, which
        // dereferences both infos.
        mCardViewButtonInfo1 = dialpadButton1;
        mCardViewButtonInfo2 = dialpadButton2;
    }

    @Override
    protected void createTransitionAnimation() {
        // Runs from the base constructor before the color animators are built, so it may only
        // touch base-class state. The colors set here become the endpoints of colorUpAnimator and
        // colorDownAnimator.
        final long upDuration = 150L;
        final long downDuration = 200L;
        final long dialerUpDuration = 350L;
        final long dialerDownDuration = 250L;
        hwFabUpAlphaAnimator.setDuration(upDuration);
        hwFabDownAlphaAnimator.setDuration(downDuration);
        dialerButtonUpAlphaAnimator.setDuration(dialerUpDuration);
        dialerButtonDownAlphaAnimator.setDuration(dialerDownDuration);
        try {
            // 33620155 is a theme attribute id resolved through the theme
            startColor = ThemeUtils.getColorByTypedArray(getResources(), getContext().getTheme(),
                    33620155);
            endColor = getResources().getColor(R.color.dial_fab_backgrounp,
                    getContext().getTheme());
        } catch (Resources.NotFoundException e) {
            // On a missing resource, any color not yet resolved stays 0, and the color animators
            // are still built.
            HwLog.w("DoubleRoundRectangleTransition", false,
                    "color id NotFoundException");
        }
    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        if (animationType == 1) {
            // The hwFab fades in from 300 ms to 500 ms (300 ms delay plus 200 ms duration),
            // finishing as the 500 ms movement ends. The button icons fade out over the first 250
            // ms.
            hwFabDownAlphaAnimator.setStartDelay(350 - 50);
            animatorSet.playTogether(
                    animationDown,
                    hwFabDownAlphaAnimator,
                    dialerButtonDownAlphaAnimator,
                    colorDownAnimator);
        } else if (animationType == 0) {
            // The hwFab fades out over the first 150 ms and the button icons fade in from 150 ms
            // to 500 ms, so neither image is shown at full alpha while the other is.
            dialerButtonUpAlphaAnimator.setStartDelay(200 - 50);
            animatorSet.playTogether(
                    animationUp,
                    hwFabUpAlphaAnimator,
                    dialerButtonUpAlphaAnimator,
                    colorUpAnimator);
        } else {
            HwLog.w("DoubleRoundRectangleTransition", false,
                    "Start transition animator animator type is unknown");
        }

        // With an unknown type the set has no children but is still started.
        animatorSet.start();
    }

    @Override
    protected void onTransitionAnimatorStart() {
        // Bitmaps are captured only for buttons whose view exists and whose rect is non-empty. The
        // real hwFab is hidden so only the drawn copy shows until onTransitionAnimatorEnd sets its
        // alpha.
        paint.setColor(color_2);
        if (mCardViewButtonInfo1.isEnable()) {
            mDialerButtonBitmap1 =
                    createNoBackgroundBitmapFromView(
                            mCardViewButtonInfo1.mCardViewButton,
                            mCardViewButtonInfo1.mCardViewButtonWidth,
                            mCardViewButtonInfo1.mCardViewButtonHeight);
        }
        if (mCardViewButtonInfo2.isEnable()) {
            mDialerButtonBitmap2 =
                    createNoBackgroundBitmapFromView(
                            mCardViewButtonInfo2.mCardViewButton,
                            mCardViewButtonInfo2.mCardViewButtonWidth,
                            mCardViewButtonInfo2.mCardViewButtonHeight);
        }
        hwFab.setAlpha(0);
    }

    @Override
    protected void onUpAnimatorStart() {
        // Matches animated value 1, where animationUp begins: both shapes sit on the hwFab, so the
        // first frame does not jump.
        transitionY = hwFabRect.top;
        mStartLeft1 = hwFabRect.left;
        mStartLeft2 = hwFabRect.left;
        mRoundRectWidth1 = hwFabRect.width();
        mRoundRectWidth2 = hwFabRect.width();
        mRoundRectHeight = hwFabRect.height();
        hwFabAlpha = 255;
    }

    @Override
    protected void onDownAnimatorStart() {
        // Matches value 0, where animationDown begins: each shape sits at its own button's left
        // edge and width.
        transitionY = mCardViewButtonInfo1.mCardViewButtonRect.top;
        mStartLeft1 = mCardViewButtonInfo1.mCardViewButtonRect.left;
        mStartLeft2 = mCardViewButtonInfo2.mCardViewButtonRect.left;
        mRoundRectWidth1 = mCardViewButtonInfo1.mCardViewButtonWidth;
        mRoundRectWidth2 = mCardViewButtonInfo2.mCardViewButtonWidth;
        mRoundRectHeight = mCardViewButtonInfo1.mCardViewButtonHeight;
        hwFabAlpha = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shape coordinates are window-based, and subtracting topInWindow (recorded in
        // onSizeChanged) maps them into this view. For example, transitionY 1800 with topInWindow
        // 100 draws at y 1700.
        canvas.translate(0, transitionY - topInWindow);
        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(color_2);
        float right1 = mStartLeft1 + mRoundRectWidth1;
        float right2 = mStartLeft2 + mRoundRectWidth2;
        // A corner radius of half the height gives pill-shaped ends; for example, a height of 48
        // gives a radius of 24.
        canvas.drawRoundRect(
                mStartLeft1,
                0,
                right1,
                mRoundRectHeight,
                mRoundRectHeight / 2,
                mRoundRectHeight / 2,
                paint);
        canvas.drawRoundRect(
                mStartLeft2,
                0,
                right2,
                mRoundRectHeight,
                mRoundRectHeight / 2,
                mRoundRectHeight / 2,
                paint);
        canvas.restore();
    }

    private void drawHwFabImage(Canvas canvas) {
        // The first call only creates the snapshot and draws nothing; later frames draw it.
        if (hwFabSrcBitmap == null) {
            hwFabSrcBitmap =
                    createBitmapFromHwFab(
                            hwFab,
                            hwFabWidth + marginHorizontal,
                            hwFabHeight + marginVertical,
                            hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            // Subtracting hwFabDrawOffset undoes the translation used in createBitmapFromHwFab, so
            // the hwFab image tracks the second shape's left edge.
            canvas.drawBitmap(hwFabSrcBitmap, mStartLeft2 - hwFabDrawOffset, 0, hwFabPaint);
            canvas.restore();
        }
    }

    private void drawDialerImage(Canvas canvas) {
        // Buttons skipped as disabled in onTransitionAnimatorStart are captured here on the first
        // draw.
        if (mDialerButtonBitmap1 == null) {
            mDialerButtonBitmap1 =
                    createNoBackgroundBitmapFromView(
                            mCardViewButtonInfo1.mCardViewButton,
                            mCardViewButtonInfo1.mCardViewButtonWidth,
                            mCardViewButtonInfo1.mCardViewButtonHeight);
        }
        if (mDialerButtonBitmap2 == null) {
            mDialerButtonBitmap2 =
                    createNoBackgroundBitmapFromView(
                            mCardViewButtonInfo2.mCardViewButton,
                            mCardViewButtonInfo2.mCardViewButtonWidth,
                            mCardViewButtonInfo2.mCardViewButtonHeight);
        }
        // If either snapshot is null, for example for a zero-sized button where createBitmapSafely
        // returns null, neither snapshot is drawn.
        if (mDialerButtonBitmap1 == null || mDialerButtonBitmap2 == null) {
            return;
        }
        canvas.save();
        dialerPaint.setAlpha(dialerButtonAlpha);
        canvas.drawBitmap(mDialerButtonBitmap1, mStartLeft1, 0, dialerPaint);
        dialerPaint.setAlpha(dialerButtonAlpha);
        canvas.drawBitmap(mDialerButtonBitmap2, mStartLeft2, 0, dialerPaint);

        canvas.restore();
    }

    @Override
    public void onDialerAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }
        final float animationValue = (float) animation.getAnimatedValue();
        // Value 1 places each shape at the hwFab and value 0 at its button. For example, button
        // left 100 and hwFab left 700 at value 0.5 give left 400.
        mStartLeft1 =
                mCardViewButtonInfo1.mCardViewButtonRect.left
                        + (hwFabRect.left - mCardViewButtonInfo1.mCardViewButtonRect.left)
                        * animationValue;
        mStartLeft2 =
                mCardViewButtonInfo2.mCardViewButtonRect.left
                        + (hwFabRect.left - mCardViewButtonInfo2.mCardViewButtonRect.left)
                        * animationValue;
        transitionY =
                hwFabRect.top
                        + (mCardViewButtonInfo1.mCardViewButtonRect.top - hwFabRect.top)
                        * (1 - animationValue);
        // Sizes use 1 - value, so they reach the hwFab size as the value reaches 1. For example,
        // button width 300 and hwFab width 100 at value 0.25 give 100 + 200 × 0.75 = 250.
        mRoundRectWidth1 =
                hwFabWidth
                        + (mCardViewButtonInfo1.mCardViewButtonWidth - hwFabWidth)
                        * (1 - animationValue);
        mRoundRectWidth2 =
                hwFabWidth
                        + (mCardViewButtonInfo2.mCardViewButtonWidth - hwFabWidth)
                        * (1 - animationValue);
        mRoundRectHeight =
                hwFabHeight
                        + (mCardViewButtonInfo1.mCardViewButtonHeight - hwFabHeight)
                        * (1 - animationValue);
        invalidate();
    }

    /** Processing of DialerButton attributes. */
    public static class CardViewButtonInfo {
        private View mCardViewButton;
        private Rect mCardViewButtonRect;
        private int mCardViewButtonWidth;
        private int mCardViewButtonHeight;

        /**
         * Create objects of CardViewButtonInfo.
         *
         * @param button view of dialerbutton
         * @param rect rect of dialerbutton
         * @return objects of CardViewButtonInfo
         */
        public static CardViewButtonInfo createInfo(View button, Rect rect) {
            CardViewButtonInfo info = null;

            // Returns null when either argument is null. A button with zero measured width or
            // height is measured with UNSPECIFIED specs, so its natural size is stored.
            if ((button != null) && (rect != null)) {
                info = new CardViewButtonInfo();
                info.mCardViewButton = button;
                info.mCardViewButtonRect = rect;
                if (info.mCardViewButton.getMeasuredWidth() == 0
                        || info.mCardViewButton.getMeasuredHeight() == 0) {
                    button.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                }
                info.mCardViewButtonWidth = button.getMeasuredWidth();
                info.mCardViewButtonHeight = button.getMeasuredHeight();
            }

            return info;
        }

        /** Determine if this button exists or is empty */
        public boolean isEnable() {
            // Relies on createInfo having set a non-null rect.
            return ((mCardViewButton != null) && (!mCardViewButtonRect.isEmpty()));
        }
    }
}
