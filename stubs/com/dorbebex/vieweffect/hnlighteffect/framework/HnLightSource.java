// Stand-in for the light-effect engine's light source interface (com.dorbebex view-effect SDK,
// not served anywhere): a widget that lights up under the pointer.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSourceParams;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnSourceLightEffect;

public interface HnLightSource extends HnLightObject {
    void addLightSourceStateListener(HnLightSourceStateListener l);

    void removeLightSourceStateListener(HnLightSourceStateListener l);

    void turnOn(float mouseX, float mouseY);

    void turnOff();

    void move(float mouseX, float mouseY);

    HnLightSourceParams getLightParams();

    HnSourceLightEffect getLightEffect();
}
