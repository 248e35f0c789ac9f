// Stand-in for the UI kit's floating-action-button animation engine (com.hihonor.hwfabengine, not
// served anywhere): the settings of the press animation.
package com.hihonor.hwfabengine;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import java.util.Map;

public class FloatingActionButtonAnimatorItem {
    private Map<String, Drawable> mResourceDrawableMap;
    private Interpolator mPathInterpolator;
    private String mUpAnimationKey;
    private String mDownAnimationKey;
    private long mDuration;
    private float mBackgroundToValue;
    private float mBackgroundCurrentValue;

    public void setResourceDrawableMap(Map<String, Drawable> resourceDrawableMap) {
        mResourceDrawableMap = resourceDrawableMap;
    }

    public void setPathInterpolator(Interpolator interpolator) {
        mPathInterpolator = interpolator;
    }

    public void setUpAnimationKey(String key) {
        mUpAnimationKey = key;
    }

    public void setDownAnimationKey(String key) {
        mDownAnimationKey = key;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setBackgroundToValue(float value) {
        mBackgroundToValue = value;
    }

    public void setBackgroundCurrentValue(float value) {
        mBackgroundCurrentValue = value;
    }
}
