/*
 * Clips an image view to a rounded rectangle with a 16 dp corner radius, using its outline.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * The keyboard background: an image clipped to rounded corners.
 */
public class RoundCornerImageView extends ImageView {
    private static final float CORNER_DP = 16.0f;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once, at construction: at density 3.0 the radius is 48 px.
        final float radius = CORNER_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the view's current size each time it is requested, so the
                // corners follow any resize.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
