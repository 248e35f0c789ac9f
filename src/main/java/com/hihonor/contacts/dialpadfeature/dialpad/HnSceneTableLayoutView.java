/*
 * A TableLayout that draws the light effect from the view-effect library on top of its normal
 * foreground.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.dorbebex.vieweffect.einterfaces.HnViewEffectFactory;
import com.dorbebex.vieweffect.einterfaces.HnViewLightEffectEx;

public class HnSceneTableLayoutView extends TableLayout {
    private HnViewLightEffectEx mLightEffect = HnViewEffectFactory.getHnViewLightEffectEx();

    public HnSceneTableLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // Runs after the super call so that the effect is painted over the default foreground
        // drawing instead of under it.
        mLightEffect.draw(this, canvas);
    }
}
