package com.hihonor.hm.h5.container.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * UI helpers of the container.
 */
public final class UIUtils {
    private UIUtils() {
    }

    /**
     * @return the activity behind the context (through its wrappers), or null
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
