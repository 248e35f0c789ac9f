/*
 * Returns the application scale factor of a Resources object, as reported by ResourcesEx.
 */
package com.android.contacts.hwsdk;

import android.content.res.Resources;

import com.hihonor.android.content.res.ResourcesEx;

public class ResourcesF {
    private ResourcesF() {
    }

    public static float getApplicationScale(Resources resources) {
        return ResourcesEx.getApplicationScale(resources);
    }
}
