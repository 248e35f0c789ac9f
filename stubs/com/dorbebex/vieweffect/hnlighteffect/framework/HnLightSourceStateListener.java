// Stand-in for the light-effect engine's source listener (com.dorbebex view-effect SDK, not served
// anywhere): told when a source's light starts, moves and ends.
package com.dorbebex.vieweffect.hnlighteffect.framework;

public interface HnLightSourceStateListener {
    void onStart(HnLightSource source, float mouseX, float mouseY);

    void onEnd(HnLightSource source);

    void onMoving(HnLightSource source, float mouseX, float mouseY);
}
