// Stand-in for the light-effect engine's reflection helpers (com.dorbebex view-effect SDK, not
// served anywhere): the cubic-bezier interpolator is the platform PathInterpolator.
package com.dorbebex.vieweffect.hnlighteffect.utils;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

public final class HnReflectUtils {
    private HnReflectUtils() {
    }

    public static TimeInterpolator newInterpolator(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
