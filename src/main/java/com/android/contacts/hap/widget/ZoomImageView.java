/*
 * Shows a drawable through a matrix that the user can pinch-zoom, double-tap zoom, drag and fling.
 * The first global layout that has a drawable fits the image into the view and centers it. After
 * that, each gesture builds its change in mScaleMatrix, corrects it against the view borders
 * through getRectF, and concatenates it onto mDisplayMatrix, which onDraw hands to the ImageView.
 * Double taps animate mDisplayMatrix toward a target with MatrixAnimator, and flings step it once
 * per frame with an OverScroller in FlingRunnable. Touch events go first to the tap and fling
 * detector, then to the scale detector and the drag handling.
 */
package com.android.contacts.hap.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.android.contacts.util.HwLog;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * support zoom image view
 */
public class ZoomImageView extends HwImageView
        implements ViewTreeObserver.OnGlobalLayoutListener, ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = ZoomImageView.class.getSimpleName();
    /**
     * Shared by every MatrixAnimator, so double-tap zooms start and end slowly.
     */
    final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private boolean mIsOnce;

    /**
     * Lower bound for pinch zoom, set to 0.8 times mInitScale by the fit.
     */
    private float mMinScale;

    /**
     * Upper bound for pinch zoom and the target of a double tap from the fitted scale, set to
     * twice mInitScale.
     */
    private float mMaxScale;

    /**
     * Scale at which the whole drawable fits inside the view; a double tap at any other scale
     * returns to it.
     */
    private float mInitScale;
    /**
     * The matrix actually drawn; gestures change it either by concatenation or by MatrixAnimator
     * writing its values.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Copy of the fitted matrix; setImageBitmap only checks whether it is non-null to know that a
     * fit has happened.
     */
    private Matrix mInitMatrix;
    /**
     * Use this matrix to do zoom and translate
     */
    private Matrix mScaleMatrix;
    /**
     * Scratch matrix shared by getRectF and doAtDoubleTap, so each user resets it before use.
     */
    private Matrix mTempMatrix = new Matrix();
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Handle tap and fling actions
     */
    private GestureDetector mGestureDetector;
    private MatrixAnimator mMatrixAnimator;
    private OnZoomImageTapListener mZoomImageTapListener = null;

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleMatrix = new Matrix();
        // The MATRIX scale type makes ImageView draw with the matrix that onDraw sets.
        setScaleType(ImageView.ScaleType.MATRIX);

        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The gesture detector posts its tap timeouts to the main thread through this handler.
        Handler mainLooperHandler = new Handler(context.getMainLooper());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (null != mZoomImageTapListener) {
                    mZoomImageTapListener.onSingleTap(e);
                }
                // SimpleOnGestureListener returns false here, so a single tap is not reported as
                // consumed.
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (e == null) {
                    return true;
                }
                // The listener hears every double tap, even when no image is ready to zoom.
                if (null != mZoomImageTapListener) {
                    mZoomImageTapListener.onDoubleTap(e);
                }
                if (!isReady()) {
                    return true;
                }
                doAtDoubleTap(e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getDrawable() == null || e1 == null || e2 == null) {
                    return false;
                }
                // Velocities are negated because FlingRunnable works in scroll offsets, which grow
                // as the image moves the opposite way.
                ZoomImageView.this.onFling(-velocityX, -velocityY);
                return false;
            }
        }, mainLooperHandler);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public void setZoomImageTapListener(OnZoomImageTapListener listener) {
        mZoomImageTapListener = listener;
    }

    /**
     * Stops a running double-tap animation so the new one is the only animator writing
     * mDisplayMatrix.
     */
    private void cancelMatrixAnimator() {
        if (mMatrixAnimator != null) {
            mMatrixAnimator.cancel();
            mMatrixAnimator = null;
        }
    }

    /**
     * Builds the whole zoom change in mScaleMatrix and animates to it instead of applying it at
     * once. At the fitted scale (within 1.0E-4) it zooms to mMaxScale about the tap point; at any
     * other scale it returns to mInitScale about the image center. Either way the focal point is
     * then moved to the view center and the borders are corrected. Example: mInitScale 0.5 and a
     * tap at (200, 300) in a 1000 by 1600 view give extraScale 2, then a shift of (300, 500).
     */
    private void doAtDoubleTap(MotionEvent event) {
        // Earlier gestures can leave their last change here; clearing it makes getRectF below
        // report the image as it is currently drawn.
        mScaleMatrix.reset();
        RectF rectF = getRectF();
        float scale = getScale();

        float endScale;
        float focalPointX;
        float focalPointY;
        if (Math.abs(getScale() - mInitScale) < 1.0E-4f) {
            endScale = mMaxScale;
            focalPointX = event.getX();
            focalPointY = event.getY();
        } else {
            endScale = mInitScale;
            focalPointX = rectF.centerX();
            focalPointY = rectF.centerY();
        }
        // A relative factor, because mScaleMatrix is applied after the current display matrix.
        float extraScale = endScale / scale;
        mScaleMatrix.postScale(extraScale, extraScale, focalPointX, focalPointY);
        mScaleMatrix.postTranslate(getWidth() / 2.0f - focalPointX, getHeight() / 2.0f -
                focalPointY);
        checkBorderAndCenterWhenScale();
        cancelMatrixAnimator();
        // The animator copies the end values in its constructor, so later reuse of the scratch
        // matrix does not change the target.
        mTempMatrix.reset();
        mMatrixAnimator = new MatrixAnimator(mDisplayMatrix, getCurrentDisplayMatrix(mTempMatrix));
        mMatrixAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for layouts so the fit in onGlobalLayout can run once the view has a size.
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before detaching so layouts after detaching no longer reach this view.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    // Callback when the global layout of the view tree changes.
    @Override
    public void onGlobalLayout() {
        // Runs the fit at most once per image, and setImageBitmap clears the flag. The early
        // returns below leave the flag unset, so the fit stays pending for a later layout.
        if (mIsOnce) {
            return;
        }
        final Drawable d = getDrawable();
        if (d == null) {
            return;
        }

        final float viewWidth = getWidth() * 1.0f;
        final float viewHeight = getHeight() * 1.0f;
        final float drawableWidth = d.getIntrinsicWidth() * 1.0f;
        final float drawableHeight = d.getIntrinsicHeight() * 1.0f;
        if (viewHeight == 0 || drawableHeight == 0) {
            return;
        }
        // init scale and border adjust
        // 1. init scale depends on the view and drawable aspect ratios;
        // 2. translate to the center
        // 3. scale the init scale
        if ((viewWidth / viewHeight) < (drawableWidth / drawableHeight)) {
            this.mInitScale = viewWidth / drawableWidth;
        } else {
            this.mInitScale = viewHeight / drawableHeight;
        }

        this.mMaxScale = this.mInitScale * 2f;
        this.mMinScale = this.mInitScale * 0.8f;
        // Moves the drawable center onto the view center; with the numbers above the offsets are
        // -460 and 460. Scaling about the view center afterwards keeps the image centered.
        float offsetX = (viewWidth / 2) - (drawableWidth / 2);
        float offsetY = (viewHeight / 2) - (drawableHeight / 2);
        mScaleMatrix.postTranslate(offsetX, offsetY);
        mScaleMatrix.postScale(mInitScale, mInitScale, viewWidth / 2, viewHeight / 2);
        mInitMatrix = new Matrix(mScaleMatrix);
        // mDisplayMatrix is identity here after construction or setImageBitmap, so it becomes the
        // fit.
        mDisplayMatrix.postConcat(mScaleMatrix);
        mIsOnce = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a drawable and a size exist, the ImageView keeps its own matrix.
        if (isReady()) {
            setImageMatrix(mDisplayMatrix);
        }
        super.onDraw(canvas);
    }

    /**
     * True only for a laid-out view with a drawable of positive intrinsic size; drawables without
     * an intrinsic size report -1 and fail here.
     */
    private boolean isReady() {
        return isValidRect() && getWidth() > 0 && getHeight() > 0;
    }

    private boolean isValidRect() {
        return getDrawable() != null && getDrawable().getIntrinsicWidth() > 0
                && getDrawable().getIntrinsicHeight() > 0;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Only this setter clears the fitted state. mInitMatrix is null until the first fit, so
        // there is nothing to clear before that. A new image of the same size brings no layout on
        // its own, so one is requested for the fit.
        if (mInitMatrix != null) {
            mInitMatrix.reset();
            mIsOnce = false;
            mScaleMatrix = new Matrix();
            mDisplayMatrix.reset();
            requestLayout();
        }
        super.setImageBitmap(bm);
    }

    /**
     * Only uniform scales and translations reach mDisplayMatrix here, so MSCALE_X is the current
     * zoom on both axes.
     */
    private float getScale() {
        float[] scales = new float[9];
        mDisplayMatrix.getValues(scales);
        return scales[Matrix.MSCALE_X];
    }

    /**
     * Returns mDisplayMatrix followed by the pending change in mScaleMatrix, so callers see where
     * the image would land once that change is applied. It fills the given matrix, or a new one
     * when null is passed.
     */
    private Matrix getCurrentDisplayMatrix(Matrix matrix) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        matrix.set(mDisplayMatrix);
        matrix.postConcat(mScaleMatrix);
        return matrix;
    }

    /**
     * Maps the drawable bounds through the current display matrix,
     * using mTempMatrix for the mapping.
     */
    private RectF getRectF() {
        // Stays all zero when the view is not ready.
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (isReady()) {
            mTempMatrix.reset();
            // because of getRectF can be used any time,
            // so mTempMatrix have worked for the getRectF method,
            // it should be reset
            getCurrentDisplayMatrix(mTempMatrix);
            // because the init rectF, should be the intrinsic width,
            // not the screen width,
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mTempMatrix.mapRect(rectF);
        }
        return rectF;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning true keeps the detector tracking the gesture even when nothing is scaled.
        if (getDrawable() == null || detector == null) {
            return true;
        }
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // only scale while zooming in below the max scale
        // or zooming out above the min scale
        if (!((scale < mMaxScale && scaleFactor > 1.0f)
                || (scale > mMinScale && scaleFactor < 1.0f))) {
            return true;
        }
        // clamp the factor so the scale stays within [mMinScale, mMaxScale]
        if ((scaleFactor * scale) < mMinScale) {
            scaleFactor = mMinScale / scale;
        } else if ((scaleFactor * scale) > mMaxScale) {
            scaleFactor = mMaxScale / scale;
        } else {
            HwLog.e(TAG, false, "onScale, scale is in the range");
        }
        // here the scaleMatrix holds only the change of this scale step
        mScaleMatrix.reset();
        mScaleMatrix.postScale(scaleFactor, scaleFactor,
                detector.getFocusX(), detector.getFocusY());
        // after scaling, the image must not exceed the border
        checkBorderAndCenterWhenScale();
        // The scale step and its border correction reach the drawn matrix together.
        mDisplayMatrix.postConcat(mScaleMatrix);
        invalidate();
        return true;
    }

    /**
     * Adds to mScaleMatrix the shift that keeps a pending change inside the view. On an axis where
     * the image covers the view, the gaps are closed: with view width 1000 and a rect from 50 to
     * 1550, deltaX is -50. On an axis where the image is smaller, it is centered: width 800 at
     * centerX 450 gives deltaX 50.
     */
    private void checkBorderAndCenterWhenScale() {
        // Measures the image with the pending change included.
        RectF rectF = getRectF();
        float deltaX = 0.0f;
        float deltaY = 0.0f;

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        // check width
        if (rectF.width() >= viewWidth) {
            if (rectF.left > 0.0f) {
                deltaX = -rectF.left;
            } else if (rectF.right < viewWidth) {
                deltaX = viewWidth - rectF.right;
            } else {
                HwLog.e(TAG, false, "the left and right border is right, do nothing");
            }
        }
        // check height
        if (rectF.height() >= viewHeight) {
            if (rectF.top > 0.0f) {
                deltaY = -rectF.top;
            } else if (rectF.bottom < viewHeight) {
                deltaY = viewHeight - rectF.bottom;
            } else {
                HwLog.e(TAG, false, "the top and bottom border is right, do nothing");
            }
        }
        // when smaller than the view, move the image to the view center
        if (rectF.width() < viewWidth) {
            deltaX = viewWidth / 2f - rectF.centerX();
        }
        if (rectF.height() < viewHeight) {
            deltaY = viewHeight / 2f - rectF.centerY();
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private float mLastX;
    private float mLastY;

    /**
     * Scaled touch slop in pixels from ViewConfiguration; see isMoveAction.
     */
    private int mTouchSlop;
    /**
     * pointer count of the previous touch event
     */
    private int mLastPointerCount;
    /**
     * Set once a move passes the slop, and kept until the pointer count changes.
     */
    private boolean mIsCanDrag;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }
        // A new touch stops a running fling, so it cannot move the image against the finger.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mCurrentFlingRunnable);
        }
        // onDoubleTap always returns true, so the double-tap event skips the scale detector and
        // the drag code.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        mScaleGestureDetector.onTouchEvent(event);
        float x = 0f;
        float y = 0f;
        final int pointerCount = event.getPointerCount();
        // Averages all pointers so one or two fingers drag by their common center.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x = x / pointerCount;
        y = y / pointerCount;

        // a changed pointer count starts a new drag from the new center
        if (mLastPointerCount != pointerCount) {
            // Example: with one finger at x 100, a second finger going down at x 300 moves the
            // center to 200; restarting from there avoids a 100-pixel jump.
            mIsCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;
        // getAction keeps the pointer index bits, so secondary pointer down and up events fall to
        // the default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                motionEventMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero differs from any real pointer count, so the next touch resets the start
                // point.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Drags the image by the movement since the previous event.
     */
    private void motionEventMove(float x, float y) {
        float dx = x - mLastX;
        float dy = y - mLastY;

        if (!mIsCanDrag) {
            // The slop is compared with the distance since the previous move event, not since the
            // touch began.
            mIsCanDrag = isMoveAction(dx, dy);
        }

        if (mIsCanDrag) {
            // mScaleMatrix may still hold a change already applied to mDisplayMatrix.
            mScaleMatrix.reset();
            RectF rectF = getRectF();
            if (getDrawable() != null) {
                // An axis where the image fits inside the view does not move.
                dx = (rectF.width() <= getWidth()) ? 0.0f: dx;
                dy = (rectF.height() <= getHeight()) ? 0.0f: dy;
                mScaleMatrix.postTranslate(dx, dy);
                checkBoarderWhenTranslate();
                mDisplayMatrix.postConcat(mScaleMatrix);
                // here the view should be refresh
                invalidate();
            }
        }

        // Updated even while below the slop, so the next delta is measured from here.
        mLastX = x;
        mLastY = y;
    }

    /**
     * Keeps the image edges against the view borders after a translation.
     */
    private void checkBoarderWhenTranslate() {
        RectF rectF = getRectF();
        float deltaX = 0.0f;
        float deltaY = 0.0f;

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        // check width
        if (rectF.width() >= viewWidth) {
            if (rectF.left > 0.0f) {
                deltaX = -rectF.left;
            } else if (rectF.right < viewWidth) {
                deltaX = viewWidth - rectF.right;
            } else {
                HwLog.e(TAG, false, "the left and right border is right, do nothing");
            }
        }
        // check height
        if (rectF.height() >= viewHeight) {
            if (rectF.top > 0.0f) {
                deltaY = -rectF.top;
            } else if (rectF.bottom < viewHeight) {
                deltaY = viewHeight - rectF.bottom;
            } else {
                HwLog.e(TAG, false, "the top and bottom border is right, do nothing");
            }
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Example: with a slop of 24, a move of (15, 20) has length 25 and starts a drag.
     */
    private boolean isMoveAction(float dx, float dy) {
        return (Math.sqrt(dx * dx + dy * dy) > mTouchSlop);
    }

    /**
     * The running fling; it is replaced by each fling and removed by each new touch.
     */
    private FlingRunnable mCurrentFlingRunnable;

    /**
     * Turns an OverScroller fling into per-frame translations of mDisplayMatrix. Positions are
     * scroll offsets into the scaled image, measured as minus the left and top of its rect.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX;
        private int mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        public void fling(int viewWidth, int viewHeight,
                          int velocityX, int velocityY) {
            // mScaleMatrix may still hold a change already applied to mDisplayMatrix, such as a
            // double-tap zoom.
            mScaleMatrix.reset();
            RectF rect = getRectF();
            if (rect == null) {
                return;
            }
            // Example: a rect with left -200 and width 1500 in a 1000-wide view gives startX 200
            // and a range from 0 to 500.
            final int startX = Math.round(-rect.left);
            final int minX;
            final int maxX;
            final int minY;
            final int maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                // An image that fits on this axis gets an empty range, so the fling cannot move it
                // along that axis.
                minX = maxX = startX;
            }

            final int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            // run measures each frame's movement from these values.
            mCurrentX = startX;
            mCurrentY = startY;
            // if can scroll, then do it
            if (startX != maxX || startY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY,
                        minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // Ends the frame loop once the scroller is done, because nothing is posted again.
            if (!mScroller.computeScrollOffset()) {
                return;
            }
            final int newX = mScroller.getCurrX();
            final int newY = mScroller.getCurrY();
            mScaleMatrix.reset();
            // The image moves against the scroll offset: an offset going from 200 to 260 moves it
            // by -60.
            mScaleMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
            // Corrects each step against the view borders before it is drawn.
            checkBoarderWhenTranslate();
            mDisplayMatrix.postConcat(mScaleMatrix);
            invalidate();

            mCurrentX = newX;
            mCurrentY = newY;
            // post next
            postOnAnimation(this);
        }
    }

    public final void onFling(float velocityX, float velocityY) {
        // Stops the frames of any previous fling before starting a new one with a fresh scroller.
        removeCallbacks(mCurrentFlingRunnable);
        mCurrentFlingRunnable = new FlingRunnable(getContext());
        mCurrentFlingRunnable.fling(getWidth(), getHeight(),
                (int) velocityX, (int) velocityY);
        // The first frame runs on a later pass of the message loop; run then reposts itself once
        // per animation frame.
        post(mCurrentFlingRunnable);
    }

    /**
     * Description:while matrix value update,
     * this class will show the dynamic animation.
     */
    private class MatrixAnimator extends ValueAnimator
            implements ValueAnimator.AnimatorUpdateListener {

        /**
         * Start and end matrix values, and the interpolated values written on each frame.
         */
        private float[] mStart = new float[9];
        private float[] mEnd = new float[9];
        private float[] mResult = new float[9];

        /**
         * The start and end values are copied here, so later changes to either matrix do not
         * affect the animation.
         */
        MatrixAnimator(Matrix start, Matrix end, long duration) {
            // animate a fraction from 0 to 1
            setFloatValues(0f, 1f);
            setDuration(duration);
            setInterpolator(ZoomImageView.this.mInterpolator);
            addUpdateListener(this);
            start.getValues(mStart);
            end.getValues(mEnd);
        }

        MatrixAnimator(Matrix start, Matrix end) {
            // Default animation duration is 200ms.
            this(start, end, 200L);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            if (animator == null) {
                return;
            }
            Object update = animator.getAnimatedValue();
            if (!(update instanceof Float)) {
                return;
            }
            float percent = (Float) update;
            // Interpolates each of the nine entries linearly by the interpolated fraction. At 0.5,
            // a scale going from 1.0 to 2.0 reads 1.5, and the translations move in step.
            for (int i = 0; i < mResult.length; i++) {
                mResult[i] = mStart[i] + (mEnd[i] - mStart[i]) * percent;
            }
            mDisplayMatrix.setValues(mResult);
            invalidate();
        }
    }

    /**
     * Listener for handling gesture listener
     */
    public interface OnZoomImageTapListener {

        /**
         * The returned values are ignored by this view; zoom and tap handling run whatever they
         * are.
         */
        boolean onDoubleTap(MotionEvent event);

        boolean onSingleTap(MotionEvent event);
    }
}
