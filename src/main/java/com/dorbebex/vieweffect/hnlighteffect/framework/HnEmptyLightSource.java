/*
 * Placeholder source used when a widget cannot be lit. Its listener, turn-on, move, turn-off and
 * draw calls do nothing, so it never reports events to a scene. Its widget info, params and effect
 * all come from one source effect that the factory makes with no widget info and scene type 0,
 * shared by every user of EMPTY_LIGHT_SOURCE.
 */
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.graphics.Canvas;
import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSourceParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnLightEffectFactory;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnSourceLightEffect;

/**
 * Empty light source object.
 *
 */
class HnEmptyLightSource implements HnLightSource {
    public static final HnEmptyLightSource EMPTY_LIGHT_SOURCE = new HnEmptyLightSource();
    private final static HnSourceLightEffect EMPTY_LIGHT_EFFECT = HnLightEffectFactory.createSource(null, 0);

    @Override
    public void addLightSourceStateListener(HnLightSourceStateListener l) {

    }

    @Override
    public void removeLightSourceStateListener(HnLightSourceStateListener l) {

    }


    @Override
    public void turnOn(float mouseX, float mouseY) {

    }

    @Override
    public void turnOff() {

    }

    @Override
    public void move(float mouseX, float mouseY) {
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public HnWidgetInfo getWidgetInfo() {
        return EMPTY_LIGHT_EFFECT.getWidgetInfo();
    }

    @Override
    public View getView() {
        // A null view keeps the shared container from storing this source, and makes a scene's
        // removeLightObject match it for whatever view is passed.
        return null;
    }

    @Override
    public HnLightSourceParams getLightParams() {
        return EMPTY_LIGHT_EFFECT.getLightParams();
    }

    @Override
    public HnSourceLightEffect getLightEffect() {
        return EMPTY_LIGHT_EFFECT;
    }

    @Override
    public void draw(Canvas canvas) {

    }
}
