/*
 * Replaces the bitmap image of a supported image view with a state-list drawable built from that
 * bitmap. setStateListIcon does nothing for null input and handles only HwImageView and
 * HwImageButton. It passes the add flag unchanged to CustomStateListDrawable.createStateDrawable
 * and sets the returned drawable on the view.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * util gathers all view helper function together.
 */
public class ViewUtil {
    private static final boolean IS_DEBUG_ON = HwLog.IS_HWDBG_ON;
    private static final String TAG = "ViewUtil";

    /**
     * setStateListIcon to the view.
     *
     * @param context
     *         view context
     * @param vTarge
     *         set for image view
     * @param add
     *         this is add state list
     */
    public static void setStateListIcon(Context context, View vTarge, boolean add) {
        // If either argument is null, the call ends with no change and no log.
        if (vTarge == null || context == null) {
            return;
        }
        BitmapDrawable bitmapDrawable;
        if (vTarge instanceof HwImageView) {
            Drawable image = ((HwImageView) vTarge).getDrawable();
            // Only a BitmapDrawable can be wrapped. Any other drawable, or none, leaves the view
            // unchanged without a warning.
            if (image instanceof BitmapDrawable) {
                bitmapDrawable = (BitmapDrawable) image;
                Drawable drawable =
                        CustomStateListDrawable.createStateDrawable(context, bitmapDrawable, add);
                ((HwImageView) vTarge).setImageDrawable(drawable);
            }
        } else if (vTarge instanceof HwImageButton) {
            // Follows the same steps as the HwImageView branch, but casts to HwImageButton to read
            // and set the drawable.
            Drawable image = ((HwImageButton) vTarge).getDrawable();
            if (image instanceof BitmapDrawable) {
                bitmapDrawable = (BitmapDrawable) image;
                Drawable drawable =
                        CustomStateListDrawable.createStateDrawable(context, bitmapDrawable, add);
                ((HwImageButton) vTarge).setImageDrawable(drawable);
            }
        } else {
            // This warning is reached only by views of neither supported type. A supported view
            // holding a non-bitmap drawable does not trigger it.
            HwLog.w(TAG, "setStateListIcon input view type error");
        }
    }
}
