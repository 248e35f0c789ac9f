// Stand-in for the light-effect engine's source effect interface (com.dorbebex view-effect SDK,
// not served anywhere): the light drawn inside one widget.
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.graphics.Canvas;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSourceParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

public interface HnSourceLightEffect {
    void updateAnimation();

    void turnOn(float x, float y);

    void turnOff();

    void draw(Canvas canvas);

    void intensity(float value);

    void move(float x, float y);

    HnWidgetInfo getWidgetInfo();

    HnLightSourceParams getLightParams();

    void setParentScene(HnSceneLightEffect parentScene);

    HnSceneLightEffect getParentScene();
}
