// Stand-in for the phone maker's framework class com.hihonor.android.widget.HwCutoutUtil (not served anywhere).
package com.hihonor.android.widget;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class HwCutoutUtil {
    public static int getDisplayRotate(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getRotation();
    }

    /** Whether the view must move away from a display cutout; a plain phone's screen has none. */
    public static boolean needDoCutoutFit(View view, Context context) {
        return false;
    }
}
