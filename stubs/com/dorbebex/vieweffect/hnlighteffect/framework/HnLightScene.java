// Stand-in for the light-effect engine's scene interface (com.dorbebex view-effect SDK, not served
// anywhere): a set of views that a light source lights up.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.view.View;
import android.view.ViewOutlineProvider;

public interface HnLightScene {
    boolean addLightObject(View view, ViewOutlineProvider provider, boolean supportMove);

    void clearLightObjects();

    void onLayoutChanged();
}
