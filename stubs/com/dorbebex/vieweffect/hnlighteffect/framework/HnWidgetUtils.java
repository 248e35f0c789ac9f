// Stand-in for the light-effect engine's widget helpers (com.dorbebex view-effect SDK, not served
// anywhere): a widget's id, its rect within the scene view and its corner radius.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.graphics.Outline;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

final class HnWidgetUtils {
    private HnWidgetUtils() {
    }

    static long getId(View view) {
        return view.getUniqueDrawingId();
    }

    static HnWidgetInfo convertWidget(View view, ViewOutlineProvider provider, View parent) {
        ViewOutlineProvider outlineProvider = provider != null ? provider : view.getOutlineProvider();
        float radius = 0;
        if (outlineProvider != null) {
            Outline outline = new Outline();
            outlineProvider.getOutline(view, outline);
            radius = Math.max(outline.getRadius(), 0);
        }
        return new HnWidgetInfo(view, localRect(view), rectIn(view, parent), radius, provider);
    }

    static void updateRect(HnWidgetInfo info, View parent) {
        if (info == null || info.getView() == null) {
            return;
        }
        info.setLocalRect(localRect(info.getView()));
        info.setRect(rectIn(info.getView(), parent));
    }

    private static RectF localRect(View view) {
        return new RectF(0, 0, view.getWidth(), view.getHeight());
    }

    private static RectF rectIn(View view, View parent) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (parent != null && parent != view) {
            int[] origin = new int[2];
            parent.getLocationInWindow(origin);
            at[0] -= origin[0];
            at[1] -= origin[1];
        } else {
            at[0] = 0;
            at[1] = 0;
        }
        return new RectF(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
