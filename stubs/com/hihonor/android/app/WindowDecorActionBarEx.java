// Stand-in for the phone maker's framework class com.hihonor.android.app.WindowDecorActionBarEx (not served anywhere).
package com.hihonor.android.app;

import android.app.ActionBar;

public class WindowDecorActionBarEx {
    public static void setAnimationEnable(ActionBar bar, boolean enable) {
        if (bar != null) {
            bar.setShowHideAnimationEnabled(enable);
        }
    }
}
