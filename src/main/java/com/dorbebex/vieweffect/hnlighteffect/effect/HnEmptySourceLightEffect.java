/*
 * A do-nothing source light: movement, intensity, drawing and on/off calls are ignored, and the
 * widget and params getters return shared placeholders.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.graphics.Canvas;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSourceParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

class HnEmptySourceLightEffect implements HnSourceLightEffect {
    public static final HnEmptySourceLightEffect EMPTY_SOURCE_LIGHT_EFFECT = new HnEmptySourceLightEffect();

    private static final HnWidgetInfo EMPTY_WIDGET = new HnWidgetInfo();

    private static final HnLightSourceParams EMPTY_PARAMS = new HnLightSourceParams();

    @Override
    public void updateAnimation() {
    }

    @Override
    public void turnOn(float x, float y) {
    }

    @Override
    public void turnOff() {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void intensity(float value) {
    }

    @Override
    public void move(float x, float y) {
    }

    @Override
    public HnWidgetInfo getWidgetInfo() {
        return EMPTY_WIDGET;
    }

    @Override
    public HnLightSourceParams getLightParams() {
        return EMPTY_PARAMS;
    }

    @Override
    public void setParentScene(HnSceneLightEffect sceneLightEffect) {
    }

    @Override
    public HnSceneLightEffect getParentScene() {
        // Unlike the other getters, this returns null rather than a placeholder, and
        // setParentScene never changes that, so callers must handle null.
        return null;
    }
}
