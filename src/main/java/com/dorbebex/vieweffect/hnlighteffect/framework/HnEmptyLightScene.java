/*
 * Do-nothing scene for places where no real scene exists. Both add methods return false and the
 * remaining calls are ignored. Getters return id 0, a null view, and widget info and params shared
 * by every caller through the single EMPTY_LIGHT_SCENE instance.
 */
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSceneParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

/**
 * Empty light scene object.
 *
 */
class HnEmptyLightScene implements HnLightScene {
    public static final HnEmptyLightScene EMPTY_LIGHT_SCENE = new HnEmptyLightScene();
    private final static HnWidgetInfo EMPTY_WIDGET = new HnWidgetInfo();
    /**
     * Params built with type 0 are one shared object, so a change made through any caller is seen
     * by all of them.
     */
    private static final HnLightSceneParams EMPTY_PARAMS = new HnLightSceneParams(0);

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public HnWidgetInfo getWidgetInfo() {
        return EMPTY_WIDGET;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public HnLightSceneParams getLightParams() {
        return EMPTY_PARAMS;
    }

    @Override
    public boolean addLightObject(View view, ViewOutlineProvider provider, boolean supportMove) {
        return false;
    }

    @Override
    public boolean addLightObject(View view, ViewOutlineProvider provider, boolean supportMove, float maxIntensity) {
        return false;
    }

    @Override
    public void removeLightObject(View view) {

    }

    @Override
    public void clearLightObjects() {

    }

    @Override
    public void onLayoutChanged() {

    }

    @Override
    public void changeUiMode(int uiMode) {

    }
}
