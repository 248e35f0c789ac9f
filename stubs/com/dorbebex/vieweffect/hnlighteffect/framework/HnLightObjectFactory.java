// Stand-in for the light-effect engine's factory (com.dorbebex view-effect SDK, not served
// anywhere): builds the scene of the given type over the present effects; where the platform
// cannot build the effect's runtime shader, the scene is the empty one that draws nothing.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnLightEffectFactory;
import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

public final class HnLightObjectFactory {
    private HnLightObjectFactory() {
    }

    public static HnLightScene createLightScene(View root, int sceneType) {
        if (root == null) {
            return HnEmptyLightScene.EMPTY_LIGHT_SCENE;
        }
        try {
            if (sceneType == 1) {
                return HnSettingLightScene.create(root);
            }
            HnWidgetInfo info = HnWidgetUtils.convertWidget(root, null, root);
            return new HnAbsLightScene(info, HnLightEffectFactory.createScene(info, sceneType)) {
            };
        } catch (RuntimeException | LinkageError e) {
            Logger.warn("HnLightObjectFactory", "no runtime shader: " + e);
            return HnEmptyLightScene.EMPTY_LIGHT_SCENE;
        }
    }
}
