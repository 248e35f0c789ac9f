// Stand-in for the light-effect engine's scene effect interface (com.dorbebex view-effect SDK,
// not served anywhere): the light drawn over a whole container and its lit widgets.
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.graphics.Canvas;
import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSceneParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

public interface HnSceneLightEffect {
    void addLightSource(HnSourceLightEffect source);

    void removeLightSource(View view);

    void removeLightSource(HnSourceLightEffect source);

    void clearLightSources();

    void updateLight(HnSourceLightEffect source);

    boolean updateAnimation();

    void turnOn(HnSourceLightEffect source);

    void turnOff(HnSourceLightEffect source);

    void changeUiMode(int uiMode);

    void cancelAnimation();

    void draw(Canvas canvas);

    HnWidgetInfo getWidgetInfo();

    HnLightSceneParams getLightParams();
}
