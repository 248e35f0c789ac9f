// Stand-in for the light-effect engine's rounded-box light source (com.dorbebex view-effect SDK,
// not served anywhere), built like the circle source.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnLightEffectFactory;

class HnRoundLightSource extends HnAbsLightSource {
    protected HnRoundLightSource(HnWidgetInfo info, int sceneType) {
        super(info, HnLightEffectFactory.createSource(info, sceneType));
    }
}
