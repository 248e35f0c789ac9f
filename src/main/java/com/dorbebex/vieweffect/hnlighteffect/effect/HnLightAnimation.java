/*
 * Tracks a 0-to-1 light progress over wall-clock time. fadeIn and fadeOut set the direction, start
 * time, duration and easing; each update call then recomputes the progress from the elapsed
 * milliseconds until isEnd reports done or the time limit resets everything.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.animation.TimeInterpolator;

import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

class HnLightAnimation {
    private static final String TAG = HnLightAnimation.class.getSimpleName();

    private static final long DURATION_PER_FRAME = 17;

    /**
     * Three minutes; update resets any animation that has not finished after this long.
     */
    private static final long ANIMATION_DURATION_LIMIT = 3 * 60 * 1000;

    private long mStartTime = 0;

    private long mFadeInDuration = 100;

    private long mFadeOutDuration = 400;

    // 上次动画未结束时的动画进度
    private float mInitProgress = 0;

    private boolean mReverse = false;

    private float mProgress = 0.f;

    private boolean mRunning = false;

    private TimeInterpolator mInterpolator;

    public void update() {
        if (isEnd()) {
            return;
        }
        if (isExceedTimeLimit()) {
            reset();
            return;
        }
        long now = System.currentTimeMillis();
        if (!mReverse) {
            // The linear fade-in covers the remaining distance over a matching share of the
            // duration. With a duration of 100 ms, 50 ms elapsed gives 0.5 before easing.
            float diff = (1 - mInitProgress);
            if (mFadeInDuration <= 0 || diff <= 0) {
                mProgress = 1;
            } else if (now >= mStartTime) {
                float fraction = Math.min((now - mStartTime) / (diff * mFadeInDuration * 1.f), 1);
                mProgress = mInitProgress + fraction * diff;
            }
        } else {
            if (mFadeOutDuration <= 0) {
                mProgress = 0;
            } else if (mInitProgress <= 0) {
                mProgress = 0;
            } else if (now >= mStartTime) {
                // Fade-out time is scaled by the starting progress: from 0.5 with a 400 ms
                // duration, the light reaches 0 after 200 ms.
                float fraction = Math.min(((now - mStartTime) / (mInitProgress * mFadeOutDuration * 1.f)), 1);
                mProgress = (1 - fraction) * mInitProgress;
            }
        }
        if (mInterpolator != null) {
            float progress = mProgress;
            // The eased value replaces mProgress, so a later fadeOut starts from the eased
            // progress, not the linear one.
            mProgress = mInterpolator.getInterpolation(mProgress);
            if (Logger.isDebugable()) {
                Logger.debug(TAG, "current: " + progress + "; -> progress: " + mProgress + "; in=" + mFadeInDuration + "; "
                        + "out=" + mFadeOutDuration + "; interpolator=" + mInterpolator);
            }
        }
    }

    public void fadeIn(int duration, TimeInterpolator interpolator) {
        mRunning = true;
        mStartTime = System.currentTimeMillis();
        mProgress = 0;
        mInitProgress = 0;
        mReverse = false;
        mFadeInDuration = duration;
        mInterpolator = interpolator;
    }

    public void fadeOut(int duration, TimeInterpolator interpolator) {
        // When nothing has shown yet, update runs with the start backdated one frame to produce
        // some progress. The start is then pushed one frame ahead, so that value holds briefly
        // before it begins shrinking.
        if (mProgress <= 0) {
            // force update progress.
            mStartTime = System.currentTimeMillis() - DURATION_PER_FRAME;
            update();
            mStartTime = System.currentTimeMillis() + DURATION_PER_FRAME;
        } else {
            mStartTime = System.currentTimeMillis();
        }
        mReverse = true;
        mInitProgress = mProgress;
        mFadeOutDuration = duration;
        mInterpolator = interpolator;
    }

    public float getProgress() {
        return mProgress;
    }

    private void reset() {
        mRunning = false;
        mStartTime = 0;
        mProgress = 0;
        mInitProgress = 0;
        mReverse = false;
        mFadeInDuration = 0;
        mFadeOutDuration = 0;
    }

    public void cancel() {
        mRunning = false;
    }

    public boolean isEnd() {
        // Done once a fade-out has reached 0, or after cancel or reset cleared mRunning.
        return (mReverse && mProgress <= 0) || !mRunning;
    }

    public boolean isExceedTimeLimit() {
        return System.currentTimeMillis() - mStartTime > ANIMATION_DURATION_LIMIT;
    }

}
