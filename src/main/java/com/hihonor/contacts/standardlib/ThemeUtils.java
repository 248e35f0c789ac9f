package com.hihonor.contacts.standardlib;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Resolves theme attributes to resources, returning 0 whenever the attribute cannot be resolved.
 */
public class ThemeUtils {

    /**
     * Returns 0 when theme is null, the attribute is unset, or it holds a literal value rather
     * than a resource reference.
     */
    public static int getAttribute(Resources.Theme theme, int id) {
        TypedValue value = new TypedValue();
        if (theme != null) {
            theme.resolveAttribute(id, value, true);
        }
        return value.resourceId;
    }

    /**
     * getDimensionPixelSize
     *
     * @param res resources
     * @param theme theme
     * @param attrId attrId
     * @return return ResId
     */
    public static int getDimensionPixelSize(Resources res, Resources.Theme theme, int attrId) {
        if (res == null || theme == null) {
            return 0;
        }
        int id = getAttribute(theme, attrId);
        // 0 is not a valid resource id; passing it on would throw Resources.NotFoundException, so
        // 0 is returned instead.
        if (id == 0) {
            return 0;
        }
        return res.getDimensionPixelSize(id);
    }

    /**
     * getColor
     *
     * @param res resources
     * @param theme theme
     * @param attrId attrId
     * @return return color
     */
    public static int getColor(Resources res, Resources.Theme theme, int attrId) {
        if (res == null || theme == null) {
            return 0;
        }
        int id = getAttribute(theme, attrId);
        if (id == 0) {
            return 0;
        }
        // Passing theme lets theme-dependent color state lists resolve.
        return res.getColor(id, theme);
    }

    /**
     * getDimension
     *
     * @param res resources
     * @param theme theme
     * @param attrId attrId
     * @return return Dimension
     */
    public static float getDimension(Resources res, Resources.Theme theme, int attrId) {
        if (res == null || theme == null) {
            return 0;
        }
        int id = getAttribute(theme, attrId);
        if (id == 0) {
            return 0;
        }
        return res.getDimension(id);
    }

    /**
     * getDimensionPixelOffset
     *
     * @param res resources
     * @param theme theme
     * @param attrId attrId
     * @return return DimensionPixelOffset
     */
    public static int getDimensionPixelOffset(Resources res, Resources.Theme theme, int attrId) {
        if (res == null || theme == null) {
            return 0;
        }
        int id = getAttribute(theme, attrId);
        if (id == 0) {
            return 0;
        }
        return res.getDimensionPixelOffset(id);
    }

    /**
     * getColorByTypedArray
     *
     * @param res resources
     * @param theme theme
     * @param attrId attrId
     * @return return ColorByTypedArray
     */
    public static int getColorByTypedArray(Resources res, Resources.Theme theme, int attrId) {
        if (res == null || theme == null) {
            return 0;
        }
        // Unlike getColor, this also reads literal colors set directly in the theme; 0 is the
        // default when the attribute is missing.
        TypedArray typedArray = theme.obtainStyledAttributes(new int[] {attrId});
        @SuppressLint("ResourceType")
        int color = typedArray.getColor(0, 0);
        // recycle returns the array to a shared pool; it must not be used after this line.
        typedArray.recycle();
        return color;
    }
}
