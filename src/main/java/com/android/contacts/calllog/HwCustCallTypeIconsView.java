/*
 * Default hook that returns the video call-type drawable unchanged and ignores features and subId.
 */
package com.android.contacts.calllog;

import android.graphics.drawable.Drawable;

public class HwCustCallTypeIconsView {
    public Drawable getCustomizeVideoCallTypeIcon(Drawable drawable, long features, int subId) {
        return drawable;
    }
}
