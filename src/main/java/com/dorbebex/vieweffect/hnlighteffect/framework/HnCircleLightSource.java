/*
 * Light source for circular widgets: it only asks the effect factory for a source effect matching
 * the widget info and scene type, and leaves all behaviour to HnAbsLightSource.
 */
package com.dorbebex.vieweffect.hnlighteffect.framework;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnLightEffectFactory;

/**
 * Circular light source object.
 *
 */
class HnCircleLightSource extends HnAbsLightSource {
    protected HnCircleLightSource(HnWidgetInfo info, int sceneType) {
        super(info, HnLightEffectFactory.createSource(info, sceneType));
    }
}
