// Stand-in for the light-effect engine's view effect (com.dorbebex view-effect SDK, not served
// anywhere): the renderer is not here, so it draws nothing extra.
package com.dorbebex.vieweffect.einterfaces;

import android.graphics.Canvas;
import android.view.View;

public class HnViewLightEffectEx {
    public void draw(View view, Canvas canvas) {
    }
}
