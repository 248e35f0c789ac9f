/*
 * Holds the string resource id used for high-risk number marks and a ResourcesEx check of whether
 * the current theme supplies a particular drawable.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.contacts.dialpadfeature.R;

public class CommonUtil {
    public static final int FRAUD_STRING_ID = R.string.number_mark_high_risk;

    /**
     * Check icon exists
     */
    @SuppressLint({"NewApi", "MagicNewApi"})
    public static boolean isDrawableInThemes(Resources resources) {
        if (resources == null) {
            return false;
        }
        return ResourcesEx.isDrawableInThemes(resources, 33751083);
    }
}
