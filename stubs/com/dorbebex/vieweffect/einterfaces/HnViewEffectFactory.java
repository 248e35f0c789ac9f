// Stand-in for the light-effect engine's effect factory (com.dorbebex view-effect SDK, not served
// anywhere).
package com.dorbebex.vieweffect.einterfaces;

public final class HnViewEffectFactory {
    private HnViewEffectFactory() {
    }

    public static HnViewLightEffectEx getHnViewLightEffectEx() {
        return new HnViewLightEffectEx();
    }
}
