// Stand-in for the light-effect engine's scene interface (com.dorbebex view-effect SDK, not served
// anywhere): a set of views that a light source lights up.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.view.View;
import android.view.ViewOutlineProvider;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSceneParams;

public interface HnLightScene extends HnLightObject {
    boolean addLightObject(View view, ViewOutlineProvider provider, boolean supportMove);

    boolean addLightObject(View view, ViewOutlineProvider provider, boolean supportMove, float maxIntensity);

    void removeLightObject(View view);

    void clearLightObjects();

    void onLayoutChanged();

    void changeUiMode(int uiMode);

    HnLightSceneParams getLightParams();
}
