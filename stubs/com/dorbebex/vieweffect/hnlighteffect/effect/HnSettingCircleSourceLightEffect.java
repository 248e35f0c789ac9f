// Stand-in for the light-effect engine's settings-page circle widget effect (com.dorbebex
// view-effect SDK, not served anywhere): its widget shader is not here, so it draws nothing extra.
package com.dorbebex.vieweffect.hnlighteffect.effect;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

final class HnSettingCircleSourceLightEffect extends HnCircleSourceLightEffect {
    private HnSettingCircleSourceLightEffect(HnWidgetInfo info) {
        super(info, "");
    }

    static HnSettingCircleSourceLightEffect create(HnWidgetInfo info, boolean isGlobalEffect) {
        return new HnSettingCircleSourceLightEffect(info);
    }
}
