// Stand-in for the maker's dynamic-animation library class com.hihonor.dynamicanimation.interpolator.SpringInterpolator (not served anywhere).
package com.hihonor.dynamicanimation.interpolator;

import android.view.animation.Interpolator;
import com.hihonor.dynamicanimation.DynamicAnimation;

/**
 * The motion of a spring (unit mass, given stiffness and damping) from a start value to an end
 * value, as an interpolator; its duration is the time until it stays within half a unit of the end.
 */
public class SpringInterpolator implements Interpolator {
    private static final float THRESHOLD = 0.5f;

    private final double mOmega;
    private final double mZeta;
    private final double mDistance;
    private final float mDuration;

    public SpringInterpolator(DynamicAnimation.ViewProperty property, float stiffness, float damping,
            float startValue, float endValue) {
        mOmega = Math.sqrt(stiffness);
        mZeta = damping / (2 * mOmega);
        mDistance = startValue - endValue;
        float seconds = 0f;
        if (Math.abs(mDistance) > THRESHOLD) {
            double rate = mZeta < 1 ? mZeta * mOmega : mOmega * (mZeta - Math.sqrt(mZeta * mZeta - 1));
            seconds = (float) (Math.log(Math.abs(mDistance) * 2 / THRESHOLD) / rate);
        }
        mDuration = seconds * 1000f;
    }

    /** In milliseconds. */
    public float getDuration() {
        return mDuration;
    }

    /** The left-over displacement at time t (seconds), relative to the start displacement. */
    private double displacement(double t) {
        if (mZeta < 1) {
            double omegaD = mOmega * Math.sqrt(1 - mZeta * mZeta);
            return Math.exp(-mZeta * mOmega * t) * (Math.cos(omegaD * t) + mZeta * mOmega / omegaD * Math.sin(omegaD * t));
        }
        if (mZeta == 1) {
            return Math.exp(-mOmega * t) * (1 + mOmega * t);
        }
        double root = Math.sqrt(mZeta * mZeta - 1);
        double r1 = -mOmega * (mZeta - root);
        double r2 = -mOmega * (mZeta + root);
        return (r2 * Math.exp(r1 * t) - r1 * Math.exp(r2 * t)) / (r2 - r1);
    }

    @Override
    public float getInterpolation(float input) {
        if (mDuration <= 0 || input >= 1f) {
            return 1f;
        }
        return (float) (1 - displacement(input * mDuration / 1000f));
    }
}
