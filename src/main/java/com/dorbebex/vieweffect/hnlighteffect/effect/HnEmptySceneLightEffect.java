/*
 * A do-nothing scene light: every mutator ignores its input, updateAnimation reports false, and
 * the getters hand back fixed placeholder objects, so callers get usable non-null results.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.graphics.Canvas;
import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSceneParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

class HnEmptySceneLightEffect implements HnSceneLightEffect {
    /**
     * Shared instance; it holds no per-use state, so one copy serves every caller.
     */
    public static final HnEmptySceneLightEffect EMPTY_SCENE_LIGHT_EFFECT = new HnEmptySceneLightEffect();

    private static final HnWidgetInfo EMPTY_WIDGET = new HnWidgetInfo();

    /**
     * Created once and shared, so any change a caller makes to these params is seen by every later
     * user of the empty scene.
     */
    private static final HnLightSceneParams EMPTY_PARAMS = new HnLightSceneParams(0);

    @Override
    public void addLightSource(HnSourceLightEffect source) {
    }

    @Override
    public void removeLightSource(View src) {
    }

    @Override
    public void removeLightSource(HnSourceLightEffect source) {
    }

    @Override
    public void clearLightSources() {
    }

    @Override
    public void updateLight(HnSourceLightEffect src) {
    }

    @Override
    public boolean updateAnimation() {
        return false;
    }

    @Override
    public void turnOn(HnSourceLightEffect src) {
    }

    @Override
    public void turnOff(HnSourceLightEffect src) {
    }

    @Override
    public void changeUiMode(int mode) {
    }

    @Override
    public void cancelAnimation() {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public HnWidgetInfo getWidgetInfo() {
        return EMPTY_WIDGET;
    }

    @Override
    public HnLightSceneParams getLightParams() {
        return EMPTY_PARAMS;
    }
}
