/*
 * Draws a thin divider after each list row in a RecyclerView, and reserves room for it, but only
 * between two neighbouring rows whose views share a class. The constructor works out a start
 * padding from resources and reads the theme's list divider. RecyclerView then calls
 * getItemOffsets to make space under (or beside) each item and onDraw to paint the divider into
 * that space. Notch insets reach it through the Observer callback and are stored in a shared Rect
 * that drawing reads.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.notch.InsetsObserver;
import com.android.contacts.util.ContactDisplayUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.TypeUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.Observable;
import java.util.Observer;

public class CallLogDividerItemDecoration extends RecyclerView.ItemDecoration
        implements Observer {
    /**
     * Resolves the theme's listDivider drawable in the constructor.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Left and right insets, filled in by update; drawing pulls the divider in by these on both
     * sides.
     */
    private final Rect mNotchBounds = new Rect();
    private final int mPaddingStart;
    private final Rect mBounds = new Rect();
    private final HwRecyclerView mHwRecyclerView;
    /**
     * Read once at construction, so a later layout-direction change is not picked up.
     */
    private final boolean mIsRtl;
    private Drawable mDivider;
    private int mOrientation;
    /**
     * Divider thickness: the drawable's intrinsic height when vertical, its intrinsic width when
     * horizontal.
     */
    private int mDividerHeight;

    public CallLogDividerItemDecoration(Context content, HwRecyclerView hwRecyclerView) {
        this(content, LinearLayoutManager.VERTICAL, hwRecyclerView);
    }

    public CallLogDividerItemDecoration(Context context, int orientation,
                                        HwRecyclerView hwRecyclerView) {
        // Must run before setDrawable, which reads mOrientation to choose height or width.
        this.setOrientation(orientation);
        mIsRtl = CommonUtilMethods.isLayoutRTL();
        mHwRecyclerView = hwRecyclerView;
        boolean isSimpleDisplayMode = ContactDisplayUtils.isSimpleDisplayMode();
        boolean isAfterVanilla = CommonUtilMethods.isAboveVANILLAVersion();
        // Start inset is the small horizontal dimension plus one of two terms. Above the version
        // check it adds the photo size (0 in simple display mode) plus the default start
        // dimension. Below it, it adds the outgoing-icon width only. For example, 8 + 40 + 16
        // gives 64 px.
        mPaddingStart = context.getResources().getDimensionPixelSize(
                R.dimen.magic_dimens_element_horizontal_small)
                + (isAfterVanilla
                ? (isSimpleDisplayMode
                ? 0 : context.getResources().getDimensionPixelSize(R.dimen.contact_photo_size))
                : context.getResources()
                .getDimensionPixelSize(R.dimen.call_log_first_line_outgoingicon_width))
                + (isAfterVanilla
                ? context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_start)
                : 0);
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        // A null drawable is ignored by setDrawable, leaving mDivider null, so nothing is drawn
        // and no offset is reserved.
        this.setDrawable(array.getDrawable(0));
        // The TypedArray is recycled once the drawable has been read from it.
        array.recycle();
    }

    public void setOrientation(int orientation) {
        // Any other value logs a warning and falls back to VERTICAL.
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL) {
            HwLog.w("CallLogDividerItemDecoration", false, "Invalid orientation."
                    + " It should be either HORIZONTAL or VERTICAL");
            mOrientation = LinearLayoutManager.VERTICAL;
            return;
        }
        mOrientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            HwLog.e("CallLogDividerItemDecoration", false,
                    "setDrawable: Drawable cannot be null.");
            return;
        }
        mDivider = drawable;
        // mDividerHeight is set only here, so calling setOrientation after setDrawable leaves the
        // old thickness in place.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            mDividerHeight = drawable.getIntrinsicHeight();
        } else {
            mDividerHeight = drawable.getIntrinsicWidth();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // save/restore keeps the padding clip below from affecting later drawing on the shared
        // canvas.
        canvas.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Stops at childCount - 1, so the last visible child gets no divider. Pairs of different
        // view classes, such as a header followed by an item, are also skipped.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            final View nextChild = parent.getChildAt(i + 1);
            if (nextChild == null) {
                continue;
            }
            if (child.getClass() == nextChild.getClass()) {
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // Adding the translation makes the divider follow an animating row. Its top sits
                // mDividerHeight above the decorated bottom, inside the space that getItemOffsets
                // reserved.
                final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - mDividerHeight;
                // In RTL the start padding moves to the right edge; notch insets are applied on
                // both sides either way.
                if (mIsRtl) {
                    mDivider.setBounds(
                            left + mNotchBounds.left,
                            top,
                            right - mPaddingStart - mNotchBounds.right,
                            bottom
                    );
                } else {
                    mDivider.setBounds(
                            left + mPaddingStart + mNotchBounds.left,
                            top,
                            right - mNotchBounds.right,
                            bottom
                    );
                }

                // Fades the divider with a row being deleted. For example, 0.5 gives alpha 127,
                // and alpha goes back to 255 afterwards because the same drawable is reused for
                // every row.
                final float alpha = mHwRecyclerView
                        .getDividerAlphaWhenDeleting(child, 1.f);

                mDivider.setAlpha((int) (alpha * 255));
                mDivider.draw(canvas);
                mDivider.setAlpha(255);
            }
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            final View nextChild = parent.getChildAt(i + 1);
            if (nextChild == null) {
                continue;
            }
            if (child.getClass() == nextChild.getClass()) {
                parent.getDecoratedBoundsWithMargins(child, mBounds);

                // Horizontal counterpart: the divider ends at the child's right edge plus its X
                // translation and spans the full clipped height.
                final int right = mBounds.right + Math.round(child.getTranslationX());
                final int left = right - mDividerHeight;
                mDivider.setBounds(left, top, right, bottom);
                final float alpha = mHwRecyclerView.getDividerAlphaWhenDeleting(child, 1.f);
                mDivider.setAlpha((int) (alpha * 255));
                mDivider.draw(canvas);
                mDivider.setAlpha(255);
            }
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Vertical lists add the thickness below each item, horizontal lists to its right,
            // matching where onDraw paints.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Copies the insets only when the cast yields an InsetsObserver. They take effect at the
        // next draw, since nothing here invalidates the view.
        InsetsObserver obs = TypeUtils.cast(InsetsObserver.class, observable);
        if (obs != null) {
            obs.getInset(mNotchBounds);
        }
    }
}
