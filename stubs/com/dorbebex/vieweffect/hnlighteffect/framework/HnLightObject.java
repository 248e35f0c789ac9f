// Stand-in for the light-effect engine's light object interface (com.dorbebex view-effect SDK,
// not served anywhere): a widget taking part in the light, a scene or a source.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.graphics.Canvas;
import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

public interface HnLightObject {
    long getId();

    HnWidgetInfo getWidgetInfo();

    View getView();

    void draw(Canvas canvas);
}
