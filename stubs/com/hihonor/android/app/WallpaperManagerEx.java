// Stand-in for the phone maker's framework class com.hihonor.android.app.WallpaperManagerEx (not served anywhere).
package com.hihonor.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

/** The maker's blurred-wallpaper engine: a plain stand-in with no blurred wallpaper. */
public class WallpaperManagerEx {
    public static void setCallback(WallpaperManager manager, AbsWallpaperManager.IBlurWallpaperCallback callback) {
    }

    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect rect) {
        return null;
    }
}
