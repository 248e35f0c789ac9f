/*
 * Static forwarders to WallpaperManagerEx for a caller-supplied WallpaperManager. One registers a
 * blur-wallpaper callback, and the other fetches a blurred bitmap for a Rect region; neither keeps
 * state of its own.
 */
package com.android.contacts.hwsdk;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.android.app.AbsWallpaperManager;
import com.hihonor.android.app.WallpaperManagerEx;

/**
 * WallpaperManagerF
 */

public class WallpaperManagerF {
    private WallpaperManagerF() {
    }

    public static void setCallback(WallpaperManager wallpaperManager,
            AbsWallpaperManager.IBlurWallpaperCallback bwc) {
        WallpaperManagerEx.setCallback(wallpaperManager, bwc);
    }

    public static Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect rect) {
        return WallpaperManagerEx.getBlurBitmap(wallpaperManager, rect);
    }
}
