// Stand-in for the phone maker's framework class com.hihonor.android.content.res.ResourcesEx (not served anywhere).
package com.hihonor.android.content.res;

import android.content.res.Resources;

public class ResourcesEx {
    /** Whether a theme package replaces the drawable; a plain phone has no theme engine. */
    public static boolean isDrawableInThemes(Resources res, int id) {
        return false;
    }

    public static float getApplicationScale(Resources res) {
        return 1.0f;
    }
}
