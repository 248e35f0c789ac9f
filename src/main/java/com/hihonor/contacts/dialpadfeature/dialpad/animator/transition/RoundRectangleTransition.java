/*
 * Animates a filled pill shape between the dialer button's rect and size and the hwFab's, with
 * snapshot images of both views drawn on top. createTransitionAnimation sets the fade durations
 * and resolves the two theme colors. startTransitionAnimator plays the down or up animator group
 * chosen by animationType. The start hooks place the shape at one end, onDialerAnimationUpdate
 * interpolates position and size each frame and invalidates, and onDraw paints background, hwFab
 * image and dialer image in that order.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.standardlib.ThemeUtils;

public class RoundRectangleTransition extends DialerTransition {
    private static final String TAG = "RoundRectangleDialerTransitionView";

    /**
     * Current size of the pill, set by the start hooks and interpolated in
     * onDialerAnimationUpdate; the height also sets the corner radius.
     */
    private float mRoundRectWidth;
    private float mRoundRectHeight;
    private Bitmap mDialerButtonBitmap;

    public RoundRectangleTransition(Context context) {
        super(context);
    }

    @Override
    protected void createTransitionAnimation() {
        hwFabUpAlphaAnimator.setDuration(150L);
        hwFabDownAlphaAnimator.setDuration(250L);
        dialerButtonUpAlphaAnimator.setDuration(350L);
        dialerButtonDownAlphaAnimator.setDuration(250L);

        // If the first lookup throws, the second is skipped too, so both colors keep their
        // previous values and only a warning is logged.
        try {
            startColor = ThemeUtils.getColorByTypedArray(getResources(),
                    getContext().getTheme(), 33620155);
            endColor = getResources().getColor(com.hihonor.contacts.dialpadfeature.R.color.dial_fab_backgrounp, getContext().getTheme());
        } catch (Resources.NotFoundException e) {
            HwLog.w(TAG, false, "color id NotFoundException");
        }
    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // 1: pop down, 0: pop up
        if (animationType == 1) {
            // Down: the dialer fade runs 0–250 ms and the hwFab fade is delayed to run 250–500 ms,
            // so they do not overlap. The delay stays set on the animator for later runs.
            hwFabDownAlphaAnimator.setStartDelay(250L);
            animatorSet.playTogether(animationDown, hwFabDownAlphaAnimator, dialerButtonDownAlphaAnimator, colorDownAnimator);
        } else if (animationType == 0) {
            // Up: the hwFab fade runs 0–150 ms and the dialer fade follows it, 150–500 ms.
            dialerButtonUpAlphaAnimator.setStartDelay(150L);
            animatorSet.playTogether(animationUp, hwFabUpAlphaAnimator, dialerButtonUpAlphaAnimator, colorUpAnimator);
        } else {
            HwLog.w(TAG, false, "startTransitionAnimator animatorSet is unknown");
        }

        animatorSet.start();
    }

    @Override
    protected void onTransitionAnimatorStart() {
        // Snapshots only when the view exists and its rect is non-empty; otherwise drawDialerImage
        // builds it on the first draw.
        if (dialerButton != null && !dialerButtonRect.isEmpty()) {
            mDialerButtonBitmap = createNoBackgroundBitmapFromView(
                    dialerButton, dialerButtonWidth, dialerButtonHeight);
        }
        // The real hwFab is hidden so only its drawn copy shows during the transition.
        hwFab.setAlpha(0.0F);
    }

    @Override
    protected void onUpAnimatorStart() {
        // Seeds the hwFab end, where onDialerAnimationUpdate lands at value 1, with the hwFab
        // image fully opaque.
        transitionX = hwFabRect.left;
        transitionY = hwFabRect.top;
        mRoundRectWidth = hwFabWidth;
        mRoundRectHeight = hwFabHeight;
        color_2 = endColor;
        hwFabAlpha = 255;
    }

    @Override
    protected void onDownAnimatorStart() {
        // Seeds the dialer-button end (value 0 in onDialerAnimationUpdate) with the hwFab image
        // hidden.
        transitionX = dialerButtonRect.left;
        transitionY = dialerButtonRect.top;
        mRoundRectWidth = dialerButtonWidth;
        mRoundRectHeight = dialerButtonHeight;
        color_2 = startColor;
        hwFabAlpha = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // All layers then draw at local (0,0), with transitionY shifted by topInWindow; the
        // background goes first so both images paint over it.
        canvas.translate(transitionX, transitionY - topInWindow);

        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);

        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(color_2);
        // A radius of half the height gives semicircular ends: a 48 px tall shape gets radius 24.
        canvas.drawRoundRect(0.0F, 0.0F, mRoundRectWidth, mRoundRectHeight,
                mRoundRectHeight / 2.0F, mRoundRectHeight / 2.0F, paint);
        paint.reset();
        canvas.restore();
    }

    private void drawHwFabImage(Canvas canvas) {
        // The first call only builds the bitmap, margins included, and draws nothing; drawing
        // starts on the next frame, shifted left by the same hwFabDrawOffset used to build it.
        if (hwFabSrcBitmap == null) {
            hwFabSrcBitmap = createBitmapFromHwFab(
                    hwFab, (hwFabWidth + marginHorizontal), (hwFabHeight + marginVertical), hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            canvas.drawBitmap(hwFabSrcBitmap, -hwFabDrawOffset, 0, hwFabPaint);
            canvas.restore();
        }
    }

    private void drawDialerImage(Canvas canvas) {
        // Same lazy pattern: a frame that builds the bitmap skips drawing it.
        if (mDialerButtonBitmap == null) {
            mDialerButtonBitmap = createNoBackgroundBitmapFromView(
                    dialerButton, dialerButtonWidth, dialerButtonHeight);
        } else {
            canvas.save();
            dialerPaint.setAlpha(dialerButtonAlpha);
            canvas.drawBitmap(mDialerButtonBitmap, 0, 0, dialerPaint);
            canvas.restore();
        }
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

        // Linear interpolation: value 0 gives the dialer button's rect and size, value 1 the
        // hwFab's. E.g. dialer left 100, hwFab left 300, value 0.5 gives x 200; dialer width 200,
        // hwFab width 56, value 0.25 gives 56 + 144 × 0.75 = 164. The (1 - value) lines are the
        // same line written from the hwFab end.
        transitionX = dialerButtonRect.left + (hwFabRect.left - dialerButtonRect.left) * value;
        transitionY = hwFabRect.top + (dialerButtonRect.top - hwFabRect.top) * (1 - value);
        mRoundRectWidth = hwFabWidth + (dialerButtonWidth - hwFabWidth) * (1 - value);
        mRoundRectHeight = hwFabHeight + (dialerButtonHeight - hwFabHeight) * (1 - value);
        invalidate();
    }
}
