/*
 * Draws the wrapped drawable, then strokes a rounded-rectangle outline that follows the shape
 * reported by a view's ViewOutlineProvider, but only when isDrawOutline allows it on that draw.
 * The stroke is 4 dp wide, rounded to whole pixels. An outer line sits a further 4 dp outside the
 * shape; an inner line is pulled inside by half the stroke width. The path is rebuilt on every
 * draw, and the corner radius can be overridden.
 */
package com.hihonor.contacts.standardlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.contacts.standardlib.R;

@TargetApi(Build.VERSION_CODES.O)
public class HwOutlineDrawable extends DrawableWrapper {
    private float mDensity;
    private View mDrawView;
    private boolean mIsOuterLine;
    private Rect mOffsetRect = new Rect(0, 0, 0, 0);
    private int mLineColor = 0xFF007DFF;
    private int mLineDistance;
    private int mLineWidth;
    private Paint mPaint;
    /**
     * Negative infinity means no override, so the outline's own radius is used; any finite value
     * replaces it.
     */
    private float mRadius = Float.NEGATIVE_INFINITY;

    public HwOutlineDrawable(Context conttext, Drawable drawable, View drawView, boolean isOuterLine) {
        super(drawable);
        mPaint = new Paint();
        if (conttext != null) {
            Resources res = conttext.getResources();
            mDensity = res.getDisplayMetrics().density;
            mLineColor = res.getColor(R.color.hicar_focus_stroke_color, null);
        }
        this.mDrawView = drawView;
        this.mIsOuterLine = isOuterLine;
        // Example at density 3.0: 3 * 4 + 0.5 = 12.5, cast to 12 px. Without a context the density
        // stays 0, so both values become 0.
        this.mLineDistance = this.mIsOuterLine ? (int) ((this.mDensity * 4.0f) + 0.5f) : 0;
        this.mLineWidth = (int) ((this.mDensity * 4.0f) + 0.5f);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(this.mLineColor);
        this.mPaint.setShader(null);
        this.mPaint.setStrokeWidth(this.mLineWidth);
        this.mPaint.setAlpha(255);
    }

    public void setOutlineRadius(float radius) {
        mRadius = radius;
    }

    public void setOutlineColor(int lineColor) {
        mLineColor = lineColor;
    }

    /**
     * Subclasses override this to decide on each draw whether the outline is shown.
     */
    protected boolean isDrawOutline() {
        throw null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The wrapped drawable is always drawn first, so the outline is layered on top; a null
        // draw view skips the outline.
        super.draw(canvas);
        if (mDrawView != null) {
            if (isDrawOutline()) {
                drawOutline(canvas);
            } else {
                return;
            }
        }
        return;
    }

    /**
     * Grows the outline rectangle by penRadius on each side, or shrinks it when penRadius is
     * negative. It rebuilds the path only when the result differs from oldRect, then copies it
     * into oldRect. A nonzero radius is adjusted by the same amount so the corners stay
     * concentric. Example: radius 10 with penRadius -6 gives 4. A zero radius keeps square
     * corners.
     */
    private void setLinePath(ViewOutlineProvider provider, View view, int penRadius, Rect oldRect,
            Path path) {
        if (provider != null && view != null && path != null && oldRect != null) {
            Outline outline = new Outline();
            provider.getOutline(view, outline);

            float radius = outline.getRadius();
            if (!Float.isInfinite(mRadius)) {
                radius = mRadius;
            }

            Rect reRect = new Rect();
            outline.getRect(reRect);

            reRect.left += mOffsetRect.left;
            reRect.top += mOffsetRect.top;
            reRect.right += mOffsetRect.right;
            reRect.bottom += mOffsetRect.bottom;

            Rect lineRect = new Rect(reRect.left - penRadius, reRect.top - penRadius,
                    reRect.right + penRadius, reRect.bottom + penRadius);
            if (!lineRect.equals(oldRect)) {
                RectF rect = new RectF(lineRect.left, lineRect.top,
                        lineRect.right, lineRect.bottom);
                if (Float.compare(radius, 0.0f) != 0) {
                    radius += penRadius;
                }
                path.reset();
                path.addRoundRect(rect, radius, radius, Path.Direction.CW);

                oldRect.left = lineRect.left;
                oldRect.top = lineRect.top;
                oldRect.right = lineRect.right;
                oldRect.bottom = lineRect.bottom;
            }
        }
    }

    private void drawOutline(Canvas canvas) {
        Path linePath = new Path();
        Rect envelopRect = new Rect();

        // Example at density 3.0: an outer line gives 12 + 6 + 0.5, cast to 18; an inner line
        // gives 0 + 6 + 0.5, cast to 6, passed as -6 so the path shrinks.
        int distance = (int) ((this.mLineDistance + (this.mLineWidth / 2.0f)) + 0.5f);
        setLinePath(this.mDrawView.getOutlineProvider(), this.mDrawView,
                this.mIsOuterLine ? distance : -distance, envelopRect, linePath);
        // Shifted by the view's scroll offset and shifted back afterwards, so later drawing on
        // this canvas is not displaced.
        canvas.translate(this.mDrawView.getScrollX(), this.mDrawView.getScrollY());
        // The layer spans the path rectangle plus the distance on every side so the stroke is not
        // clipped; restoreToCount pops it.
        int saveCount = canvas.saveLayerAlpha(envelopRect.left - distance,
                envelopRect.top - distance, envelopRect.right + distance,
                envelopRect.bottom + distance, 255);
        // Color and width are applied again on each draw, so a later setOutlineColor takes effect
        // the next time it is drawn.
        this.mPaint.setColor(this.mLineColor);
        this.mPaint.setStrokeWidth(this.mLineWidth);
        canvas.drawPath(linePath, this.mPaint);
        canvas.restoreToCount(saveCount);
        canvas.translate(-this.mDrawView.getScrollX(), -this.mDrawView.getScrollY());
    }
}
