/*
 * Scene for settings pages that keeps a moving light inside the touched widget. create builds
 * widget info for the view relative to itself and asks the factory for a scene effect of type 1.
 * Before the base onMoving forwards a move to the scene effect, a source that allows movement has
 * its mouse point clamped to its widget's width and height. Its hotspot is then recomputed from
 * the clamped point.
 */
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnLightEffectFactory;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnSceneLightEffect;
import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

/**
 * Light scene object for settings pages.
 *
 */
class HnSettingLightScene extends HnAbsLightScene {
    private final static String TAG = HnSettingLightScene.class.getSimpleName();

    public HnSettingLightScene(HnWidgetInfo info, HnSceneLightEffect effect) {
        super(info, effect);
    }

    public static HnSettingLightScene create(final View scene) {
        HnWidgetInfo info = HnWidgetUtils.convertWidget(scene, null, scene);

        HnSceneLightEffect lightEffect = HnLightEffectFactory.createScene(info, 1);
        return new HnSettingLightScene(info, lightEffect);
    }

    /**
     * Example: a 200 by 80 widget turns a move to (-15, 95) into (0, 80). The clamped point
     * overwrites the values the source already stored from the raw point.
     */
    private void clampMouse(HnLightSource source, float mouseX, float mouseY) {
        if (source == null || source.getWidgetInfo() == null || source.getLightParams() == null) {
            return;
        }

        float maxX = source.getWidgetInfo().getWidth();
        float maxY = source.getWidgetInfo().getHeight();
        if (mouseX < 0) {
            mouseX = 0;
        }
        if (mouseX > maxX) {
            mouseX = maxX;
        }
        if (mouseY < 0) {
            mouseY = 0;
        }
        if (mouseY > maxY) {
            mouseY = maxY;
        }
        HnAbsLightSource.updateHotspotMouse(source, mouseX, mouseY);
    }

    @Override
    public void onMoving(HnLightSource source, float mouseX, float mouseY) {
        if (source != null && source.getLightParams() != null) {
            if (source.getLightParams().allowLightMove) {
                clampMouse(source, mouseX, mouseY);
            }
        }

        if (Logger.isDebugable()) {
            Logger.debug(TAG, " onMoving: " + this.getId() + "; mx=" + mouseX + "; my=" + mouseY);
        }

        // The arguments passed on are still unclamped, but the base method reads only the source's
        // params, which now hold the clamped values.
        super.onMoving(source, mouseX, mouseY);
    }
}
