// Stand-in for the light-effect engine's factory (com.dorbebex view-effect SDK, not served
// anywhere). The renderer is not here: a scene keeps its views and draws nothing extra.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

public final class HnLightObjectFactory {
    private HnLightObjectFactory() {
    }

    public static HnLightScene createLightScene(View root, int sceneType) {
        return new HnLightScene() {
            private final List<View> mObjects = new ArrayList<>();

            @Override
            public boolean addLightObject(View view, ViewOutlineProvider provider, boolean supportMove) {
                return view != null && mObjects.add(view);
            }

            @Override
            public void clearLightObjects() {
                mObjects.clear();
            }

            @Override
            public void onLayoutChanged() {
            }
        };
    }
}
