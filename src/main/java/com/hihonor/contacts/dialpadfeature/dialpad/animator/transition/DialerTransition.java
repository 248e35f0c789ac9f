package com.hihonor.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.standardlib.util.BitmapUtil;

/**
 * Base class for transition animation filed
 */
public abstract class DialerTransition extends View {
    private static final String TAG = "DialerTransition";
    // animatedValueUp：animationUper minimum value，on the contrary, 1 is the maximum
    private static final float MIN_TRANSITION_ANIMATION = 0F;
    // Execution time of animationUp
    private static final int DURATION_ANIMATION_UP = 500;
    private static final int DURATION_ANIMATION_DOWN = 500;

    protected int startColor;
    protected int color_2;
    protected int endColor;
    protected int animationType;
    private static final int DURATION_COLOR_TRANSITON = 500;
    protected Interpolator interpolator;
    protected Paint paint;
    protected Paint dialerPaint;
    protected ValueAnimator animationDown;

    // Start Alpha Animation for the hwLab icon to disappear
    protected ValueAnimator hwFabUpAlphaAnimator;

    // End Alpha animation for the hwLab icon to appear
    protected ValueAnimator hwFabDownAlphaAnimator;
    protected float transitionX;
    protected float transitionY;
    protected Rect dialerButtonRect;
    protected Rect hwFabRect;

    protected View hwFab;
    protected int hwFabWidth;
    protected int hwFabHeight;
    protected ValueAnimator colorDownAnimator;
    protected ValueAnimator colorUpAnimator;
    protected ValueAnimator animationUp;
    protected View dialerButton;
    protected Bitmap hwFabSrcBitmap;

    // Distance from the top of the current view to the top of the window
    protected int topInWindow;
    protected int hwFabDrawOffset;
    // hwFabs have no drop shadow top and bottom margins
    protected int marginVertical;
    // hwFabs have no drop shadows left and right margins
    protected int marginHorizontal;

    // Alpha values used to draw the icons in the transition view
    protected int dialerButtonAlpha;
    protected ValueAnimator dialerButtonUpAlphaAnimator;
    protected ValueAnimator dialerButtonDownAlphaAnimator;
    protected int dialerButtonWidth;
    protected int dialerButtonHeight;
    // The paint that draws the hwFab drop shadow
    protected Paint hwFabPaint;
    protected int hwFabAlpha;

    public DialerTransition(Context context) {
        this(context, null);
    }

    public DialerTransition(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * createTransitionAnimation is reached from this constructor, before any subclass constructor
     * body or field initializer runs, so overrides may only touch base-class state.
     */
    public DialerTransition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        hwFabDrawOffset =
                resources.getDimensionPixelSize(R.dimen.dialpad_hw_fab_left_offset);
        paint = new Paint();
        dialerPaint = new Paint();
        hwFabPaint = new Paint();
        initTransitionAnimation();
    }

    /**
     * Returns null for any id other than 100, 102 and 103, so callers must check the result.
     */
    public static DialerTransition newDialerTransition(int animationId, Context context) {
        DialerTransition dialerTransition = null;
        switch (animationId) {
            case 100: {
                dialerTransition = new RoundTransition(context);
                break;
            }
            case 102: {
                dialerTransition = new RoundRectangleTransition(context);
                break;
            }
            case 103: {
                dialerTransition = new RoundDoubleRectangleTransition(context);
                break;
            }
            default:
                break;
        }
        return dialerTransition;
    }


    /** Initialize dialerbutton related data. */
    public void setupDialerButton(View v, int rectWidth, int rectHeight, Rect rect) {
        dialerButton = v;
        dialerButtonWidth = rectWidth;
        dialerButtonHeight = rectHeight;
        dialerButtonRect = rect;
    }

    /** Initialize hwFab related data. */
    public void setupHwFab(View v, int rectWidth, int rectHeight, Rect rect) {
        if (v == null || rect == null) {
            return;
        }
        hwFab = v;
        hwFabRect = rect;
        // If either size is zero, the view is measured without constraints and its natural size is
        // used instead of the given one.
        if (rectWidth == 0 || rectHeight == 0) {
            hwFab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            hwFabWidth = hwFab.getMeasuredWidth();
            hwFabHeight = hwFab.getMeasuredHeight();
        } else {
            hwFabWidth = rectWidth;
            hwFabHeight = rectHeight;
        }
        ViewGroup.LayoutParams lp = hwFab.getLayoutParams();
        // Margins are updated only for MarginLayoutParams; otherwise earlier values stay (0 at
        // first). For example, top 4 and bottom 6 give marginVertical 10.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) lp;
            marginVertical = marginLayoutParams.bottomMargin + marginLayoutParams.topMargin;
            marginHorizontal = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        }
    }

    /**
     * * Start the transition animation entry
     */
    public abstract void startTransitionAnimator();

    /** Prepare for animation start. */
    public void prepareAnimationStart(int animationType) {
        this.animationType = animationType;
        onTransitionAnimatorStart();
        if (this.animationType == 1) {
            onDownAnimatorStart();
        } else if (this.animationType == 0) {
            onUpAnimatorStart();
        } else {
            HwLog.w(TAG,false,"Start transition animator animator type is unknown");
        }
    }

    /** Animation End Event. */
    public void onTransitionAnimatorEnd() {
        // Hide the hwFab after the up animation, show it after the down animation
        if (animationType == 0) {
            hwFab.setAlpha(MIN_TRANSITION_ANIMATION);
        } else if (animationType == 1) {
            hwFab.setAlpha(1);
        } else {
            HwLog.w(TAG,false,"onTransitionAnimatorEnd animatorSet is unknown");
        }
    }

    protected abstract void onTransitionAnimatorStart();

    protected abstract void onUpAnimatorStart();

    protected abstract void onDownAnimatorStart();

    /** Create transition animation. */
    protected abstract void createTransitionAnimation();

    protected abstract void onDialerAnimationUpdate(ValueAnimator animation);

    /** Animation for hwFab disappears */
    private void onHwFabAlphaAnimationUpdate(ValueAnimator animation) {
        // The value is an Integer because only ofInt animators, ranging 0 to 255, feed this
        // listener.
        hwFabAlpha = (Integer) animation.getAnimatedValue();
    }

    /** Dialerbutton Alpha changes animate */
    private void onDialerButtonAlphaAnimationUpdate(ValueAnimator animation) {
        dialerButtonAlpha = (Integer) animation.getAnimatedValue();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The window offset is refreshed only on size changes. Subclasses subtract it to turn
        // window y coordinates into this view's coordinates.
        int[] hintCoord = new int[2];
        this.getLocationInWindow(hintCoord);
        topInWindow = hintCoord[1];
    }


    /** Draw a view into a new bitmap. */
    Bitmap createBitmapFromView(View view, int bitmapWidth, int bitmapHeight) {
        // Returns null when a size is not positive or allocation fails. The view is then not
        // drawn.
        Bitmap bitmap =
                createBitmapSafely(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            Canvas c = new Canvas();
            c.setBitmap(bitmap);
            view.draw(c);
            c.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * Draw the hwFab into a new bitmap. The canvas is translated horizontally by offset
     * to leave space around the image for the shadow.
     */
    Bitmap createBitmapFromHwFab(View view, int bitmapWidth, int bitmapHeight, int offset) {
        Bitmap bitmap =
                createBitmapSafely(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            Canvas c = new Canvas();
            c.setBitmap(bitmap);
            // The view is drawn shifted right. For example, with offset 8 its content starts at x
            // = 8, and anything past bitmapWidth - 8 is clipped.
            c.translate(offset, 0);
            view.draw(c);
            c.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * Draw a view into a new bitmap without its background. The background is made
     * transparent while drawing and restored afterwards; nothing is drawn if the view
     * has no background.
     */
    Bitmap createNoBackgroundBitmapFromView(View view, int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap =
                createBitmapSafely(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888, 1);
        // A null view or a missing background still returns the allocated bitmap, left blank.
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null && bitmap != null) {
                Canvas c = new Canvas();
                c.setBitmap(bitmap);
                background.setAlpha(0);
                view.draw(c);
                // The background is left at alpha 255 afterwards, whatever it was before.
                background.setAlpha(255);
                c.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * Initialize the transition animators. Subclasses set their durations and colors
     * in createTransitionAnimation, which runs before the color animators are built.
     */
    private void initTransitionAnimation() {
        interpolator =
                AnimationUtils.loadInterpolator(
                        getContext(), android.R.interpolator.fast_out_slow_in);
        // Up runs 1 to 0 and down runs 0 to 1. Both drive the same geometry listener, so the
        // subclass reads one value for both directions.
        animationUp = ValueAnimator.ofFloat(1, MIN_TRANSITION_ANIMATION).setDuration(
                DURATION_ANIMATION_UP);
        animationUp.setInterpolator(interpolator);
        animationUp.addUpdateListener(this::onDialerAnimationUpdate);

        animationDown = ValueAnimator.ofFloat(MIN_TRANSITION_ANIMATION, 1).setDuration(
                DURATION_ANIMATION_DOWN);
        animationDown.setInterpolator(interpolator);
        animationDown.addUpdateListener(this::onDialerAnimationUpdate);

        // These alpha animators get no duration here; subclasses set it in
        // createTransitionAnimation.
        hwFabUpAlphaAnimator = ValueAnimator.ofInt(255, 0);
        hwFabUpAlphaAnimator.addUpdateListener(this::onHwFabAlphaAnimationUpdate);
        hwFabUpAlphaAnimator.setInterpolator(interpolator);

        hwFabDownAlphaAnimator = ValueAnimator.ofInt(0, 255);
        hwFabDownAlphaAnimator.addUpdateListener(this::onHwFabAlphaAnimationUpdate);
        hwFabDownAlphaAnimator.setInterpolator(interpolator);

        dialerButtonUpAlphaAnimator = ValueAnimator.ofInt(0, 255);
        dialerButtonUpAlphaAnimator.addUpdateListener(this::onDialerButtonAlphaAnimationUpdate);
        dialerButtonUpAlphaAnimator.setInterpolator(interpolator);

        dialerButtonDownAlphaAnimator = ValueAnimator.ofInt(255, 0);
        dialerButtonDownAlphaAnimator.addUpdateListener(this::onDialerButtonAlphaAnimationUpdate);
        dialerButtonDownAlphaAnimator.setInterpolator(interpolator);
        // This must run after the alpha animators exist, since subclasses set their durations, and
        // before the color animators are built, since those read startColor and endColor. Colors a
        // subclass leaves unset stay 0.
        createTransitionAnimation();
        // Down fades startColor to endColor; up runs the reverse.
        colorDownAnimator = ValueAnimator.ofArgb(startColor, endColor).setDuration(
                DURATION_COLOR_TRANSITON);
        colorDownAnimator.setInterpolator(interpolator);
        colorDownAnimator.addUpdateListener(this::onColorAnimationUpdate);
        colorUpAnimator = ValueAnimator.ofArgb(endColor, startColor).setDuration(
                DURATION_COLOR_TRANSITON);
        colorUpAnimator.setInterpolator(interpolator);
        colorUpAnimator.addUpdateListener(this::onColorAnimationUpdate);
    }

    private void onColorAnimationUpdate(ValueAnimator animation) {
        color_2 = (Integer) animation.getAnimatedValue();
    }

    // Create a BMP with a try / catch
    /** This method is used to create a safe Bitmap. */
    private Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            if (width > 0 && height > 0) {
                return BitmapUtil.createBitmap(width, height, config);
            }
        } catch (OutOfMemoryError e) {
            if (retryCount > 0) {
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
        }
        return null;
    }
}
