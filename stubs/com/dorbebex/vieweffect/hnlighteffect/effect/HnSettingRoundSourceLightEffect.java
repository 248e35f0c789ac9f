// Stand-in for the light-effect engine's settings-page round widget effect (com.dorbebex
// view-effect SDK, not served anywhere): its widget shader is not here, so it draws nothing extra.
package com.dorbebex.vieweffect.hnlighteffect.effect;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

final class HnSettingRoundSourceLightEffect extends HnRoundSourceLightEffect {
    private HnSettingRoundSourceLightEffect(HnWidgetInfo info) {
        super(info, "");
    }

    static HnSettingRoundSourceLightEffect create(HnWidgetInfo info, boolean isGlobalEffect) {
        return new HnSettingRoundSourceLightEffect(info);
    }
}
