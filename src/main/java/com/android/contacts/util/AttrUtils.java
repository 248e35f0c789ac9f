package com.android.contacts.util;

import android.content.Context;
import android.util.TypedValue;

public class AttrUtils {
    private AttrUtils() {

    }

    /**
     * Convert 32 bit int ARGB to rgba(R,G,B,A) transparency: float
     * @param color 32 bit int ARGB
     * @return rgba(R,G,B,A) transparency: float
     */
    public static String intColorToRgbaColorString(int color) {
        // Example: 0x80FF8000 gives red 255, green 128, blue 0 and alpha 128/255, about 0.502.
        int red = (color & 0x00FF0000) >> 16;
        int green = (color & 0x0000FF00) >> 8;
        int blue = (color & 0x000000FF);
        // The unsigned shift keeps the alpha byte from being sign-extended. With >>, any alpha of
        // 0x80 or more would come out negative.
        double alpha = ((color & 0xFF000000) >>> 24) / 255.0;

        return "rgba(" + red + "," + green + "," + blue + "," + alpha + ")";
    }

    /**
     * get the value corresponding to the specified attribute in the context.
     * @param  ctx context
     * @param  attr attribute id
     * @return  the value corresponding to the specified attribute in the context.
     */
    public static int getAttrDimen(Context ctx, int attr) {
        if (ctx != null) {
            // The attribute is resolved through the theme to a dimension resource, then converted
            // to whole pixels.
            return ctx.getResources().getDimensionPixelSize(
                    getResourceId(ctx, attr));
        }

        // A null context yields 0 instead of a size.
        return 0;
    }

    /**
     * get the resource id corresponding to the specified attribute in the context.
     * @param  ctx context
     * @param  attr attribute id
     * @return  the resource id corresponding to the specified attribute in the context
     */
    private static int getResourceId(Context ctx, int attr) {
        if (ctx != null) {
            TypedValue typedValue = new TypedValue();
            ctx.getTheme().resolveAttribute(attr, typedValue, true);
            // This stays 0 when the attribute does not resolve through the theme.
            return typedValue.resourceId;
        }

        return 0;
    }
}
