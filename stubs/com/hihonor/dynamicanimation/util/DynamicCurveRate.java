// Stand-in for the maker's dynamic-animation library class com.hihonor.dynamicanimation.util.DynamicCurveRate (not served anywhere).
package com.hihonor.dynamicanimation.util;

/** The resistance of a pull: full speed at rest, falling to none at the maximum distance. */
public class DynamicCurveRate {
    private final float mMaxDistance;

    public DynamicCurveRate(float maxDistance) {
        mMaxDistance = maxDistance;
    }

    public float getRate(float distance) {
        if (mMaxDistance <= 0) {
            return 0f;
        }
        float left = 1f - Math.min(Math.abs(distance) / mMaxDistance, 1f);
        return left * left;
    }
}
