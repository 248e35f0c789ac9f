// Stand-in for the phone maker's framework class com.hihonor.android.app.WindowManagerEx (not served anywhere).
package com.hihonor.android.app;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.hihonor.android.util.HostContext;

public class WindowManagerEx {
    /** The size of the default display, real pixels. */
    public static void getDisplaySize(int displayId, int flags, Point out) {
        DisplayMetrics metrics = new DisplayMetrics();
        Context context = HostContext.get();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        out.set(metrics.widthPixels, metrics.heightPixels);
    }
}
