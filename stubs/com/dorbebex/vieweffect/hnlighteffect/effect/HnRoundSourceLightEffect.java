// Stand-in for the light-effect engine's round widget effect (com.dorbebex view-effect SDK, not
// served anywhere): the common source effect with the shader text it is given.
package com.dorbebex.vieweffect.hnlighteffect.effect;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

class HnRoundSourceLightEffect extends HnAbsSourceLightEffect {
    HnRoundSourceLightEffect(HnWidgetInfo info, String source) {
        super(info, source);
    }
}
