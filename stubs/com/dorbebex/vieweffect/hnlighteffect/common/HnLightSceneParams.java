// Stand-in for the light-effect engine's scene parameters (com.dorbebex view-effect SDK, not
// served anywhere): the values a scene effect hands to its shader.
package com.dorbebex.vieweffect.hnlighteffect.common;

public class HnLightSceneParams {
    public final int sceneType;
    public float lightRadius;
    public float highlightEdgeWidth;
    public float normalEdgeWidth;
    public float irradiateEdgeWidth;
    public int backgroundColor;
    public int hotspotColor;
    public int highlightEdgeColor;
    public int irradiateEdgeColor;
    public float[] canvasRect;

    public HnLightSceneParams(int sceneType) {
        this.sceneType = sceneType;
    }
}
