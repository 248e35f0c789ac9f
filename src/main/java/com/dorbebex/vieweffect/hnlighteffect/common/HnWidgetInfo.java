/*
 * Keeps the geometry of one view for the light effects: its current rect, a fixed origin copy of
 * that rect, a local rect, four corner radii, an outline provider and a weak reference to the
 * view. The full constructor or copyRectFrom fills these fields and then classifies the shape as
 * circle or round box, which the drawing code reads through isCircle and isRoundBox. Identity
 * comes from the view's unique drawing id, so two infos built for the same view compare equal even
 * when their rects differ.
 */
package com.dorbebex.vieweffect.hnlighteffect.common;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class HnWidgetInfo {
    public static final int SHAPE_UNKNOWN = 0;
    public static final int CIRCLE_SHAPE = 1;
    public static final int ROUNDBOX_SHAPE = 2;
    /**
     * The view's unique drawing id, and the only field that equals and hashCode compare.
     */
    private long mId;
    /**
     * Held weakly so this info does not keep a detached view alive; getView returns null once the
     * view has been collected.
     */
    private WeakReference<View> mView;
    private int mShape = SHAPE_UNKNOWN;
    private RectF mRect = new RectF();
    private RectF mOrigin = new RectF();
    private float[] mCornerRadius = new float[4];
    private RectF mLocalRect = new RectF();
    private ViewOutlineProvider mOutlineProvider;

    public HnWidgetInfo() {
    }

    /**
     * The view must not be null, because its drawing id is read at once. The rect is copied into
     * both the current rect and the origin rect.
     */
    public HnWidgetInfo(View view, RectF local, RectF rect, float radius, ViewOutlineProvider outlineProvider) {
        setView(view);
        setId(view.getUniqueDrawingId());
        setLocalRect(local);
        setRect(rect);
        setOrigin(rect);
        setCornerRadius(radius);
        updateShape(rect, radius);
        mOutlineProvider = outlineProvider;
    }

    /**
     * A circle needs a square rect and a radius of at least half its side. A 40x40 rect with
     * radius 20 is a circle. A 40x40 rect with radius 10, or a 40x30 rect with any radius, is a
     * round box. Float.compare needs width and height to match exactly.
     */
    private void updateShape(RectF rect, float radius) {
        if (Float.compare(rect.height(), rect.width()) == 0 && Float.compare(radius, rect.height() / 2) >= 0) {
            setShape(CIRCLE_SHAPE);
        } else {
            setShape(ROUNDBOX_SHAPE);
        }
    }

    public int getShape() {
        return mShape;
    }

    private void setShape(int shape) {
        this.mShape = shape;
    }

    /**
     * Returns the live instance, not a copy, so a caller that changes it changes this info.
     */
    public RectF getRect() {
        return mRect;
    }

    /**
     * Copies the values into the existing rect; null leaves it empty.
     */
    public void setRect(RectF rect) {
        if (rect != null) {
            mRect.set(rect);
        } else {
            mRect.setEmpty();
        }
    }

    public void setOrigin(RectF rect) {
        if (rect != null) {
            mOrigin.set(rect);
        } else {
            mOrigin.setEmpty();
        }
    }

    public float getRadius() {
        return mCornerRadius[0];
    }

    public float[] getCornerRadius() {
        float[] radius = new float[mCornerRadius.length];
        System.arraycopy(mCornerRadius, 0, radius, 0, mCornerRadius.length);
        return radius;
    }

    /**
     * An array shorter than four is ignored and leaves the radii as they were.
     */
    private void setCornerRadius(float[] radius) {
        if (radius != null && radius.length >= mCornerRadius.length) {
            System.arraycopy(radius, 0, mCornerRadius, 0, radius.length);
        }
    }

    public void setCornerRadius(float radius) {
        Arrays.fill(mCornerRadius, radius);
    }

    public long getId() {
        return mId;
    }

    private void setId(long id) {
        this.mId = id;
    }

    /**
     * Matches any info with the same drawing id, whatever its rects, shape or view.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HnWidgetInfo)) {
            return false;
        }
        HnWidgetInfo oo = (HnWidgetInfo) o;
        if (oo == this) {
            return true;
        }

        return getId() == oo.getId();
    }

    /**
     * Null drops the reference, so getView then returns null.
     */
    private void setView(View view) {
        if (view != null) {
            mView = new WeakReference<>(view);
        } else {
            if (mView != null) {
                mView.clear();
                mView = null;
            }

        }
    }

    /**
     * The hash comes from the id, matching equals.
     */
    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }

    public View getView() {
        return mView == null ? null : mView.get();
    }

    public float getWidth() {
        return mRect.width();
    }

    public float getHeight() {
        return mRect.height();
    }

    public boolean isCircle() {
        return getShape() == CIRCLE_SHAPE;
    }

    public boolean isRoundBox() {
        return getShape() == ROUNDBOX_SHAPE;
    }

    public RectF getLocalRect() {
        return new RectF(mLocalRect);
    }

    public void setLocalRect(RectF localRect) {
        if (localRect == null) {
            mLocalRect.setEmpty();
        } else {
            mLocalRect.set(localRect);
        }
    }

    /**
     * Returns a copy. The origin is not changed by setRect; only the constructor, setOrigin or
     * copyRectFrom change it.
     */
    public RectF getOrigin() {
        return new RectF(mOrigin);
    }

    public ViewOutlineProvider getOutlineProvider() {
        return mOutlineProvider;
    }

    public void setOutlineProvider(ViewOutlineProvider outlineProvider) {
        mOutlineProvider = outlineProvider;
    }

    /**
     * Copies the id, view and outline provider as well as the geometry, so afterwards this info
     * equals the source. The shape is recomputed from the source's rect and its first corner
     * radius.
     */
    public void copyRectFrom(HnWidgetInfo widgetInfo) {
        setLocalRect(widgetInfo.getLocalRect());
        setRect(widgetInfo.getRect());
        setOrigin(widgetInfo.getOrigin());
        setCornerRadius(widgetInfo.getCornerRadius());
        setId(widgetInfo.getId());
        setView(widgetInfo.getView());
        setOutlineProvider(widgetInfo.getOutlineProvider());
        updateShape(widgetInfo.getRect(), widgetInfo.getRadius());
    }
}
