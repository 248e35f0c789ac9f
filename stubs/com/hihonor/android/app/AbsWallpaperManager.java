// Stand-in for the phone maker's framework class com.hihonor.android.app.AbsWallpaperManager (not served anywhere).
package com.hihonor.android.app;

public abstract class AbsWallpaperManager {
    public interface IBlurWallpaperCallback {
        void onBlurWallpaperChanged();
    }
}
