/*
 * Lays out and slides the one-hand dial pad. Callers pass the views with setAnimatedViews and the
 * width and offset with initAnimatorSet. startAnimatorUpdateView then resizes the key container,
 * shows the side bar on the free side, animates the container's horizontal translation and reports
 * start and end to the listener. Views and sizes are plain fields, so each call uses whatever was
 * set last.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.gravity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Moves the keys for one-hand mode: the key container takes the given width and shifts by the
 * given offset; the side bars (left/right switch buttons) show on the free side.
 */
public class SingleHandAdapter {
    /**
     * Length in milliseconds of an animated move; a move without animation runs with 0.
     */
    private static final long DURATION = 250L;

    private final Context mContext;
    private RelativeLayout mRightHandLayout;
    private RelativeLayout mLeftHandLayout;
    private GravityView mGravityView;
    private FrameLayout mGravityParent;
    private AnimatorListener mListener;
    /**
     * Width the key container takes in modes 1 and 2; while this is 0 or less, the container's
     * layout width is left as it is.
     */
    private int mWidth;
    private int mHeight;
    /**
     * TranslationX the container is animated to on every startAnimatorUpdateView call, whatever
     * the mode.
     */
    private float mTranslationX;

    /** Told when a move starts and ends. */
    public interface AnimatorListener {
        void onAnimatorStart(ObjectAnimator animation);

        void onAnimatorEnd(ObjectAnimator animation);
    }

    public SingleHandAdapter(Context context) {
        mContext = context;
    }

    public void setAnimatorListener(AnimatorListener listener) {
        mListener = listener;
    }

    public void setAnimatedViews(RelativeLayout rightHandLayout, RelativeLayout leftHandLayout,
            GravityView gravityView, FrameLayout gravityParent) {
        mRightHandLayout = rightHandLayout;
        mLeftHandLayout = leftHandLayout;
        mGravityView = gravityView;
        mGravityParent = gravityParent;
    }

    public void initAnimatorSet(int width, int height, float translationX) {
        mWidth = width;
        mHeight = height;
        mTranslationX = translationX;
    }

    /**
     * Applies the mode: 0 normal, 1 keys on the left, 2 keys on the right.
     */
    public void startAnimatorUpdateView(boolean isUpdate, int mode, boolean isAnimation) {
        // Nothing happens until setAnimatedViews has supplied a key container.
        if (mGravityView == null) {
            return;
        }
        ViewGroup.LayoutParams params = mGravityView.getLayoutParams();
        if (params != null && mWidth > 0) {
            params.width = mode == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : mWidth;
            mGravityView.setLayoutParams(params);
        }
        // Mode 2 puts the keys on the right, so the left bar shows; mode 1 is the reverse; mode 0
        // hides both bars.
        setVisible(mLeftHandLayout, mode == 2);
        setVisible(mRightHandLayout, mode == 1);
        final ObjectAnimator move = ObjectAnimator.ofFloat(mGravityView, View.TRANSLATION_X, mTranslationX);
        // With a duration of 0 the set still starts and ends, so the listener gets both callbacks
        // for a change without animation too.
        move.setDuration(isAnimation ? DURATION : 0L);
        AnimatorSet set = new AnimatorSet();
        set.play(move);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener is read when the callback runs, so one set or cleared after start
                // still takes effect.
                if (mListener != null) {
                    mListener.onAnimatorStart(move);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimatorEnd(move);
                }
            }
        });
        set.start();
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
