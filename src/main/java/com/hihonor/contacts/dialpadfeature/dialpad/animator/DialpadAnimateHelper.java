/*
 * Runs a 200 ms vertical translation of the list container. initView stores the view,
 * setTranslateHeight sets the distance, and play starts a slide unless one is running, telling the
 * listener at start and end. cancel stops a slide; reset also drops the animator and clears any
 * offset.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.hihonor.contacts.dialpadfeature.dialpad.DialerView;

/**
 * Slides the smart-search list when the digits header shows or hides: down by the header height
 * when it shows, back when it hides.
 */
public class DialpadAnimateHelper {
    private static final long DURATION = 200L;

    private View mListContainer;
    private DialpadAnimatorListener mListener;
    private ObjectAnimator mAnimator;
    private int mTranslateHeight;

    /** Told when a slide starts and ends. */
    public interface DialpadAnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * Only the list container is kept; the activity and dialer view are not used.
     */
    public void initView(Activity activity, DialerView dialerView, View listContainer) {
        mListContainer = listContainer;
    }

    public void setListener(DialpadAnimatorListener listener) {
        mListener = listener;
    }

    public void setTranslateHeight(int height) {
        mTranslateHeight = height;
    }

    /** Whether a list is there to slide and no slide is running. */
    public boolean isCanPlay() {
        return mListContainer != null && (mAnimator == null || !mAnimator.isRunning());
    }

    public void play(boolean isShowHeader) {
        // A call made while a slide is running is dropped, not queued.
        if (!isCanPlay()) {
            return;
        }
        // With height 120, showing slides from -120 to 0 and hiding from 0 to -120; height 0 gives
        // no movement.
        float from = isShowHeader ? -mTranslateHeight : 0;
        float to = isShowHeader ? 0 : -mTranslateHeight;
        mAnimator = ObjectAnimator.ofFloat(mListContainer, View.TRANSLATION_Y, from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The offset is cleared at the end of either direction, and also after cancel,
                // which ends the animator too.
                mListContainer.setTranslationY(0);
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void reset() {
        // Dropping the animator makes isCanPlay true again straight away.
        cancel();
        mAnimator = null;
        if (mListContainer != null) {
            mListContainer.setTranslationY(0);
        }
    }
}
