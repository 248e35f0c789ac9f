/*
 * Animates a filled circle whose radius changes between half the dialer button's height and half
 * the hwFab's height while its origin moves between the two buttons' rects, with snapshot images
 * of both views on top. createTransitionAnimation sets fade durations, resolves the theme colors
 * and creates the scale matrix. startTransitionAnimator plays the down or up group chosen by
 * animationType. The start hooks seed one end, onDialerAnimationUpdate interpolates radius and
 * origin per frame, and onDraw paints the circle, the centered hwFab image and the scaled dialer
 * image.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.standardlib.ThemeUtils;

public class RoundTransition extends DialerTransition {
    private static final String TAG = "OneSimDialerTransitionView";

    /**
     * Reused each frame to scale the dialer image and reset after every draw.
     */
    private Matrix mMatrix;
    private float mCircleRadius;
    /**
     * How far the radius has shrunk from half the dialer height; the drawing origin is moved up
     * and left by this amount.
     */
    private float mCircleRadiusDiff;
    private Bitmap mDialerButtonBitmap;

    public RoundTransition(Context context) {
        super(context);
    }

    @Override
    protected void createTransitionAnimation() {
        // Unlike the pill variant, the up group gets no start delay here.
        hwFabUpAlphaAnimator.setDuration(100L);
        hwFabDownAlphaAnimator.setDuration(250L);
        dialerButtonUpAlphaAnimator.setDuration(500L);
        dialerButtonDownAlphaAnimator.setDuration(400L);
        try {
            startColor = ThemeUtils.getColorByTypedArray(getResources(),
                    getContext().getTheme(), 33620155);
            endColor = getResources().getColor(com.hihonor.contacts.dialpadfeature.R.color.dial_fab_backgrounp, getContext().getTheme());
        } catch (Resources.NotFoundException e) {
            HwLog.w(TAG, false, "color id NotFoundException");
        }

        // Created outside the try, so it exists even when a color lookup fails.
        mMatrix = new Matrix();
    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // 1: pop down, 0: pop up
        if (animationType == 1) {
            // Down: the dialer fade runs 0–400 ms and the hwFab fade 250–500 ms, overlapping by
            // 150 ms.
            hwFabDownAlphaAnimator.setStartDelay(250L);
            animatorSet.playTogether(animationDown, hwFabDownAlphaAnimator, dialerButtonDownAlphaAnimator, colorDownAnimator);
        } else if (animationType == 0) {
            // Up: both fades start at once, the hwFab's over 100 ms and the dialer's over 500 ms.
            animatorSet.playTogether(animationUp, hwFabUpAlphaAnimator, dialerButtonUpAlphaAnimator, colorUpAnimator);
        } else {
            HwLog.w(TAG, false, "startTransitionAnimator animatorSet is unknown");
        }

        animatorSet.start();
    }

    @Override
    protected void onTransitionAnimatorStart() {
        if (dialerButton != null && !dialerButtonRect.isEmpty()) {
            // Uses createBitmapFromView, not the no-background variant the pill transition calls.
            mDialerButtonBitmap = createBitmapFromView(
                    dialerButton, dialerButtonWidth, dialerButtonHeight);
        }
        hwFab.setAlpha(0.0F);
    }

    @Override
    protected void onUpAnimatorStart() {
        // Without a usable hwFab rect the previous geometry is kept.
        if (hwFabRect == null || hwFabRect.isEmpty()) {
            return;
        }
        // Matches onDialerAnimationUpdate at value 1. E.g. dialer height 64 and hwFab height 56
        // give diff 4 and radius 28, so the origin sits 4 px up and left of the hwFab rect.
        mCircleRadiusDiff = (dialerButtonHeight / 2.0F) - (hwFabHeight / 2.0F);
        mCircleRadius = hwFabHeight / 2.0F;
        transitionX = hwFabRect.left - mCircleRadiusDiff;
        transitionY = hwFabRect.top - mCircleRadiusDiff;
        dialerButtonAlpha = 0;
        hwFabAlpha = 255;
        paint.setColor(endColor);
    }

    @Override
    protected void onDownAnimatorStart() {
        if (dialerButtonRect == null || dialerButtonRect.isEmpty()) {
            return;
        }
        // Matches value 0: full dialer radius, no shift, origin at the dialer rect.
        mCircleRadiusDiff = 0;
        mCircleRadius = dialerButtonHeight / 2.0F;
        transitionX = dialerButtonRect.left - mCircleRadiusDiff;
        transitionY = dialerButtonRect.top - mCircleRadiusDiff;
        dialerButtonAlpha = 255;
        hwFabAlpha = 0;
        paint.setColor(startColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.translate(transitionX, transitionY - topInWindow);

        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);

        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(color_2);
        // The circle stays centered in the dialer-sized box at the origin; only its radius
        // changes.
        canvas.drawCircle(dialerButtonWidth / 2.0F, dialerButtonHeight / 2.0F,
                mCircleRadius, paint);
        canvas.restore();
    }

    private void drawHwFabImage(Canvas canvas) {
        if (hwFabSrcBitmap == null) {
            hwFabSrcBitmap = createBitmapFromHwFab(
                    hwFab, (hwFabWidth + marginHorizontal), (hwFabHeight + marginVertical), hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            // Centers the hwFab image in that box, less its draw offset: dialer width 200, hwFab
            // width 56, offset 4 gives x = 100 - 28 - 4 = 68.
            float dstx = dialerButtonWidth / 2.0F - hwFabWidth / 2.0F - hwFabDrawOffset;
            float dsty = dialerButtonHeight / 2.0F - hwFabHeight / 2.0F;
            canvas.drawBitmap(hwFabSrcBitmap, dstx, dsty, hwFabPaint);
            canvas.restore();
        }
    }

    private void drawDialerImage(Canvas canvas) {
        if (mDialerButtonBitmap == null) {
            // Built lazily; a frame that builds the bitmap skips drawing it.
            mDialerButtonBitmap = createBitmapFromView(dialerButton, dialerButtonWidth, dialerButtonHeight);
        } else {
            canvas.save();
            dialerPaint.setAlpha(dialerButtonAlpha);
            // Maps the bitmap's half-size to the current radius around its center: height 64 with
            // radius 28 gives scaleY 0.875, and scaleY is 1 at the dialer end.
            float scaleX = mCircleRadius / (dialerButtonWidth / 2.0F);
            float scaleY = mCircleRadius / (dialerButtonHeight / 2.0F);
            mMatrix.postScale(scaleX, scaleY, mDialerButtonBitmap.getWidth() / 2.0F, mDialerButtonBitmap.getHeight() / 2.0F);
            canvas.drawBitmap(mDialerButtonBitmap, mMatrix, dialerPaint);
            // postScale composes with any existing scale, so the reset keeps frames from
            // compounding.
            mMatrix.reset();
            canvas.restore();
        }
    }

    /**
     * A nonzero width and height replace the cached size; otherwise the view is measured only if
     * no size is cached yet. The radius diff is then recomputed from whatever hwFabHeight holds at
     * this call.
     */
    @Override
    public void setupDialerButton(View dialerButton, int width, int height, Rect buttonRect) {
        this.dialerButton = dialerButton;
        this.dialerButtonRect = buttonRect;
        if (width != 0 && height != 0) {
            dialerButtonWidth = width;
            dialerButtonHeight = height;
        } else {
            if (dialerButtonWidth == 0 || dialerButtonHeight == 0) {
                // UNSPECIFIED on both axes lets the view report its own desired size.
                dialerButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                dialerButtonWidth = dialerButton.getMeasuredWidth();
                dialerButtonHeight = dialerButton.getMeasuredHeight();
            }
        }
        mCircleRadiusDiff = (dialerButtonHeight / 2.0F) - (hwFabHeight / 2.0F);
    }

    /**
     * animation callback
     * @param animator animator
     */
    @Override
    public void onDialerAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }

        float value = (float) animator.getAnimatedValue();

        // E.g. dialer height 64, hwFab height 56, value 0.5: diff = 4 × 0.5 = 2, radius = 32 - 2 =
        // 30, and the origin is the midpoint of the two rects' corners moved 2 px up and left.
        mCircleRadiusDiff = (dialerButtonHeight / 2.0F - hwFabHeight / 2.0F) * value;
        mCircleRadius = dialerButtonHeight / 2.0F - mCircleRadiusDiff;
        transitionX = dialerButtonRect.left + (hwFabRect.left - dialerButtonRect.left) * value - mCircleRadiusDiff;
        transitionY = dialerButtonRect.top + (hwFabRect.top - dialerButtonRect.top) * value - mCircleRadiusDiff;
        invalidate();
    }
}
