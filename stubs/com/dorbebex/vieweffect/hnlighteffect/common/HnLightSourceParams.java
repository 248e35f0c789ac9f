// Stand-in for the light-effect engine's light-source parameters (com.dorbebex view-effect SDK,
// not served anywhere): pointer, hotspot and fade settings of one lit widget.
package com.dorbebex.vieweffect.hnlighteffect.common;

import android.animation.TimeInterpolator;

public class HnLightSourceParams {
    public float mouseX;
    public float mouseY;
    public float hotspotX;
    public float hotspotY;
    public boolean allowLightMove;
    public float maxIntensity = 1.0f;
    public float maxMoveDist;
    public int fadeInDuration;
    public int fadeOutDuration;
    public TimeInterpolator fadeInInterpolator;
    public TimeInterpolator fadeOutInterpolator;
}
