package com.hihonor.hm.h5.container.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.hm.h5.container.H5Container;

import java.util.HashMap;
import java.util.Map;

/**
 * Theme resources for the pages: the app's and the system's drawables and colours by name, the
 * wallpaper, and the system font.
 */
public final class ThemeUtil {
    /**
     * The system's default font file.
     */
    public static String fontPath = "/system/fonts/Roboto-Regular.ttf";

    /**
     * Script that makes the page use the system font (its file is served by the resource
     * interception).
     */
    public static String changeFontJS = "javascript:(function(){var s=document.createElement('style');"
            + "s.innerHTML=\"@font-face{font-family:'SystemFont';src:url('file://" + fontPath + "')}"
            + "body{font-family:'SystemFont'}\";document.head.appendChild(s);})()";

    private ThemeUtil() {
    }

    public static Bitmap getAppResourceBitmap(Activity activity, String name) {
        return getBitmap(activity.getResources(), name, activity.getPackageName());
    }

    public static Bitmap getSystemResourceBitmap(Activity activity, String name) {
        return getBitmap(Resources.getSystem(), name, "android");
    }

    /**
     * @return the colour, null when there is no colour of that name
     */
    public static Integer getAppResourceColor(Activity activity, String name) {
        return getColor(activity.getResources(), name, activity.getPackageName());
    }

    public static Integer getSystemResourceColor(Activity activity, String name) {
        return getColor(Resources.getSystem(), name, "android");
    }

    /**
     * @return the wallpapers by name ("home"), empty when none can be read
     */
    public static Map<String, Bitmap> getThemeWallpaperAllBitmap() {
        Map<String, Bitmap> map = new HashMap<>();
        Context context = H5Container.getInstance().getContext();
        if (context != null) {
            try {
                Bitmap home = toBitmap(WallpaperManager.getInstance(context).peekDrawable());
                if (home != null) {
                    map.put("home", home);
                }
            } catch (RuntimeException e) {
                return map;
            }
        }
        return map;
    }

    private static Integer getColor(Resources res, String name, String pkg) {
        int id = res.getIdentifier(name, "color", pkg);
        return id == 0 ? null : res.getColor(id, null);
    }

    private static Bitmap getBitmap(Resources res, String name, String pkg) {
        int id = res.getIdentifier(name, "drawable", pkg);
        return id == 0 ? null : toBitmap(res.getDrawable(id, null));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
